// Stand-in for the info.isuru.sheriff permission library, which no registry serves; written from
// this app's calls only (SheriffHelper, SurahListActivity).
package info.isuru.sheriff.interfaces;

import java.util.ArrayList;

/**
 * Receives the outcome of a Sheriff request under the request code it was built with.
 */
public interface PermissionListener {

    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
