/*
 * Test screen for the download service. It creates a folder on external storage, and its buttons
 * start a fixed seven-file batch, force a stop, and show the current index and percentage, the
 * captions, or whether a download is in progress. Every button but start goes through the static
 * service instance. onClick catches and ignores every exception, so pressing those buttons before
 * the service exists shows nothing.
 */
package com.gardetix.mp3q;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.File;
import java.util.ArrayList;

public class FileDownLoadServiecActivity extends Activity implements OnClickListener {
	private static Service sInstance = null;
	private Intent _ServiceIntent;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp);
		createFolder();
		context = this;

		Button btnCheck = (Button) findViewById(R.id.btnStartService);
		btnCheck.setOnClickListener(this);

		Button btnStopServices = (Button) findViewById(R.id.btnStopService);
		btnStopServices.setOnClickListener(this);

		Button btnGetCurrentFile = (Button) findViewById(R.id.btnGetCurrentFile);
		btnGetCurrentFile.setOnClickListener(this);

		Button btnGetFilesName = (Button) findViewById(R.id.btnGetFilesName);
		btnGetFilesName.setOnClickListener(this);

		Button btnIsDownloaded = (Button) findViewById(R.id.btnIsDownloaded);
		btnIsDownloaded.setOnClickListener(this);
	}

	/**
	 * Creates the folder only when it is absent. If it is missing, FileOutputStream fails for each
	 * file, and the handler logs that file and moves on to the next.
	 */
	public void createFolder() {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/FileDownloadTest");
		boolean success = false;
		if (!folder.exists()) {
			success = folder.mkdir();
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnStartService: {
				// The three lists are parallel: entry i of each gives the URL, target file and
				// caption of the i-th download.
				_ServiceIntent = new Intent(this, FileDownLoadServiec.class);

				ArrayList<String> Urls = new ArrayList<String>();
				Urls.add("http://server11.mp3quran.net/shatri/112.mp3");
				Urls.add("http://server11.mp3quran.net/shatri/111.mp3");
				Urls.add("http://server11.mp3quran.net/shatri/110.mp3");
				Urls.add("http://server11.mp3quran.net/shatri/017.mp3");
				Urls.add("http://server11.mp3quran.net/shatri/108.mp3");
				Urls.add("http://server11.mp3quran.net/shatri/107.mp3");
				Urls.add("http://server11.mp3quran.net/shatri/106.mp3");
				
				ArrayList<String> targetPathes = new ArrayList<String>();
				// These are literal paths, while createFolder builds its path from
				// getExternalStorageDirectory, so the two name the same folder only where /sdcard
				// resolves there.
				targetPathes.add("/sdcard/FileDownloadTest/file1.mp3");
				targetPathes.add("/sdcard/FileDownloadTest/file2.mp3");
				targetPathes.add("/sdcard/FileDownloadTest/file3.mp3");
				targetPathes.add("/sdcard/FileDownloadTest/file4.mp3");
				targetPathes.add("/sdcard/FileDownloadTest/file5.mp3");
				targetPathes.add("/sdcard/FileDownloadTest/file6.mp3");
				targetPathes.add("/sdcard/FileDownloadTest/file7.mp3");
				
				ArrayList<String> filesCaptions = new ArrayList<String>();
				filesCaptions.add("file1");
				filesCaptions.add("file2");
				filesCaptions.add("file3");
				filesCaptions.add("file4");
				filesCaptions.add("file5");
				filesCaptions.add("file6");
				filesCaptions.add("file7");

				// The keys must match the constants in FileDownLoadServiec, and setPackage limits
				// the intent to this app's own package.
				_ServiceIntent.putExtra("DownloadService_URL", Urls);
				_ServiceIntent.putExtra("DownloadService_PATH", targetPathes);
				_ServiceIntent.putExtra("FILES_CAPTIONS_PATHG", filesCaptions);
				_ServiceIntent.setPackage(getPackageName());
				startService(_ServiceIntent);

				break;

			}
			case R.id.btnStopService: {
				 FileDownLoadServiec.getInstance().ForcStop();
				 Toast.makeText(context, "Stopped", Toast.LENGTH_SHORT).show();

				break;

			}
			case R.id.btnGetCurrentFile: {
				
				// GetPercentage returns a byte, so the toast can show -1 when there is no handler
				// and 101 just after a file has finished.
				int index = FileDownLoadServiec.getInstance().GetFileIndex();
				int percentage = FileDownLoadServiec.getInstance().GetPercentage();
				
				
				 Toast.makeText(context, "File Index: " + index + " ,Percent = " + percentage , Toast.LENGTH_SHORT).show();

				break;

			}

			case R.id.btnGetFilesName: {
			 Toast.makeText(context,
                     "Files" + FileDownLoadServiec.getInstance().GetFilesCaptions().toString(), Toast.LENGTH_SHORT).show();

				break;

			}
			
			case R.id.btnIsDownloaded: {
				 
				 // IsDowanLoaded reports whether a batch is under way, staying true from the first
				 // opened connection until the worker ends, rather than per finished file.
				 if(FileDownLoadServiec.getInstance().IsDowanLoaded()){
					 Toast.makeText(context, "DownLoad File", Toast.LENGTH_SHORT).show();
				 }
			     else
			    	 Toast.makeText(context, "No DownLoad File", Toast.LENGTH_SHORT).show();
				 
				 break;

			}
			}

		} catch (Exception ex) {

		}

	}

}
