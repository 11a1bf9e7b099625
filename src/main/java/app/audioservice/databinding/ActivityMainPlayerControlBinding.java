/*
 * Binds the player control section, a LinearLayout holding the app's SubtitleView and a media3
 * PlayerControlView. bind resolves the subtitle view first and the control view second, throwing
 * on the first that is absent, and the holder it returns is what ActivityMainBinding exposes as
 * playerControl.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerControlView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.Helper.SubtitleView;
import app.audioservice.R;

public final class ActivityMainPlayerControlBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SubtitleView exoSubtitles;

    @NonNull
    public final PlayerControlView playerView;

    private ActivityMainPlayerControlBinding(@NonNull LinearLayout rootView,
                                             @NonNull SubtitleView exoSubtitles, @NonNull PlayerControlView playerView) {
        this.rootView = rootView;
        this.exoSubtitles = exoSubtitles;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainPlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so inflate returns the section root; attachment, if requested, is
        // done by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main_player_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainPlayerControlBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This id comes from the media3 ui library's resources, not the app's R, so the layout
            // must reuse that library id; the view found must still be the app's SubtitleView or
            // the generic lookup fails with ClassCastException.
            id = androidx.media3.ui.R.id.exo_subtitles;
            SubtitleView exoSubtitles = ViewBindings.findChildViewById(rootView, id);
            if (exoSubtitles == null) {
                break missingId;
            }

            // From here on, failures report the app's player_view id.
            id = R.id.player_view;
            PlayerControlView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            return new ActivityMainPlayerControlBinding((LinearLayout) rootView, exoSubtitles,
                    playerView);
        }
        // The name is resolved through the root's resources, which also cover the library id set
        // above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
