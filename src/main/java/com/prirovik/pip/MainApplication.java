/*
 * Initializes the app-wide libraries once, when the application is created. These are crash
 * reporting, the TuSdk image engine with debug logging on, the Facebook SDK, Flurry analytics with
 * its logging off, and Adjust attribution. Extending MultiDexApplication enables multidex support
 * on older Android versions.
 */
package com.prirovik.pip;

import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import org.lasque.tusdk.core.TuSdk;

public class MainApplication extends MultiDexApplication {

    private void initTuSdk() {
        TuSdk.enableDebugLog(true);
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
    }


    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initFlurry() {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    private void initAdjust() {
        // The "production" environment string selects Adjust's live mode rather than its sandbox.
        Adjust.onCreate(new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        initTuSdk();
        initFacebook();
        initFlurry();
        initAdjust();
    }
}
