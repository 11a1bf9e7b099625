/*
 * Binds the sub-buttons section, a LinearLayout with ImageViews playlist, quran_pages and
 * switch_language plus the TextView textView1. bind checks the four ids in that order and returns
 * the holder only when all resolve, so ActivityMainBinding's subButtons field always carries four
 * non-null views.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

public final class ActivityMainSubButtonsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView playlist;

    @NonNull
    public final ImageView quranPages;

    @NonNull
    public final ImageView switchLanguage;

    @NonNull
    public final TextView textView1;

    private ActivityMainSubButtonsBinding(@NonNull LinearLayout rootView,
                                          @NonNull ImageView playlist, @NonNull ImageView quranPages,
                                          @NonNull ImageView switchLanguage, @NonNull TextView textView1) {
        this.rootView = rootView;
        this.playlist = playlist;
        this.quranPages = quranPages;
        this.switchLanguage = switchLanguage;
        this.textView1 = textView1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainSubButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainSubButtonsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachment is done after inflation by
        // addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main_sub_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainSubButtonsBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the view currently being sought; a null result breaks out of the block
        // carrying that id.
        missingId: {
            id = R.id.playlist;
            ImageView playlist = ViewBindings.findChildViewById(rootView, id);
            if (playlist == null) {
                break missingId;
            }

            id = R.id.quran_pages;
            ImageView quranPages = ViewBindings.findChildViewById(rootView, id);
            if (quranPages == null) {
                break missingId;
            }

            // Were playlist, quran_pages and this view all absent, only playlist would be
            // reported, since lookups stop at the first failure.
            id = R.id.switch_language;
            ImageView switchLanguage = ViewBindings.findChildViewById(rootView, id);
            if (switchLanguage == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other root type throws ClassCastException
            // even after all four lookups succeed.
            return new ActivityMainSubButtonsBinding((LinearLayout) rootView, playlist, quranPages,
                    switchLanguage, textView1);
        }
        // The message is built from the resource name, so it identifies the view by name rather
        // than by its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
