package com.prirovik.pip;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Does nothing before the first save, while savedPath is still null.
 */
class ShareImageClickListener implements View.OnClickListener {
    final EditorActivity activity;

    ShareImageClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the saved image in a viewer; like the share items, it checks the file is still there.
        if (activity.savedPath != null) {
            File file = new File(activity.savedPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
                activity.startActivity(intent);
            }
            else {
                Toast.makeText(activity, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
