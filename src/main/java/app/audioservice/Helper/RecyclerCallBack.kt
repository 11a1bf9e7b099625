/*
 * Single-method callback that takes a list position and can be written as a lambda.
 */
package app.audioservice.Helper

fun interface RecyclerCallBack {

    fun onItemClick(position: Int)
}
