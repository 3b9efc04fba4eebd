/*
 * Shares the editor's saved image through the share option picked from the list. It passes the
 * share dialog and the adapter's item at the tapped position to a new ShareHelper.
 */
package com.prirovik.pip;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prirovik.common.share.ShareHelper;

import java.io.File;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final EditorActivity activity;

    ShareItemClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens until an image has been saved. If the saved path no longer points to an
        // existing file, a not-found toast is shown instead.
        if (activity.savedPath != null) {
            File file = new File(activity.savedPath);
            if (file.exists()) {
                ShareHelper helper = new ShareHelper();
                helper.share(activity, activity.savedPath, activity.shareDialog, activity.shareAdapter.getShareItem(position));
            }
            else {
                Toast.makeText(activity, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
