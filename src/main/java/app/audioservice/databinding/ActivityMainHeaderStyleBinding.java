/*
 * Wraps the header style layout, whose root is a FrameLayout and which exposes no child views, so
 * the binding carries only its root.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.audioservice.R;

public final class ActivityMainHeaderStyleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityMainHeaderStyleBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainHeaderStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching sizes the root's layout params while still
        // returning the root for bind.
        View root = inflater.inflate(R.layout.activity_main_header_style, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainHeaderStyleBinding bind(@NonNull View rootView) {
        // With no children to look up, this explicit check is the only validation; a null root
        // throws NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the inflated root is not a FrameLayout.
        return new ActivityMainHeaderStyleBinding((FrameLayout) rootView);
    }
}
