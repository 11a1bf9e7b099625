/*
 * Binds the sliding drawer section, whose root is a SlidingDrawer holding a content LinearLayout
 * and a set of ImageView and TextView children. bind looks up eleven ids in order, then takes the
 * drawer itself from the root, then looks up textView2, and throws on the first id not found. The
 * drawer appears twice, as the private root returned by getRoot and as the public slidingDrawer
 * field, and both reference the same object.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

public final class ActivityMainSlidingDrawerBinding implements ViewBinding {
    /**
     * Same object as slidingDrawer; kept private and exposed through getRoot as the ViewBinding
     * contract requires.
     */
    @NonNull
    private final SlidingDrawer rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final ImageView exit;

    @NonNull
    public final ImageView handle;

    @NonNull
    public final ImageView helpButton;

    @NonNull
    public final ImageView language;

    @NonNull
    public final ImageView playNextImg;

    @NonNull
    public final TextView playNextText;

    @NonNull
    public final ImageView rate;

    @NonNull
    public final ImageView share;

    @NonNull
    public final ImageView sleep;

    @NonNull
    public final TextView sleepTitle;

    /**
     * Not looked up by id: bind assigns it by casting the root, so it is identical to getRoot.
     */
    @NonNull
    public final SlidingDrawer slidingDrawer;

    @NonNull
    public final TextView textView2;

    /**
     * Fields are final and assigned once here; every view argument has been null-checked by bind
     * before this call.
     */
    private ActivityMainSlidingDrawerBinding(@NonNull SlidingDrawer rootView,
                                             @NonNull LinearLayout content, @NonNull ImageView exit, @NonNull ImageView handle,
                                             @NonNull ImageView helpButton, @NonNull ImageView language, @NonNull ImageView playNextImg,
                                             @NonNull TextView playNextText, @NonNull ImageView rate, @NonNull ImageView share,
                                             @NonNull ImageView sleep, @NonNull TextView sleepTitle,
                                             @NonNull SlidingDrawer slidingDrawer, @NonNull TextView textView2) {
        this.rootView = rootView;
        this.content = content;
        this.exit = exit;
        this.handle = handle;
        this.helpButton = helpButton;
        this.language = language;
        this.playNextImg = playNextImg;
        this.playNextText = playNextText;
        this.rate = rate;
        this.share = share;
        this.sleep = sleep;
        this.sleepTitle = sleepTitle;
        this.slidingDrawer = slidingDrawer;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public SlidingDrawer getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainSlidingDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainSlidingDrawerBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the SlidingDrawer root itself is returned and bound; requesting
        // attachment with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_main_sliding_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainSlidingDrawerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes id first, so any break carries the id of the one view that was not
        // found to the throw after the block.
        missingId: {
            id = R.id.content;
            // The first lookup that fails wins: if content and exit are both absent, the message
            // names content.
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.exit;
            ImageView exit = ViewBindings.findChildViewById(rootView, id);
            if (exit == null) {
                break missingId;
            }

            id = R.id.handle;
            ImageView handle = ViewBindings.findChildViewById(rootView, id);
            if (handle == null) {
                break missingId;
            }

            id = R.id.helpButton;
            ImageView helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.language;
            ImageView language = ViewBindings.findChildViewById(rootView, id);
            if (language == null) {
                break missingId;
            }

            id = R.id.playNextImg;
            ImageView playNextImg = ViewBindings.findChildViewById(rootView, id);
            if (playNextImg == null) {
                break missingId;
            }

            id = R.id.playNextText;
            TextView playNextText = ViewBindings.findChildViewById(rootView, id);
            if (playNextText == null) {
                break missingId;
            }

            id = R.id.rate;
            ImageView rate = ViewBindings.findChildViewById(rootView, id);
            if (rate == null) {
                break missingId;
            }

            id = R.id.share;
            ImageView share = ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            id = R.id.sleep;
            ImageView sleep = ViewBindings.findChildViewById(rootView, id);
            if (sleep == null) {
                break missingId;
            }

            id = R.id.sleep_title;
            TextView sleepTitle = ViewBindings.findChildViewById(rootView, id);
            if (sleepTitle == null) {
                break missingId;
            }

            // The drawer is the root itself, so it is taken by cast rather than searched for among
            // the root's children; no id check applies, and a root that is not a SlidingDrawer
            // throws ClassCastException here.
            SlidingDrawer slidingDrawer = (SlidingDrawer) rootView;

            // Checked last, after the cast, so a root of the wrong type fails with
            // ClassCastException before textView2 is ever looked up.
            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // Arguments follow the constructor's order; rootView is cast again and passed as both
            // root and slidingDrawer.
            return new ActivityMainSlidingDrawerBinding((SlidingDrawer) rootView, content, exit,
                    handle, helpButton, language, playNextImg, playNextText, rate, share, sleep,
                    sleepTitle, slidingDrawer, textView2);
        }
        // Reached only through a break, with id naming the first view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
