/*
 * Shows the progress of the current download batch and lets the user cancel it. onCreate applies
 * the saved language, binds the views and starts a polling thread that reads percentage, index,
 * count and caption from the static FileDownLoadServiec instance every 500 ms; onDestroy
 * interrupts that thread. Each getter returns a default when no service instance exists. The
 * cancel view forces the service to stop and closes the screen.
 */
package com.gardetix.mp3q;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.util.Locale;

public class DownloadManagerActivity extends Activity implements
		OnClickListener{
	ProgressBar FileProgressbar;
	ProgressBar AllFilesProgressbar;
	TextView cancleAllButton;
	TextView IndexView;
	TextView percentageView;
	TextView FileCaptionView;
	Context mContext;
	Thread pollThread;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String LanguageString = sharedPref.getString("LanguageCode","");

		// The locale is applied to the base context's resources before setContentView, so the
		// layout's strings load in the chosen language.
		Locale locale = new Locale(LanguageString);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.download_manager);
		mContext = this;
		Resources res= getResources();
		FileProgressbar = (ProgressBar) findViewById(R.id.fileProgressBar);
		AllFilesProgressbar = (ProgressBar) findViewById(R.id.allFilesProgressBar);
		percentageView = (TextView) findViewById(R.id.percentage);
		IndexView = (TextView) findViewById(R.id.fileIndex);
		FileCaptionView = (TextView) findViewById(R.id.title);
		cancleAllButton  = (TextView) findViewById(R.id.cancel);
		cancleAllButton.setOnClickListener(this);
		FileProgressbar.setMax(100);
		FileProgressbar.setProgress(0);
		FileProgressbar.setSecondaryProgress(0);

		// Seeded from the service so that a screen opened mid-batch starts at the current
		// position. Both values read 0 when there is no service.
		AllFilesProgressbar.setMax(getFilesCount());
		AllFilesProgressbar.setProgress(getFileIndex());
		AllFilesProgressbar.setSecondaryProgress(0);
		// poll the download service every 500 ms and refresh the views
		pollThread = new Thread(new Runnable() {
			public void run() {
				// FileProgressbar is never cleared, so this loop runs until the thread is
				// interrupted (onDestroy does) or a read throws.
				while (FileProgressbar != null) {
					int currentposition;
					try {
						Thread.sleep(500);
						// Reads through the static service instance, so there is no binding to
						// manage.
						currentposition = getPercentage();
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						return;
					}
					// The progress bars are set directly from the poll thread; only the text views
					// are posted to the UI thread.
					FileProgressbar.setProgress(currentposition);

					AllFilesProgressbar.setMax(getFilesCount());
					AllFilesProgressbar.setProgress(getFileIndex());
					runOnUiThread(new Runnable() {

						public void run() {
							FileCaptionView.setText(getFileCaption());
							percentageView
							.setText(String.valueOf(getPercentage())
									+ "%");
							// The index is zero-based, so the second of seven files reads 1/7.
							IndexView.setText(String
									.valueOf(getFileIndex())
									+ "/"
									+ String
											.valueOf(getFilesCount()));
						}
					});
				}
			}
		});
		pollThread.start();

}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes the sleep, whose InterruptedException returns from run and ends the
		// polling.
		pollThread.interrupt();
	}
	
	/**
	 * Widens the service's byte value to int unchanged, including the handler's 101 right after a
	 * finished file and -1 when the service has no handler.
	 */
	public int getPercentage(){
		if(FileDownLoadServiec.getInstance()!=null)
		  return FileDownLoadServiec.getInstance().GetPercentage();
		else
			return 0;
	}
	
	public int getFileIndex(){
		if(FileDownLoadServiec.getInstance()!=null)
		return FileDownLoadServiec.getInstance().GetFileIndex();
		else
			return 0;
	}
	
	public int getFilesCount(){
		if(FileDownLoadServiec.getInstance()!=null)
		return FileDownLoadServiec.getInstance().GetFilesCount();
		else
			return 0;
	}

	/**
	 * Looks up the caption at the current index. An index of -1 after a removal, a null list or a
	 * missing handler throws, and the exception is swallowed, leaving the empty caption.
	 */
	public String getFileCaption(){
		String caption="";
		if(FileDownLoadServiec.getInstance()!=null){
			try{
				caption =FileDownLoadServiec.getInstance().GetFilesCaptions()
					.get(FileDownLoadServiec.getInstance().GetFileIndex());
			}
			catch (Exception ex){
			}
		}
		
		return caption;
		
	}


	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	
	}


	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:{
			Intent intent = new Intent(getBaseContext() ,PagesGalleryActivity.class);
			startActivity(intent);
			
			break;
		}
		case R.id.cancel:{
			// ForcStop takes the service out of the foreground, deletes the unfinished file and
			// stops the service. The screen closes whether or not a service existed.
			if(FileDownLoadServiec.getInstance()!=null){
				FileDownLoadServiec.getInstance().ForcStop();
			}
			finish();
			break;
		}
			
		}

	}
}
