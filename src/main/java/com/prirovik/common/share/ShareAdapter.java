/*
 * Builds the cells of a share grid from a list of ShareItem. Each cell is a vertical LinearLayout
 * made in code, with a 48dp icon above a one-line white label. setItems swaps the list that
 * getCount and getView read. getView reuses a recycled cell and rebinds only its icon and label,
 * so binding relies on the child order: image at index 0, text at index 1.
 */
package com.prirovik.common.share;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Share grid cells: each app's icon above its label.
 */
public class ShareAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before setItems is called.
     */
    private List<ShareItem> items = new ArrayList<>();

    public ShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, so later changes to that list show on the next getCount or
     * getView.
     */
    public void setItems(List<ShareItem> items) {
        this.items = items;
    }

    public ShareItem getShareItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same app only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        // A cell is built only when there is no recycled one. A recycled cell already has both
        // children and only needs rebinding below.
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Converts 48dp to pixels. On a screen of density 2.0 the icon is 96 px square.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            // Long app names are cut to one line ending in an ellipsis, so every cell keeps the
            // same height.
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(label);
        }
        ShareItem item = getShareItem(position);
        ((ImageView) cell.getChildAt(0)).setImageDrawable(item.icon);
        ((TextView) cell.getChildAt(1)).setText(item.label);
        return cell;
    }
}
