package app.audioservice.Helper

/**
 * Reports which adapter row was tapped.
 */
interface RecyclerCallBack {

    fun onItemClick(position: Int)
}
