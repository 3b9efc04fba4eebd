/*
 * Handles taps on sticker group buttons. It moves the selected state to the tapped button, then
 * refills the sticker grid with that group's adapter and a click listener bound to the same group
 * index.
 */
package com.prirovik.pip;

import android.view.View;
import android.widget.ImageButton;

class StickerGroupClickListener implements View.OnClickListener {
    final EditorActivity activity;
    StickerGroupClickListener(EditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // selectedStickerButton must be non-null before the first tap. A fresh listener on every
        // tap keeps its groupIndex matched to the adapter being shown.
        activity.selectedStickerButton.setSelected(false);
        activity.selectedStickerButton = (ImageButton) v;
        activity.selectedStickerButton.setSelected(true);

        int index = (int) v.getTag();
        StickerAdapter adapter = new StickerAdapter(activity, index);
        activity.stickerGridView.setAdapter(adapter);
        activity.stickerGridView.setOnItemClickListener(new StickerClickListener(this, index));
    }
}
