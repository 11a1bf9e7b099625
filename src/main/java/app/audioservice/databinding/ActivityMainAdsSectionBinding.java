/*
 * Binds the ads section layout, a LinearLayout root whose only required child is the ImageView
 * with id besmallah. inflate produces the view tree and hands it to bind, which resolves the child
 * and builds the immutable holder.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

public final class ActivityMainAdsSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView besmallah;

    private ActivityMainAdsSectionBinding(@NonNull LinearLayout rootView,
                                          @NonNull ImageView besmallah) {
        this.rootView = rootView;
        this.besmallah = besmallah;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainAdsSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainAdsSectionBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main_ads_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainAdsSectionBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup so that, when the lookup returns null and the break leaves
        // the block, the exception below names exactly the view that was not found.
        missingId: {
            id = R.id.besmallah;
            ImageView besmallah = ViewBindings.findChildViewById(rootView, id);
            if (besmallah == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a LinearLayout, for
            // example when bind is called on a view from a different layout.
            return new ActivityMainAdsSectionBinding((LinearLayout) rootView, besmallah);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
