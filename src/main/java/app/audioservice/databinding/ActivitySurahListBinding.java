package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

/**
 * View binding for the surah list screen: a back icon, title, search view, play-all and
 * download-all buttons and a recycler view under a LinearLayout root.
 */
public final class ActivitySurahListBinding implements ViewBinding {
    /**
     * Private, so it is reached only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final TextView title;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final Button playAll;

    @NonNull
    public final Button downloadAll;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind, after all six views have been found.
     */
    private ActivitySurahListBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
                                     @NonNull TextView title, @NonNull SearchView searchView,
                                     @NonNull Button playAll, @NonNull Button downloadAll,
                                     @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.title = title;
        this.searchView = searchView;
        this.playAll = playAll;
        this.downloadAll = downloadAll;
        this.recyclerView = recyclerView;
    }

    /**
     * The return type narrows ViewBinding's View to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySurahListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped, since LayoutInflater builds
        // LayoutParams only from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySurahListBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.activity_surah_list, parent, false);
        // Passing attachToParent true with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySurahListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in layout order; the first missing view breaks out here and the exception
        // names it.
        missingId: {
            id = R.id.back_icon;
            // findChildViewById searches below the root, never the root itself.
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.play_all;
            Button playAll = ViewBindings.findChildViewById(rootView, id);
            if (playAll == null) {
                break missingId;
            }

            id = R.id.download_all;
            Button downloadAll = ViewBindings.findChildViewById(rootView, id);
            if (downloadAll == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. Any other root throws
            // ClassCastException.
            return new ActivitySurahListBinding((LinearLayout) rootView, backIcon, title,
                    searchView, playAll, downloadAll, recyclerView);
        }
        // getResourceName gives the missing id in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
