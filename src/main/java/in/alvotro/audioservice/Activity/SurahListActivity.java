/*
 * Lists the surahs of the reciter passed in the "reciterItem" extra, with search, play and
 * download actions. onCreate builds the permission helper, the list and the service binding, loads
 * the items, registers for download-complete broadcasts and wires search and buttons. Playing
 * sends the full list and a start position to the player service through an "add" action intent
 * and closes the screen; downloading one item or all of them goes through DownloadService, behind
 * a write-permission request whose granted callback runs whichever download is pending. mediaItems
 * (full) and mediaItemsFilter (shown) are shared by loading, filtering and the adapter, and a
 * shown position is mapped back to a full-list position before playing.
 */
package in.alvotro.audioservice.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import in.alvotro.audioservice.Adapter.SurahAdapter;
import in.alvotro.audioservice.Base.MPBaseActivity;
import in.alvotro.audioservice.DownloadService;
import in.alvotro.audioservice.MPService;
import in.alvotro.audioservice.Model.MediaItem;
import in.alvotro.audioservice.Model.ReciterItem;
import in.alvotro.audioservice.R;

import info.isuru.sheriff.enums.SheriffPermission;
import info.isuru.sheriff.helper.Sheriff;
import info.isuru.sheriff.interfaces.PermissionListener;

import java.util.ArrayList;

public class SurahListActivity extends MPBaseActivity {

    /**
     * Full list for the reciter; playing and downloading all use it, never the filtered one.
     */
    ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Items currently shown; the adapter and its callbacks use positions in this list.
     */
    ArrayList<MediaItem> mediaItemsFilter = new ArrayList<>();
    RecyclerView recyclerView;
    SurahAdapter surahAdapter;
    LinearLayoutManager layoutManager;
    Sheriff sheriffPermission;
    /**
     * Request code given to the permission helper, whose results are routed through
     * onRequestPermissionsResult.
     */
    int REQUEST_SINGLE_PERMISSION = 11;
    /**
     * Single item waiting for a download, held while the permission request is answered.
     */
    private MediaItem mediaItemToDownload;
    /**
     * Set by the download-all button and cleared by downloadAll(); the permission callback reads
     * it to choose between downloading everything and the single pending item.
     */
    private boolean downloadAll = false;
    SearchView searchView;
    TextView title;
    /**
     * The player and the listener added to it on connection, kept so that onDestroy removes it.
     */
    Player player;
    Player.EventListener playerListener;

    /**
     * Same binding as on the reciter screen: the adapter gets the service, and a player listener
     * redraws rows when the track changes.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            if (iBinder instanceof MPService.MPServiceBinder) {
                MPService.MPServiceBinder mpServiceBinder = (MPService.MPServiceBinder) iBinder;
                if (surahAdapter != null) {
                    surahAdapter.setMpService(mpServiceBinder.getService());

                    surahAdapter.notifyDataSetChanged();
                }
                player = mpServiceBinder.getPlayer();
                playerListener = new Player.EventListener() {
                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        if (surahAdapter != null) {
                            surahAdapter.notifyDataSetChanged();
                        }
                    }
                };
                player.addListener(playerListener);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            if (surahAdapter != null) {
                surahAdapter.setMpService(null);
            }
        }
    };
    /**
     * DownloadManager broadcasts ACTION_DOWNLOAD_COMPLETE when a download ends; redrawing lets
     * each row show its current download state.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (surahAdapter != null) {
                surahAdapter.notifyDataSetChanged();
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah_list);


        hideActionBar();

        setupPermission();

        setupRecyclerView();

        connectToService();

        // Must follow setupRecyclerView, since it calls surahAdapter.notifyDataSetChanged.
        loadSurahList();

        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        registerReceiver(onDownloadComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        setupSearchView();

        setupButtons();
    }

    private void setupButtons() {

        findViewById(R.id.download_all).setOnClickListener(view -> {
            // The flag is set before asking, so the granted callback knows to run downloadAll.
            downloadAll = true;
            if (!hasWritePermission()) {
                sheriffPermission.requestPermissions();
            } else {
                downloadAll();
            }
        });
        findViewById(R.id.play_all).setOnClickListener(view -> {
            // setPackage limits the intent to this app, which startService needs for services on
            // Android 5 and later; position 0 and "clear" start playback from the first item of
            // the full list, whatever filter is shown.
            Intent intent = new Intent("in.alvotro.mp3player.action.add");
            intent.putParcelableArrayListExtra("mediaItems", mediaItems);
            intent.putExtra("position", 0);
            intent.putExtra("clear", true);
            intent.setPackage(getPackageName());
            startService(intent);
            finish();
        });
    }

    private void setupSearchView() {
        title = (TextView) findViewById(R.id.title);
        searchView = (SearchView) findViewById(R.id.search_view);
        ImageView v = (ImageView) searchView.findViewById(R.id.search_button);
        if(v != null) {
            v.setColorFilter(Color.WHITE);
        }
        searchView.setOnSearchClickListener(view -> title.setVisibility(View.INVISIBLE));
        searchView.setOnCloseListener(() -> {
            title.setVisibility(View.VISIBLE);
            mediaItemsFilter.clear();
            mediaItemsFilter.addAll(mediaItems);
            surahAdapter.notifyDataSetChanged();
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                applyFilters(query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyFilters(newText.toLowerCase());

                return false;
            }
        });
    }

    /**
     * Case-insensitive substring match on the English or Arabic name, rebuilt from mediaItems each
     * time, so matches keep their original order.
     */
    private void applyFilters(String query) {
        // An empty query restores the full list, as closing the search view does.
        if (query.isEmpty()) {
            mediaItemsFilter.clear();
            mediaItemsFilter.addAll(mediaItems);
            surahAdapter.notifyDataSetChanged();
            return;
        }
        mediaItemsFilter.clear();
        for (MediaItem mediaItem : mediaItems) {
            if (mediaItem.getNameEn().toLowerCase().contains(query) || mediaItem.getNameAr().toLowerCase().contains(query)) {
                mediaItemsFilter.add(mediaItem);
            }
        }
        surahAdapter.notifyDataSetChanged();
    }


