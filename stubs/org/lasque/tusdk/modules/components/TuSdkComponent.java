// Stand-in for TuSDK's component base: a screen that reports its result to a delegate.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {
    protected final Activity activity;
    protected final TuSdkComponentDelegate delegate;

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        return this;
    }

    public abstract void showComponent();

    /**
     * Hands the result to the delegate, with the component's screen on the activity.
     */
    protected void finish(TuSdkResult result) {
        TuFragment fragment = new TuFragment();
        fragment.present(activity);
        delegate.onComponentFinished(result, null, fragment);
    }
}
