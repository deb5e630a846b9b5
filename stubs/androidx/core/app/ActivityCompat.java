// Stand-in for AndroidX Core's ActivityCompat (served only as an AAR): runtime permission requests
// go to the framework Activity (API 23+); checkSelfPermission is inherited from ContextCompat.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /** The answer comes back through activity.onRequestPermissionsResult(requestCode, ...). */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()) {
                throw new IllegalArgumentException("Permission request for permissions "
                        + java.util.Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
