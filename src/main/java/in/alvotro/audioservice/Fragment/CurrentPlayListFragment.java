/*
 * Shows and edits the queue held by the bound MPService. onCreate binds the service and builds the
 * adapter before the connection exists, so the adapter starts with a null service and source.
 * onServiceConnected then hands both over, refreshes the list and subscribes to the player so that
 * track changes redraw the rows. Row taps seek and play, while row removal and the clear button
 * act on the service's queue. The add button opens PlayListHelper's pickers, whose result reaches
 * the service as an intent; onDestroy unbinds and detaches the player listener.
 */
package in.alvotro.audioservice.Fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import in.alvotro.audioservice.Adapter.CurrentPlayListAdapter;
import in.alvotro.audioservice.Base.MPBaseActivity;
import in.alvotro.audioservice.Helper.PlayListHelper;
import in.alvotro.audioservice.Helper.SimpleDividerItemDecoration;
import in.alvotro.audioservice.MPService;
import in.alvotro.audioservice.R;

public class CurrentPlayListFragment extends Fragment {

    public static CurrentPlayListFragment newInstance() {
        return new CurrentPlayListFragment();
    }
    private RecyclerView recycler_view;
    private CurrentPlayListAdapter currentPlayListAdapter;
    private MPService mpService;
    private ConcatenatingMediaSource concatenatingMediaSource;
    private PlayListHelper playListHelper;
    /**
     * The player and the listener added to it on connection, kept so that onDestroy removes it.
     */
    private Player player;
    private Player.EventListener playerListener;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof check ignores any binder that is not MPService's own. Connection
            // callbacks arrive after onCreate has returned, so the adapter already exists by then.
            if (service instanceof MPService.MPServiceBinder) {
                MPService.MPServiceBinder serviceBinder = (MPService.MPServiceBinder) service;
                mpService = serviceBinder.getService();
                concatenatingMediaSource = mpService.concatenatedSource;
                if (currentPlayListAdapter != null) {
                    currentPlayListAdapter.setMPService(mpService);
                    currentPlayListAdapter.setConcatenatingMediaSource(concatenatingMediaSource);
                    currentPlayListAdapter.notifyDataSetChanged();
                }

                player = serviceBinder.getPlayer();
                // Any track change in the player triggers a full adapter refresh rather than a
                // per-row update.
                playerListener = new Player.EventListener() {
                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        if (currentPlayListAdapter != null) {
                            currentPlayListAdapter.notifyDataSetChanged();
                        }
                    }
                };
                player.addListener(playerListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null)
            getActivity().bindService(new Intent(getActivity(), MPService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // The tap and remove lambdas read the mpService field when invoked, not when created, so
        // they use the service once it is connected. Before that, or on any other failure, the
        // exception is caught and the tap does nothing.
        currentPlayListAdapter = new CurrentPlayListAdapter(getActivity().getApplicationContext(), mpService, concatenatingMediaSource, position -> {
            try {
                mpService.seekTo(position,-1L);
                mpService.player.setPlayWhenReady(true);
            }catch (Exception ignored){}
        }, position -> {
            // After removeFromList the whole adapter is refreshed, not just the removed position.
            try {
                mpService.removeFromList(position);
                currentPlayListAdapter.notifyDataSetChanged();
            }catch (Exception ignored){}
        });

        // Items chosen in the pickers are sent to the service in an intent limited to this app's
        // package, carrying the list under "mediaItems" with "clear" set to false. The adapter
        // refresh that follows does not wait for the service to handle the intent.
        playListHelper = new PlayListHelper((MPBaseActivity) getActivity(), mediaItems -> {
            Intent intent = new Intent("in.alvotro.mp3player.action.add");
            intent.putParcelableArrayListExtra("mediaItems", mediaItems);
            intent.putExtra("clear", false);
            intent.setPackage(getActivity().getPackageName());
            getActivity().startService(intent);
            currentPlayListAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_current_play_list, container, false);


        recycler_view = (RecyclerView) layout.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());

        recycler_view.setLayoutManager(llm);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recycler_view.setAdapter(currentPlayListAdapter);

        layout.findViewById(R.id.add_to_playlist).setOnClickListener(v -> {
            playListHelper.showPickerReciter();
        });
        layout.findViewById(R.id.clear_play_list).setOnClickListener(v -> {
            // Clearing works directly on the concatenated source shared with the service and then
            // calls saveCurrentItems. Any failure, such as no connection yet, is swallowed.
            try {
                concatenatingMediaSource.clear();
                mpService.saveCurrentItems();
                currentPlayListAdapter.notifyDataSetChanged();
            }catch (Exception ignored){}
        });
        return layout;
    }

    @Override
    public void onDestroy() {
        // Unbinds only while the fragment is still attached to an activity, and removes the
        // listener only if a connection ever assigned the player.
        super.onDestroy();
        if (serviceConnection !=null && getActivity() != null)
            getActivity().unbindService(serviceConnection);
        if (player != null)
            player.removeListener(playerListener);
    }
}
