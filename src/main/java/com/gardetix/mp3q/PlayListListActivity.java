/*
 * Shows the current playlist of recitations and lets the user play, add, delete or clear its
 * tracks. The playlist is stored as six parallel preference strings joined by SPLITER: reciter
 * names, reciter IDs, surah names, surah URLs, surah IDs and not-complete flags. Each change here
 * keeps the six strings in step, then sends the whole list to the playback service in an intent
 * whose action comes from string resources. Live state such as the playing index and single-surah
 * mode is read from MyService.getInstance(), with fixed defaults when that returns null. After
 * every add, delete or clear, the activity restarts itself with its own intent, and extras in that
 * intent tell it where to scroll.
 */
package com.gardetix.mp3q;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.File;
import java.util.Locale;

public class PlayListListActivity extends ListActivity {
	
	/**
	 * Separator between playlist entries in the stored strings. String.split treats it as a
	 * regular expression, but none of its characters has a special meaning there.
	 */
	static final String SPLITER = "1sp1";
	static final String MP3QURAN_FOLDER = "MP3Quran";
	/**
	 * Labels shown by CustomAdapter. The row count comes from the surah names, and each row also
	 * indexes the reciter names, so both arrays need the same length.
	 */
	String[] PlayList_SurahsNames;
	String[] PlayList_SurahsURLs;
	String[] PlayList_SurahsIDs;
	String[] PlayList_RecitersNames;
	String[] PlayList_RecitersIDs;
	
	String ReciterID;
	String ReciterName;
	String ReciterURL;
	
	int SURAHS_COUNT = 114;
	/**
	 * Request codes that tell onActivityResult which step of the two-step add flow answered: first
	 * a reciter is picked, then a surah of that reciter.
	 */
	static final int REQUEST_CODE_RECITERS_PLAYLIST_SELECTION_MODE = 20001;
	static final int REQUEST_CODE_SURAHS_PLAYLIST_SELECTION_MODE = 20002;
	static final int REQUEST_CODE_PLAYLIST = 10004;
	String [] mSurahsArray ;
	String[] mSurahsIDArray ;
	
	String FavoritePreferencesKey ;
	String tempFavoriteList ;
	char[]  FavoriteList ;
    
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		Bundle b = getIntent().getExtras();
		
		// Applies the saved language before setContentView, so the layout and the strings read
		// next come from that locale's resources.
		updateLanguage();
		setContentView(R.layout.playlist_list);
		Resources res = getResources(); 
		// The three service actions are static and are only set here, so the intents built in the
		// methods below depend on onCreate having run.
		ACTION_ADD_TRACK = res.getString(R.string.action_add_track);
		ACTION_UPDATE_TRACKS = res.getString(R.string.action_update_tracks);
		ACTION_CREATE = res.getString(R.string.action_create);
		
		mContext = this;
		
		SharedPreferences sharedPreferences = PreferenceManager	.getDefaultSharedPreferences(getApplicationContext());
		
		// In single-surah mode the service plays one track that is not in the stored lists, so the
		// only row is taken from the service. Otherwise the rows come from the stored strings,
		// where an empty value splits into one empty entry.
		if(isSingleSurahMode())
		{
			PlayList_RecitersNames = new String[1];
			PlayList_RecitersNames[0] = getCurrentReciterName();
			PlayList_SurahsNames = new String[1];
			PlayList_SurahsNames[0] = getCurrentSurahName();
		}else
		{
			PlayList_RecitersNames = covertStringtoStringArray(sharedPreferences.getString("PLAYLIST_RECITERS_NAMES", ""), SPLITER);
			PlayList_SurahsNames = covertStringtoStringArray(sharedPreferences.getString("PLAYLIST_SURAHS_NAMES", ""), SPLITER);
		}
		
