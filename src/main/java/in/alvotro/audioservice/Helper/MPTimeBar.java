/*
 * Adapts a platform SeekBar to ExoPlayer's TimeBar so that player controls can drive it. The
 * player pushes position, buffered position and duration as progress, secondary progress and max,
 * and user drags are reported back to a single scrub listener. Ad markers and key increments are
 * ignored.
 */
package in.alvotro.audioservice.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ui.TimeBar;

public class MPTimeBar extends SeekBar implements TimeBar {
    public MPTimeBar(Context context) {
        super(context);
    }

    public MPTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MPTimeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    OnScrubListener listener = null;

    /**
     * Each user-made progress change is reported at once as onScrubStop, with the new progress and
     * canceled set to false. No onScrubStart or onScrubMove is ever sent, and programmatic updates
     * where fromUser is false are not reported.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (listener != null)
                    listener.onScrubStop(MPTimeBar.this, MPTimeBar.this.getProgress(), false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Only one scrub listener is held, so a second call replaces the first. removeListener clears
     * it whatever argument is passed.
     */
    @Override
    public void addListener(OnScrubListener listener) {
        this.listener = listener;
        this.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        this.listener = null;
        this.setOnSeekBarChangeListener(null);
    }

    @Override
    public void setPosition(long position) {
        this.setProgress((int) position);
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.setSecondaryProgress((int) bufferedPosition);
    }

    @Override
    public void setDuration(long duration) {
        this.setMax((int) duration);
    }

    @Override
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {

    }

    @Override
    public void setKeyTimeIncrement(long time) {

    }

    @Override
    public void setKeyCountIncrement(int count) {

    }

    @Override
    public long getPreferredUpdateDelay() {
        return 0;
    }
}
