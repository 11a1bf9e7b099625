// Stand-in for the info.isuru.sheriff permission library, which no registry serves; written from
// this app's calls only (SheriffHelper, SurahListActivity).
package info.isuru.sheriff.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;

import info.isuru.sheriff.enums.SheriffPermission;
import info.isuru.sheriff.interfaces.PermissionListener;

/**
 * Asks Android for the permissions it was built with and reports to the listener: granted when
 * every one is held, denied (with the missing ones) otherwise.
 */
public class Sheriff {
    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final ArrayList<String> permissions;

    private Sheriff(SheriffBuilder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.listener = builder.listener;
        this.permissions = builder.permissions;
    }

    public static SheriffBuilder Builder() {
        return new SheriffBuilder();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports granted straight away when everything is already held; otherwise asks Android for
     * the missing permissions, whose answer comes back through onRequestPermissionsResult.
     */
    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Results for another request code are ignored. A permission counts as granted when the
     * result grants it or it was already held; a cancelled request (empty arrays) leaves the
     * missing ones denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        ArrayList<String> accepted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : this.permissions) {
            boolean granted = isGranted(permission);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            (granted ? accepted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            listener.onPermissionsGranted(requestCode, accepted);
        } else {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    public static class SheriffBuilder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private final ArrayList<String> permissions = new ArrayList<>();

        public SheriffBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public SheriffBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SheriffBuilder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public SheriffBuilder askFor(SheriffPermission... sheriffPermissions) {
            for (SheriffPermission sheriffPermission : sheriffPermissions) {
                Collections.addAll(permissions, sheriffPermission.getPermissions());
            }
            return this;
        }

        public Sheriff build() {
            return new Sheriff(this);
        }
    }
}
