// Stand-in for TuSDK's camera screen: once presented it captures one plain solid-colour frame.
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {
    private TuCameraFragmentDelegate delegate;

    public interface TuCameraFragmentDelegate {
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);

        void onTuAlbumDemand(TuCameraFragment fragment);

        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);
    }

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void present(Activity activity) {
        super.present(activity);
        TuSdkResult result = new TuSdkResult();
        result.image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        result.image.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
        // The captured callback runs only when the async one leaves the capture unhandled.
        if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }
}
