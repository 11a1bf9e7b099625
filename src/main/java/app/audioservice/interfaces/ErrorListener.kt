/*
 * Callback contract for reporting errors, with a separate path for network failures.
 */
package app.audioservice.interfaces

interface ErrorListener {
    fun onError(errorMessage: String, errorType: ErrorType)
    fun onNetworkError(errorMessage: String)
}
