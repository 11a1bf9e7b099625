/*
 * Lists the user's named playlists and lets the user create new ones. The list lives in
 * playListItems, which onCreate loads from MPApp as JSON under "play-list-items" before building
 * the adapter; that same list instance is given to the adapter. Creating a playlist appends to the
 * list, writes the whole list back as JSON and refreshes the adapter.
 */
package in.alvotro.audioservice.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alvotro.audioservice.Adapter.PlayListsAdapter;
import in.alvotro.audioservice.Base.MPBaseActivity;
import in.alvotro.audioservice.Helper.PlayListHelper;
import in.alvotro.audioservice.Helper.SimpleDividerItemDecoration;
import in.alvotro.audioservice.Model.PlayListItem;
import in.alvotro.audioservice.R;

import java.util.ArrayList;

public class MyPlayListsFragment extends Fragment {

    public static MyPlayListsFragment newInstance() {
        return new MyPlayListsFragment();
    }
    private RecyclerView recycler_view;

    private MPBaseActivity mpBaseActivity;
    private PlayListsAdapter playListsAdapter;
    private ArrayList<PlayListItem> playListItems = new ArrayList<>();
    private PlayListHelper playListHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mpBaseActivity = (MPBaseActivity) getActivity();
         // The helper is used here only for its name dialog, so its media callback does nothing.
         playListHelper = new PlayListHelper(mpBaseActivity, mediaItems -> {

         });
         loadPlayList();
         playListsAdapter = new PlayListsAdapter(mpBaseActivity,playListItems);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my_playlists, container, false);

        layout.findViewById(R.id.createPlayList).setOnClickListener(v -> {
            playListHelper.createPlayListDialog(name -> {
                // Each new playlist gets an id of "PL-ID-" followed by the current epoch
                // milliseconds and keeps the typed name as is, including empty text.
                playListItems.add(new PlayListItem(("PL-ID-" + System.currentTimeMillis()),name));
                savePlayList();
                playListsAdapter.notifyDataSetChanged();
            });
        });

        recycler_view = (RecyclerView) layout.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);

        LinearLayoutManager llm = new LinearLayoutManager(mpBaseActivity.getApplicationContext());

        recycler_view.setLayoutManager(llm);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recycler_view.setAdapter(playListsAdapter);
        return layout;
    }

    /**
     * On first run the stored string is empty, Gson returns null for it, and the list stays empty.
     * Clearing first keeps a repeated load from doubling the entries.
     */
    private void loadPlayList(){
        String cachedPlayList = mpBaseActivity.getMPApp().getString("play-list-items","");
        ArrayList<PlayListItem> restoredPlayList =  new Gson().fromJson(cachedPlayList,new TypeToken<ArrayList<PlayListItem>>(){}.getType());
        playListItems.clear();
        if (restoredPlayList != null)
            this.playListItems.addAll(restoredPlayList);
    }

    /**
     * Serialises the full list every time, overwriting the value under the same key that
     * loadPlayList reads.
     */
    private void savePlayList(){
        String fromCachePlayList = new Gson().toJson(playListItems);
        mpBaseActivity.getMPApp().save("play-list-items",fromCachePlayList);
    }
}
