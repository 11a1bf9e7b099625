/*
 * Callback taking a position; Kotlin callers must implement it with an object.
 */
package app.audioservice.Helper

interface RemoveFromPlaylistCallBack {

    fun remove(position: Int)
}
