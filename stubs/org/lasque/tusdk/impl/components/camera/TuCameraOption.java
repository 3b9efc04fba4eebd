// Stand-in for TuSDK's camera options: the stand-in camera has no filters, so the settings are
// accepted and not used.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
    public void setEnableFilters(boolean enable) { }

    public void setEnableFilterConfig(boolean enable) { }

    public void setSaveLastFilter(boolean save) { }

    public void setAutoSelectGroupDefaultFilter(boolean select) { }

    public void setEnableFiltersHistory(boolean enable) { }

    public void setEnableOnlineFilter(boolean enable) { }

    public void setDisplayFiltersSubtitles(boolean display) { }

    public void setEnableLongTouchCapture(boolean enable) { }

    public void setSaveToAlbum(boolean save) { }

    public void setAvPostion(int facing) { }

    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}
