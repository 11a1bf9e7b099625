package app.audioservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.audioservice.R;

/**
 * View binding for one surah row: name and note text views, a favorite toggle and a download
 * icon under a LinearLayout root. The layout uses a CheckBox for favorite.
 */
public final class SurahListRowBinding implements ViewBinding {
    /**
     * Private, so it is reached only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView note;

    @NonNull
    public final CompoundButton favorite;

    @NonNull
    public final ImageView download;

    /**
     * Private, so instances come only from bind, after all four views have been found.
     */
    private SurahListRowBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
                                @NonNull TextView note, @NonNull CompoundButton favorite,
                                @NonNull ImageView download) {
        this.rootView = rootView;
        this.name = name;
        this.note = note;
        this.favorite = favorite;
        this.download = download;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurahListRowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped, since LayoutInflater builds
        // LayoutParams only from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurahListRowBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.surah_list_row, parent, false);
        // Passing attachToParent true with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurahListRowBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in layout order; the first missing view breaks out here and the exception
        // names it.
        missingId: {
            id = R.id.name;
            // findChildViewById searches below the root, never the root itself.
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.note;
            TextView note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            id = R.id.favorite;
            // Typed as CompoundButton, so the layout's CheckBox is assigned without a narrower
            // cast.
            CompoundButton favorite = ViewBindings.findChildViewById(rootView, id);
            if (favorite == null) {
                break missingId;
            }

            id = R.id.download;
            ImageView download = ViewBindings.findChildViewById(rootView, id);
            if (download == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. Any other root throws
            // ClassCastException.
            return new SurahListRowBinding((LinearLayout) rootView, name, note, favorite, download);
        }
        // getResourceName gives the missing id in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
