package com.prirovik.pip.launcher;

import android.app.Activity;

import org.lasque.tusdk.TuSdkGeeV1;

/**
 * TuSDK album
 */
public class AlbumLauncher {
	/**
	 * What the picked photo is for: opening the editor, the background, or the cut photo.
	 */
	public enum AlbumType {
		AlbumTypeMain, AlbumTypeBgPhoto, AlbumTypePhoto
	}

	// 打开相册
	public void openAlbum(Activity activity, AlbumType albumType) {
		// The album type travels with the delegate, so one launcher serves all three uses.
		TuSdkGeeV1.albumCommponent(activity, new AlbumResultDelegate(this, albumType, activity))
				// 自动关闭
				.setAutoDismissWhenCompleted(true)
				.showComponent();
	}
}
