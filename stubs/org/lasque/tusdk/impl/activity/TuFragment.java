// Stand-in for TuSDK's screen: it shows nothing and only remembers the activity it runs on.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;

public class TuFragment {
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Called when the screen is presented on the activity.
     */
    public void present(Activity activity) {
        this.activity = activity;
    }

    public void hubDismissRightNow() {
    }

    public void dismissActivityWithAnim() {
    }
}
