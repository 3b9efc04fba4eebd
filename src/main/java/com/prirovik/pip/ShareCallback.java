/*
 * Turns a Facebook share outcome into a short toast. Success, cancellation and error each show
 * their own message, and every toast uses the application context.
 */
package com.prirovik.pip;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class ShareCallback implements FacebookCallback {
    final EditorActivity activity;
    ShareCallback(EditorActivity activity)
    {
        this.activity = activity;
    }

    public void showShareSuccess(Sharer.Result result) {
        Toast.makeText(activity.getApplicationContext(), R.string.share_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity.getApplicationContext(), R.string.share_cancelled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(activity.getApplicationContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result) {
        // The untyped callback result is cast to Sharer.Result; a result of any other type would
        // throw ClassCastException here.
        showShareSuccess((Sharer.Result) result);
    }
}
