// Stand-in for the info.isuru.sheriff permission library, which no registry serves; written from
// this app's calls only (SheriffHelper, SurahListActivity).
package info.isuru.sheriff.enums;

import android.Manifest;

/**
 * A group of Android permissions asked for together.
 */
public enum SheriffPermission {
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String[] permissions;

    SheriffPermission(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }
}
