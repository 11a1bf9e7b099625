/*
 * Adapts a plain SeekBar into a media3 TimeBar so that player controls can drive it. Position,
 * buffered position and duration become the bar's progress, secondary progress and max, each
 * narrowed to Int. The bar holds at most one scrub listener. Only changes the user makes reach it,
 * each reported as an immediate scrub stop at the new position, and scrub start and move are never
 * reported.
 */
package app.audioservice.Helper

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.media3.ui.TimeBar
import androidx.media3.ui.TimeBar.OnScrubListener

class MPTimeBar : AppCompatSeekBar, TimeBar {
    private var listener: OnScrubListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Replaces any earlier listener rather than adding to a list, and attaches the single SeekBar
     * callback that forwards user changes.
     */
    override fun addListener(listener: OnScrubListener) {
        this.listener = listener
        setOnSeekBarChangeListener(onSeekBarChangeListener)

    }

    /**
     * Clears whichever listener is set, even if a different one is passed in.
     */
    override fun removeListener(listener: OnScrubListener) {
        this.listener = null
        setOnSeekBarChangeListener(null)
    }

    override fun setPosition(position: Long) {
        // toInt keeps only the low 32 bits, so a position past Int.MAX_VALUE milliseconds wraps
        // around.
        progress = position.toInt()
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        secondaryProgress = bufferedPosition.toInt()
    }

    override fun setDuration(duration: Long) {
        max = duration.toInt()
    }

    override fun setKeyTimeIncrement(time: Long) {

    }

    override fun setKeyCountIncrement(count: Int) {

    }

    override fun getPreferredUpdateDelay(): Long {
        return 0
    }
    override fun setAdGroupTimesMs(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?, adGroupCount: Int) {

    }
    // User drags are reported as an immediate scrub stop at the new position.
    private val onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar, i: Int, fromUser: Boolean
            ) {
                if (fromUser) {
                    if (listener == null) return
                    // Passes the bar's own progress, which equals i here. The canceled flag is
                    // false, so the listener treats each drag step as a completed seek.
                    listener!!.onScrubStop(this@MPTimeBar, progress.toLong(), false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
}
