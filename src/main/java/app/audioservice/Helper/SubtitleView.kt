/*
 * Text view that listens to a media3 Player's cues and shows the first cue's text over a dark
 * overlay. When there is no text, it clears the background and hides itself.
 */
package app.audioservice.Helper

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.text.CueGroup
import app.audioservice.R

class SubtitleView : AppCompatTextView, Player.Listener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onCues(cueGroup: CueGroup) {

        // Only the first cue of a group is shown, and any further cues are ignored.
        if(cueGroup.cues.isNotEmpty())
            text =cueGroup.cues[0].text
        else
            text = ""

        handleSubTitle()
    }

    fun handleSubTitle() {
        // INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
        if (text.isEmpty()){
            setBackgroundColor(Color.TRANSPARENT)
            visibility = INVISIBLE
            return
        }

        visibility = VISIBLE
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_overlay))
    }
}
