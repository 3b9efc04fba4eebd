/*
 * Opens TuSDK's multi-tool editor on a bitmap, with saving to the album and to temp files turned
 * off, so the outcome reaches the caller only through the supplied delegate. The component closes
 * itself when editing completes.
 */
package com.prirovik.pip.launcher;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * TuSDK
 *
 */
public class ImageEditor {
    public TuSdkHelperComponent helper;

    // 图片编辑
    public void editImage(Activity activity, Bitmap bitmap, TuSdkComponent.TuSdkComponentDelegate delegate) {
        // A null activity or bitmap returns without showing anything, and the delegate is never
        // called.
        if (activity == null || bitmap == null) {
            return;
        }

        // 创建TuSdkHelper
        helper = new TuSdkHelperComponent(activity);
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(activity, delegate);
        // 是否保存到系统相册
        component.componentOption().editMultipleOption().setSaveToAlbum(false);
        //设置不保存临时文件
        component.componentOption().editMultipleOption().setSaveToTemp(false);
        // 设置图片

        component.setImage(bitmap)
                // 自动关闭
                .setAutoDismissWhenCompleted(true)
                // 显示组件
                .showComponent();
    }

}
