/*
 * Shows one reciter's surahs as a list in which each row can be starred, downloaded or deleted,
 * and returns a playlist to the activity that launched this one. onCreate reads the reciter extras
 * and builds the parallel name and ID arrays, either the full resource lists or only the surahs
 * named in ReciterNotComplete. It also loads that reciter's favourite flags from shared
 * preferences. CustomAdapter draws rows from those arrays and stores each row's position in its
 * views' tags, which the click listeners read back. Downloads start FileDownLoadServiec with
 * parallel URL, path and caption lists. Whether a file already exists on external storage decides
 * between the download and delete actions.
 */
package com.gardetix.mp3q;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SurahsListActivity extends ListActivity{
	
	/**
	 * Top folder under the external storage root; files live at root/MP3Quran/ReciterID/surahID.
	 */
	static final String MP3QURAN_FOLDER = "MP3Quran";


	int SURAHS_COUNT = 114;
	String ReciterID;
	String ReciterName;
	String ReciterURL;
	/**
	 * Comma-separated 1-based surah numbers for a reciter with a partial set; an empty string
	 * means the full list is shown.
	 */
	String ReciterNotComplete;
	/**
	 * Parallel to mSurahsArray; each ID is both the local file name and the suffix appended to
	 * ReciterURL.
	 */
	String[] mSurahsIDArray;
	String[] mSurahsArray;
	String[] mNotCompleteArray;
	/**
	 * Overwritten by every getView call, so it only ever refers to the most recently drawn row's
	 * button.
	 */
	ImageView downloadButton;

	String tempFavoriteList;
	// One '0'/'1' flag per list position, stored per reciter
	char[] FavoriteList;
	/**
	 * Prefixed with the reciter ID so each reciter's stars are stored separately.
	 */
	String FavoritePreferencesKey;
	
    Context mContext;
    ProgressBar prog1;
    
    /**
     * The PlayList arrays are parallel: index i in each describes the same track of the returned
     * playlist.
     */
    String[] PlayList_RecitersNames;
    String[] PlayList_SurahsNames;
    String[] PlayList_SurahsURLs;
    String[] PlayList_RecitersIDs;
    String[] PlayList_SurahsIDs;
    String[] PlayList_ReciterNotComplete;
   
    /**
     * Full resource arrays, used only while picking the subset for an incomplete reciter.
     */
    String[] tempIDArray;
    String[] tempNameArray;
    /**
     * When true, the all-items buttons are hidden and a row click returns just that surah.
     */
    boolean isSurahSelectionMode=false;
    
    

    /**
     * Joins playlist arrays into single preference strings; whoever reads them must split on this
     * same token.
     */
    static final String SPLITER = "1sp1";
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    // Extras must carry RECITER_ID, RECITER_NAME, RECITER_URL and RECITER_NOT_COMPLETE, since
	    // each is read without a null check.
	    Bundle extras = getIntent().getExtras();
        
	    // The saved language is applied before setContentView, so the layout inflates with that
	    // locale's strings.
	    updateLanguage();
	    
	    setContentView(R.layout.surahs_list);
	    
    	FavoritePreferencesKey = "FavoriteList_"+extras.getString("RECITER_ID");

	    ReciterID = extras.getString("RECITER_ID");
	    ReciterName = extras.getString("RECITER_NAME");
	    ReciterURL = extras.getString("RECITER_URL");
	    ReciterNotComplete = extras.getString("RECITER_NOT_COMPLETE");
	    isSurahSelectionMode =  extras.getBoolean("IS_PLAYLIST_SELECTION_MODE", false);
	    mContext = this;
	    
	    
	    Resources res = getResources(); 

	    SharedPreferences mPrefs ;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

	    // With nothing stored, the default all-'0' string marks no favourites. Flags are indexed
	    // by row position, so for a partial reciter flag i belongs to the i-th shown row, not to
	    // surah i.
	    tempFavoriteList = mPrefs.getString(FavoritePreferencesKey, "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
	    FavoriteList = tempFavoriteList.toCharArray();
	    // Empty means a complete reciter: every surah from the resource arrays is shown, in
	    // resource order.
	    if(ReciterNotComplete.equals(""))
	    {
	    	mSurahsArray = res.getStringArray(R.array.surahs_array);
	    	mSurahsIDArray = res.getStringArray(R.array.surahs_id_array);
	    }
	    else
	    {
	    	// For example, "1,2,114" yields three rows holding surahs 1, 2 and 114.
	    	mNotCompleteArray = covertStringtoStringArray(ReciterNotComplete, ",");
	    	
	    	tempNameArray = res.getStringArray(R.array.surahs_array);
	    	tempIDArray = res.getStringArray(R.array.surahs_id_array);

	    	mSurahsArray = new String[mNotCompleteArray.length];
	    	mSurahsIDArray = new String[mNotCompleteArray.length];
	    	
	    	int tempIndex;
	    	for(int i=0;i<mNotCompleteArray.length;i++)
	    	{
	    		try {
					// The number is converted to a 0-based index, so "114" gives 113. Values must
					// lie between 1 and the resource array length. A non-numeric entry falls back
					// to index 0, the first surah.
					tempIndex = Integer.parseInt(mNotCompleteArray[i])-1;
					
				} catch (NumberFormatException e) {
					tempIndex = 0;
					e.printStackTrace();
				}
	    		mSurahsArray[i] = tempNameArray[tempIndex];
	    		mSurahsIDArray[i] = tempIDArray[tempIndex];
	    		
	    	}
	    }
	    	
        // Re-applies the "LanguageCode" preference to the default locale and to the base context's
        // resources. An empty code yields a Locale with an empty language.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String languageToLoad  = preferences.getString("LanguageCode","");
        Locale locale = new Locale(languageToLoad); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

	    prog1= (ProgressBar) findViewById(R.id.progressBar1); 
	    // The adapter reads mSurahsArray and FavoriteList when it draws, so both must be filled
	    // before this call.
	    setListAdapter(new CustomAdapter(this));
	    
	    
	    
	    TextView playAll=(TextView) findViewById(R.id.play_all);
	    if(isSurahSelectionMode)
	    {
	    	playAll.setVisibility(View.GONE);
	    }
	    playAll.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	            if (v.getId()==R.id.play_all){	
	            	// Starts the whole list from its first entry as a normal, non-selection
	            	// playlist.
	            	allSurahsPlayList(0, false,false);
	            }
	        }});

	    TextView downloadAll=(TextView) findViewById(R.id.download_all);
	    if(isSurahSelectionMode)
	    {
	    	downloadAll.setVisibility(View.GONE);
	    }
	    downloadAll.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	            if (v.getId()==R.id.download_all){	
	            	downloadAllDialog();
	            }
	        }});
	    
	}
	
	
	/**
	 * A row click requests single-surah mode; in selection mode only that surah is returned.
	 */
	@Override protected void onListItemClick(ListView l, View v, int position, long id) {
		updateLanguage();
		allSurahsPlayList(position, true,isSurahSelectionMode);
    }
	

	
	public void EndProgress() {
		prog1.setVisibility(prog1.GONE);
	}

	public class CustomAdapter extends BaseAdapter { 
		private Context ctx;     
		/**
		 * Holds only the last position drawn; the listeners use view tags instead, because this
		 * value changes with every row.
		 */
		int pos;
		public CustomAdapter(Context c) {
			ctx=c;
		}
		@Override
		public int getCount() {
			return mSurahsArray.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as the item, since no separate item objects exist.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			pos=position;
				View v;
				// Views are recycled, so every row-specific value below is set on both branches;
				// otherwise a reused row would keep the previous row's star, icon and tag.
				if(convertView == null)
				{
					LayoutInflater li = getLayoutInflater();
					v=li.inflate(R.layout.surahs_item, parent,false);
				}
				else
				{
					v=convertView;
				}
				
				TextView title = (TextView) v.findViewById(R.id.title);         
				title.setText(mSurahsArray[position]);
				
				CheckBox star = (CheckBox) v.findViewById(R.id.star);         
				// The tag carries the row position to the listener, which reads it back via an
				// unboxing cast.
				star.setTag(position);

				
				if(FavoriteList[position] == '1')
					 star.setChecked(true);
				else
					star.setChecked(false);
				
				star.setOnClickListener(new OnClickListener(){
			        public void onClick(View v) {
			            if (v.getId()==R.id.star){	
			            	if (((CheckBox) v).isChecked())
			            	{
			            		// The position's flag is flipped, then the whole char array is
			            		// written back as one string under the reciter's key.
			            		FavoriteList[(int)v.getTag()] = '1';
			            	}
			            	else
			            	{
			            		FavoriteList[(int)v.getTag()] = '0';
			            	}
			            	tempFavoriteList = String.valueOf(FavoriteList);
			        		SharedPreferences mPrefs ;
			        		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			        		SharedPreferences.Editor mEditor = mPrefs.edit();	
			        		mEditor.putString(FavoritePreferencesKey, tempFavoriteList);
			        		mEditor.commit();
			            	
			            }
			        }});
				
				
				downloadButton = (ImageView) v.findViewById(R.id.download);
				
				// If the file exists, the row shows the delete icon; otherwise it shows the
				// download icon.
				String path = Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[position];
				if(isFileExists(path))
					downloadButton.setImageResource(R.drawable.delete);					
				else
					downloadButton.setImageResource(R.drawable.download);
				
				downloadButton.setTag(position);
				downloadButton.setOnClickListener(new OnClickListener(){

			        public void onClick(View v) {
			            int pos =  (int) v.getTag();
			        
			        	String path = Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[pos];
				        if(!isFileExists(path))
				        {
				        	// While the service instance exists and IsDowanLoaded() returns true,
				        	// only a toast is shown and no new download starts.
				        	if(FileDownLoadServiec.getInstance() != null && FileDownLoadServiec.getInstance().IsDowanLoaded())
				        	{
								Toast.makeText(getApplicationContext(), R.string.IntteruptDownload, 1).show();
				        	}
				        	else{
				        		
							    // On a connected mobile network a confirmation dialog comes first;
							    // with no mobile NetworkInfo, or none connected, the download
							    // starts at once.
							    NetworkInfo mobNW =((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							       
							    if (mobNW != null && mobNW.isConnected()){
									download3GDialog(Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[pos],pos);
							    }
							    else
							    {
									downloadFile(Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[pos],pos);
							    }
				        	}
				        }
				        else  
				        {
				        	// The clicked ImageView is passed along so the dialog can reset its
				        	// icon after deletion.
				        	dleteFileDialog(Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[pos],pos, (ImageView) v);
				        }
			        }});
					
				
				
				return v;
		}
	}

	
	/**
	 * String.split takes a regular expression and drops trailing empty strings, so "1,2," gives
	 * two elements.
	 */
	public String[] covertStringtoStringArray(String srcString, String splitString)
	{
		return srcString.split(splitString);
	}
	
	/**
	 * Joins the elements with the separator between them; for example, ["a","b","c"] with "1sp1"
	 * gives "a1sp1b1sp1c". A null or empty array gives "".
	 */
	public String convertStringArrayToString(String[] stringArray, String splitString)
	{
		String resultString="";
		
		if (stringArray != null) { 
		    for (int i=0;i<stringArray.length;i++){     
		    	resultString+=stringArray[i];
		    	if(i<stringArray.length-1)
		    		resultString+=splitString;
		    } 
		} 
		
		return resultString;
	}
	
	/**
	 * Builds the result into the launching intent itself, then returns it to the caller with
	 * RESULT_OK and finishes.
	 */
	public void allSurahsPlayList(int index,boolean singleSurhaMode,boolean surahSelectionMode)
	{
		   Intent intent = getIntent();

		  SharedPreferences mPrefs ;
		  mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		  // Normal mode sends every shown surah. Reciter name, ID and not-complete string are
		  // repeated per track, so all arrays share one length.
		  if(!surahSelectionMode)
		  {
		        SharedPreferences.Editor mEditor = mPrefs.edit();	
		        
		        intent.putExtra("PLAYLIST_INDEX", index);
		        intent.putExtra("PLAYLIST_SINGLE_SURAH_MODE", singleSurhaMode);
		        
		        PlayList_RecitersNames = new String[mSurahsArray.length];
		        for(int i =0;i<mSurahsArray.length;i++)
		        {
		        	PlayList_RecitersNames[i] = new String(ReciterName);
		        }
		        intent.putExtra("PLAYLIST_RECITERS_NAMES", PlayList_RecitersNames);
		        
		        PlayList_RecitersIDs = new String[mSurahsArray.length];
		        for(int i =0;i<mSurahsArray.length;i++)
		        {
		        	PlayList_RecitersIDs[i] = new String(ReciterID);
		        }
		        intent.putExtra("PLAYLIST_RECITERS_IDS", PlayList_RecitersIDs);
		        
		        PlayList_SurahsNames = new String[mSurahsArray.length];
		        for(int i =0;i<mSurahsArray.length;i++)
		        {
		        	PlayList_SurahsNames[i] = new String(mSurahsArray[i]);
		        }
		        intent.putExtra("PLAYLIST_SURAHS_NAMES", PlayList_SurahsNames);
		        
		        PlayList_SurahsURLs = new String[mSurahsIDArray.length];
		        for(int i =0;i<mSurahsIDArray.length;i++)
		        {
		        	// The URL is a plain concatenation, so ReciterURL must already end with
		        	// whatever separator the server expects.
		        	PlayList_SurahsURLs[i] = new String(ReciterURL + mSurahsIDArray[i]);
		        }
		        intent.putExtra("PLAYLIST_SURAHS_URLS", PlayList_SurahsURLs);
		        
		        PlayList_SurahsIDs = new String[mSurahsIDArray.length];
		        for(int i =0;i<mSurahsIDArray.length;i++)
		        {
		        	PlayList_SurahsIDs[i] = new String(mSurahsIDArray[i]);
		        }
		        intent.putExtra("PLAYLIST_SURAHS_IDS", PlayList_SurahsIDs);
		        
		        PlayList_ReciterNotComplete = new String[mSurahsIDArray.length];
		        for(int i =0;i<mSurahsIDArray.length;i++)
		        {
		        	PlayList_ReciterNotComplete[i] = new String(ReciterNotComplete);
		        }
		        intent.putExtra("PLAYLIST_RECITERS_NOT_COMPLETE", PlayList_ReciterNotComplete);
		        
		        // The same playlist is also saved to preferences as joined strings, along with the
		        // start index and single-surah flag.
		        mEditor.putInt("PLAYLIST_INDEX", index);
		        mEditor.putBoolean("PLAYLIST_SINGLE_SURAH_MODE", singleSurhaMode);
		        mEditor.putString("PLAYLIST_RECITERS_NAMES", convertStringArrayToString(PlayList_RecitersNames, SPLITER));
		        mEditor.putString("PLAYLIST_RECITERS_IDS", convertStringArrayToString(PlayList_RecitersIDs, SPLITER));
		        mEditor.putString("PLAYLIST_SURAHS_NAMES", convertStringArrayToString(PlayList_SurahsNames, SPLITER));
		        mEditor.putString("PLAYLIST_SURAHS_URLS", convertStringArrayToString(PlayList_SurahsURLs, SPLITER));
		        mEditor.putString("PLAYLIST_SURAHS_IDS", convertStringArrayToString(mSurahsIDArray, SPLITER));
		        mEditor.putString("PLAYLIST_RECITERS_NOT_COMPLETE", convertStringArrayToString(PlayList_ReciterNotComplete, SPLITER));
		        mEditor.commit();
		  }
		  else
		  {
		       
		        // Selection mode sends one-element arrays for the clicked row only. It sets no
		        // index or mode extras and saves nothing to preferences.
		        PlayList_RecitersNames = new String[1];
		        PlayList_RecitersNames[0] = new String(ReciterName);
		        intent.putExtra("PLAYLIST_RECITERS_NAMES", PlayList_RecitersNames);
		        
		        PlayList_RecitersIDs = new String[1];
		        PlayList_RecitersIDs[0] = new String(ReciterID);
		        intent.putExtra("PLAYLIST_RECITERS_IDS", PlayList_RecitersIDs);
		        
		        PlayList_SurahsNames = new String[1];
		        PlayList_SurahsNames[0] = new String(mSurahsArray[index]);
		        intent.putExtra("PLAYLIST_SURAHS_NAMES", PlayList_SurahsNames);
		        
		        PlayList_SurahsURLs = new String[1];
		        PlayList_SurahsURLs[0] = new String(ReciterURL + mSurahsIDArray[index]);
		        intent.putExtra("PLAYLIST_SURAHS_URLS", PlayList_SurahsURLs);
		        
		        PlayList_SurahsIDs = new String[1];
		        PlayList_SurahsIDs[0] = new String(mSurahsIDArray[index]);
		        intent.putExtra("PLAYLIST_SURAHS_IDS", PlayList_SurahsIDs);
		        
		        PlayList_ReciterNotComplete = new String[1];
		        PlayList_ReciterNotComplete[0] = new String(ReciterNotComplete);
		        intent.putExtra("PLAYLIST_RECITERS_NOT_COMPLETE", PlayList_ReciterNotComplete);
     
		  }
	        setResult(RESULT_OK, intent);
	        finish();
	}
	

	/**
	 * Asks before downloading every missing file; the mobile-data warning is added only when a
	 * mobile connection is active.
	 */
	public void downloadAllDialog()
	{
		updateLanguage();
		try {  
			Resources res = getResources(); 

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();   
			alertDialog.setTitle(R.string.ruSureDownloadAll);  
			
		    NetworkInfo mobNW =((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		       
		    if (mobNW != null && mobNW.isConnected()){
		    	alertDialog.setMessage(res.getString(R.string.on3GWarning));
		    }
		    
			// The first button cancels the dialog; the second runs downloadAll.
			alertDialog.setButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {              
				public void onClick(DialogInterface dialog, int which) {                      
					dialog.cancel();              
					} });
			
			
			
			alertDialog.setButton2(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {              
				public void onClick(DialogInterface dialog, int which) {                      
		        	downloadAll();
					} });

			
			alertDialog.setIcon(R.drawable.share);               
			alertDialog.show();  
		    } 
		    catch (NotFoundException e)  
		    {         
		    	e.printStackTrace();  
		    } 
		}

	
	/**
	 * Skips files already on storage. If every file is present, the service is still started, with
	 * empty lists.
	 */
	public void downloadAll()
	{
	
		if(FileDownLoadServiec.getInstance() != null && FileDownLoadServiec.getInstance().IsDowanLoaded())
    	{
			Toast.makeText(getApplicationContext(), R.string.IntteruptDownload, 1).show();

    	}else
    	{
    	
		Toast.makeText(getApplicationContext(), R.string.Downloading, 0).show();
		// The parent folder is created first because createFolder makes one directory level at a
		// time.
		createFolder(MP3QURAN_FOLDER);
		createFolder(MP3QURAN_FOLDER+"/"+ReciterID);
		
		ArrayList<String> Urls = new ArrayList<String>();
		ArrayList<String> targetPathes  = new ArrayList<String>();
		ArrayList<String> filesCaptions  = new ArrayList<String>();
		
		String path ;
		for (int i =0;i<mSurahsIDArray.length;i++)
		{
			path = Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[i];

			if(!isFileExists(path))
			{
				Urls.add(ReciterURL + mSurahsIDArray[i]);
				targetPathes.add(Environment.getExternalStorageDirectory() + "/"+MP3QURAN_FOLDER+"/"+ReciterID+"/"+mSurahsIDArray[i]);
				filesCaptions.add(ReciterName+" : " + mSurahsArray[i]);
			}
		}
		Intent ServiceIntent = new Intent(mContext, FileDownLoadServiec.class);
		ServiceIntent.putExtra("DownloadService_URL", Urls);
		ServiceIntent.putExtra("DownloadService_PATH", targetPathes);
		ServiceIntent.putExtra("FILES_CAPTIONS_PATHG", filesCaptions);
		// Limiting the intent to this package keeps the service lookup within the app.
		ServiceIntent.setPackage(getPackageName());
		startService(ServiceIntent);
    	}
	}
	
	/**
	 * Arguments are stored in fields because the dialog's listener runs later and reads them from
	 * there. Opening another dialog before answering replaces them.
	 */
	public void dleteFileDialog(String path,int pos,ImageView imageView)
	{
		tempString = path;
		tempInt = pos;
		tempImageView = imageView;
		updateLanguage();
		try {  
			Resources res = getResources(); 
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();   
			alertDialog.setTitle(R.string.Delete);  
			
			alertDialog.setMessage(res.getString(R.string.ruSureDelete));
		    
			
			alertDialog.setButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {              
				public void onClick(DialogInterface dialog, int which) {                      
					dialog.cancel();              
					} });
			
			
			
			alertDialog.setButton2(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {              
				public void onClick(DialogInterface dialog, int which) {   
		        	Toast.makeText(getApplicationContext(), R.string.Delete, 0).show();
		        	// The icon reset is posted to the view's message queue. The file itself is
		        	// deleted right here on the UI thread.
		        	tempImageView.post(new Runnable(){
		                @Override
		                public void run() {
		                	tempImageView.setImageResource(R.drawable.download);
		                }
		            });
		        	
		        	File file = new File(tempString);
		        	file.delete();
				} });

			
			alertDialog.setIcon(R.drawable.delete);               
			alertDialog.show();  
		    } 
		    catch (NotFoundException e)  
		    {         
		    	e.printStackTrace();  
		    } 
		}

	
	/**
	 * Confirms a single download over mobile data. The Yes button calls downloadFile with the path
	 * and position stored in tempString and tempInt.
	 */
	public void download3GDialog(String path,int pos)
	{
		tempString = path;
		tempInt = pos;
		updateLanguage();
		try {  
			Resources res = getResources(); 

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();   
			alertDialog.setTitle(R.string.ruSureDownload);  
			
		    
			alertDialog.setMessage(res.getString(R.string.on3GWarning));
			
		    
			alertDialog.setButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {              
				public void onClick(DialogInterface dialog, int which) {                      
					dialog.cancel();              
					} });
			
			
			
			alertDialog.setButton2(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {              
				public void onClick(DialogInterface dialog, int which) {                      
		        	downloadFile(tempString,tempInt);
					} });

			
			alertDialog.setIcon(R.drawable.share);               
			alertDialog.show();  
		    } 
		    catch (NotFoundException e)  
		    {         
		    	e.printStackTrace();  
		    } 
		}
	
	/**
	 * Shared by the dialog methods and their listeners. tempInt and tempString are set by both
	 * dialogs; tempImageView is set only by the delete dialog.
	 */
	String tempString="";
	int tempInt=0;
	ImageView tempImageView;
	/**
	 * The target path comes from the argument, but the URL and caption come from pos, so both must
	 * refer to the same row.
	 */
	public void downloadFile(String path,int pos)
	{
		Toast.makeText(getApplicationContext(), R.string.Downloading, 0).show();
		createFolder(MP3QURAN_FOLDER);
		createFolder(MP3QURAN_FOLDER+"/"+ReciterID);
		
		ArrayList<String> Urls = new ArrayList<String>();
		Urls.add(ReciterURL + mSurahsIDArray[pos]);
		ArrayList<String> targetPathes  = new ArrayList<String>();
		targetPathes.add(path);
		
		ArrayList<String> filesCaptions  = new ArrayList<String>();
		filesCaptions.add(ReciterName+" : " + mSurahsArray[pos]);

		Intent ServiceIntent = new Intent(mContext, FileDownLoadServiec.class);
		ServiceIntent.putExtra("DownloadService_URL", Urls);
		ServiceIntent.putExtra("DownloadService_PATH", targetPathes);
		ServiceIntent.putExtra("FILES_CAPTIONS_PATHG", filesCaptions);
		ServiceIntent.setPackage(getPackageName());
		startService(ServiceIntent);
		return ;
	}
	
	/**
	 * Reads "LanguageCode" and makes it both the JVM default locale and the base context's
	 * configuration locale.
	 */
	public void updateLanguage()
	{
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Resources res = getResources(); 
		String languageToLoad  = preferences.getString("LanguageCode","");
        Locale locale = new Locale(languageToLoad); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	 /**
	  * Creates the folder under the external storage root only when it is missing. It makes just
	  * one level, and nothing is reported on failure.
	  */
	 public void createFolder(String folderName)
	    {

	        boolean success = false;

	        File folder = new File(Environment.getExternalStorageDirectory() + "/"+folderName );

	        if (!folder.exists()) {
	            success = folder.mkdir();
	        }

	     }
	 
	 /**
	  * Checks only that the path exists; a directory with that name would also count.
	  */
	 public boolean isFileExists(String path)  {
	        File file = new File(path);
            return file.exists();
	    }
	 
	 
	 /**
	  * Deletes the file at path[0] on a background thread and reports no result.
	  */
	 class DeleteFileAsync extends AsyncTask<String, String, String>{

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        @Override
	        protected String doInBackground(String... path) {
	        	File file = new File(path[0]);
	        	try{
	        		file.delete();
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}

	            return null;
	        }
	        
	        @Override
	        protected void onProgressUpdate(String... progress) {// running on ui
	        	
	            // Logs the first progress string under the tag "ANDRO_ASYNC".
	            Log.d("ANDRO_ASYNC",progress[0]);
	            
	        }

	        @Override
	        protected void onPostExecute(String unused) {
	        	

	        }
	    }
}
