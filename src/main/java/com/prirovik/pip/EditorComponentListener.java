/*
 * Receives the result of a TuSdk editing component. When the result carries an image, it becomes
 * the editor's cut photo and the views are redrawn. A missing result or image only shows a
 * broken-image toast.
 */
package com.prirovik.pip;

import android.widget.Toast;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class EditorComponentListener implements TuSdkComponent.TuSdkComponentDelegate {
    final EditorActivity activity;
    EditorComponentListener(EditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        if (result == null || result.image == null) {
            Toast.makeText(lastFragment.getActivity(), R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        } else {
            TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
            activity.cutImageView.setImageBitmap(result.image);
            // photoBitmap is kept in step with cutImageView, so a later mask change can put the
            // same image back into the view.
            activity.photoBitmap = result.image;
            activity.cutImageView.invalidate();
            activity.editorMainView.invalidate();
        }
    }
}
