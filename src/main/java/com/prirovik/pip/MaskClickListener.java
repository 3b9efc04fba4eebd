/*
 * Applies the picture-in-picture mask chosen by the tag index. It sets the frame's foreground
 * image, then places and sizes the cut photo view from the activity's maskRegions table. Finally
 * it gives the view the matching mask bitmap and the current photo. The pop-up menu is hidden and
 * stickers are deactivated on each choice.
 */
package com.prirovik.pip;

import android.view.View;
import android.view.ViewGroup;

import com.prirovik.common.util.BitmapLoader;

class MaskClickListener implements View.OnClickListener {
    final EditorActivity activity;

    MaskClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        String filePath = "images/mask/mask_" + index + "_fg.png";
        activity.fgImageView.setImageBitmap(BitmapLoader.getInstance().loadAssetBitmap(activity, filePath));
        activity.popMenu.setVisibility(View.GONE);
        activity.deactivateStickers();

        ViewGroup.LayoutParams params = activity.cutImageView.getLayoutParams();
        // Each maskRegions row holds x, y, width and height as fractions of screen width, height
        // included. For example, with screenWidth 1000 and row {0.1, 0.2, 0.5, 0.6}, the view is
        // 500 by 600 pixels and shifted to 100, 200. The index must be a valid row.
        params.width = (int) (activity.screenWidth * activity.maskRegions[index][2]);
        params.height = (int) (activity.screenWidth * activity.maskRegions[index][3]);
        activity.cutImageView.setLayoutParams(params);

        activity.cutImageView.setTranslationX(activity.screenWidth * activity.maskRegions[index][0]);
        activity.cutImageView.setTranslationY(activity.screenWidth * activity.maskRegions[index][1]);

        String maskPath = "images/mask/mask_" + index + ".png";
        activity.cutImageView.setMaskBitmap(BitmapLoader.getInstance().loadAssetBitmap(activity, maskPath));
        // photoBitmap holds the last image returned by the editing component, so switching masks
        // keeps the user's photo in place.
        activity.cutImageView.setImageBitmap(activity.photoBitmap);

    }
}
