/*
 * Sends a photo straight to the Facebook app with an ACTION_SEND intent limited to that package,
 * and reports the outcome to the FacebookCallback. When no activity in that package resolves the
 * intent, it calls onError. Otherwise it calls onSuccess right after starting the activity.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Shares a photo to Facebook's app and reports the outcome to the callback.
 */
public class ShareDialog {
    private final Activity activity;
    private final FacebookCallback callback;

    public ShareDialog(Activity activity, FacebookCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The callback is held as the raw FacebookCallback type, so the onError and onSuccess calls
     * are unchecked.
     */
    @SuppressWarnings("unchecked")
    public void sharePhoto(String path) {
        Intent intent = ShareHelper.sendIntent(path).setPackage(ShareHelper.FACEBOOK_PACKAGE);
        // The intent is checked before starting it, so a missing app becomes a callback error
        // rather than a failed startActivity.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onError(new FacebookException("Facebook app is not installed"));
            return;
        }
        activity.startActivity(intent);
        callback.onSuccess(new Sharer.Result());
    }
}
