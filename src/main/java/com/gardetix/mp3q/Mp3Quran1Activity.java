/*
 * Main player screen that controls a background playback service through intents and through the
 * instance from MyService.getInstance(), and every status or control wrapper here checks that
 * instance for null before using it. onCreate applies the saved language and connects the buttons
 * to onClick. It also starts a thread that copies position, buffer, repeat, shuffle, single-surah,
 * sleep and header state from the service into the views every 500 ms. Picker screens report back
 * through onActivityResult: choosing a reciter opens the surah list, and choosing a surah sends
 * ACTION_CREATE with the playlist arrays to the service. A remote feed adapter fills updateList,
 * and EndProgress reads that list's first row to store web view links and offer app updates.
 */
package com.gardetix.mp3q;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class Mp3Quran1Activity extends Activity implements android.view.View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	/**
	 * Intent actions for the service, read from string resources in onCreate; they stay null until
	 * the first onCreate has run.
	 */
	public static String ACTION_CREATE;
	public static String ACTION_PLAY;
	public static String ACTION_PAUSE;
	public static String APP_NAME ;
	/**
	 * Folder name that createFolder appends to the external storage root.
	 */
	static final String MP3QURAN_FOLDER = "MP3Quran";
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the sleep time picker.
	 */
	static final int TIME_DIALOG_ID = 55100012;
	/**
	 * Request codes that select the branch taken in onActivityResult.
	 */
	static final int REQUEST_CODE_RECITERS = 10001;
	static final int REQUEST_CODE_SURAHS = 10002;
	static final int REQUEST_CODE_LANGUAGE = 10003;
	static final int REQUEST_CODE_PLAYLIST = 10004;
	
	static final String DEFAULT_ADS_LINK = "http://ads.example/?p=567#";
	static final String DEFAULT_ADS_LINK_BIG = "http://ads.example/?p=609";
	
	/**
	 * Read from a boolean resource; selects which store link the rate button opens.
	 */
	boolean isSamsungAppsBuild = false;
	
	/**
	 * Web view links that start from the defaults, are overridden by stored preferences in
	 * onCreate, and are replaced by EndProgress when the feed reports new values.
	 */
	String ADS_LINK_ROOT = DEFAULT_ADS_LINK;
	String ADS_LINK_ROOT_BIG = DEFAULT_ADS_LINK_BIG;
	
	/**
	 * Local fallbacks that isRepeatOn and isRandomOn return only while no service instance exists.
	 */
	boolean isRepeat = false;
	boolean isRandom = false;
	
	/**
	 * Play state seen on the previous polling tick; the play/pause icon changes only when the
	 * current state differs from it.
	 */
	boolean lastPlayStatus = false;
	
	
	/**
	 * Set by EndProgress when the feed reports a newer reciter list version or a changed link.
	 */
	boolean UpdateRecitersList = false;
	
	/**
	 * Set in onCreate when the service has no playlist but a saved playlist index exists; onResume
	 * uses it once to rebuild the playlist from preferences.
	 */
	boolean loadFromPrefrences = false;
	
	/**
	 * Makes the drawer web view load its link only on the first drawer opening that has network.
	 */
	boolean drawerWebViewLoaded = false;
	
	/**
	 * Last values picked in the time dialog, used as its initial values; they start at 0 and are
	 * read as a duration, not a clock time.
	 */
	private int pHour;
	private int pMinute;
	
	/**
	 * Separator for playlist arrays stored as single preference strings; String.split reads it as
	 * a regex, and it has no metacharacters, so it matches literally.
	 */
	static final String SPLITER = "1sp1";
	Context mContext;
	
	int mCurrentPosition;
	int lastindex = 0;
	
	SeekBar audioSeekbar;
	ImageView playPause; 
	ProgressBar bufferingProg; 
	ProgressBar prog1;
	ImageView NextButton; 
	ImageView exitButton;
	ImageView PreviousButton;
	ImageView shareButton;
	ImageView pagesButton;
	ImageView RepeatButton;
	ImageView sleepButon;
	ImageView playNextButton;
	ImageView playListButton;
	ImageView RandomButton;
	ImageView languageButton;
	ImageView FavoritButton;
	ImageView rateBotton;
	TextView RecitersButton;
	TextView SurahsButton;
	TextView elapsedTime;
	TextView durationTime;
	Button button1;

	TextView headerText;
	TextView sleepCaption;
	
	WebView mainWebView;
	
	/**
	 * Countdown that closes this activity when the sleep time ends; setLocalSleepTimer replaces
	 * it.
	 */
	CountDownTimer LocalSleepTimer;
	/**
	 * Polling thread that keeps the views in step with the service; onDestroy interrupts it.
	 */
	Thread timeOutThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The locale is applied before setContentView so the layout inflates with the saved
		// language.
		updateLanguage();
		setContentView(R.layout.main);
		
		Resources res = getResources(); 
		isSamsungAppsBuild = res.getBoolean(R.bool.samsung_apps_build);
		createFolder();
		

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// An empty code means no language was ever chosen, so the language picker opens in
		// first-time mode and the playlist checks are skipped.
		String languageToLoad = sp.getString("LanguageCode","");
		if (languageToLoad.equals(""))
		{
			firstTimeLoadingLanguage();
		}
		else
		{
			Locale locale = new Locale(languageToLoad); 
			Locale.setDefault(locale);    
	        Configuration config = new Configuration();    
	        config.locale = locale;       
	        getBaseContext().getResources().updateConfiguration(config,   
	        getBaseContext().getResources().getDisplayMetrics()); 
	        
	        // With no playlist in the service, a saved index of zero or more defers the rebuild to
	        // onResume; otherwise the reciter list opens.
	        if (ThereIsPlayList()==false)	{
	        	if (sp.getInt("PLAYLIST_INDEX", -1)>=0)
	        	{
	        		loadFromPrefrences = true;
	        	}
	        	else allReciters();
	        	
	        }
		}
		// Stored links override the defaults so that links from an earlier feed read are used
		// before the feed loads again.
		ADS_LINK_ROOT = sp.getString("ADS_LINK", DEFAULT_ADS_LINK);
		ADS_LINK_ROOT_BIG = sp.getString("ADS_LINK_BIG", DEFAULT_ADS_LINK_BIG);
		
		// updateList must be found before checkforUpdates, because that method sets its adapter.
		updateList = (ListView)findViewById(R.id.updateList);
		if ( isNetworkAvailable() )
			checkforUpdates();
		
		mContext = this;
		
		// These strings are read after the locale is set, so they come from the chosen language's
		// resources.
		ACTION_CREATE = res.getString(R.string.action_create); 
		ACTION_PLAY = res.getString(R.string.action_play); 
		APP_NAME = res.getString(R.string.app_name);
		ACTION_PAUSE = res.getString(R.string.action_pause);

		playPause = (ImageView)findViewById(R.id.play);
		playPause.setOnClickListener(this); 
		bufferingProg = (ProgressBar)findViewById(R.id.bufferingProgressBar); 
		
		NextButton = (ImageView)findViewById(R.id.next); 
		NextButton.setOnClickListener(this); 
		PreviousButton = (ImageView)findViewById(R.id.previous); 
		PreviousButton.setOnClickListener(this); 
		languageButton = (ImageView)findViewById(R.id.language); 
		languageButton.setOnClickListener(this); 
		RepeatButton = (ImageView)findViewById(R.id.repeat); 
		RepeatButton.setOnClickListener(this); 
		pagesButton = (ImageView)findViewById(R.id.pages); 
		pagesButton.setOnClickListener(this); 
		button1 = (Button)findViewById(R.id.button1);
		button1.setOnClickListener(this); 
		
		
		
		exitButton = (ImageView)findViewById(R.id.exit); 
		shareButton = (ImageView)findViewById(R.id.share); 
		rateBotton = (ImageView)findViewById(R.id.rate);
		sleepButon = (ImageView)findViewById(R.id.sleep); 
		playNextButton = (ImageView)findViewById(R.id.play_next); 
		RandomButton = (ImageView)findViewById(R.id.random); 
		playListButton = (ImageView)findViewById(R.id.playlist);
		FavoritButton = (ImageView)findViewById(R.id.favorites);
		
		exitButton.setOnClickListener(this); 
		shareButton.setOnClickListener(this); 
		rateBotton.setOnClickListener(this); 
		sleepButon.setOnClickListener(this); 
		playNextButton.setOnClickListener(this); 
		RandomButton.setOnClickListener(this);
		playListButton.setOnClickListener(this);
		FavoritButton.setOnClickListener(this);
		
		
		RecitersButton = (TextView)findViewById(R.id.allRecitersButton); 
		SurahsButton = (TextView)findViewById(R.id.allSurahsButton); 
		elapsedTime = (TextView)findViewById(R.id.elapsedTime); 
		durationTime = (TextView)findViewById(R.id.durationTime); 
		
		
		RecitersButton.setOnClickListener(this); 
		SurahsButton.setOnClickListener(this); 
		
		

		headerText = (TextView)findViewById(R.id.header);
		headerText.setText(getCurrentReciterAndSurahName());

		sleepCaption = (TextView)findViewById(R.id.sleep_title); 
		
		prog1 = (ProgressBar)findViewById(R.id.progressBar1);
		
		audioSeekbar = (SeekBar)findViewById(R.id.seekBar1); 
		audioSeekbar.setOnSeekBarChangeListener(this);
		audioSeekbar.setMax(1000);
		// Progress is the position scaled to 0..1000, for example 30000 ms of 120000 ms gives 0.25
		// * 1000 = 250; with no service the position is 0 and the duration is 1, so the bar starts
		// at 0.
		audioSeekbar.setProgress((int) ( ((float)getCurrentPosition()/(float)getDuration() ) * 1000 ));
		audioSeekbar.setSecondaryProgress(0);
		
		
		
		mainWebView = (WebView) findViewById(R.id.mainWebView);
		WebSettings webSettings = mainWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mainWebView.setVerticalScrollBarEnabled(false);
		mainWebView.setHorizontalScrollBarEnabled(false);
		// Consuming ACTION_MOVE stops drag scrolling inside the web view, while taps still reach
		// it.
		mainWebView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_MOVE ) 
					return true;
				return false;
			}
		});
		
		
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		drawerWebView = (WebView) findViewById(R.id.drawerWebView);
		WebSettings webSettings2 = drawerWebView.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		drawerWebView.setVerticalScrollBarEnabled(false);
		drawerWebView.setHorizontalScrollBarEnabled(false);
		drawerWebView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_MOVE ) 
					return true;
				return false;
			}
		});
		lastindex = getCurrentIndex();
		// Without network neither web view loads, and both are hidden; post defers the hiding
		// until the views are attached.
		if ( isNetworkAvailable() ) mainWebView.loadUrl(ADS_LINK_ROOT_BIG);
		else {
			mainWebView.post(new Runnable(){
				@Override
				public void run() {
					mainWebView.setVisibility(View.GONE);
				}});
			drawerWebView.post(new Runnable(){
				@Override
				public void run() {
					drawerWebView.setVisibility(View.GONE);
				}});
		}
		
		// Each drawer opening reapplies the saved locale; the link loads only once per activity
		// and only when network is present.
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				@Override
				public void onDrawerOpened() {
					updateLanguage();
					if (isNetworkAvailable())
					{
						if (!drawerWebViewLoaded)
						{
							drawerWebView.loadUrl(ADS_LINK_ROOT);
						}
						drawerWebViewLoaded = true;
					}
				}
			});
		

		updateLanguage();
		// Polling loop; an interruption from onDestroy or any exception ends it by returning
		// quietly.
		timeOutThread = new Thread(new Runnable() { 
			
			@Override
			public void run() {
				try {
					while ( audioSeekbar != null ){
						Thread.sleep(500);
						
						final int currentPosition = (int) ( ( (float) getCurrentPosition()/(float)getDuration() ) * 1000 );
						// The service's buffer percent (0..100) is scaled by 10 to match the bar's
						// maximum of 1000, so 45% becomes 450.
						final int bufferPersent = getBufferPercent() *10;
					
						audioSeekbar.setProgress( currentPosition );
						audioSeekbar.setSecondaryProgress( bufferPersent );
						// All view text and image changes go through runOnUiThread.
						runOnUiThread(new Runnable(){ 
							@Override
							public void run() {	
								// On a change, a switch from playing to stopped shows the play
								// icon and any other switch shows the pause icon.
								if (lastPlayStatus != isPlaying())
								{
									if (lastPlayStatus == true)	playPause.setImageResource(R.drawable.play_selector); 
									else playPause.setImageResource(R.drawable.pause_selector);
								}
								lastPlayStatus = isPlaying();
								// When there is no player, the play icon is forced regardless of
								// the comparison above.
								if (isPlayerEqualsNull())
									playPause.setImageResource(R.drawable.play_selector);
								//get buffering state
								if(!isBuffering())
									bufferingProg.setVisibility(View.INVISIBLE); 
								else bufferingProg.setVisibility( View.VISIBLE );
								
								//get repeat state
								if( isRepeatOn() ){
									RepeatButton.setImageResource( R.drawable.repeat_on );
								}else{ 
									RepeatButton.setImageResource( R.drawable.repeat_off );
								}
								//get Random state
								if( isRandomOn() ){
									RandomButton.setImageResource( R.drawable.shuffle_on );
								}else{ 
									RandomButton.setImageResource( R.drawable.shuffle_off );
								}
								if ( isSingleSurahMode() ){
									playNextButton.setImageResource( R.drawable.play_next_off );
								}else{ 
									playNextButton.setImageResource( R.drawable.play_next_on );
								}
								elapsedTime.setText(convertToTimeFormat(getCurrentPosition()));
								durationTime.setText(convertToTimeFormat(getDuration()));	
								if (getDuration()==1) durationTime.setText(convertToTimeFormat(0));
								headerText.setText(getCurrentReciterAndSurahName());
								// While a sleep timer runs, the caption shows the remaining time;
								// only the sleep case in onClick resets the caption and icon.
								if (isSleepTimerOn()){
									sleepCaption.setText(convertToTimeFormat((int)getSleepTime()));
									sleepButon.setImageResource( R.drawable.sleep_on );	
								}
								
								// The flag is cleared before finishing, so a new instance of this
								// screen is not closed by the same request.
								if (isStopPlayerActivity()){
									setStopPlayerActivity(false);
									finish();
								}
							}
						});
					}
				} catch (InterruptedException e) {
					return;
				}
				catch (Exception e)
				{
					return;
				}
				
				
					
			}
		});
		timeOutThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ends the update thread, which otherwise keeps running and holds this activity
		timeOutThread.interrupt();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		sendContext(mContext);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// One-shot rebuild: each stored playlist string is split into an array and sent with the
		// index, single-surah mode, repeat and random in an ACTION_CREATE intent limited to this
		// package.
		if (loadFromPrefrences)
		{
			loadFromPrefrences = false;
			Intent backgroundService = new Intent( ACTION_CREATE );
			backgroundService.setPackage(getPackageName());
			backgroundService.putExtra("PLAYLIST_RECITERS_NAMES", covertStringtoStringArray(sp.getString("PLAYLIST_RECITERS_NAMES", ""),SPLITER));
			backgroundService.putExtra("PLAYLIST_SURAHS_NAMES", covertStringtoStringArray(sp.getString("PLAYLIST_SURAHS_NAMES", ""),SPLITER));
			backgroundService.putExtra("PLAYLIST_RECITERS_IDS", covertStringtoStringArray(sp.getString("PLAYLIST_RECITERS_IDS", ""),SPLITER));
			backgroundService.putExtra("PLAYLIST_SURAHS_URLS", covertStringtoStringArray(sp.getString("PLAYLIST_SURAHS_URLS", ""),SPLITER));
			backgroundService.putExtra("PLAYLIST_SURAHS_IDS", covertStringtoStringArray(sp.getString("PLAYLIST_SURAHS_IDS", ""),SPLITER));
			backgroundService.putExtra("PLAYLIST_RECITERS_NOT_COMPLETE", covertStringtoStringArray(sp.getString("PLAYLIST_RECITERS_NOT_COMPLETE", ""),SPLITER));
			// The default here is 0, but onCreate sets the flag only when the stored index is at
			// least 0.
			backgroundService.putExtra("PLAYLIST_INDEX", sp.getInt("PLAYLIST_INDEX",0));
			backgroundService.putExtra("PLAYLIST_SINGLE_SURAH_MODE",sp.getBoolean("PLAYLIST_SINGLE_SURAH_MODE", false));
			backgroundService.putExtra("REPEAT", isRepeatOn());
			backgroundService.putExtra("RANDOM", isRandomOn());
			startService(backgroundService);
		}
		
		
		
	}
		
	@Override
	public void onClick(View v) {
		Log.d("Click Idddddddddddd: ","( " + v.getId() + " )");
		switch (v.getId()) {
		case R.id.repeat: 
			Resources res = getResources(); 
			if( isRepeatOn() ){
				RepeatButton.setImageResource( R.drawable.repeat_off );
				setRepeat(false);
				Toast.makeText(getApplicationContext(), res.getString(R.string.RepeatOff), Toast.LENGTH_SHORT).show();
			}else{
				RepeatButton.setImageResource( R.drawable.repeat_on );
				setRepeat(true);					
				Toast.makeText(getApplicationContext(), res.getString(R.string.RepeatOn), Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.previous: 
			goPrevious();
			break;
		case R.id.play: 
			// Both branches send the same ACTION_PLAY intent; only the icon set before it differs.
			if (isPlaying()){
				playPause.setImageResource( R.drawable.play_selector ); 
				Intent playSurah = new Intent( ACTION_PLAY );
				playSurah.setPackage(getPackageName());
				startService(playSurah);				
			}
			else{
				// With no playlist, the reciter list opens and nothing is sent to the service.
				if (ThereIsPlayList()==false)
				{
					allReciters();
					break;
				}
				
				playPause.setImageResource( R.drawable.pause_selector ); 
				Intent playSurah = new Intent( ACTION_PLAY );
				playSurah.setPackage(getPackageName());
				startService(playSurah);
			}
			break;
		case R.id.next: 
			goNext();
			break;
		case R.id.random: 
			res = getResources(); 
			if( isRandomOn() ){
				RandomButton.setImageResource( R.drawable.shuffle_off );
				setRandom(false);
				Toast.makeText(getApplicationContext(), res.getString(R.string.RandomOff), Toast.LENGTH_SHORT).show();
			}else{
				RandomButton.setImageResource( R.drawable.shuffle_on );
				setRandom(true);					
				Toast.makeText(getApplicationContext(), res.getString(R.string.RandomOn), Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.pages: 
			Intent intnet_recitors_List = new Intent( getBaseContext() ,PagesGalleryActivity.class );
			// Gives the page gallery the 1-based surah number parsed from the current surah id.
			intnet_recitors_List.putExtra("SURAHS_QURAN_INDEX", getCurrentSurahQuranIndex());
			startActivity( intnet_recitors_List );
			break;
		case R.id.playlist: 
			if (ThereIsPlayList()==false)
			{
				allReciters();
				
				break;
			}
			Intent intnet_hashim_playlist = new Intent( getBaseContext() ,PlayListListActivity.class );
			startActivityForResult( intnet_hashim_playlist ,REQUEST_CODE_PLAYLIST);
			break;
		case R.id.allRecitersButton: 
			allReciters();
			break;	
		case R.id.allSurahsButton: 
			if (ThereIsPlayList() && !getCurrentReciterID().equals(""))
			{
				String tempRctURL = getCurrentSurahURL();
				tempRctURL = tempRctURL.substring(0, tempRctURL.length()-3-4);
				allSurahs(getCurrentReciterID(),getCurrentReciterName(),tempRctURL, getCurrentNotComplete());
				break;
			}
			allReciters();
			break;	
		case R.id.button1: 
			Intent intnet_Pages_Activity = new Intent( getBaseContext() ,PagesGalleryActivity.class );
			startActivity( intnet_Pages_Activity );
			break;	
		case R.id.play_next: 
			res = getResources(); 
			// Toggles single-surah mode; the play-next icon is shown "on" when single-surah mode
			// is off.
			if( isSingleSurahMode() ){
				playNextButton.setImageResource( R.drawable.play_next_on );
				setSingleSurahMode(false);
				Toast.makeText(getApplicationContext(), res.getString(R.string.PlayNextOn), Toast.LENGTH_SHORT).show();
				
			}else{
				
				playNextButton.setImageResource( R.drawable.play_next_off );
				setSingleSurahMode(true);	
				Toast.makeText(getApplicationContext(), res.getString(R.string.PlayNextOff), Toast.LENGTH_SHORT).show();
				
			}			
			break;
		case R.id.rate: 
			if (!isSamsungAppsBuild)gotoAppLink("market://details?id=com.example.mp3quran");
			else gotoAppLink("samsungapps://ProductDetail/com.example.mp3quran");
			Toast.makeText(getApplicationContext(), R.string.ThankYou, Toast.LENGTH_SHORT).show();
			break;
		case R.id.sleep: 
			// A running timer is cancelled and the caption and icon are reset; otherwise the time
			// picker opens to set one.
			if ( isSleepTimerOn() ){
				cancelSleepTimer();
				sleepCaption.post(new Runnable() {
					public void run() {
						sleepCaption.setText(R.string.Sleep);
					}
				});
				sleepButon.post(new Runnable() {
					public void run() {
						sleepButon.setImageResource(R.drawable.sleep_selector);
					}
				});
				
			}else{
				showDialog(TIME_DIALOG_ID);
			}			
			break;
		case R.id.share: 
			shareDialog();			
			break;
		case R.id.language: 
			Intent languageList = new Intent( getBaseContext() ,LanguagesListActivity.class );
			startActivityForResult( languageList ,REQUEST_CODE_LANGUAGE);			
			break;
		case R.id.exit:
			exit();
			break;
		}		 		
	}
	
	/**
	 * Each wrapper below forwards to the service instance and returns a fixed fallback when none
	 * exists.
	 */
	private int getCurrentPosition() {
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentPosition() : 0;
	}
	
	private int getBufferPercent() {
		return MyService.getInstance() != null ? MyService.getInstance().getBufferPercent() : 0;
	}
	
	/**
	 * Never returns less than 1, so the progress math divides by at least 1; a reported duration
	 * of 0 or less, or no service, gives 1.
	 */
	private int getDuration() {
		if (MyService.getInstance() != null)
		{
			int tmpDuration =  MyService.getInstance().getMusicDuration();	
			if (tmpDuration <= 0)tmpDuration = 1;
			return tmpDuration;
		}	
		else return 1;
	}
	
	private boolean ThereIsPlayList() {
		return MyService.getInstance() != null ? MyService.getInstance().ThereIsPlayList() : false;
	}
	
	private String getCurrentReciterAndSurahName() {
		// With no service, the fallback of a space, a newline and a space keeps the header two
		// lines tall.
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentReciterAndSurahName() : " \n ";
	}
	
	private String getCurrentReciterID() {
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentReciterID() : "";
	}
	
	private String getCurrentReciterName() {
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentReciterName() : "";
	}
	
	private String getCurrentSurahURL() {
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentSurahURL() : "";
	}
	
	private String getCurrentSurahID() {
		// The "001.mp3" fallback makes getCurrentSurahQuranIndex return 1 when there is no
		// service.
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentSurahID() : "001.mp3";
	}
	
	private String getCurrentNotComplete() {
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentNotComplete() : "";
	}
	
	/**
	 * Strips the 4-character extension and parses the rest, so "036.mp3" gives "036" and then 36;
	 * a null, empty or non-numeric id gives 1.
	 */
	private int getCurrentSurahQuranIndex()
	{
		String temp = getCurrentSurahID();
		if (temp == null || temp.equals("")) return 1;
		temp = temp.substring(0, temp.length()-4);
		
		int tempnum = 1;
		try
		{
			tempnum = Integer.parseInt(temp);
		}
		catch (NumberFormatException e) {
			tempnum = 1;
			e.printStackTrace();
		}
		return tempnum;
	}
	private int getCurrentIndex() {
		return MyService.getInstance() != null ? MyService.getInstance().getCurrentIndex() : 0;
	}
	
	private boolean isPlaying() {
		return MyService.getInstance() != null ? MyService.getInstance().isPlaying() : false;
	}
	
	private boolean doesPlayerCreated() {
		return MyService.getInstance() != null ? MyService.getInstance().doesPlayerCreated() : false;
	}
	
	private void seekTo(int pos) {
		if( MyService.getInstance() != null )
			MyService.getInstance().seekMusicTo(pos);
	}
	
	private void goNext() {
		if( MyService.getInstance() != null )
			MyService.getInstance().goNext();
	}
	
	private void goPrevious() {
		if( MyService.getInstance() != null )
			MyService.getInstance().goPrevious();
	}
	
	/**
	 * The service value takes priority; the local field is used only while no service exists.
	 */
	public boolean isRepeatOn() {
		return MyService.getInstance() != null ? MyService.getInstance().isRepeatOn() : isRepeat;
	}
	
	/**
	 * Kept locally as well so the choice is available before the service exists and is sent in the
	 * REPEAT extra of ACTION_CREATE.
	 */
	public void setRepeat( boolean repeat ) {
		isRepeat = repeat;
		if( MyService.getInstance() != null )
			MyService.getInstance().setRepeat( repeat );
	}
	
	public boolean isRandomOn() {
		return MyService.getInstance() != null ? MyService.getInstance().isRandomOn() : isRandom;
	}
	
	public void setRandom( boolean random ) {
		isRandom = random;
		if( MyService.getInstance() != null )
			MyService.getInstance().setRandom( random );
	}
	
	/**
	 * Unlike repeat and random, no local copy is kept, so the change is lost when there is no
	 * service.
	 */
	public void setSingleSurahMode( boolean mode ) {
		
		if( MyService.getInstance() != null )
			MyService.getInstance().setSingleSurahMode( mode );
	}
	
	private boolean isPrepared() {
		// Reports true when no service exists.
		return MyService.getInstance() != null ? MyService.getInstance().isPrepared() : true;
	}
	
	private boolean isBuffering() {
		return MyService.getInstance() != null ? MyService.getInstance().isBuffering() : false;
	}
	
	/**
	 * Passes this activity's context to the service's getContext method.
	 */
	private void sendContext( Context context ) {
		if( MyService.getInstance() != null )
			MyService.getInstance().getContext(context);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the playlist screen, the reciter list reopens when AFTER_CLEAR_ALL is true, or,
		// with no result data, when isPlayListCleared reports true (which it also does with no
		// service).
		if ( requestCode == REQUEST_CODE_PLAYLIST )
		{
			if (data != null)
			{
				if ( data.hasExtra("AFTER_CLEAR_ALL") && data.getExtras().getBoolean("AFTER_CLEAR_ALL") )
				{
					allReciters();
				}
			}
			else
			{
				if (isPlayListCleared()) allReciters();
			}
		}
		
		// A resultCode of -1 is Activity.RESULT_OK; a reciter choice opens that reciter's surah
		// list.
		if(resultCode==-1 &&  requestCode == REQUEST_CODE_RECITERS && data.hasExtra("RECITER_ID") ){
			allSurahs(data.getExtras().getString("RECITER_ID"),data.getExtras().getString("RECITER_NAME"),data.getExtras().getString("RECITER_URL"),data.getExtras().getString("RECITER_NOT_COMPLETE"));
		}
		
		// A new language code is applied to the base context, and the activity restarts with its
		// own intent so every view is inflated again in that language.
		if(resultCode==-1 &&  requestCode == REQUEST_CODE_LANGUAGE){
			
			if (data.hasExtra("LANGUAGE_CODE") )
			{
				String languageToLoad = data.getExtras().getString("LANGUAGE_CODE");
				Locale locale = new Locale(languageToLoad); 
				Locale.setDefault(locale);    
		        Configuration config = new Configuration();    
		        config.locale = locale;       
		        getBaseContext().getResources().updateConfiguration(config,   
		        getBaseContext().getResources().getDisplayMetrics());
		        
		        Intent refresh = getIntent();       
		        finish();     
		        startActivity(refresh); 
			}
			updateLanguage();
		}
		
		
		// A surah choice forwards the picker's playlist arrays, index and mode, together with the
		// current repeat and random state, to the service, then reloads the main web view.
		if(resultCode==-1 &&  requestCode == REQUEST_CODE_SURAHS && data.hasExtra("RECITER_ID") ){
			Intent backgroundService = new Intent( ACTION_CREATE );			
			backgroundService.putExtra( "PLAYLIST_RECITERS_NAMES", data.getExtras().getStringArray("PLAYLIST_RECITERS_NAMES"));
			backgroundService.putExtra( "PLAYLIST_SURAHS_NAMES", data.getExtras().getStringArray("PLAYLIST_SURAHS_NAMES"));
			backgroundService.putExtra( "PLAYLIST_RECITERS_IDS", data.getExtras().getStringArray("PLAYLIST_RECITERS_IDS"));
			backgroundService.putExtra( "PLAYLIST_SURAHS_URLS", data.getExtras().getStringArray("PLAYLIST_SURAHS_URLS"));
			backgroundService.putExtra( "PLAYLIST_SURAHS_IDS", data.getExtras().getStringArray("PLAYLIST_SURAHS_IDS"));
			backgroundService.putExtra( "PLAYLIST_RECITERS_NOT_COMPLETE", data.getExtras().getStringArray("PLAYLIST_RECITERS_NOT_COMPLETE"));
			backgroundService.putExtra( "PLAYLIST_INDEX", data.getExtras().getInt("PLAYLIST_INDEX"));
			backgroundService.putExtra( "PLAYLIST_SINGLE_SURAH_MODE", data.getExtras().getBoolean("PLAYLIST_SINGLE_SURAH_MODE"));
			backgroundService.putExtra( "REPEAT", isRepeatOn());
			backgroundService.putExtra( "RANDOM", isRandomOn());
			backgroundService.setPackage(getPackageName());
			startService(backgroundService);
			reloadWebview();
		}
	}
	/**
	 * Result returns to onActivityResult under REQUEST_CODE_RECITERS.
	 */
	void allReciters(){
		Intent intnet_recitors_List = new Intent( getBaseContext() ,RecitersListActivity.class );
		startActivityForResult( intnet_recitors_List ,REQUEST_CODE_RECITERS);
	}
	/**
	 * Opens the surah list for one reciter; the four values come back with the choice under
	 * REQUEST_CODE_SURAHS.
	 */
	void allSurahs(String id,String name,String url,String notComplete){
		Intent intnet_recitor_Surahs_List = new Intent( getBaseContext() ,SurahsListActivity.class );
		intnet_recitor_Surahs_List.putExtra("RECITER_NAME", name);
		intnet_recitor_Surahs_List.putExtra("RECITER_ID", id);
		intnet_recitor_Surahs_List.putExtra("RECITER_URL", url);		
		intnet_recitor_Surahs_List.putExtra("RECITER_NOT_COMPLETE", notComplete);
		startActivityForResult( intnet_recitor_Surahs_List ,REQUEST_CODE_SURAHS );
	}
	
	SlidingDrawer drawer;
	ListView updateList;
	WebView drawerWebView;
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek. For example, 250 of 1000 with a 120000 ms duration gives 30000 ms.
		// The polling thread's setProgress calls carry fromUser false, so they do not seek.
		if (fromUser == true)
		{
			int currentPosition = (int) ( ( (float) progress/1000 ) * getDuration() );
			seekTo(currentPosition);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Formats milliseconds as mm:ss, with hours added only when nonzero: 65000 gives "01:05", and
	 * 3725000 gives 3725 s, 62 min and 1 h, so "01:02:05"; hours of 10 or more are not padded.
	 */
	private String convertToTimeFormat( int timeInMilliS )
	{
		String temp = "";
		
		int seconds = timeInMilliS/1000;
		int minutes = seconds/60;
		int hours = minutes/60;
		seconds = seconds%60;
		minutes = minutes%60;
		
		if (minutes<10) temp=temp+"0"+String.valueOf(minutes);
		else temp=temp+String.valueOf(minutes);
		
		if (seconds<10) temp=temp+":0"+String.valueOf(seconds);
		else temp=temp+":"+String.valueOf(seconds);
		if ( hours != 0 ){
			if ( hours < 10 ) {
				temp = "0" + String.valueOf(hours) + ":" + temp;
			} else
				temp = String.valueOf(hours) + ":" + temp;
		}
		
		return temp;
	}
	
	/**
	 * First-time variant of the language picker; its result goes through the REQUEST_CODE_LANGUAGE
	 * branch.
	 */
	private void firstTimeLoadingLanguage(){		
		Intent languageList = new Intent( getBaseContext() ,LanguagesListActivity.class );
		languageList.putExtra("IS_FIRST_TIME", true);
		startActivityForResult( languageList ,REQUEST_CODE_LANGUAGE);
	}
	private void firstTime(){		
		allReciters();
	}
	
	/**
	 * The feed URL is encoded into the query of a content URI, and Adapters.loadCursorAdapter
	 * builds the list adapter from that URI and the layout resource.
	 */
	private void checkforUpdates(){
		
		final String FEED_URI = "http://feed.example/android/update.xml";
		final String content = "content://com.gardetix.mp3q.xmldocument/?url="   + Uri.encode( FEED_URI );
		final int layout = R.xml.update_feed;
		ListAdapter ad = Adapters.loadCursorAdapter(this, layout, content);   		
        updateList.setAdapter(ad);
	}
	

	/**
	 * Creates the folder only when it is missing; mkdir creates a single level under the storage
	 * root.
	 */
	public void createFolder() {
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/" + MP3QURAN_FOLDER);
        boolean success = false;
        if (!folder.exists()) {
            success = folder.mkdir();
        }
    }
	
    /**
     * Only TIME_DIALOG_ID builds a dialog; any other id returns null. The positive button uses the
     * dialog itself as its listener so the time-set callback fires, and the negative button just
     * dismisses.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case TIME_DIALOG_ID:

            TimePickerDialog closingTimeTimePickerDialog = new TimePickerDialog(this, 
                    mTimeSetListener, pHour, pMinute, true);
            closingTimeTimePickerDialog.setTitle(R.string.Sleep);
            closingTimeTimePickerDialog.setIcon(R.drawable.sleep);

            Resources res = getResources(); 
            closingTimeTimePickerDialog.setButton(TimePickerDialog.BUTTON_POSITIVE, res.getString(R.string.SetTime), closingTimeTimePickerDialog);
            closingTimeTimePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, res.getString(R.string.Cancel), new Dialog.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });	
            dialog = closingTimeTimePickerDialog;
            break;
        }
        return dialog;
    }
    
    /**
     * The picked hour and minute are read as a duration: 1:30 gives 3600000 + 1800000 = 5400000
     * ms.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    	pHour = hourOfDay;
                    	pMinute = minute;
                    	
                    	int totalTime = (pHour * 3600*1000) + (pMinute * 60*1000);

            			setSleepTimer(totalTime);
                    }

    };
   	
    /**
     * Reapplies the saved language code to the default locale and to the base context's resources;
     * dialogs and the drawer call it before showing text.
     */
    public void updateLanguage(){
    	Resources res = getResources(); 
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String languageToLoad = sp.getString("LanguageCode","");
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);    
        Configuration config = new Configuration();    
        config.locale = locale;       
        getBaseContext().getResources().updateConfiguration(config,   
        getBaseContext().getResources().getDisplayMetrics());
    }

	public void SleepDialog(){
	}
	
	public void gotoAppLink(final String link){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		startActivity(intent);
	}
	/**
	 * One-button dialog that opens the given link; a missing resource is caught and only logged.
	 */
	public void updateAppDialog(final String link){
		updateLanguage();
		try{			
			Resources res = getResources(); 
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();	
		alertDialog.setTitle(R.string.AppUpdateAvailable);
		alertDialog.setMessage(res.getString(R.string.NewAppUpdateMessage));
		alertDialog.setButton(res.getString(R.string.UpdateNow), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoAppLink(link);
			}							
		});
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();						    	                   
		} catch (Resources.NotFoundException e) {
		e.printStackTrace();
		}
	}
	/**
	 * Reads the first feed row by building a throwaway view with getView(0, null, null) and
	 * reading its TextViews. With an empty list, all values stay 0 or empty and nothing changes. A
	 * non-numeric version sets both versions to 0.
	 */
	public void EndProgress(){
		int appVersion = 0;
		int recitersListVersion = 0;
		String appLink = "";
		String adsLink = "";
		String adsLinkBig = "";
		ListAdapter adapter = updateList.getAdapter();
		if (updateList.getCount()> 0)
		{
			View v = adapter.getView(0, null, null);			
			try
			{
				appVersion = Integer.parseInt(((TextView)v.findViewById(R.id.app_version)).getText().toString());
				recitersListVersion = Integer.parseInt(((TextView)v.findViewById(R.id.reciters_list_version)).getText().toString());
			}
			catch (NumberFormatException e) {
				appVersion = 0;
				recitersListVersion = 0;
				e.printStackTrace();
			}
			appLink = ((TextView)v.findViewById(R.id.app_link)).getText().toString();
			adsLink= ((TextView)v.findViewById(R.id.ads_link)).getText().toString();
			adsLinkBig= ((TextView)v.findViewById(R.id.ads_link_big)).getText().toString();
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Resources res = getResources();
		// The version strings built into the app resources are the defaults when nothing has been
		// stored yet.
		int currentAppVersion = Integer.parseInt(res.getString(R.string.app_version));
		int currentRecitersListVersion = Integer.parseInt(res.getString(R.string.reciters_list_version));
		// Example: the feed says 7, nothing is stored and the resource says 5, so 7 > 5; 7 is
		// stored under RECITERS_LIST_VERSION and the older value 5 is written back under
		// CURRENT_RECITERS_LIST_VERSION.
		if (recitersListVersion>sp.getInt("CURRENT_RECITERS_LIST_VERSION", currentRecitersListVersion))
		{
			UpdateRecitersList = true;
			SharedPreferences.Editor spEdit = sp.edit();
			spEdit.putInt("RECITERS_LIST_VERSION", recitersListVersion );
			spEdit.putInt("CURRENT_RECITERS_LIST_VERSION",sp.getInt("CURRENT_RECITERS_LIST_VERSION",currentRecitersListVersion) );
			spEdit.commit();
		}
		else
		{
			UpdateRecitersList = false;
		}
		
		// The update dialog appears when the feed's app version is higher than the stored
		// APP_VERSION, or than the resource value if none is stored.
		if( appVersion > sp.getInt("APP_VERSION",currentAppVersion ) )
		{
			updateAppDialog(appLink);
		}
		
		// A non-empty link that differs from the current one is stored and used for the next
		// drawer load, which happens only if the drawer has not loaded yet.
		if (!adsLink.equals(ADS_LINK_ROOT) && !adsLink.equals(""))
		{
			UpdateRecitersList = true;
			SharedPreferences.Editor spEdit = sp.edit();
			spEdit.putString("ADS_LINK", adsLink );
			spEdit.commit();
			ADS_LINK_ROOT = adsLink;
		}
		// A changed main link is stored and loaded into the main web view at once.
		if (!adsLinkBig.equals(ADS_LINK_ROOT_BIG) && !adsLinkBig.equals(""))
		{
			UpdateRecitersList = true;
			SharedPreferences.Editor spEdit = sp.edit();
			spEdit.putString("ADS_LINK_BIG", adsLinkBig );
			spEdit.commit();
			ADS_LINK_ROOT_BIG = adsLinkBig;
			reloadWebview();
		}
					    	                   

	}
	
	/**
	 * With a service, both its timer and the local countdown are set. Without one, the time goes
	 * with an ACTION_PAUSE intent as SLEEP_TIME, and only the local countdown starts here.
	 */
	private void setSleepTimer(long time) {
		if (MyService.getInstance() != null) {
			MyService.getInstance().setSleepTimer(time);
			setLocalSleepTimer(time);
		} else {
			
			Intent playSurah = new Intent( ACTION_PAUSE );
			playSurah.setPackage(getPackageName());
			// The service starts later, so it takes the time from the intent.
			playSurah.putExtra("SLEEP_TIME", time);
			startService(playSurah);
			setLocalSleepTimer(time);
			
			if (MyService.getInstance() != null) {
				MyService.getInstance().setSleepTimer(time);
				setLocalSleepTimer(time);
			}
		}
	}

	/**
	 * Acts only when a service exists; the local countdown is cancelled along with the service
	 * timer.
	 */
	private void cancelSleepTimer() {
		if (MyService.getInstance() != null) {
			MyService.getInstance().cancelSleepTimer();
			if (LocalSleepTimer != null)
				LocalSleepTimer.cancel();
		}
	}
	private boolean isSleepTimerOn() {
		return MyService.getInstance() != null ? MyService.getInstance().isSleepTimerOn() : false;
	}
	
	/**
	 * Each call cancels the previous countdown, so only one can close the activity; ticks come
	 * every second, but only onFinish acts.
	 */
	public void setLocalSleepTimer(long time) {
		if (LocalSleepTimer != null)
			LocalSleepTimer.cancel();
		LocalSleepTimer = new CountDownTimer(time, 1000) {
			public void onTick(long millisUntilFinished) {

			}
			public void onFinish() {
				finish();				
			}

		}.start();
	}
	
	private boolean isStopPlayerActivity() {
		return MyService.getInstance() != null ? MyService.getInstance()
				.isStopPlayerActivity() : false;
	}

	private void setStopPlayerActivity(boolean value) {
		if (MyService.getInstance() != null)
			MyService.getInstance().setStopPlayerActivity(value);
	}
	
	private long getSleepTime() {
		return MyService.getInstance() != null ? MyService.getInstance().getSleepTime() : 0;
	}

	/**
	 * Pads to two digits: 7 gives "07", and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	
	/**
	 * Sends the download service three parallel lists, with URL, target path and caption matched
	 * by index.
	 */
	public void startTempDownload() {
		Intent downloadService = new Intent( this ,FileDownLoadServiec.class );
		ArrayList<String> urls = new ArrayList<String>();
		urls.add("http://server11.mp3quran.net/shatri/112.mp3");
		urls.add("http://server11.mp3quran.net/shatri/111.mp3");
		ArrayList<String> targetPaths = new ArrayList<String>();
		targetPaths.add("/sdcard/FileDownloadTest/file1.mp3");
		targetPaths.add("/sdcard/FileDownloadTest/file2.mp3");
		ArrayList<String> filesCaptions = new ArrayList<String>();
		filesCaptions.add("file1");
		filesCaptions.add("file2");
		downloadService.putExtra("DownloadService_URL", urls);
		downloadService.putExtra("DownloadService_PATH", targetPaths);
		downloadService.putExtra("FILES_CAPTIONS_PATHG", filesCaptions);
		downloadService.setPackage(getPackageName());
		startService(downloadService);
	}
	
	/**
	 * String.split drops trailing empty strings, and an empty source gives a one-element array
	 * holding an empty string.
	 */
	public String[] covertStringtoStringArray( String srcString,String splitString){
		return srcString.split(splitString);
	}

	/**
	 * Any non-null active network info counts as available.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = manager.getActiveNetworkInfo();
		if( nwInfo != null )
			return true;
		
		return false;
	}

	private boolean isPlayListCleared() {
		return MyService.getInstance() != null ? MyService.getInstance().isPlayListCleared() : true;
	}
	
	/**
	 * True when there is no service or its mPlayer field is null.
	 */
	private boolean isPlayerEqualsNull() {
		return  MyService.getInstance() == null || MyService.getInstance().mPlayer == null;
	}
	
	/**
	 * Stops the service when one exists, then closes this screen.
	 */
	private void exit() {
		if (MyService.getInstance() != null) {
			MyService.getInstance().StopAudioService();
		}
		finish();
	}
	
	private boolean isSingleSurahMode()
	{
		return MyService.getInstance() != null ? MyService.getInstance().isSingleSurahMode() : false;
	}
	
	/**
	 * Two-button share dialog: one shares the app link resource, the other shares the current
	 * header text and the current surah URL.
	 */
	private void shareDialog(){
		updateLanguage();
		try{			
			Resources res = getResources(); 
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();	
			alertDialog.setTitle(R.string.Share);
			alertDialog.setButton(res.getString(R.string.ShareApp), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Resources res = getResources(); 
					share(res.getString(R.string.app_link));
				}							
			});
			alertDialog.setButton2(res.getString(R.string.ShareSurah), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					share(getCurrentReciterAndSurahName() +"\n" +getCurrentSurahURL());
				}							
			});
			
			alertDialog.setIcon(R.drawable.share);				
			alertDialog.show();						    	                   
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The app name fills the subject and heads the shared text, and a chooser lets the user pick
	 * the target app.
	 */
	private void share(String text)
	{
		Resources res = getResources(); 
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.app_name)+"\n"+text);
		startActivity(Intent.createChooser(intent, res.getString(R.string.Share)));
	}
	
	/**
	 * The menu key opens or closes the drawer and consumes the event; every other key gets default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
	    {	
			Log.d("PHISCAL BUTTON","MENU pressed");
			if (drawer.isOpened()) drawer.close();
			else drawer.open();	
			
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Reloads the main web view only when a network is available.
	 */
	public void reloadWebview(){
		if( isNetworkAvailable() )mainWebView.loadUrl(ADS_LINK_ROOT_BIG);
	}
	public String generateRandom() {
		Random random = new Random();
		int tempVal = random.nextInt(999) + 1; // Generates random number between 1 and 999
		return String.valueOf(tempVal);
	}

	
}