		String languageToLoad = sharedPreferences.getString("LanguageCode", ""); 
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config,
	    getBaseContext().getResources().getDisplayMetrics());
		
		prog1 = (ProgressBar)findViewById(R.id.progressBar1);
		
		// Rows are only shown when the service reports a live playlist that has a reciter. With no
		// service instance, isPlayListCleared is true, so the list stays empty.
		if(!isPlayListCleared() && !getCurrentReciterID().equals(""))
		{
			setListAdapter(new CustomAdapter(this));
			if(b!=null)
			{
				isAfterAddingTrackStart=b.getBoolean("AFTER_ADDING_TRACK_START",false);
				isAfterDeletinhTrack=b.getBoolean("AFTER_DELETING_TRACK",false);
				deletedTrackIndex=b.getInt("DELETED_TRACK",0);
			}
			
			// The extras come from the intent this activity restarted itself with. After an add it
			// scrolls to the end, where the track was appended; after a delete it scrolls near the
			// removed row; otherwise it scrolls to the playing track.
			if(isAfterAddingTrackStart)
			{
				getListView().setSelectionFromTop(PlayList_RecitersNames.length, 0);
			}
			else if(isAfterDeletinhTrack)
			{
				getListView().setSelectionFromTop(deletedTrackIndex, 200);
			}
			else
			{
				getListView().setSelectionFromTop(getCurrentIndex(), 200);
			}
			
		}
		
		TextView  add2PlaylistButton  =  (TextView) findViewById(R.id.add2playlist_button); 
		add2PlaylistButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.add2playlist_button )
			{
				StartAdding2PlayList();				
			}

		}
		});
		
		TextView  ClearAlllistButton  =  (TextView) findViewById(R.id.clear_all_playlist_button); 
		ClearAlllistButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.clear_all_playlist_button )
			{
				ClearAll();				
			}

		}
		});

	}
   
	
	public void StartAdding2PlayList() {
        
     	Intent I = new Intent(getBaseContext(), RecitersListActivity.class);
     	
     	// With no live playlist there is nothing to add to, so the screen returns AFTER_CLEAR_ALL
     	// to its caller instead of opening the reciter picker.
     	if(isPlayListCleared() || getCurrentReciterID().equals(""))
		{
     		I = this.getIntent();
     		I.putExtra("AFTER_CLEAR_ALL", true);
     		setResult(RESULT_OK, I);
			this.finish();
			return;
		}
     	
     	// The reciter picker's answer arrives in onActivityResult under this request code.
     	I.putExtra("IS_PLAYLIST_SELECTION_MODE", true);
     	startActivityForResult(I,REQUEST_CODE_RECITERS_PLAYLIST_SELECTION_MODE);
     }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    { 
        // First step: a reciter was picked, so its surah list is opened next with the same
        // details.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RECITERS_PLAYLIST_SELECTION_MODE) { 
            if(data.hasExtra("RECITER_ID")){
            	allSurahs(data.getExtras().getString("RECITER_ID"),data.getExtras().getString("RECITER_NAME"),data.getExtras().getString("RECITER_URL"),data.getExtras().getString("RECITER_NOT_COMPLETE"),data.getExtras().getBoolean("IS_PLAYLIST_SELECTION_MODE"));
            }
        } 
        // Second step: the surah screen answers with one-element arrays, and the first element of
        // each becomes the track appended here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SURAHS_PLAYLIST_SELECTION_MODE) { 
            if(data.hasExtra("RECITER_ID")){
            	addSurah2PlayList(data.getExtras().getStringArray("PLAYLIST_RECITERS_NAMES")[0],data.getExtras().getStringArray("PLAYLIST_SURAHS_NAMES")[0],data.getExtras().getStringArray("PLAYLIST_RECITERS_IDS")[0],data.getExtras().getStringArray("PLAYLIST_SURAHS_URLS")[0],data.getExtras().getStringArray("PLAYLIST_SURAHS_IDS")[0],data.getExtras().getStringArray("PLAYLIST_RECITERS_NOT_COMPLETE")[0]);
            	
            	Intent I = this.getIntent();
	            
            	// onCreate reads this flag back to scroll to the appended row.
            	I.putExtra("AFTER_ADDING_TRACK_START", true);
	            
	            // The activity is finished and restarted after every change, which reloads the
	            // lists from preferences and the service. The new list takes over this one's
	            // caller, so its result (e.g. AFTER_CLEAR_ALL) reaches it; the hand-over needs
	            // this list not yet finished when the new one starts.
	            I.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
	            startActivity(I);
	            finish();
            }
        } 
    } 
	
	
	/**
	 * Appends one track to each of the six stored strings, commits them, and sends the full split
	 * lists with ACTION_ADD_TRACK to the service in this package.
	 */
	public void addSurah2PlayList(String ReciterName,String SurahName,String ReciterID,String SurahURL,String SurahID, String NotComplete)
	{

		SharedPreferences sharedPreferences = PreferenceManager	.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		String newReciterName,newSurahName,newReciterID,newSurahURL,newSurahID,newNotComplete;
		
		// A single played surah is not in the stored strings, so it becomes entry 0 and the new
		// track becomes entry 1. Single mode is switched off, and the index is reset to 0 to match
		// the track already playing.
		if(isSingleSurahMode() )
		{
			preferencesEditor.putBoolean("PLAYLIST_SINGLE_SURAH_MODE", false);
			preferencesEditor.putInt("PLAYLIST_INDEX", 0);
			
			newReciterName = getCurrentReciterName() + SPLITER + ReciterName;
			newSurahName = getCurrentSurahName() + SPLITER + SurahName;
			newReciterID = getCurrentReciterID() + SPLITER + ReciterID;
			newSurahURL = getCurrentSurahURL() + SPLITER + SurahURL;
			newSurahID = getCurrentSurahID() + SPLITER + SurahID;
			newNotComplete = getCurrentNotComplete() + SPLITER + NotComplete;
		}else
		{
			newReciterName = sharedPreferences.getString("PLAYLIST_RECITERS_NAMES", "") + SPLITER + ReciterName;
			newSurahName = sharedPreferences.getString("PLAYLIST_SURAHS_NAMES", "") + SPLITER + SurahName;
			newReciterID = sharedPreferences.getString("PLAYLIST_RECITERS_IDS", "") + SPLITER + ReciterID;
			newSurahURL = sharedPreferences.getString("PLAYLIST_SURAHS_URLS", "") + SPLITER + SurahURL;
			newSurahID = sharedPreferences.getString("PLAYLIST_SURAHS_IDS", "") + SPLITER + SurahID;
			newNotComplete = sharedPreferences.getString("PLAYLIST_RECITERS_NOT_COMPLETE", "") + SPLITER + NotComplete;
		}
		

		
		preferencesEditor.putString("PLAYLIST_RECITERS_NAMES", newReciterName);
		preferencesEditor.putString("PLAYLIST_SURAHS_NAMES", newSurahName);
		preferencesEditor.putString("PLAYLIST_RECITERS_IDS", newReciterID);
		preferencesEditor.putString("PLAYLIST_SURAHS_URLS", newSurahURL);
		preferencesEditor.putString("PLAYLIST_SURAHS_IDS", newSurahID);
		preferencesEditor.putString("PLAYLIST_RECITERS_NOT_COMPLETE", newNotComplete);
		// commit writes before returning, so the stored strings are final before the service is
		// told and before the activity restarts.
		preferencesEditor.commit();


		Intent serviceIntent = new Intent(ACTION_ADD_TRACK);
		
		serviceIntent.putExtra("PLAYLIST_RECITERS_NAMES",covertStringtoStringArray(newReciterName,SPLITER));
		serviceIntent.putExtra("PLAYLIST_SURAHS_NAMES",covertStringtoStringArray(newSurahName,SPLITER));
		serviceIntent.putExtra("PLAYLIST_RECITERS_IDS",covertStringtoStringArray(newReciterID,SPLITER));
		serviceIntent.putExtra("PLAYLIST_SURAHS_URLS",covertStringtoStringArray(newSurahURL,SPLITER));
		serviceIntent.putExtra("PLAYLIST_SURAHS_IDS",covertStringtoStringArray(newSurahID,SPLITER));
		serviceIntent.putExtra("PLAYLIST_RECITERS_NOT_COMPLETE",covertStringtoStringArray(newNotComplete,SPLITER));
		
		// Any add leaves a multi-track playlist, so single-surah mode is turned off in the service
		// as well.
		serviceIntent.putExtra("PLAYLIST_SINGLE_SURAH_MODE",false);
		serviceIntent.setPackage(getPackageName());
		startService(serviceIntent);
		
	}
	
	
	/**
	 * Removes the entry at index from all six stored strings, tells the service the new lists and
	 * which track to play, then restarts this screen. A single-surah playlist, or one whose
	 * reciter names would drop below one entry, is cleared entirely instead.
	 */
	public void deletePlayListItem(int index)
	{
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		
		if(isSingleSurahMode())
		{
			ClearAll();
			return;
		}

		
		String[] NewRecitersNames;
		String[] NewSurahsNames;
		String[] NewRecitersIDs;
		String[] NewSurahsURLs;
		String[] NewSurahsIDs;
		String[] NewNotComplete;
		// Example: with index 3 playing, deleting 1 gives 2, while deleting 3 or 5 keeps 3. A kept
		// value past the new end is clamped further below.
		int nextIndex = 0;
		
			if(getCurrentIndex()==index);
			
			// the playing track moves up one place when an earlier item is removed
			if(getCurrentIndex()>index)
				nextIndex = getCurrentIndex()-1;
			else
				nextIndex = getCurrentIndex();
			
			
			
			  String tempListValues = sharedPreferences.getString("PLAYLIST_RECITERS_NAMES", "");
			  String mSurahsArray[] = tempListValues.split(SPLITER);
	 		  // Only the reciter names are checked for null. With fewer than two entries nothing
	 		  // would remain, so the whole playlist is cleared. The other five lists are not
	 		  // checked, since each change keeps them the same length.
	 		  NewRecitersNames = deleteItemFromStringArray(mSurahsArray,index);
	 		  if(NewRecitersNames==null)
	 		  {
	 			  ClearAll();
	 			  return;
	 		  }
	 		  Log.d("Reeeeeeeeeeeeeeeeeeeeeeeeeeeach", convertStringArrayToString(NewRecitersNames,"-"))  ;
	 		  

			  tempListValues = sharedPreferences.getString("PLAYLIST_RECITERS_IDS", "");
			  mSurahsArray = tempListValues.split(SPLITER);
	 		  NewRecitersIDs = deleteItemFromStringArray(mSurahsArray,index);
	 		  

			  tempListValues = sharedPreferences.getString("PLAYLIST_SURAHS_NAMES", "");
			  mSurahsArray = tempListValues.split(SPLITER);
			  NewSurahsNames = deleteItemFromStringArray(mSurahsArray,index);

			  tempListValues = sharedPreferences.getString("PLAYLIST_SURAHS_URLS", "");
			  mSurahsArray = tempListValues.split(SPLITER);
	 		  NewSurahsURLs = deleteItemFromStringArray(mSurahsArray,index);

			  tempListValues = sharedPreferences.getString("PLAYLIST_SURAHS_IDS", "");
			  mSurahsArray = tempListValues.split(SPLITER);
	 		  NewSurahsIDs = deleteItemFromStringArray(mSurahsArray,index);

			  tempListValues = sharedPreferences.getString("PLAYLIST_RECITERS_NOT_COMPLETE", "");
			  mSurahsArray = tempListValues.split(SPLITER);
	 		  NewNotComplete = deleteItemFromStringArray(mSurahsArray,index);

	 		  
	 		  
			  preferencesEditor.putString("PLAYLIST_RECITERS_NAMES", convertStringArrayToString(NewRecitersNames,SPLITER));
			  preferencesEditor.putString("PLAYLIST_RECITERS_IDS", convertStringArrayToString(NewRecitersIDs,SPLITER));
			  preferencesEditor.putString("PLAYLIST_SURAHS_NAMES", convertStringArrayToString(NewSurahsNames,SPLITER));
			  preferencesEditor.putString("PLAYLIST_SURAHS_URLS", convertStringArrayToString(NewSurahsURLs,SPLITER));
			  preferencesEditor.putString("PLAYLIST_SURAHS_IDS", convertStringArrayToString(NewSurahsIDs,SPLITER));
			  preferencesEditor.putString("PLAYLIST_RECITERS_NOT_COMPLETE", convertStringArrayToString(NewNotComplete,SPLITER));
			  preferencesEditor.commit();

	 		  Intent serviceIntent;
	 		  
	 		// Deleting the playing track stops playback and sends ACTION_CREATE with the new
	 		// lists. Any other deletion sends ACTION_UPDATE_TRACKS without stopping.
	 		if(getCurrentIndex()==index)
	 		{
	 			StopAudioService();
	 			serviceIntent = new Intent(ACTION_CREATE);
	 		}
	 		else
	 		{
	 			serviceIntent = new Intent(ACTION_UPDATE_TRACKS);
	 		}
	 		 
	 		// Clamps the index into 0..length-1. Example: with four tracks, playing and deleting 3
	 		// leaves three tracks, so 3 becomes 2.
	 		if(nextIndex>=NewSurahsIDs.length)
	 			nextIndex = NewSurahsIDs.length-1;
	 		if(nextIndex<0)
	 			nextIndex = 0;
	 		
			serviceIntent.putExtra("PLAYLIST_RECITERS_NAMES",NewRecitersNames); 	 
			serviceIntent.putExtra("PLAYLIST_SURAHS_NAMES",NewSurahsNames);
			serviceIntent.putExtra("PLAYLIST_RECITERS_IDS",NewRecitersIDs);
			serviceIntent.putExtra("PLAYLIST_SURAHS_URLS",NewSurahsURLs);
			serviceIntent.putExtra("PLAYLIST_SURAHS_IDS",NewSurahsIDs);
			serviceIntent.putExtra("PLAYLIST_RECITERS_NOT_COMPLETE",NewNotComplete);
			serviceIntent.putExtra("PLAYLIST_INDEX",nextIndex);
			
			serviceIntent.putExtra("PLAYLIST_SINGLE_SURAH_MODE",false);
			// The repeat and random settings are read from the live service and passed along with
			// the lists.
			serviceIntent.putExtra("REPEAT", isRepeatOn());
			serviceIntent.putExtra("RANDOM", isRandomOn());
			serviceIntent.setPackage(getPackageName());
			startService(serviceIntent);
	 		
			
			Intent I = this.getIntent();
			// a flag left by an earlier add would win over the delete in onCreate
			I.removeExtra("AFTER_ADDING_TRACK_START");
			I.putExtra("AFTER_DELETING_TRACK", true);
			// onCreate scrolls to the row before the removed one, 200 pixels from the top. For
			// example, deleting row 5 scrolls to row 4.
			I.putExtra("DELETED_TRACK", index-1);
           
            // passes this list's caller on to the reloaded one, as after adding
            I.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(I);
            finish();
	}
	
	
	/**
	 * Returns a copy of stringArray without the element at index, or null when it has fewer than
	 * two elements. Example: [a, b, c] with index 1 gives [a, c]. With two elements, index 0 keeps
	 * the second and any other index keeps the first.
	 */
	public String[] deleteItemFromStringArray(String[] stringArray, int index)
	{
	      String[] temp ;

	      if(stringArray.length<2)
	    		  return null;
	      
	      
	      if(stringArray.length==2)
	      {
	    	  temp = new String[1];
	    	  if(index==0)
	    	      temp[0] = stringArray[1];
	    	  else
	    	      temp[0] = stringArray[0];
	    	  
	    	  return temp;
	      }
	      
	      temp = new String[stringArray.length-1];
	      int j=0;
	      // j only advances for kept elements, so the result stays packed and keeps the original
	      // order.
	      for(int i=0;i<stringArray.length;i++)
	      {
	    	  if(i!=index)
	    	  {
	    		  temp[j++]=stringArray[i];
	    	  }
	      }
	      
	      return temp;
	}	
	
	
	/**
	 * Empties the playlist: resets the stored index, removes the six list keys and tells the
	 * service to clear. It then restarts this screen, where the service's cleared state leaves no
	 * rows.
	 */
	public void ClearAll()
	{
		SharedPreferences sharedPreferences = PreferenceManager	.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		
		
		preferencesEditor.putInt("PLAYLIST_INDEX", 0);
		
		
		preferencesEditor.remove("PLAYLIST_RECITERS_NAMES");
		preferencesEditor.remove("PLAYLIST_RECITERS_IDS");
		preferencesEditor.remove("PLAYLIST_SURAHS_NAMES");
		preferencesEditor.remove("PLAYLIST_SURAHS_URLS");
		preferencesEditor.remove("PLAYLIST_SURAHS_IDS");
		preferencesEditor.remove("PLAYLIST_RECITERS_NOT_COMPLETE");
		preferencesEditor.commit();
		
		ClearAudioService();

        Intent I = this.getIntent();

        // The reloaded list answers this one's caller, so the AFTER_CLEAR_ALL of its add button
        // reaches the screen that creates a new playlist.
        I.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(I);
        finish();
	}
	


	/**
	 * Opens the surah list for the picked reciter and expects its answer under
	 * REQUEST_CODE_SURAHS_PLAYLIST_SELECTION_MODE. The selection-mode flag is passed on as the
	 * reciter screen returned it.
	 */
	void allSurahs(String reciterID, String reciterName,String reciterURL, String notComplete,boolean isPlaylistSelectionMode)
	{
    	Intent I = new Intent(getBaseContext(), SurahsListActivity.class);
        I.putExtra("RECITER_NAME", reciterName);
        I.putExtra("RECITER_ID", reciterID);
        I.putExtra("RECITER_URL", reciterURL);
        I.putExtra("RECITER_NOT_COMPLETE", notComplete);
        I.putExtra("IS_PLAYLIST_SELECTION_MODE", isPlaylistSelectionMode);
        startActivityForResult(I,REQUEST_CODE_SURAHS_PLAYLIST_SELECTION_MODE);
	}

	
	/**
	 * A tap jumps the service to that row, except in single-surah mode, where the only row is
	 * already the current track. It then returns RESULT_OK to the caller and closes.
	 */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		
		updateLanguage();
		
		if(!isSingleSurahMode())
		{
			gotoIndex(position);
		}
		Intent I = this.getIntent();
        setResult(RESULT_OK, I);
        this.finish();

	}
	
	
	
	
