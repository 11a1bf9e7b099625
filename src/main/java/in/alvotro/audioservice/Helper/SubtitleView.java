/*
 * TextView that receives ExoPlayer subtitle cues and shows only the first cue's text, hiding
 * itself when there is none. onCues sets the text, and handleSubTitle then chooses visibility and
 * background from that text.
 */
package in.alvotro.audioservice.Helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;

import in.alvotro.audioservice.R;

import java.util.List;

public class SubtitleView extends AppCompatTextView implements TextOutput {
    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (cues != null && cues.size() > 0)
            setText(cues.get(0).text);
        else
            setText("");
        handleSubTitle();
    }
    public void handleSubTitle(){
        Object text = null;
        text = getText().toString();
        // Non-empty text gets the black_overlay backdrop. Empty text uses INVISIBLE rather than
        // GONE, so the view keeps its layout space and neighbouring views do not shift as subtitle
        // lines come and go.
        if (text != null && !text.toString().isEmpty()) {
            setVisibility(View.VISIBLE);
            setBackgroundColor(getResources().getColor(R.color.black_overlay));
        }else {
            setBackgroundColor(Color.TRANSPARENT);
            setVisibility(View.INVISIBLE);
        }
    }
}
