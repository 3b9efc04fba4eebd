// Stand-in for the TuSDK photo SDK, which no registry serves. It keeps the context and checks no key.
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdk {
    private static Context appContext;

    public static void enableDebugLog(boolean enable) {
    }

    public static void init(Context context, String appKey) {
        appContext = context;
    }
}
