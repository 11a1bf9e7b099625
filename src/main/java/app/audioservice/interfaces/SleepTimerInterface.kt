/*
 * Callback contract for a countdown: remaining-millisecond ticks, then a finish signal.
 */
package app.audioservice.interfaces

interface SleepTimerInterface {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}
