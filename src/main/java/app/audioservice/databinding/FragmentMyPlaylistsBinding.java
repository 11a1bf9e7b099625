package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

/**
 * View binding for the my-playlists fragment: a create button and a recycler view under a
 * LinearLayout root.
 */
public final class FragmentMyPlaylistsBinding implements ViewBinding {
    /**
     * Private, so it is reached only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button createPlayList;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind, after both views have been found.
     */
    private FragmentMyPlaylistsBinding(@NonNull LinearLayout rootView,
                                       @NonNull Button createPlayList,
                                       @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.createPlayList = createPlayList;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMyPlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped, since LayoutInflater builds
        // LayoutParams only from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyPlaylistsBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_my_playlists, parent, false);
        // Passing attachToParent true with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMyPlaylistsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in layout order; the first missing view breaks out here and the exception
        // names it.
        missingId: {
            id = R.id.createPlayList;
            // findChildViewById searches below the root, never the root itself.
            Button createPlayList = ViewBindings.findChildViewById(rootView, id);
            if (createPlayList == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. Any other root throws
            // ClassCastException.
            return new FragmentMyPlaylistsBinding((LinearLayout) rootView, createPlayList,
                    recyclerView);
        }
        // getResourceName gives the missing id in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
