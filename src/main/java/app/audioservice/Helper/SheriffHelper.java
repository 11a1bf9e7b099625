/*
 * Builds a Sheriff permission helper tied to one activity that asks only for the storage
 * permission, tagging the request with the caller's code and reporting results to its listener.
 */
package app.audioservice.Helper;

import android.app.Activity;

import info.isuru.sheriff.enums.SheriffPermission;
import info.isuru.sheriff.helper.Sheriff;
import info.isuru.sheriff.interfaces.PermissionListener;

public class SheriffHelper {

    public static Sheriff create(Activity activity, int requestCode, PermissionListener listener) {
        return Sheriff.Builder()
                .with(activity)
                .requestCode(requestCode)
                .setPermissionResultCallback(listener)
                .askFor(SheriffPermission.STORAGE)
                .build();
    }
}
