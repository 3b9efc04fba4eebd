/*
 * Hides the soft keyboard from the editor's text input when the keyboard's Done action fires. It
 * returns true to mark that action handled. Every other action returns false, so the default
 * handling still runs.
 */
package com.prirovik.pip;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class TextEditorActionListener implements TextView.OnEditorActionListener {
    final EditorActivity activity;

    TextEditorActionListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The input's window token identifies which window's keyboard to close. The text
            // itself is left as typed and is not committed here.
            imm.hideSoftInputFromWindow(activity.textInput.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
