// Stand-in for TuSDK's album: it picks the newest photo in MediaStore.Images.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAlbumComponent extends TuSdkComponent {
    public TuAlbumComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    /**
     * Hands the delegate the newest photo's path; with no photo, a result without one.
     */
    @Override
    public void showComponent() {
        TuSdkResult result = new TuSdkResult();
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                result.imageSqlInfo = new TuSdkResult.ImageSqlInfo();
                result.imageSqlInfo.path = cursor.getString(0);
            }
        }
        finish(result);
    }
}
