/*
 * Shows a searchable list of reciters, built from a JSON list that is either fetched from the
 * server or read from a cache, and hands the chosen reciter to the surah list screen. onCreate
 * wires the views, starts the load, binds to MPService and sets up search. The load reads the
 * cache, or a bundled asset as a last resort, unless the stored version numbers differ, in which
 * case it fetches the server list; every path ends in createList. The full list (reciterItems) and
 * the shown list (reciterItemsFilter) are shared by loading, filtering and the adapter, which is
 * given reciterItemsFilter, and each change to it is followed by notifyDataSetChanged.
 */
package in.alvotro.audioservice.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alvotro.audioservice.Adapter.ReciterAdapter;
import in.alvotro.audioservice.Base.MPBaseActivity;
import in.alvotro.audioservice.Helper.NetworkHelper;
import in.alvotro.audioservice.Helper.SimpleDividerItemDecoration;
import in.alvotro.audioservice.MPService;
import in.alvotro.audioservice.Model.ReciterItem;
import in.alvotro.audioservice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReciterListActivity extends MPBaseActivity {

    /**
     * Full list, sorted by the last createList call; filtering always starts from it and never
     * changes it.
     */
    ArrayList<ReciterItem> reciterItems = new ArrayList<>();
    /**
     * The subset currently shown, and the list whose positions the adapter and its click callback
     * use.
     */
    ArrayList<ReciterItem> reciterItemsFilter = new ArrayList<>();

    RecyclerView recyclerView;
    ReciterAdapter reciterAdapter;
    LinearLayoutManager layoutManager;
    SearchView searchView;
    TextView title;
    ProgressBar progressBar;


    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The player and the listener added to it on connection, kept so that onDestroy removes it.
     */
    Player player;
    Player.EventListener playerListener;

    /**
     * Binding completes after onCreate returns, so by then setupRecyclerView has already built the
     * adapter.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // A binder of any other type is ignored, which leaves player null, so onDestroy skips
            // the listener removal.
            if (iBinder instanceof MPService.MPServiceBinder) {
                MPService.MPServiceBinder mpServiceBinder = (MPService.MPServiceBinder) iBinder;

                if (reciterAdapter != null) {
                    reciterAdapter.setMpService(mpServiceBinder.getService());
                    reciterAdapter.notifyDataSetChanged();
                }

                // The listener is kept with its player and removed in onDestroy, so it does not
                // outlive this screen.
                player = mpServiceBinder.getPlayer();
                // onTracksChanged fires when the player moves to another item, and every row is
                // redrawn with the new track.
                playerListener = new Player.EventListener() {
                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        if (reciterAdapter != null) {
                            reciterAdapter.notifyDataSetChanged();
                        }
                    }
                };
                player.addListener(playerListener);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service's process goes away, not on unbindService; the adapter drops
            // its service reference until a new connection.
            if (reciterAdapter != null) {
                reciterAdapter.setMpService(null);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciter_list);


        hideActionBar();

        progressBar = findViewById(R.id.progressBar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        setupRecyclerView();

        // This may finish at once (cache path) or later on the UI thread after the network call,
        // and createList touches progressBar and the adapter, so both must already exist.
        loadReciterList();

        connectToService();

        setupSearchView();

    }

    private void setupSearchView() {
        title = (TextView) findViewById(R.id.title);
        searchView = (SearchView) findViewById(R.id.search_view);
        ImageView v = (ImageView) searchView.findViewById(R.id.search_button);
        if(v != null) {
            v.setColorFilter(Color.WHITE);
        }
        // The title is hidden while the search field is open; the close listener shows it again
        // and restores the full list, and returning false lets SearchView collapse as usual.
        searchView.setOnSearchClickListener(view -> title.setVisibility(View.INVISIBLE));
        searchView.setOnCloseListener(() -> {
            title.setVisibility(View.VISIBLE);
            reciterItemsFilter.clear();
            reciterItemsFilter.addAll(reciterItems);
            reciterAdapter.notifyDataSetChanged();
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both sides are lowercased before comparing, so matching ignores case.
                applyFilters(query .toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyFilters(newText  .toLowerCase());
                return false;
            }
        });


        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Keeps items whose English or Arabic name contains the query as a substring; for example the
     * query "ali" keeps a reciter named "Khalid" but not "Omar".
     */
    private void applyFilters(String query) {
        // An empty query restores the full list, as closing the search view does.
        if (query.isEmpty()) {
            reciterItemsFilter.clear();
            reciterItemsFilter.addAll(reciterItems);
            reciterAdapter.notifyDataSetChanged();
            return;
        }
        // Matches keep the sorted order of reciterItems.
        reciterItemsFilter.clear();
        for (ReciterItem reciterItem : reciterItems) {
            if (reciterItem.getNameEn()  .toLowerCase().contains(query) || reciterItem.getNameAr(). toLowerCase().contains(query)) {
                reciterItemsFilter.add(reciterItem);
            }
        }
        reciterAdapter.notifyDataSetChanged();
    }


    private void connectToService() {
        Intent serviceIntent = new Intent( getApplicationContext(), MPService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the binding keeps it alive
        // until onDestroy unbinds.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void setupRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // The callback receives a position in the filtered list; a negative position, such as
        // RecyclerView's -1 for no position, is clamped to 0, selecting the first shown reciter.
        reciterAdapter = new ReciterAdapter(getApplication(), reciterItemsFilter, position -> {
            if (position < 0) position = 0;
            reciterSelected(reciterItemsFilter.get(position));
        });

        recyclerView.setAdapter(reciterAdapter);
    }

    /**
     * Records the choice in analytics, saves it as JSON under "currentReciterItem", passes it to
     * SurahListActivity as an extra and finishes, so going back from the surah list does not
     * return here.
     */
    private void reciterSelected(ReciterItem reciterItem) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, reciterItem.getId());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, reciterItem.getNameEn());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "reciter");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        String reciterItemStr = new Gson().toJson(reciterItem);
        getMPApp().save("currentReciterItem", reciterItemStr);

        Intent intent = new Intent(ReciterListActivity.this, SurahListActivity.class);
        intent.putExtra("reciterItem", reciterItem);
        startActivity(intent);
        finish();
    }

    private void loadReciterList() {

        if(! NetworkHelper.isNetworkAvailable(getApplicationContext())){
            loadCachedFile();
            return;
        }

        // With the defaults 1 and 0 a fresh install always fetches; for example server version 4
        // and current 3 triggers a fetch that, on success, stores 4 as current, while 3 and 3
        // reads the cache.
        int serverVersion = getMPApp().getInt("server-reciter-list-version", 1);
        int currentVersion = getMPApp().getInt("current-reciter-list-version", 0);

        // the cached list is already the server's latest version
        if(serverVersion == currentVersion){
            loadCachedFile();
            return;
        }

        Log.d("UpdateReciter", "request update reciter from server");
        Request request = new Request.Builder()
                .url("https://audio-app.example/android/json/mp3quran/reciters.php")
                .build();

        OkHttpClient client = new OkHttpClient();
        // enqueue runs the callbacks on an OkHttp background thread, so all view and list work is
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("UpdateReciter", "errrrorrrrrrr");
                Log.d("UpdateReciter", "errrrorrrrrrr" + e.toString());
                runOnUiThread(()->{
                    // A failed request falls back to the cache, so the screen still fills while
                    // offline or when the server cannot be reached.
                    loadCachedFile();
                });
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody responseBody = response.body();
                // The body is read here on the OkHttp thread, since a network read on the UI
                // thread throws. A failed read or an error status leaves json null.
                String body = null;
                try {
                    body = responseBody.string();
                } catch (IOException e) {
                }
                final String json = response.isSuccessful() ? body : null;
                runOnUiThread(()->{
                    try {
                         // createList throws on a null, empty or non-JSON body, and the cache is
                         // used instead.
                         createList(json);

                        // These saves run only after createList succeeds, so a body that does not
                        // parse never replaces the cache and leaves the version unchanged, and the
                        // next launch fetches again.
                        getMPApp().save("cached-reciters-list", json);
                        getMPApp().save("current-reciter-list-version", getMPApp().getInt("server-reciter-list-version", 1));
                    } catch (RuntimeException e) {
                        loadCachedFile();
                    }
                });
                Log.d("UpdateReciter", "successsssss");
            }
        });

    }

    /**
     * Used when offline, when the cache is current, or when a fetch fails; an empty cache falls
     * back to the bundled reciters.json asset.
     */
    private void loadCachedFile() {
        String json = getMPApp().getString("cached-reciters-list", "");
        if (json == null || json.isEmpty()) {
            json = loadAsset("reciters.json");
        }
        createList(json);
    }

    private void createList(String json) {
        // The TypeToken subclass keeps the generic type ArrayList<ReciterItem> so Gson builds
        // ReciterItem objects; a null or empty string makes fromJson return null, and sort then
        // throws.
        ArrayList<ReciterItem> items = new Gson().fromJson(json, new TypeToken<ArrayList<ReciterItem>>() {
        }.getType());
        Collections.sort(items);
        // The progress bar is hidden only once a list has been parsed.
        progressBar.setVisibility(View.GONE);
        reciterItems.clear();
        reciterItems.addAll(items);
        reciterItemsFilter.clear();
        reciterItemsFilter.addAll(reciterItems);
        reciterAdapter.notifyDataSetChanged();
    }

    /**
     * Unbinding releases the service, removing the listener stops the player from calling into
     * this destroyed screen, and the adapter's service reference is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (player != null) {
            player.removeListener(playerListener);
        }
        if (reciterAdapter != null) {
            reciterAdapter.setMpService(null);
        }
    }
}
