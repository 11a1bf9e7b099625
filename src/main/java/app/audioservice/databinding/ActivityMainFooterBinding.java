/*
 * Binds the footer section, a LinearLayout with TextViews select_reciter and select_surah, for use
 * inside ActivityMainBinding or standalone inflation. bind resolves both children in order and
 * returns a holder only when both exist; otherwise it throws, so its fields are never null.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

public final class ActivityMainFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView selectReciter;

    @NonNull
    public final TextView selectSurah;

    private ActivityMainFooterBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView selectReciter, @NonNull TextView selectSurah) {
        this.rootView = rootView;
        this.selectReciter = selectReciter;
        this.selectSurah = selectSurah;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainFooterBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so inflate returns the footer root, not the parent; attachToParent true
        // with a null parent ends in NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_main_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainFooterBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup jump to one shared throw, with id recording
        // which view was not found.
        missingId: {
            id = R.id.select_reciter;
            TextView selectReciter = ViewBindings.findChildViewById(rootView, id);
            if (selectReciter == null) {
                break missingId;
            }

            id = R.id.select_surah;
            TextView selectSurah = ViewBindings.findChildViewById(rootView, id);
            if (selectSurah == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout and throws ClassCastException
            // otherwise.
            return new ActivityMainFooterBinding((LinearLayout) rootView, selectReciter, selectSurah);
        }
        // getResourceName gives the full resource name for the absent id, so the message reads by
        // name, such as the package-qualified select_surah entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
