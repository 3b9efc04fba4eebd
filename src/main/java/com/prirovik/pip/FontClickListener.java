/*
 * Handles taps on a font button. It records the chosen index as pending, moves the highlight color
 * from the previously selected button to this one, and previews the font on the text input.
 */
package com.prirovik.pip;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

class FontClickListener implements View.OnClickListener {
    final EditorActivity activity;

    FontClickListener(EditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Button selectedButton = (Button) v;
        int index = (int) v.getTag();
        activity.pendingFontIndex = index;

        // selectedFontButton must already be non-null before the first tap, because its color is
        // reset before the swap.
        activity.selectedFontButton.setTextColor(activity.getResources().getColor(R.color.font_button_color));
        activity.selectedFontButton = selectedButton;
        activity.selectedFontButton.setTextColor(activity.getResources().getColor(R.color.font_button_color_selected));

        // The tag indexes fontFileNames, so it must lie within that array. The typeface is read
        // from the fonts/ assets again on every tap.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.fontFileNames[index]);
        activity.textInput.setTypeface(font);
    }
}
