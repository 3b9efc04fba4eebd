// Stand-in for TuSDK's camera check: asks the PackageManager whether the device has a camera.
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public class CameraHelper {
    /**
     * Shows an alert and returns true when the device has no camera.
     */
    public static boolean showAlertIfNotSupportCamera(Activity activity) {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }
        new AlertDialog.Builder(activity).setMessage("This device has no camera.").setPositiveButton(android.R.string.ok, null).show();
        return true;
    }
}