/**
 * Binds the playlist arrays to rows. Item and item ID are both just the position, since rows are
 * addressed by index throughout this activity.
 */
public class CustomAdapter extends BaseAdapter {
		
		private Context ctx;

		public CustomAdapter(Context c){
			ctx =c;
		}

		@Override
		public int getCount() {
			return PlayList_SurahsNames.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every visual property and listener below is set again on each
			// bind.
			View elem = convertView;	
		    if(elem == null){
		    	elem = getLayoutInflater().inflate(R.layout.playlist_item,parent, false);
		    }
		    
		    
		    
		    
		    TextView surahTitle = (TextView) elem.findViewById(R.id.surah_title);
		    surahTitle.setText(PlayList_SurahsNames[position]);
		    
		    TextView reciterTitle = (TextView) elem.findViewById(R.id.reciter_title);
		    reciterTitle.setText(PlayList_RecitersNames[position]);
		    
		    LinearLayout itemBG = (LinearLayout) elem.findViewById(R.id.item_layout);
		    
		    
		    // The current row is highlighted, and in single-surah mode the only row is always
		    // current. The else branch resets a recycled row that was highlighted before.
		    if(getCurrentIndex()==position || isSingleSurahMode())
		    {
		    	itemBG.setBackgroundResource(R.drawable.highlight);
		    	surahTitle.setTextColor(Color.RED);
		    	reciterTitle.setTextColor(Color.DKGRAY);
		    }else
		    {
		    	itemBG.setBackgroundColor(0x00000000);
		    	surahTitle.setTextColor(Color.BLACK);
		    	reciterTitle.setTextColor(Color.DKGRAY);
		    }
		    
		    
		    
		    deleteButton =  (ImageView) elem.findViewById(R.id.delet_item);
		    // The click handler reads the position back from this tag to know which entry
		    // deletePlayListItem removes.
		    deleteButton.setTag(position);
		     deleteButton.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		          if(v.getId() == R.id.delet_item )
		          {
		        	  	int itemPosition = (Integer)v.getTag();
		        	  	deletePlayListItem(itemPosition);
		          }

		     }
		     });
		     
			
			return elem;
		}
		
	}
	
	  /**
	   * Hides the progress bar found in onCreate; prog1 is null before onCreate has run.
	   */
	  public void EndProgress()
	  {
		  prog1.setVisibility(View.GONE); 
	  }
	  
    
	  /**
	   * Puts the separator between elements only, never after the last. A null array gives an
	   * empty string, and [a, b] with SPLITER gives a1sp1b, which covertStringtoStringArray splits
	   * back into the same two elements.
	   */
	  public String convertStringArrayToString(String[] stringArray,String splitString){
	        String resultString = "";
	        if (stringArray != null) {
	            for (int i = 0; i < stringArray.length; i++) {
	                resultString += stringArray[i];
	                if (i < stringArray.length - 1) {
	                    resultString += splitString;
	                }
	            }
	        }
	        return resultString;
	    }
	  
		/**
		 * Sets the JVM default locale and the base context's resource configuration from the
		 * stored LanguageCode. Resources read after this call use that locale.
		 */
		public void updateLanguage()
		{
			 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			 Resources res = getResources(); 
			 
			 String languageToLoad = sharedPreferences.getString("LanguageCode", ""); 
			 Locale locale = new Locale(languageToLoad); 
			 Locale.setDefault(locale);
			 Configuration config = new Configuration();
			 config.locale = locale;
			 getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	  
		/**
		 * Creates a single folder directly under external storage if it does not exist yet. mkdir
		 * does not create missing parent folders.
		 */
		public void createFolder(String folderName)
		{
			
			File folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
			boolean success = false;
			if (!folder.exists())
				success = folder.mkdir();
		}
		
		public boolean isFileExists(String fullFileName)
		{
			File f = new File(fullFileName);
			return f.exists();
		}

	  
	  /**
	   * split drops trailing empty strings but keeps leading ones, and an empty source gives one
	   * empty element.
	   */
	  public String[] covertStringtoStringArray(String srcString,String splitString)
	    {
	    	String[] strArr = srcString.split(splitString);
	    	return strArr;
	    }
	  

	  /**
	   * The accessors from here on ask the live service instance and fall back to fixed defaults
	   * when getInstance returns null: index 0, not single mode, empty strings, and a cleared
	   * playlist.
	   */
	  private int getCurrentIndex()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentIndex() : 0;
	  }
	  
	  private void gotoIndex(int index)
	  {
		  if(MyService.getInstance() != null)
			  MyService.getInstance().goToIndex(index);
	  }
	  
	  private boolean isSingleSurahMode()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().isSingleSurahMode() : false;
	  }
	  
	  private String getCurrentReciterName()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentReciterName() : "";
	  }
	  
	  private String getCurrentSurahName()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentSurahName() : "";
	  }
	  
	  private String getCurrentReciterID()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentReciterID() : "";
	  }
	  
	  private String getCurrentSurahURL()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentSurahURL() : "";
	  }
	  
	  private String getCurrentSurahID()
	  {
		  // With no service instance, the fallback ID is 001.mp3 rather than an empty string.
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentSurahID() : "001.mp3";
	  }
	  
	  private String getCurrentNotComplete()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().getCurrentNotComplete() : "";
	  }
	  
	  private void ClearAudioService()
	  {
		  if(MyService.getInstance() != null)
			  MyService.getInstance().ClearAudioService();
	  }
	  
	  private void StopAudioService()
	  {
		  if(MyService.getInstance() != null)
			  MyService.getInstance().StopAudioService();
	  }
	  
	  private boolean isPlayListCleared()
	  {
		  // With no service instance, the playlist counts as cleared, which keeps onCreate from
		  // showing any rows.
		  return MyService.getInstance() != null ? MyService.getInstance().isPlayListCleared() : true;
	  }
	  
	  public boolean isRepeatOn()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().isRepeatOn() : false;
	  }
	  
	  public boolean isRandomOn()
	  {
		  return MyService.getInstance() != null ? MyService.getInstance().isRandomOn() : false;
	  }
	  
	  
	ImageView deleteButton;
	Context mContext;
	ProgressBar prog1 ;
	
	/**
	 * Scroll hints that onCreate reads from the extras of the restarted intent.
	 */
	boolean isAfterAddingTrackStart=false;
	boolean isAfterDeletinhTrack=false;
	int deletedTrackIndex=0;
	
	/**
	 * Intent actions loaded from string resources in onCreate and used for service intents. They
	 * stay null until an instance of this activity has been created.
	 */
	public static String ACTION_ADD_TRACK;
	public static String ACTION_UPDATE_TRACKS;
	public static String ACTION_CREATE;
    
}
