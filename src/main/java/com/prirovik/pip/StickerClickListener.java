/*
 * Adds the sticker tapped in the grid to the editor. The asset path is built from the group index
 * and the position, and the decoded bitmap is wrapped in a new StickerView on the main editor
 * view. The sticker panel then closes and the main menu shows again. The activity is reached
 * through the group listener that created this one.
 */
package com.prirovik.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.prirovik.common.ui.StickerView;

import java.io.IOException;
import java.io.InputStream;

class StickerClickListener implements AdapterView.OnItemClickListener {
    final StickerGroupClickListener parentListener;
    final int groupIndex;

    StickerClickListener(StickerGroupClickListener parentListener, int groupIndex) {
        this.parentListener = parentListener;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parentListener.activity.deactivateStickers();
        // Grid positions start at 0 but asset names start at 1. For example, group 2 at position 0
        // reads images/sticker/s2/s2_1.png.
        String file = "images/sticker/s" + groupIndex + "/s" + groupIndex + "_" + (position + 1) + ".png";
        try (InputStream in = parentListener.activity.getAssets().open(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            StickerView sticker = new StickerView(parentListener.activity, bitmap);
            parentListener.activity.editorMainView.addView(sticker);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged. The panel still closes below and the
            // main menu returns.
            Log.e("Error add sticker ==== ", "" + file);
        }
        parentListener.activity.updateSelectedTab();
        parentListener.activity.mainMenuView.setVisibility(View.VISIBLE);
        parentListener.activity.stickerRootView.setVisibility(View.INVISIBLE);

    }
}
