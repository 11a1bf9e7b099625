package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.audioservice.R;

/**
 * View binding for the pages screen: a ViewPager2 under a FrameLayout root.
 */
public final class ActivityQuranPagesBinding implements ViewBinding {
    /**
     * Private, so it is reached only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityQuranPagesBinding(@NonNull FrameLayout rootView,
                                      @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuranPagesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped, since LayoutInflater builds
        // LayoutParams only from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuranPagesBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.activity_quran_pages, parent, false);
        // Passing attachToParent true with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQuranPagesBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in layout order; the first missing view breaks out here and the exception
        // names it.
        missingId: {
            id = R.id.viewPager;
            // findChildViewById searches below the root, never the root itself.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout. Any other root throws
            // ClassCastException.
            return new ActivityQuranPagesBinding((FrameLayout) rootView, viewPager);
        }
        // getResourceName gives the missing id in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
