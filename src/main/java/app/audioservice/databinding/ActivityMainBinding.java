/*
 * Binds the main screen layout: a FrameLayout root with a media route button, a privacy policy
 * button and five included sections, each wrapped in its own binding class from this package. bind
 * walks the ids in a fixed order, stopping at the first one not found, and delegates each included
 * section to that section's bind, so a single call yields the complete tree of typed view
 * references.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Holds the binding of the included current_surah_info section rather than the raw view; the
     * section's root is reached through its getRoot.
     */
    @NonNull
    public final ActivityMainCurrentSurahInfoBinding currentSurahInfo;

    @NonNull
    public final ActivityMainFooterBinding footer;

    @NonNull
    public final MediaRouteButton mediaRouteButton;

    @NonNull
    public final ActivityMainPlayerControlBinding playerControl;

    @NonNull
    public final Button privacyPolicy;

    @NonNull
    public final ActivityMainSlidingDrawerBinding slidingDrawerLayout;

    @NonNull
    public final ActivityMainSubButtonsBinding subButtons;

    /**
     * All references are fixed here and never reassigned.
     */
    private ActivityMainBinding(@NonNull FrameLayout rootView,
                                @NonNull ActivityMainCurrentSurahInfoBinding currentSurahInfo,
                                @NonNull ActivityMainFooterBinding footer,
                                @NonNull MediaRouteButton mediaRouteButton,
                                @NonNull ActivityMainPlayerControlBinding playerControl,
                                @NonNull Button privacyPolicy,
                                @NonNull ActivityMainSlidingDrawerBinding slidingDrawerLayout,
                                @NonNull ActivityMainSubButtonsBinding subButtons) {
        this.rootView = rootView;
        this.currentSurahInfo = currentSurahInfo;
        this.footer = footer;
        this.mediaRouteButton = mediaRouteButton;
        this.playerControl = playerControl;
        this.privacyPolicy = privacyPolicy;
        this.slidingDrawerLayout = slidingDrawerLayout;
        this.subButtons = subButtons;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Shared with the one-argument inflate, which passes a null parent and false, so no attachment
     * happens on that path.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Labelled block: every failed lookup breaks out to the throw below with id still holding
        // the identifier that was not found, while success returns from inside the block.
        missingId: {
            id = R.id.current_surah_info;
            View currentSurahInfo = ViewBindings.findChildViewById(rootView, id);
            if (currentSurahInfo == null) {
                break missingId;
            }
            // Binding the included section right after it is found means a view absent inside it
            // throws from that section's bind, naming the inner id, before any later id here is
            // checked.
            ActivityMainCurrentSurahInfoBinding binding_currentSurahInfo = ActivityMainCurrentSurahInfoBinding.bind(currentSurahInfo);

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            ActivityMainFooterBinding binding_footer = ActivityMainFooterBinding.bind(footer);

            id = R.id.media_route_button;
            // Looked up directly as a MediaRouteButton; a view with this id of another type fails
            // with ClassCastException at the assignment, since the lookup is generic.
            MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.player_control;
            View playerControl = ViewBindings.findChildViewById(rootView, id);
            if (playerControl == null) {
                break missingId;
            }
            ActivityMainPlayerControlBinding binding_playerControl = ActivityMainPlayerControlBinding.bind(playerControl);

            id = R.id.privacy_policy;
            Button privacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicy == null) {
                break missingId;
            }

            id = R.id.sliding_drawer_layout;
            View slidingDrawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (slidingDrawerLayout == null) {
                break missingId;
            }
            ActivityMainSlidingDrawerBinding binding_slidingDrawerLayout = ActivityMainSlidingDrawerBinding.bind(slidingDrawerLayout);

            id = R.id.sub_buttons;
            View subButtons = ViewBindings.findChildViewById(rootView, id);
            if (subButtons == null) {
                break missingId;
            }
            ActivityMainSubButtonsBinding binding_subButtons = ActivityMainSubButtonsBinding.bind(subButtons);

            // Argument order must match the private constructor, and the cast requires the layout
            // root to be a FrameLayout.
            return new ActivityMainBinding((FrameLayout) rootView, binding_currentSurahInfo,
                    binding_footer, mediaRouteButton, binding_playerControl, privacyPolicy,
                    binding_slidingDrawerLayout, binding_subButtons);
        }
        // Only reached after a break; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
