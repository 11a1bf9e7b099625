/*
 * Callback asking for the entry at the given position to be removed.
 */
package in.alvotro.audioservice.Helper;

public interface RemoveFromPlaylistCallBack {
    void remove(int position);
}