    private void setupPermission() {

        // On Android 11 (R) and later no permission helper is built; at this point in onCreate
        // downloadAll is false and mediaItemToDownload is null, so this call returns without
        // downloading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (downloadAll) downloadAll();
            else startDownload();
        } else {
            sheriffPermission = Sheriff.Builder()
                    .with(this)
                    .requestCode(REQUEST_SINGLE_PERMISSION)
                    .setPermissionResultCallback(new PermissionListener() {
                        @Override
                        public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
                            Toast.makeText(getApplicationContext(), "onPermissionsGranted", Toast.LENGTH_LONG).show();
                            // The flag decides which request was waiting: download-all, or the
                            // single item stored in mediaItemToDownload.
                            if (downloadAll) downloadAll();
                            else startDownload();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {
                            Toast.makeText(getApplicationContext(), "onPermissionsDenied", Toast.LENGTH_LONG).show();
                        }
                    }).askFor(SheriffPermission.STORAGE)
                    .build();
        }

    }

    private void connectToService() {
        Intent serviceIntent = new Intent( getApplicationContext(), MPService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void setupRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Playback gets the full mediaItems list, so the tapped filtered position is mapped back:
        // if the filter shows the items at full-list indexes 4 and 8, tapping the second row sends
        // position 8.
        surahAdapter = new SurahAdapter(getApplication(), mediaItemsFilter, position -> {
            Intent intent = new Intent("in.alvotro.mp3player.action.add");
            intent.putParcelableArrayListExtra("mediaItems", mediaItems);
            intent.putExtra("position", getTruePosition(position));
            intent.putExtra("clear", true);
            intent.setPackage(getPackageName());
            startService(intent);
            finish();
        }, mediaItemToDownload -> {
            if (mediaItemToDownload.isDownloadedBefore() && hasWritePermission()) {
                // A failed delete leaves the file in place and shows its path so it can be removed
                // by hand.
                if (!mediaItemToDownload.getLocalFile().delete()) {
                    Toast.makeText(getApplicationContext(), "app does not have access to delete please delete it from  " + mediaItemToDownload.getLocalFile().getPath(), Toast.LENGTH_LONG).show();
                }
                surahAdapter.notifyDataSetChanged();
            } else {
                this.mediaItemToDownload = mediaItemToDownload;
                // Cleared so that a download-all request left by an earlier denial does not run
                // in place of this single download.
                downloadAll = false;
                if (!hasWritePermission()) {
                    sheriffPermission.requestPermissions();
                } else {
                    startDownload();
                }
            }
        });
        recyclerView.setAdapter(surahAdapter);


        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    // maps a position in the filtered list to the position in the full list
    private int getTruePosition(int position) {
        // indexOf returns the first full-list element equal to the shown item; a negative position
        // is clamped to the first row.
        if (position < 0) position = 0;

        return mediaItems.indexOf(mediaItemsFilter.get(position));
    }

    private void loadSurahList() {
        // Without the extra the lists stay empty and the screen shows no items.
        ReciterItem reciterItem = getIntent().getParcelableExtra("reciterItem");
        if (reciterItem == null) return;

        mediaItems.clear();
        mediaItems.addAll(reciterItem.getMediaItems(getApplicationContext()));
        mediaItemsFilter.clear();
        mediaItemsFilter.addAll(mediaItems);
        surahAdapter.notifyDataSetChanged();
    }

    private void downloadAll() {
        // Clearing the flag first means a second permission callback does not start the same batch
        // again.
        if (!downloadAll) return;
        downloadAll = false;
        Toast.makeText(getApplicationContext(), "start downloading", Toast.LENGTH_LONG).show();
        for (MediaItem mediaItem : mediaItems) {

            // The parent folder is created for each item before the skip check, so it exists even
            // for items already downloaded.
            if (!mediaItem.getLocalFile().getParentFile().exists()) {
                mediaItem.getLocalFile().getParentFile().mkdirs();
            }

            if (mediaItem.isDownloadedBefore()) continue;

            DownloadService.startActionDownload(getApplicationContext(), mediaItem);
        }
    }

    private void startDownload() {
        // Returns when no item was chosen; an item that is already on disk only triggers a redraw.
        if (this.mediaItemToDownload == null) return;
        if (mediaItemToDownload.isDownloadedBefore()) {
            surahAdapter.notifyDataSetChanged();
            return;
        }

        Toast.makeText(getApplicationContext(), "start download", Toast.LENGTH_LONG).show();
        if (!mediaItemToDownload.getLocalFile().getParentFile().exists()) {
            mediaItemToDownload.getLocalFile().getParentFile().mkdirs();
        }

        DownloadService.startActionDownload(getApplicationContext(), mediaItemToDownload);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets the helper call onPermissionsGranted or onPermissionsDenied.
        sheriffPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the service binding, the player listener, the adapter's
        // service reference and the download receiver.
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (player != null) {
            player.removeListener(playerListener);
        }
        if (surahAdapter != null) {
            surahAdapter.setMpService(null);
        }
        unregisterReceiver(onDownloadComplete);

    }
}
