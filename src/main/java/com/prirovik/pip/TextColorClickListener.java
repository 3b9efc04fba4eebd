package com.prirovik.pip;

import android.graphics.Color;
import android.view.View;

class TextColorClickListener implements View.OnClickListener {
    final EditorActivity activity;

    TextColorClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag indexes fontColors; the colour shows in the input until OK commits it.
        int index = (int) v.getTag();
        // The tag must be an Integer within fontColors. parseColor throws on a malformed entry.
        activity.textInput.setTextColor(Color.parseColor(activity.fontColors[index]));
    }
}
