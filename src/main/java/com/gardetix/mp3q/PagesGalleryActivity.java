/*
 * Shows a swipeable gallery of 604 page images with an ad web view beside it. onCreate reads the
 * ad link from preferences, makes sure the pages folder exists, builds an inline XML feed from the
 * pages string array and gives it to a cursor adapter, then loads or hides the web view depending
 * on connectivity. EndProgress later scrolls the gallery using the SurahIndex taken from the
 * intent.
 */
package com.gardetix.mp3q;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.File;
import java.util.Random;

public class PagesGalleryActivity extends Activity {
	static final String PAGES_FOLDER = "MP3Quran/Pages";

	static final String DEFAULT_ADS_LINK_BIG = "http://ads-host.example/?p=609";
	
	String ADS_LINK_ROOT = DEFAULT_ADS_LINK_BIG;
	
	String[] mPagesArray;
	int[] mPagesIndexesArry;

	OnePageGallery galleryView;
	
	WebView mainWebView;
	
	int SurahIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		ADS_LINK_ROOT = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ADS_LINK_BIG", DEFAULT_ADS_LINK_BIG);

		Bundle extras = getIntent().getExtras();
		createFolder();

		SurahIndex = extras.getInt("SURAHS_QURAN_INDEX", 1);
		Resources res = getResources();
		mPagesArray = res.getStringArray(R.array.pages_array);
		mPagesIndexesArry = res.getIntArray(R.array.pages_index_array);

		galleryView = (OnePageGallery) findViewById(R.id.Gallery01);
		// Build an XML feed listing all 604 page images
		String FEED_URI = "<images>";
		// Requires pages_array to hold at least 604 entries, or indexing throws.
		for (int i = 0; i < 604; i++) {
			FEED_URI += "<item><ImageUrl>" + mPagesArray[i] + "</ImageUrl></item>";
		}
		FEED_URI += "</images>";

		galleryView.setAdapter(Adapters.loadCursorAdapter(this, R.xml.pages_gallery_feed,
						"content://com.gardetix.mp3q.xmldocument/?xmlstring=" + FEED_URI));
		
		mainWebView= ((WebView)findViewById(R.id.mainWebView));
		mainWebView.getSettings().setJavaScriptEnabled(true);
		
		// Swallow move events so the ad view cannot be scrolled
		mainWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only moves are consumed; taps and other actions return false, so the page still
				// receives clicks.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		
        mainWebView.setVerticalScrollBarEnabled(false);
        mainWebView.setHorizontalScrollBarEnabled(false);

		if (isNetworkAvailable()) {
			if (mainWebView.getVisibility() != View.GONE)
				mainWebView.loadUrl(ADS_LINK_ROOT + generateRandom() + ".html");
		} else {
			mainWebView.post(new Runnable() {
				@Override
				public void run() {
					mainWebView.setVisibility(View.GONE);
				}
			});
		}

	}

	public void EndProgress() {
		// Pages sit in reverse order, so page p maps to position 603-(p-1): page 1 gives 603, page
		// 604 gives 0. The default SurahIndex of 1 reads the first array entry.
		galleryView.setSelection(603 - (mPagesIndexesArry[SurahIndex-1] -1 ));
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Any active network counts, whether or not it is connected.
		return activeNetworkInfo != null;
	}

	public void createFolder() {
		boolean bYes = false;
		File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + PAGES_FOLDER );
		if (!tempFile.exists()) {
			// mkdirs also creates missing parent folders.
			bYes = tempFile.mkdirs();
		}
	}
	public String generateRandom(){
		Random r=new Random();
		// nextInt(999) yields 0..998, so the result is 1..999; 42 makes the loaded URL the root
		// followed by "42.html".
		int randomNumber=r.nextInt(999)+1;
		return String.valueOf(randomNumber);
	}
}
