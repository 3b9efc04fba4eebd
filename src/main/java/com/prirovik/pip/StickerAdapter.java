/*
 * Fills an adapter view with the stickers of one set bundled in the app assets. The item count
 * comes from EditorActivity's per-set table, and each row decodes the asset file that matches its
 * position into a recycled image view.
 */
package com.prirovik.pip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/*
* Sticker adapter
* */

public class StickerAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Used both as the index into EditorActivity.stickerCounts and in the asset folder and file
	 * names, so it must be a valid index into that table.
	 */
	int stickerSet = 0;

	public StickerAdapter(Context context, int stickerSet) {
		super();
		this.stickerSet = stickerSet;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return EditorActivity.stickerCounts[stickerSet];
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sticker, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_image_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// File numbers start at 1, so position 0 of set 2 loads images/sticker/s2/s2_1.png.
		String path = "images/sticker/s" + stickerSet + "/s" + stickerSet + "_" + (position + 1) + ".png";
		// If the asset cannot be opened or read, the image view keeps whatever bitmap it already
		// had.
		try (InputStream stickerStream = context.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(stickerStream);
			holder.imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
	}
}
