/*
 * Binds the section holding the name and reciter_name TextViews under a LinearLayout root.
 * ActivityMainBinding calls bind on the included view, while the inflate overloads serve
 * standalone use and also end in bind.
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

public final class ActivityMainCurrentSurahInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView reciterName;

    private ActivityMainCurrentSurahInfoBinding(@NonNull LinearLayout rootView,
                                                @NonNull TextView name, @NonNull TextView reciterName) {
        this.rootView = rootView;
        this.name = name;
        this.reciterName = reciterName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainCurrentSurahInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainCurrentSurahInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root suitable layout params
        // while still returning the root itself for bind.
        View root = inflater.inflate(R.layout.activity_main_current_surah_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainCurrentSurahInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // name is checked first, so when both views are absent the exception reports name
            // only.
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // id is overwritten here, so a failure from now on reports reciter_name instead of the
            // earlier id.
            id = R.id.reciter_name;
            TextView reciterName = ViewBindings.findChildViewById(rootView, id);
            if (reciterName == null) {
                break missingId;
            }

            // Requires the root to be a LinearLayout; otherwise the cast throws ClassCastException
            // rather than the missing-view exception.
            return new ActivityMainCurrentSurahInfoBinding((LinearLayout) rootView, name,
                    reciterName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
