/*
 * Callback that reports a tapped row by its integer position.
 */
package in.alvotro.audioservice.Helper;

public interface RecyclerCallBack {
    void onItemClick(int position);
}
