/*
 * Handles taps on the editor's background choices. Tag 1 opens the album picker for a background
 * photo. Any other tag loads a bundled background image, shrinks it and starts the activity's blur
 * task on it. Each tap first deactivates the stickers so that none stays selected.
 */
package com.prirovik.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.prirovik.common.util.BitmapLoader;
import com.prirovik.pip.launcher.AlbumLauncher;

import java.io.InputStream;

class BackgroundClickListener implements View.OnClickListener {
    final EditorActivity activity;

    BackgroundClickListener(EditorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.deactivateStickers();
        int index = (int) v.getTag();
        // The view tag is an Integer index, and index 1 picks the photo option. Any other index
        // names an asset; for example, tag 3 reads images/bg/bg_3.jpg.
        if (index == 1) {
            // photo
            activity.photoPicker.openAlbum(activity, AlbumLauncher.AlbumType.AlbumTypeBgPhoto);
            activity.popMenu.setVisibility(View.GONE);
        } else {
            String file = "images/bg/bg_" + index + ".jpg";
            try (InputStream in = activity.getAssets().open(file)) {
                Bitmap hugeBitmap = BitmapFactory.decodeStream(in);
                // The resized bitmap is stored on the activity before BlurTask is started on the
                // thread pool. If opening or decoding throws, the exception is logged and no task
                // starts.
                activity.blurSource = BitmapLoader.getInstance().resize(hugeBitmap);
                activity.new BlurTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                Log.e("Exif error", "");
            }
        }
    }
}
