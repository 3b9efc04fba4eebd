/*
 * Receives the result of a TuSDK album picker and routes the chosen image path by album type. The
 * main album type opens EditorActivity with the path. The background-photo and photo types pass
 * the path back into the EditorActivity that launched the picker. A result with no image path only
 * shows a toast.
 */
package com.prirovik.pip.launcher;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.prirovik.pip.EditorActivity;
import com.prirovik.pip.MainActivity;
import com.prirovik.pip.R;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class AlbumResultDelegate implements TuSdkComponent.TuSdkComponentDelegate {
	final AlbumLauncher owner;
	final AlbumLauncher.AlbumType albumType;
	final Activity activity;

	/**
	 * For the background-photo and photo types, activity must be an EditorActivity, because those
	 * branches cast it.
	 */
	AlbumResultDelegate(AlbumLauncher owner, AlbumLauncher.AlbumType albumType, Activity activity) {
		this.owner = owner;
		this.albumType = albumType;
		this.activity = activity;
	}

	@Override
	public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
		if (result == null || result.imageSqlInfo == null || (result.imageSqlInfo.path == null)) {
			Toast.makeText(activity, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
			return;
		}
		if (AlbumLauncher.AlbumType.AlbumTypeMain.equals(albumType)) {
			TLog.d("onAlbumCommponentReaded: %s | %s", result, error);
			MainActivity.instance.skipResume = true;
			Intent editor = new Intent(activity, EditorActivity.class);

			// The path is sent under the "photoPath" extra, the same key CameraCaptureHandler
			// uses, so the editor is started the same way from both flows.
			editor.putExtra("photoPath", result.imageSqlInfo.path);
			activity.startActivity(editor);
		} else if (AlbumLauncher.AlbumType.AlbumTypeBgPhoto.equals(albumType)) {
			((EditorActivity) activity).loadBlurSource(result.imageSqlInfo.path);
		} else if (AlbumLauncher.AlbumType.AlbumTypePhoto.equals(albumType)) {
			((EditorActivity) activity).loadCutImage(result.imageSqlInfo.path);
		}
	}
}
