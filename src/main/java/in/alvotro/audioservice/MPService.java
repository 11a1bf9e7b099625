/*
 * Plays a queue of MediaItems with ExoPlayer inside a service that it promotes to the foreground
 * while its notification is ongoing, and exposes playback through a media session and that
 * notification. The queue is a ConcatenatingMediaSource whose child sources carry their MediaItem
 * as tag. Those tags are serialized to MPApp preferences together with the current window and
 * position, and onCreate restores them. onStartCommand turns intents into add, clear, jump and
 * reload operations. Bound clients get the player and the service through MPServiceBinder. A sleep
 * timer can stop the service when it finishes.
 */
package in.alvotro.audioservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alvotro.audioservice.Adapter.DescriptionAdapter;
import in.alvotro.audioservice.Helper.NetworkHelper;
import in.alvotro.audioservice.Helper.PlayerNotificationManager;
import in.alvotro.audioservice.Model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MPService extends Service   {

    public static final String ACTION_PLAY = "in.alvotro.mp3player.action.add";
    public static final String ACTION_CLEAR_LIST = "in.alvotro.mp3player.action.clear_list";
    public static final String ACTION_GO_TO_ITEM = "in.alvotro.mp3player.action.go_to_item";
    public static final String ACTION_RELOAD_HISTORY = "in.alvotro.mp3player.action.reload_history";

    /**
     * Used both to create the channel on Android O and later and to post through
     * PlayerNotificationManager, so both must use the same value.
     */
    public final String CHANNEL_ID = "1Mp3Quran Player Notification";
    public final String CHANNEL_NAME = "1MP3Quran Player Notification";
    public final int NOTIFICATION_ID = 1995;


    //media
    DefaultTrackSelector trackSelector;
    /**
     * Created in onCreate and released in onDestroy; the binder hands out this instance, so
     * clients must not use it after the service is destroyed.
     */
    public SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;
    PlayerNotificationManager playerNotificationManager;
    MediaSessionCompat mediaSession;
    MediaSessionConnector mediaSessionConnector;
    /**
     * Each child's tag is the MediaItem it was built from, and getCurrentMediaItem,
     * saveCurrentItems and the queue navigator cast tags back to MediaItem, so a child source
     * index is also the player window index.
     */
    public ConcatenatingMediaSource concatenatedSource;

    private CountDownTimer sleepTimer;
    private SleepTimerInterface sleepTimerInterface;

    @Override
    public IBinder onBind(Intent intent) {

        // A new binder is returned for each bind, but every binder reads the same service fields.
        return new MPServiceBinder();
    }

    public class MPServiceBinder extends Binder {

        public SimpleExoPlayer getPlayer() {
            return player;
        }

        public MPService getService() {
            return MPService.this;
        }

        public MediaItem getCurrentMediaItem(){
            return MPService.this.getCurrentMediaItem();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        trackSelector = new DefaultTrackSelector();

        dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                Util.getUserAgent(getApplicationContext(),
                        getResources().getString(R.string.app_name)));

        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        player.setPlayWhenReady(true);

        concatenatedSource = new ConcatenatingMediaSource();
        // Prepared once with the empty concatenated source, so items added or removed later show
        // up in the timeline without another prepare call.
        player.prepare(concatenatedSource, true, true);
        DescriptionAdapter descriptionAdapter = new DescriptionAdapter(getApplicationContext(), concatenatedSource);

        playerNotificationManager = new PlayerNotificationManager(getApplicationContext(), CHANNEL_ID,
                NOTIFICATION_ID, descriptionAdapter, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationCancelled(int i, boolean b) {
                //service no more in foreground

                Log.d("MPService", "on onNotificationCancelled");
                saveCurrentHistory();
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {

                Log.d("MPService", "on onNotificationPosted => "+ ongoing);

                saveCurrentHistory();

                // An ongoing notification, such as during playback, promotes the service to the
                // foreground; otherwise it leaves the foreground but stopForeground(false) keeps
                // the notification shown.
                if (ongoing) {
                    //service in foreground
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            // On Android Q and later the media playback service type is passed; if
                            // this throws, the error is swallowed and the service stays in the
                            // background.
                            startForeground(notificationId, notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                        }
                        catch (Exception e) {
                            //Do nothing
                        }
                    } else {
                        startForeground(notificationId, notification);
                    }
                } else {
                    stopForeground(false);
                }

            }
        });

        playerNotificationManager.setSmallIcon(R.drawable.ic_launcher_notification);
        playerNotificationManager.setColor(0xFF000000);
        playerNotificationManager.setPlayer(player);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

        PendingIntent mediaPendingIntent;

        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there.
        if (Build.VERSION.SDK_INT >= 31) {
            mediaPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            mediaPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mediaSession = new MediaSessionCompat(getApplicationContext(), getPackageName(),
                null, mediaPendingIntent);
        mediaSession.setActive(true);

        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player);



        // Supplies per-window metadata to the media session from the item's tag. It returns the
        // app-named default when the index is at or past the queue size, the source or tag is
        // null, or anything throws.
        TimelineQueueNavigator timelineQueueNavigator = new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                MediaDescriptionCompat defaultMediaDescriptionCompat = new MediaDescriptionCompat.Builder()
                        .setTitle(getResources().getString(R.string.app_name))
                        .setDescription(getResources().getString(R.string.app_name))
                        .setSubtitle(getResources().getString(R.string.app_name))
                        .setMediaUri(Uri.parse(getResources().getString(R.string.app_link)))
                        .setMediaId(getResources().getString(R.string.app_name))
                        .build();
                try {

                    // Example: with 3 queued items, window index 3 returns the default
                    // description.
                    if (concatenatedSource.getSize() <= windowIndex)
                        return defaultMediaDescriptionCompat;

                    if (concatenatedSource.getMediaSource(windowIndex) == null)
                        return defaultMediaDescriptionCompat;

                    MediaItem mediaItem = (MediaItem) concatenatedSource.getMediaSource(windowIndex).getTag();

                    if (mediaItem != null)
                        return mediaItem.getMediaDescriptionCompat(getMPApp());
                    else
                        return defaultMediaDescriptionCompat;

                } catch (Exception e) {
                    return defaultMediaDescriptionCompat;
                }

            }
        };


        mediaSessionConnector.setQueueNavigator(timelineQueueNavigator);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();

        // Passing true lets ExoPlayer request and react to audio focus for this player.
        player.setAudioAttributes(audioAttributes, true);

        Log.d("MPService", "on create");

        //When my service init
        loadHistory();

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("exoS", "timeLine Changed");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("exoS", "loding changed= "+isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("exoS", "state changed");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("exoS", "exoplayer error", error);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

                Log.d("exoSSSS", "disc"+reason);

                // A period transition is an advance into the next queue item. playWhenReady is
                // then set from the "auto-play-next" preference, which defaults to true; false
                // leaves the player paused at the start of the next item.
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    //next item

                    player.setPlayWhenReady(getMPApp().getBoolean("auto-play-next", true));
                }

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {
                Log.d("exo", "seek processed");

            }
        });

    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Media button intents go to the session first; action handling below still runs for every
        // intent.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        if (intent != null) {

            String action = intent.getAction();
            if (action != null) {
                if (ACTION_PLAY.equals(action)) {

                    // The queue is cleared only when the "clear" extra is present and true; a
                    // missing extra appends to the current queue.
                    if (intent.hasExtra("clear") && intent.getBooleanExtra("clear", true)) {
                        clearList();
                    }

                    // A single "mediaItem" extra takes precedence; otherwise the "mediaItems" list
                    // extra is read and added as one batch.
                    MediaItem mediaItem = intent.getParcelableExtra("mediaItem");
                    if (mediaItem != null)
                        addItem(mediaItem);
                    else
                        addItem(intent.<MediaItem>getParcelableArrayListExtra("mediaItems").toArray(new MediaItem[0]));

                    // Jumps to the given window and passes -1 as the position.
                    if (intent.hasExtra("position")) {
                        //play selected position
                        seekTo(intent.getIntExtra("position", 0), -1);
                    }
                }

                if (ACTION_CLEAR_LIST.equals(action)) {
                    clearList();
                }

                if (ACTION_GO_TO_ITEM.equals(action)) {
                    seekTo(intent.getIntExtra("position", 0), -1);
                }
                // Saves the current position before clearing. clearList does not rewrite
                // "currentItems", so loadHistory rebuilds the queue from the stored list and seeks
                // to the saved resume point.
                if (ACTION_RELOAD_HISTORY.equals(action)) {
                    saveCurrentHistory();
                    clearList();
                    loadHistory();
                }

            }
        }
        // START_STICKY lets the system recreate the service after it is killed; a later call may
        // then carry a null intent, which the null check above skips.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before player.release(), because it reads the player's current position and
        // window.
        saveCurrentHistory();
        cancelTimer();

        // The session is deactivated and the notification manager and connector are detached from
        // the player before the session and player are released.
        mediaSession.setActive(false);
        if (playerNotificationManager != null)
            playerNotificationManager.setPlayer(null);

        mediaSessionConnector.setPlayer(null);
        mediaSession.release();

        player.release();
        Log.d("MPService", "on destroy");
    }


    private void createNotificationChannel() {
        // Notification channels exist only from Android O, so on older versions nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    //Get current item
    public MediaItem getCurrentMediaItem() {

        // Returns null for an empty queue or a window index at or past the queue size.
        if (player.getCurrentWindowIndex() < concatenatedSource.getSize() && concatenatedSource.getSize() > 0)
            return (MediaItem) concatenatedSource.getMediaSource(player.getCurrentWindowIndex()).getTag();
        else
            return null;

    }


    private void clearList() {
        // Only the in-memory queue is emptied; the stored "currentItems" list stays as it was
        // until saveCurrentItems runs again.
        concatenatedSource.clear();

    }

    //Add item to player
    private void addItem(MediaItem... mediaItems) {
        for (MediaItem mediaItem : mediaItems) {
            // Every source is built with the same data source factory, and the list is persisted
            // once after the whole batch.
            concatenatedSource.addMediaSource(mediaItem.getMediaSource(dataSourceFactory, getMPApp()));
        }

        saveCurrentItems();
    }


    private void loadHistory() {

        if (getMPApp() == null)
            return;

        Log.d("MPService", "load history");

        // A one-time migration flag that defaults to true. URLs are fixed on each load until the
        // first online one, when the flag is cleared and the fixed list is saved again.
        boolean need_fix_v1 = getMPApp().getBoolean("old_url_need_fix_v1", true);

        // With no stored list the queue stays empty, but the resume seek below still runs.
        String jsonValue = getMPApp().getString("currentItems", null);
        if (jsonValue != null) {


            Gson gson = new Gson();
            List<MediaItem> mediaItems = gson.fromJson(jsonValue, new TypeToken<List<MediaItem>>() {
            }.getType());


            for (MediaItem mediaItem : mediaItems) {

                if (need_fix_v1)
                    mediaItem.fixUrl();


                // Offline, only downloaded items are added. The saved window index counts the full
                // stored list, so after skipping it can point at a different item or past the end.
                // For example, if the stored list is [A, B, C], only C is downloaded and the saved
                // window is 2, the queue becomes [C].
                if (NetworkHelper.isNetworkAvailable(getApplicationContext()) || mediaItem.isDownloadedBefore())
                    concatenatedSource.addMediaSource(mediaItem.getMediaSource(dataSourceFactory, getMPApp()));
                else
                    continue;
            }
        }

        // Both values default to 0 when nothing has been saved.
        long resumePosition = getMPApp().getLong("currentPosition", 0);
        int resumeWindow = getMPApp().getInt("currentWindowIndex", 0);

        Log.d("MPService", "resume currentPosition" + resumePosition);
        Log.d("MPService", "resume currentWindowIndex" + resumeWindow);

        seekTo(resumeWindow, resumePosition);

        // Offline, items that are not downloaded were skipped above, so saving now would drop them.
        if (need_fix_v1 && NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            // The flag is cleared before saving so the next load skips fixUrl.
            getMPApp().save("old_url_need_fix_v1", false);
            saveCurrentItems();
        }


    }


    private void saveCurrentHistory() {
        // Also covers calls from notification callbacks that can arrive before onCreate finishes
        // building the player.
        if (getMPApp() == null || player == null)
            return;
        //Nothing to save at the very start of the list
        if (player.getCurrentPosition() == 0 && player.getCurrentWindowIndex() == 0)
            return;

        Log.d("MPService", "save history");

        Log.d("MPService", "save getCurrentPosition" + player.getCurrentPosition());
        Log.d("MPService", "save currentWindowIndex" + player.getCurrentWindowIndex());

        // These keys are the ones loadHistory reads back on the next start.
        getMPApp().save("currentPosition", player.getCurrentPosition());
        getMPApp().save("currentWindowIndex", player.getCurrentWindowIndex());
    }

    public void saveCurrentItems() {
        if (concatenatedSource == null)
            return;

        if (getMPApp() == null)
            return;

        List<MediaItem> mediaSources = new ArrayList<>();

        // Tags are collected in queue order, so a list index matches the window index saved
        // alongside it.
        for (int i = 0; i < concatenatedSource.getSize(); i++) {
            MediaSource mediaSource = concatenatedSource.getMediaSource(i);
            mediaSources.add((MediaItem) mediaSource.getTag());
        }


        Gson gson = new Gson();
        String json = gson.toJson(mediaSources);
        getMPApp().save("currentItems", json);

        // The resume point is stored with the item list so both describe the same queue.
        saveCurrentHistory();

    }



    /**
     * Seeks now and again on the next player state change, removing the one-shot listener before
     * that second seek. Errors are ignored, so an out-of-range window leaves playback where it is.
     * A position of -1 is passed as given.
     */
    public void seekTo(final int window,final long position) {
        Log.d("MPService", "seek to "+window+"at pos "+position);

        try {

            // The first seek takes effect right away when the window already exists in the
            // timeline.
            player.seekTo(window, position);
            // The second seek runs on the player's next state change, for example once added
            // sources finish preparing.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.d("MPService", "playWhenReady:" + playWhenReady);
                    Log.d("MPService", "playbackState:" + playbackState);
                    try {
                        // The listener removes itself first, so the repeat seek happens at most
                        // once per call.
                        player.removeListener(this);
                        player.seekTo(window, position);
                    } catch (Exception ignored) {

                    }
                }
            });
        }
        catch (Exception ignored){

        }

    }

    private MPApp getMPApp()
    {
        // Casts the Application object, so the app's application class must be MPApp or this
        // throws.
        return (MPApp) getApplication();
    }

    public void end() {
        stopSelf();
    }

    public interface SleepTimerInterface {
        public void onTick(long millisUntilFinished);

        public void onFinish();
    }

    /**
     * Any running timer is cancelled and replaced. Ticks fire every 1000 ms; for example, a
     * duration of 600000 gives about 600 ticks over ten minutes, then onFinish.
     */
    public void setTimer(long duration) {

        if (sleepTimer != null)
            sleepTimer.cancel();

        sleepTimer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (getSleepTimerInterface() != null)
                    getSleepTimerInterface().onTick(millisUntilFinished);

            }

            @Override
            public void onFinish() {
                // The timer is set to null before notifying the listener, so isRunningTimer is
                // already false inside onFinish.
                sleepTimer = null;
                if (getSleepTimerInterface() != null)
                    getSleepTimerInterface().onFinish();

                // Stopping the service runs onDestroy, which saves the resume point and releases
                // the session and player.
                stopSelf();
            }
        }.start();


    }

    public void cancelTimer() {

        // Does nothing when no timer is running.
        if (sleepTimer == null)
            return;

        sleepTimer.cancel();
        sleepTimer = null;
    }

    /**
     * True from setTimer until the timer finishes or is cancelled.
     */
    public boolean isRunningTimer() {
        return sleepTimer != null;
    }

    public SleepTimerInterface getSleepTimerInterface() {
        return sleepTimerInterface;
    }

    /**
     * Only one listener is held; setting a new one replaces the previous, and null turns callbacks
     * off.
     */
    public void setSleepTimerInterface(SleepTimerInterface sleepTimerInterface) {
        this.sleepTimerInterface = sleepTimerInterface;
    }

    /**
     * Removes the source at the window index and persists the shortened list, which also stores
     * the resume point.
     */
    public void removeFromList(int index) {
        concatenatedSource.removeMediaSource(index);

        saveCurrentItems();
    }
}
