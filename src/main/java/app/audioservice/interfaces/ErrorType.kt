/*
 * Categories an error can be tagged with when passed to onError.
 */
package app.audioservice.interfaces

enum class ErrorType {
    NETWORK,
    PLAYBACK,
    DOWNLOAD,
    UNKNOWN
}
