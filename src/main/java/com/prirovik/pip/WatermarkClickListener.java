package com.prirovik.pip;

import android.view.View;

/**
 * Tapping the watermark on the picture edits it in the text panel.
 */
class WatermarkClickListener implements View.OnClickListener {
    final EditorActivity activity;

    WatermarkClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the text panel exactly as the Text button does.
        activity.textButton.performClick();
    }
}
