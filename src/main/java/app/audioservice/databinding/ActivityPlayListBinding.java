/*
 * Binds the playlist screen layout, a LinearLayout root containing a material TabLayout and a
 * ViewPager2. The inflate overloads create the tree and pass it to bind, which resolves tab_layout
 * then view_pager and builds a holder only when both are present.
 */
package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.audioservice.R;

import com.google.android.material.tabs.TabLayout;

public final class ActivityPlayListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityPlayListBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
                                    @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayListBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching keeps its layout params yet returns the
        // root that bind expects.
        View root = inflater.inflate(R.layout.activity_play_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlayListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The tab layout is checked first, so a layout lacking both views reports tab_layout.
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Requires a LinearLayout root; a different root type throws ClassCastException here
            // instead of the missing-view exception.
            return new ActivityPlayListBinding((LinearLayout) rootView, tabLayout, viewPager);
        }
        // Only reached via break, with id holding the last id that was tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
