/*
 * A dialog button listener that finishes the given editor activity on click, whichever button it
 * is attached to.
 */
package com.prirovik.pip;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final EditorActivity activity;

    ExitConfirmListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
