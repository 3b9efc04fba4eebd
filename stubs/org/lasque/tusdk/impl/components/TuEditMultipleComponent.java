// Stand-in for TuSDK's photo editor, a renderer: it hands the given image back, as a copy.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuEditMultipleComponent extends TuSdkComponent {
    private final ComponentOption option = new ComponentOption();
    private Bitmap image;

    public static class ComponentOption {
        private final EditMultipleOption editMultipleOption = new EditMultipleOption();

        public EditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }
    }

    public static class EditMultipleOption {
        public void setSaveToAlbum(boolean save) { }

        public void setSaveToTemp(boolean save) { }
    }

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    @Override
    public void showComponent() {
        TuSdkResult result = new TuSdkResult();
        result.image = image.copy(Bitmap.Config.ARGB_8888, true);
        finish(result);
    }
}
