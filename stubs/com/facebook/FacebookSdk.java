// Stand-in for the Facebook SDK, a sign-in and sharing service: it connects to nothing and writes
// the call to the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize");
    }
}
