package com.prirovik.common.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that take an image and sends the saved JPEG to the one picked.
 */
public class ShareHelper {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * The activities that take an image sent with ACTION_SEND.
     */
    public List<ShareItem> loadShareItems(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ShareItem> items = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/*"), 0)) {
            items.add(new ShareItem(info.loadLabel(pm), info.loadIcon(pm), info.activityInfo.packageName, info.activityInfo.name));
        }
        return items;
    }

    /**
     * Sends the JPEG at path to the item's app; Facebook's app is reached through the dialog.
     */
    public void share(Activity activity, String path, ShareDialog dialog, ShareItem item) {
        // Facebook's app goes through ShareDialog so its callback reports the outcome. Every other
        // app gets an explicit intent to its listed activity.
        if (FACEBOOK_PACKAGE.equals(item.packageName)) {
            dialog.sharePhoto(path);
            return;
        }
        activity.startActivity(sendIntent(path).setComponent(new ComponentName(item.packageName, item.activityName)));
    }

    /**
     * ACTION_SEND carrying the JPEG at path.
     */
    static Intent sendIntent(String path) {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    }
}
