/*
 * Gives typed access to the language screen layout, whose root must be a LinearLayout holding a
 * ListView with id languageListView. Both inflate overloads end in bind, which looks up that child
 * once and fails fast if it is absent, so a built binding always holds non-null views.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

public final class ActivityLanguageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView languageListView;

    private ActivityLanguageBinding(@NonNull LinearLayout rootView,
                                    @NonNull ListView languageListView) {
        this.rootView = rootView;
        this.languageListView = languageListView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflated root gets layout params suited to it;
        // attachment is left false so inflate returns the root itself rather than the parent, and
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.languageListView;
            ListView languageListView = ViewBindings.findChildViewById(rootView, id);
            if (languageListView == null) {
                break missingId;
            }

            return new ActivityLanguageBinding((LinearLayout) rootView, languageListView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
