// Stand-in for Fabric, which no registry here serves: it starts no kit and writes the call to the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "with " + kits.length + " kit(s)");
    }
}
