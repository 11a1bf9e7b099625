/*
 * Runs recitation playback as an Android started service, driving a single MediaPlayer through a
 * playlist of parallel string arrays (reciter names and IDs, surah names, IDs and URLs,
 * not-complete flags) delivered by intent extras, and mirroring its state into a
 * MediaSessionCompat and a notification. onCreate loads the action strings that onStartCommand
 * compares against, so it must run first. The playlist-loading actions fill the arrays, and
 * ACTION_CREATE, createPlayer and goToIndex each choose a local file under the external MP3Quran
 * folder when one exists and is not being downloaded, otherwise the URL. The player's callbacks on
 * this object advance the playlist on completion, release the player on error and track buffering.
 * A static instance lets other components call the public getters and controls, and audio focus
 * loss pauses playback while a later gain resumes it.
 */
package com.gardetix.mp3q;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.widget.Toast;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.File;
import java.io.IOException;

import mediaplayerapi.MediaNotificationManager;
import mediaplayerapi.MediaPlayerCallBack;
import mediaplayerapi.RandomImage;

/**
 * Registers itself as every MediaPlayer listener and as the audio focus listener, so each player
 * event and focus change arrives at the methods below.
 */
public class MyService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MyService";

    /**
     * Assigned in onCreate and returned by getInstance; within this class it is only ever
     * assigned, never cleared.
     */
    private static MyService mInstance = null;
    /**
     * A local copy of a track is looked for at <external storage>/MP3Quran/<reciter ID>/<surah
     * ID>.
     */
    static final String MP3QURAN_FOLDER = "MP3Quran";

    /**
     * Position in the parallel arrays. Intents and the else branch of goToIndex can store any
     * value here, so each array read passes it through validatePlayListIndex first.
     */
    int PlayList_Index = 0;
    /**
     * Always recomputed from PlayList_SurahsURLs.length; goToIndex, goNext, goPrevious and
     * ThereIsPlayList use it as the bound.
     */
    int PlayList_Count = 0;
    /**
     * Element i of each array describes the same track, and every array is replaced whole by an
     * intent. Clamping is done only against PlayList_SurahsURLs, so the other arrays are expected
     * to be at least that long.
     */
    String[] PlayList_RecitersNames;
    String[] PlayList_RecitersIDs;
    String[] PlayList_SurahsNames;
    String[] PlayList_SurahsURLs;
    String[] PlayList_SurahsIDs;
    String[] PlayList_NotComplete;

    /**
     * Repeat is applied as MediaPlayer looping, and a looping player does not fire onCompletion,
     * so with it on the playlist does not advance by itself.
     */
    boolean IsRepeatOn = false;
    boolean IsRandomOn = false;
    boolean isSingleSurahMode = false;

    /**
     * phoneRang records that focus was lost, so that only a gain following a loss can resume
     * playback; WasPlayingWhenRang remembers whether audio was playing at that loss.
     */
    boolean phoneRang = false;
    boolean WasPlayingWhenRang = false;

    AudioManager audioManager;
    PhoneStateListener listener;

    /**
     * Static and filled from string resources in onCreate, so they are null until the service has
     * been created once.
     */
    public static String ACTION_CREATE ;
    public static String ACTION_PLAY;
    public static String ACTION_PAUSE ;
    public static String ACTION_ADD_TRACK;
    public static String ACTION_UPDATE_TRACKS;
    public static String APP_NAME;

    /**
     * Created and activated in onCreate, deactivated and released in onDestroy.
     */
    public MediaSessionCompat mMediaSessionCompat;
    public MediaNotificationManager mMediaNotificationManager;

    final int NOTIFICATION_ID = 1;

    MediaPlayer mPlayer;
    /**
     * State for the sleep timer: SleepTime holds the milliseconds left as of the last one-second
     * tick.
     */
    boolean SleepTimerOn = false;
    boolean StopPlayerActivity = false;
    long SleepTime = 0;
    CountDownTimer SleepTimer;
    Context activityContext;
    /**
     * Set to false only while a prepareAsync is pending and set back to true by onPrepared and by
     * every stop, pause, release or completion path. The query methods treat false as having no
     * valid position or duration.
     */
    boolean isPrepared = true;
    /**
     * Raised by a buffering-start event and lowered by its end event or by a 10 s watchdog;
     * isBuffering() also reports true while a prepare is pending.
     */
    boolean isBuffering = false;
    boolean isPlayListCleared = false;
    /**
     * Last percentage reported by onBufferingUpdate; getBufferPercent hides it while no prepared
     * player exists.
     */
    int mBufferPercent = 0;
    Context context;


    /**
     * Used only as the tag given to the MediaSessionCompat constructor.
     */
    String LOGGGGGG = "XXXXBBBXX";


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the running service through getInstance instead.
        return null;
    }

    @Override
    public void onCreate() {
        // Published first, so getInstance returns this object as soon as creation begins.
        mInstance = this;

        Log.d(TAG, "onCreate");

        context = this;

        // onStartCommand matches intents against these values, and Android always runs onCreate
        // before the first onStartCommand.
        Resources res = getResources();
        ACTION_CREATE  = res.getString(R.string.action_create);
        ACTION_PLAY  = res.getString(R.string.action_play);
        ACTION_PAUSE  = res.getString(R.string.action_pause);
        APP_NAME  = res.getString(R.string.app_name);
        ACTION_ADD_TRACK  = res.getString(R.string.action_add_track);
        ACTION_UPDATE_TRACKS  = res.getString(R.string.action_update_tracks);



        // Media button intents are routed to the support library receiver, and the flags let this
        // session take both hardware buttons and transport controls.
        ComponentName receiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), LOGGGGGG, receiver, null);
        mMediaSessionCompat.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Advertises the same action mask as setPlayBackState, starting in STATE_NONE with an
        // unknown position.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions( PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_STOP  |
                        PlaybackStateCompat.ACTION_PAUSE  |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT);

        stateBuilder.setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        PlaybackStateCompat c = stateBuilder.build();
        mMediaSessionCompat.setPlaybackState(c);
        // Transport controls sent to the session are handled by MediaPlayerCallBack, which is
        // given this service.
        mMediaSessionCompat.setCallback(new MediaPlayerCallBack(this));

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once, at creation, and the result is not checked; later focus changes
        // arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

        mMediaSessionCompat.setActive(true);
        // Empty title, artist and album with a 10000 ms duration, kept until setUpAsForeground
        // publishes the current track.
        MediaMetadataCompat m = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,"")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 10000)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, RandomImage.link()).build();

        mMediaSessionCompat.setMetadata(m);

        Log.d("dddd_ddd_ddd", "START!!!");
        // If construction fails, the failure is only logged and the field stays null; the
        // startNotification calls below then throw, and that exception is caught and logged too.
        try {
            mMediaNotificationManager = new MediaNotificationManager(this);
        } catch (Exception e) {
            Log.d("dddd_ddd_ddd", e.toString());
        }
        try {
            mMediaNotificationManager.startNotification();
            mMediaNotificationManager.startNotification();
        } catch (Exception e) {
            Log.d("dddd_ddd_ddd", e.toString());
        }


    }
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Stops, then releases the player through relaxResources(true), which also leaves the
        // foreground.
        if (mPlayer != null)
            mPlayer.stop();
        isPrepared = true;
        isBuffering = false;
        relaxResources(true);

        mMediaNotificationManager.stopNotification();
        mMediaSessionCompat.setActive(false);
        mMediaSessionCompat.release();
        audioManager.abandonAudioFocus(this);

        // Only this array is cleared. ThereIsPlayList and getCurrentReciterAndSurahName test it,
        // so on a still-referenced instance they report no playlist after destruction.
        PlayList_RecitersNames = null;
    }
    /**
     * Rebuilds the whole playback state with the fixed action mask and an unknown position; only
     * the state code changes, for example STATE_PAUSED or STATE_PLAYING.
     */
    public void setPlayBackState(int st){
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions( PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_STOP  |
                        PlaybackStateCompat.ACTION_PAUSE  |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        stateBuilder.setState(st, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        PlaybackStateCompat c = stateBuilder.build();
        mMediaSessionCompat.setPlaybackState(c);
    }
    /**
     * Same toggle as the ACTION_PLAY branch of onStartCommand, for direct callers. A prepared
     * player that is playing is paused and keeps its resources; a prepared player that is idle
     * starts and republishes metadata; with no player, createPlayer builds one from the current
     * index. While a prepare is pending nothing happens, because onPrepared will start playback.
     */
    public void play(){


        isPlayListCleared = false;
        Log.d(TAG, "onStart");

        if (isPrepared()&& mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                // Passing false leaves the foreground but keeps the player, so a later play() can
                // resume from the same position.
                relaxResources(false);
                setPlayBackState(PlaybackStateCompat.STATE_PAUSED);


            } else {
                mPlayer.start();
                setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);


            }
        } else if ((mPlayer == null)) {

            createPlayer();

        }

    }
    /**
     * Changes only the flags and the session's reported state; the MediaPlayer itself is not
     * touched here.
     */
    public void pause(){
        isBuffering = false;
        isPrepared = true;
        setPlayBackState(PlaybackStateCompat.STATE_PAUSED);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Media-button intents are handed to the session callback before the action dispatch below
        // runs.
        MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);
        // A null intent is what a START_STICKY service receives when the system recreates it after
        // being killed; the playlist is then treated as cleared.
        if (intent == null){
            isPlayListCleared = true;
        }
        else if (intent.getAction().equals(ACTION_PLAY)){
            isPlayListCleared = false;
            Log.d(TAG, "onStart");
            if (isPrepared()&& mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    relaxResources(false);
                    setPlayBackState(PlaybackStateCompat.STATE_PAUSED);


                } else {
                    mPlayer.start();
                    setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);


                }
            } else if ((mPlayer == null)) {

                createPlayer();

            }
        }
        else  if (intent.getAction().equals(ACTION_PAUSE)){
            // Same effect as pause(), plus an optional sleep timer whose SLEEP_TIME extra is in
            // milliseconds.
            isBuffering = false;
            isPrepared = true;
            setPlayBackState(PlaybackStateCompat.STATE_PAUSED);
            // a sleep time set while the service was not running yet
            if (intent.hasExtra("SLEEP_TIME"))
                setSleepTimer(intent.getLongExtra("SLEEP_TIME", 0));

        }
        else  if (intent.getAction().equals(ACTION_ADD_TRACK)){
            isPlayListCleared = false;

            // Loads the playlist without touching the player. Absent arrays come back null, but
            // PLAYLIST_SURAHS_URLS is required because its length becomes PlayList_Count; REPEAT
            // and RANDOM default to false.
            Bundle b = intent.getExtras();
            PlayList_RecitersNames=b.getStringArray("PLAYLIST_RECITERS_NAMES");
            PlayList_SurahsNames=b.getStringArray("PLAYLIST_SURAHS_NAMES");
            PlayList_RecitersIDs=b.getStringArray("PLAYLIST_RECITERS_IDS");
            PlayList_SurahsURLs=b.getStringArray("PLAYLIST_SURAHS_URLS");
            PlayList_SurahsIDs=b.getStringArray("PLAYLIST_SURAHS_IDS");
            PlayList_NotComplete=b.getStringArray("PLAYLIST_RECITERS_NOT_COMPLETE");
            PlayList_Index = b.getInt("PLAYLIST_INDEX", 0);
            isSingleSurahMode = b.getBoolean("PLAYLIST_SINGLE_SURAH_MODE", false);
            IsRepeatOn = b.getBoolean("REPEAT");
            IsRandomOn = b.getBoolean("RANDOM");
            PlayList_Count=PlayList_SurahsURLs.length;


        }
        else  if (intent.getAction().equals(ACTION_UPDATE_TRACKS)){
            isPlayListCleared = false;

            // Identical loading to ACTION_ADD_TRACK, again leaving the current player as it is.
            Bundle b = intent.getExtras();
            PlayList_RecitersNames=b.getStringArray("PLAYLIST_RECITERS_NAMES");
            PlayList_SurahsNames=b.getStringArray("PLAYLIST_SURAHS_NAMES");
            PlayList_RecitersIDs=b.getStringArray("PLAYLIST_RECITERS_IDS");
            PlayList_SurahsURLs=b.getStringArray("PLAYLIST_SURAHS_URLS");
            PlayList_SurahsIDs=b.getStringArray("PLAYLIST_SURAHS_IDS");
            PlayList_NotComplete=b.getStringArray("PLAYLIST_RECITERS_NOT_COMPLETE");
            PlayList_Index = b.getInt("PLAYLIST_INDEX", 0);
            isSingleSurahMode = b.getBoolean("PLAYLIST_SINGLE_SURAH_MODE", false);
            IsRepeatOn = b.getBoolean("REPEAT");
            IsRandomOn = b.getBoolean("RANDOM");
            PlayList_Count=PlayList_SurahsURLs.length;





        }
        else  if (intent.getAction().equals(ACTION_CREATE)) {

            isPlayListCleared = false;

            // Loads the playlist the same way and then, unlike the two actions above, starts
            // preparing the selected track.
            Bundle b = intent.getExtras();
            PlayList_RecitersNames=b.getStringArray("PLAYLIST_RECITERS_NAMES");
            PlayList_SurahsNames=b.getStringArray("PLAYLIST_SURAHS_NAMES");
            PlayList_RecitersIDs=b.getStringArray("PLAYLIST_RECITERS_IDS");
            PlayList_SurahsURLs=b.getStringArray("PLAYLIST_SURAHS_URLS");
            PlayList_SurahsIDs=b.getStringArray("PLAYLIST_SURAHS_IDS");
            PlayList_NotComplete=b.getStringArray("PLAYLIST_RECITERS_NOT_COMPLETE");
            PlayList_Index = b.getInt("PLAYLIST_INDEX", 0);
            isSingleSurahMode = b.getBoolean("PLAYLIST_SINGLE_SURAH_MODE", false);
            IsRepeatOn = b.getBoolean("REPEAT");
            IsRandomOn = b.getBoolean("RANDOM");
            PlayList_Count=PlayList_SurahsURLs.length;
            // With reciter ID 12 and surah ID 001, the local path is <external>/MP3Quran/12/001.
            // It replaces the URL only if the file exists and isFileDownloading does not report
            // this URL.
            String url =  PlayList_SurahsURLs[validatePlayListIndex(PlayList_Index)];
            String path = Environment.getExternalStorageDirectory() + "/" + MP3QURAN_FOLDER + "/" + PlayList_RecitersIDs[ validatePlayListIndex(PlayList_Index) ] +
                    "/" +  PlayList_SurahsIDs[ validatePlayListIndex(PlayList_Index) ] ;

            if (isFileExists(path) && !isFileDownloading(url))
                url = path;

        // A reused player is reset to its idle state, because setDataSource is only allowed in the
        // idle state.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }

        // Listeners and looping are set again on each setup, because reset clears a player's
        // configuration.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setLooping(IsRepeatOn);
        // Stays false until onPrepared, so the query methods return defaults and isBuffering()
        // reports true during preparation.
        isPrepared = false;
        try {
            mPlayer.setDataSource(url);
            // warn the user if preparing takes too long
            new CountDownTimer(10000 , 500){

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if(!isPrepared) {
                        if(isNetworkAvailable())
                            Toast.makeText(getApplicationContext(), R.string.SlowConnection, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getApplicationContext(), R.string.NoInternet, Toast.LENGTH_LONG).show();
                    }

                }
            }.start();
            // Returns at once; success arrives in onPrepared, which starts playback, and failure
            // arrives in onError.
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Setup exceptions go through the same path as player errors, which releases the
            // player and sets mPlayer to null.
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
            // Metadata and the PLAYING state are published before preparation finishes; onPrepared
            // publishes them again when playback actually starts.
            if (mPlayer != null) // null once onError has released a failed player
                setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);



    }

        // Asks the system to recreate the service after it is killed, which produces the
        // null-intent case above.
        return  Service.START_STICKY;
    }

    /**
     * Switches tracks only if a player exists, the index is in range and it differs from the
     * current one. Otherwise the index is just stored, even when out of range, and a new player is
     * built only if none exists. Choosing the current index while a player exists restarts
     * nothing.
     */
    public void goToIndex(int index) {
        if (mPlayer != null && index < PlayList_Count && index >= 0
                && index != PlayList_Index) {
            PlayList_Index = index;
            String url = PlayList_SurahsURLs[validatePlayListIndex(PlayList_Index)];
            String path = Environment.getExternalStorageDirectory() + "/" + MP3QURAN_FOLDER + "/" + PlayList_RecitersIDs[ validatePlayListIndex(PlayList_Index) ] +
                    "/" +  PlayList_SurahsIDs[ validatePlayListIndex(PlayList_Index) ] ;

            if (isFileExists(path) && !isFileDownloading(url))
                url = path;    //if file exist use it else play from link

            //Player Initialization Starts
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setLooping(IsRepeatOn);
            // No slow-connection timer is started on this path, unlike in createPlayer and
            // ACTION_CREATE.
            isPrepared = false;

            try {
                mPlayer.setDataSource(url);

                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IOException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            if (mPlayer != null) // null once onError has released a failed player
                setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);
            // Player Initialization Ends
        }
        else{
            PlayList_Index = index;
            if(mPlayer == null){
                createPlayer();
            }
        }


    }

    public void goNext() {

        // Random mode picks round(rand × (count − 1)), so both ends get half the weight of the
        // other indices; for example count 5 and rand 0.6 give round(2.4) = 2. A hit on the
        // current index moves one step up, which the guard keeps in range. At the last index
        // nothing happens in either mode.
        if (IsRandomOn) {
            if (PlayList_Index < PlayList_Count - 1) {
                double rand = Math.random();
                int temp = (int) Math.round(rand * (double) (PlayList_Count - 1 - 0) + (double) 0);
                if (temp == PlayList_Index)
                    temp++;
                goToIndex(temp);
            }
        } else if (PlayList_Index < PlayList_Count - 1) {

            goToIndex(PlayList_Index + 1);
        }
    }

    public void goPrevious() {
        // Mirror of goNext: a random hit on the current index moves one step down, which stays at
        // or above 0 because the guard requires an index above 0; at index 0 nothing happens.
        if (IsRandomOn) {
            if (PlayList_Index > 0) {
                double rand = Math.random();
                int temp = (int) Math.round(rand * (double) (PlayList_Count - 1 - 0) + (double) 0);
                if (temp == PlayList_Index)
                    temp--;
                goToIndex(temp);
            }
        } else if (PlayList_Index > 0) {
            goToIndex(PlayList_Index - 1);
        }
    }

    /**
     * The two-line "reciter\nsurah" form; " \n " keeps two lines when no playlist is loaded.
     */
    public String getCurrentReciterAndSurahName() {
        if(PlayList_RecitersNames != null)
        return PlayList_RecitersNames[ validatePlayListIndex(PlayList_Index)] + "\n" + PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)];
        else
            return " \n ";
    }

    /**
     * Checks the length against the raw index before the clamped read, returning "" when the index
     * is past the end.
     */
    public String getCurrentReciterID() {
        if(PlayList_RecitersIDs != null)
            if(PlayList_RecitersIDs.length > PlayList_Index)
                return PlayList_RecitersIDs[ validatePlayListIndex(PlayList_Index)];
            else
                return "";
        else
            return "";
    }
    public String getCurrentReciterName() {
        if(PlayList_RecitersNames != null)
            return PlayList_RecitersNames[ validatePlayListIndex(PlayList_Index)];
        else
            return "";
    }
    public String getCurrentSurahName() {
        if(PlayList_RecitersNames != null)
            return PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)];
        else
            return "";
    }
    public String getCurrentSurahURL() {
        if(PlayList_SurahsURLs != null)
            return PlayList_SurahsURLs[validatePlayListIndex(PlayList_Index)];
        else
            return "";
    }
    public String getCurrentSurahID() {
        if(PlayList_SurahsIDs != null)
            return PlayList_SurahsIDs[ validatePlayListIndex(PlayList_Index)];
        else
            return "";
    }
    /**
     * Same double guard as getCurrentReciterID, so a shorter not-complete array yields "" instead
     * of a clamped entry.
     */
    public String getCurrentNotComplete() {
        if(PlayList_NotComplete != null)
            if(PlayList_Index < PlayList_NotComplete.length)
                return PlayList_NotComplete[ validatePlayListIndex(PlayList_Index)];
            else
                return "";
        else
            return "";
    }

    public int getCurrentIndex(){
       return PlayList_Index;
    }
    public boolean isSingleSurahMode(){return isSingleSurahMode;}

    /**
     * Requires both a names array and a positive count, so an empty playlist counts as none.
     */
    public boolean ThereIsPlayList() {
        if (PlayList_RecitersNames != null && PlayList_Count > 0)
            return true;
        return false;
    }

    /**
     * Any running timer is cancelled and replaced, so the latest call wins. Each one-second tick
     * stores the remaining time; at the end the flag read by isStopPlayerActivity is raised and
     * the service stops itself.
     */
    public void setSleepTimer(long time) {
        SleepTimerOn = true;
        if (SleepTimer != null) {
            SleepTimer.cancel();
        }
        SleepTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                SleepTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                SleepTimerOn = false;
                StopPlayerActivity = true;
                StopAudioService();
            }
        };
        SleepTimer.start();
    }

    public boolean isSleepTimerOn() {

        return SleepTimerOn;
    }

    public boolean isStopPlayerActivity() {

        return StopPlayerActivity;

    }

    public long getSleepTime() {
        return SleepTime;
    }

    public void setStopPlayerActivity(boolean value) {
        StopPlayerActivity = value;

    }

    /**
     * Clears both flags and drops the timer; SleepTime keeps its last ticked value.
     */
    public void cancelSleepTimer() {
        SleepTimerOn = false;
        StopPlayerActivity = false;
        if (SleepTimer != null) {
            SleepTimer.cancel();
            SleepTimer = null;
        }
    }

    /**
     * Stops and releases the player, then stopSelf leads to onDestroy, which repeats the stop and
     * release on the now-null player.
     */
    public void StopAudioService(){

        if (mPlayer != null)
            mPlayer.stop();
        isPrepared = true;
        isBuffering = false;
        relaxResources(true);
        stopSelf();
    }

    /**
     * Same as StopAudioService, but also raises the flag read by isPlayListCleared.
     */
    public void ClearAudioService(){

        isPlayListCleared = true;
        if (mPlayer != null)
            mPlayer.stop();
        isPrepared = true;
        isBuffering = false;
        relaxResources(true);
        stopSelf();
    }

    public boolean isRepeatOn() {
        return this.IsRepeatOn;
    }

    /**
     * Applied to the current player at once, as well as to players set up later.
     */
    public void setRepeat(boolean repeat) {
        IsRepeatOn = repeat;
        if (mPlayer != null)
            mPlayer.setLooping(repeat);
    }

    public boolean isRandomOn() {
        return IsRandomOn;
    }

    /**
     * Read only by goNext and goPrevious, so it takes effect at the next track change.
     */
    public void setRandom(boolean random) {
        IsRandomOn = random;
    }

    public void setSingleSurahMode(boolean mode) {
        isSingleSurahMode = mode;
    }

    public boolean doesPlayerCreated() {
        return mPlayer != null ;
    }

    /**
     * Returns false or 0 while there is no player or a prepare is pending, because MediaPlayer
     * allows these queries only in prepared-or-later states.
     */
    public boolean isPlaying() {
        return (mPlayer == null || !isPrepared) ? false : mPlayer.isPlaying();
    }

    public int getMusicDuration() {
        return (mPlayer == null || !isPrepared) ? 0 : mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return (mPlayer == null || !isPrepared) ? 0 : mPlayer.getCurrentPosition();
    }

    public int getBufferPercent(){return (mPlayer == null || !isPrepared) ? 0 : mBufferPercent;}

    public void seekMusicTo(int pos) {
        if (mPlayer != null && isPrepared)
            mPlayer.seekTo(pos);
    }

    /**
     * Stores the given context in activityContext and returns nothing.
     */
    public void getContext(Context context) {
        activityContext = context;
    }
    public boolean isPrepared(){
       return isPrepared;
    }
    /**
     * True while preparing or while a buffering event is open.
     */
    public boolean isBuffering(){return (!isPrepared || isBuffering);}
    public boolean isPlayListCleared(){return isPlayListCleared;}
    public static MyService getInstance(){
        return mInstance;
    }


    /**
     * Always leaves the foreground and removes its notification. The player is reset and released
     * only when asked; the pause path passes false so the player can resume. isPrepared is set to
     * true, so later queries are guarded by the null check instead.
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mPlayer != null) {
            isPrepared = true;
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Expects "surah : reciter". For "A : B", split(":") gives the title "A " and the artist " B",
     * spaces kept; a name containing ':' moves the pieces. The method then reports STATE_PLAYING.
     */
    void setUpAsForeground(String text) {
        // text is "surah : reciter"
        String xx[] = text.split(":");
        MediaMetadataCompat m = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,xx[1])
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "alb" + text)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, xx[0])
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 10000)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, RandomImage.link()).build();

        mMediaSessionCompat.setMetadata(m);
        setPlayBackState(PlaybackStateCompat.STATE_PLAYING);
    }
    /**
     * Returning true prevents MediaPlayer from also calling onCompletion. The player is released,
     * so the next play() builds a new one. Also called when setting the data source fails.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the player, so mPlayer becomes null and the next play() or createPlayer builds
        // a new one.
        isBuffering = false;
        relaxResources(true);
        setPlayBackState(PlaybackStateCompat.STATE_PAUSED);
        // Shows a toast only when no network is active; other errors leave only the paused state.
        if(!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.NoInternet, Toast.LENGTH_SHORT).show();

        }
        return true; // true indicates we handled the error
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is raised first so that the query methods return real values as soon as
        // playback starts.
        isPrepared = true;
        setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);
        mPlayer.start();
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A completed player is still queryable, so isPrepared stays true and position and
        // duration keep working.
        isPrepared =true;
        isBuffering = false;
        // In single-surah mode playback stops after this track. Otherwise goNext runs, which also
        // does nothing at the last index when random mode is off.
        if ( !isSingleSurahMode ) { // single Surah Mode is off
                goNext();
        }
        // else single Surah Mode On
    }
    /**
     * Watchdog for a buffering-start event that never gets its end event. A new timer is created
     * on every start, and only the most recent one can be cancelled.
     */
    CountDownTimer BufferingFixerCounter;
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
            isBuffering = true;
            // clear the buffering flag if no buffering-end event arrives in time
            BufferingFixerCounter = new CountDownTimer(10000,500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isBuffering = false;
                }
            };
            BufferingFixerCounter.start();
        }
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            isBuffering = false;
            if(BufferingFixerCounter != null)
                try{ BufferingFixerCounter.cancel();}
                catch (Exception e) {
                    e.printStackTrace();
                }
        }
        Log.d("Whaaaa-----> ", "XX" + what);
        // False reports that the info was not consumed.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
         mBufferPercent = percent;
        }
    /**
     * Only existence is checked, not whether the file is complete; that is left to
     * isFileDownloading.
     */
    public  boolean isFileExists(String path){
        File file = new File(path);
        return file.exists();

    }
    public boolean isFileDownloading(String url){
        // True only when the download service exists, its IsDowanLoaded() returns true, and the
        // URL at its current index equals url.
        if(FileDownLoadServiec.getInstance() !=null && FileDownLoadServiec.getInstance().IsDowanLoaded()){
            int index = FileDownLoadServiec.getInstance().GetFileIndex();
            if(index >= 0 && url.equals(FileDownLoadServiec.getInstance().GetFilesURLs().get(index)))
                return  true;
        }
        return  false;
    }
    // clamps the index into the playlist range
    public int validatePlayListIndex(int index){
        // For length 3: −2 → 0 and 5 → 2. An empty array gives −1, which is why createPlayer
        // checks the length before calling this.
        if( index < 0)
            index = 0;
        if(index >= PlayList_SurahsURLs.length)
            index = PlayList_SurahsURLs.length -1;
        return index;
    }
    /**
     * Does nothing unless a non-empty URL array is loaded. It recomputes the count and then
     * repeats the ACTION_CREATE setup for the current index.
     */
    public void createPlayer(){
        if(PlayList_SurahsURLs != null && PlayList_SurahsURLs.length != 0 ){
            PlayList_Count=PlayList_SurahsURLs.length;
            String url =  PlayList_SurahsURLs[validatePlayListIndex(PlayList_Index)];
            String path = Environment.getExternalStorageDirectory() + "/" + MP3QURAN_FOLDER + "/" + PlayList_RecitersIDs[ validatePlayListIndex(PlayList_Index) ] +
                    "/" +  PlayList_SurahsIDs[ validatePlayListIndex(PlayList_Index) ] ;

            if (isFileExists(path) && !isFileDownloading(url))
                url = path;

            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            } else {
                mPlayer.reset();
            }

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setLooping(IsRepeatOn);
            isPrepared = false;

            try {

                mPlayer.setDataSource(url);
                // warn the user if preparing takes too long
                new CountDownTimer(10000 , 500){

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if(!isPrepared) {
                            if(isNetworkAvailable())
                                Toast.makeText(getApplicationContext(), R.string.SlowConnection, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getApplicationContext(), R.string.NoInternet, Toast.LENGTH_LONG).show();
                        }

                    }
                }.start();
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IOException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }

            if (mPlayer != null) // null once onError has released a failed player
                setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);

        }

    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo =
                connectivityManager.getActiveNetworkInfo();

        // Any active network counts, even one that is not yet connected, because isConnected is
        // not checked.
        return (activeNetworkInfo != null) ;

    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // All focus-loss codes are negative (LOSS −1, LOSS_TRANSIENT −2, LOSS_TRANSIENT_CAN_DUCK
        // −3), so every loss, ducking included, pauses playback while keeping the player for
        // resume.
        if(focusChange <= 0){
            WasPlayingWhenRang = false;
            if(mPlayer != null){
                WasPlayingWhenRang = mPlayer.isPlaying();
                mPlayer.pause();
                relaxResources(false);
            }
            phoneRang = true;
        }
        else{
            // Any gain that follows a recorded loss clears the mark, but playback resumes only if
            // it was playing at that loss and the player has not since been released.
            if(phoneRang){
                phoneRang = false;
                if(WasPlayingWhenRang){
                     if(mPlayer != null) {
                         mPlayer.start();
                         setUpAsForeground(PlayList_SurahsNames[validatePlayListIndex(PlayList_Index)] + " : " + PlayList_RecitersNames[validatePlayListIndex(PlayList_Index)]);

                     }

                }
            }
        }

    }

}
