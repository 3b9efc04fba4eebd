/*
 * Opens the TuSDK camera with filters enabled and the front camera selected, and handles its
 * callbacks. When a photo is taken, the async capture callback saves it through BitmapLoader into
 * Config.saveDirectory as Pip_temp.jpg. It then turns the stored image back into a file path and
 * starts EditorActivity with it. The synchronous capture callback closes the camera screen, and
 * errors are only logged.
 */
package com.prirovik.pip.launcher;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.prirovik.common.Config;
import com.prirovik.common.util.BitmapLoader;
import com.prirovik.pip.EditorActivity;
import com.prirovik.pip.MainActivity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class CameraCaptureHandler implements TuCameraFragment.TuCameraFragmentDelegate {
	/**
	 * Replaced on each openCamera call; it holds the helper that presented the camera activity.
	 */
	public TuSdkHelperComponent helper;

	// 打开相机
	public void openCamera(Activity activity) {
		if (activity == null) {
			return;
		}

		// 检查设备相机是否支持
		if (CameraHelper.showAlertIfNotSupportCamera(activity))
			return;

		TuCameraOption option = new TuCameraOption();

		// 开启滤镜支持
		option.setEnableFilters(true);
		// 开启滤镜配置选项
		option.setEnableFilterConfig(true);
		// 是否保存最后一次使用的滤镜
		option.setSaveLastFilter(true);
		// 如果没有保存的滤镜，默认选中第一个滤镜
		option.setAutoSelectGroupDefaultFilter(true);
		// 滤镜支持开启历史记录
		option.setEnableFiltersHistory(true);
		// 开启在线滤镜
		option.setEnableOnlineFilter(true);
		// 显示滤镜名称
		option.setDisplayFiltersSubtitles(true);
		// 允许长按拍照
		option.setEnableLongTouchCapture(true);
		
		// The SDK does not write the shot to the gallery; the async callback stores its own copy
		// instead.
		option.setSaveToAlbum(false);
		option.setAvPostion(Camera.CameraInfo.CAMERA_FACING_FRONT);
		TuCameraFragment fragment = option.fragment();

		// 设置委托，监听组件操作状态
		fragment.setDelegate(this);

		// 创建TuSdkHelper
		helper = new TuSdkHelperComponent(activity);

		// 以默认方式打开相机
		/*
		 * @param controller 控制器
		 * @param animated 是否启用动画
		 */
		helper.presentModalNavigationActivity(fragment, true);
	}

	/**
	 * 组件发生错误
	 *
	 * @param fragment
	 *            当前的Fragment
	 * @param result
	 *            处理结果
	 * @param error
	 *            错误信息
	 */
	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

		TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
	}

	/**
	 * Album requests made from the camera screen are ignored.
	 */
	@Override
	public void onTuAlbumDemand(TuCameraFragment fragment) {
		// empty
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment controller, TuSdkResult result) {
		controller.hubDismissRightNow();
		controller.dismissActivityWithAnim();
		TLog.d("onTuCameraFragmentCaptured: %s", result);
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment controller, TuSdkResult result) {
		TLog.d("onTuCameraFragmentCapturedAsync: %s", result);

		MainActivity.instance.skipResume = true;

		// The current time is passed as the capture date of the saved image.
		long dateTaken = System.currentTimeMillis();
		// The title and the file name are both fixed as Pip_temp.jpg for every capture.
		Uri uri = BitmapLoader.getInstance().saveImage(controller.getActivity(), controller.getActivity().getContentResolver(), "Pip_temp.jpg",
				dateTaken, Config.saveDirectory, "Pip_temp.jpg", result.image, null);

		Intent editor = new Intent(controller.getActivity(), EditorActivity.class);
		// saveImage returns a content URI, which is converted back to a file path because the
		// editor receives a path under "photoPath", just as in the album flow.
		editor.putExtra("photoPath", BitmapLoader.getInstance().getPath(controller.getActivity(), uri));
		controller.getActivity().startActivity(editor);
		return false;
	}

}
