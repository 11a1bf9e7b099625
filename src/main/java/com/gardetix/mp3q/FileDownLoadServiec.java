/*
 * Runs DownloadHandler batches as a started service and publishes itself through a static
 * instance, so activities can query and stop it without binding. onStartCommand reads the URL,
 * path and caption lists from the intent extras, starts a new handler with them and then moves the
 * service to the foreground with an indeterminate notification. The query methods delegate to the
 * current handler, and relaxResources leaves the foreground; the handler calls it when a batch
 * ends. onStartCommand is overridden without calling super, so the empty onHandleIntent is never
 * reached.
 */
package com.gardetix.mp3q;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.util.ArrayList;

public class FileDownLoadServiec extends IntentService {
	/**
	 * Extra keys for the three parallel lists. Callers must put the lists under these same literal
	 * strings.
	 */
	private static final String DownloadService_PATH = "DownloadService_PATH";

	private static final String DOWNLOAD_URL = "DownloadService_URL";
	
	private static final String FILES_CAPTIONS_PATHG = "FILES_CAPTIONS_PATHG";
	
	/**
	 * Set in onCreate so activities can reach the running service without binding; it is null
	 * until the service has been created and again once it is destroyed.
	 */
	private static FileDownLoadServiec _serviceInstance = null;

	NotificationManager mNotificationManager;
	int NOTIFICATION_ID = 42;
	Notification mNotification = null;
	private ArrayList<String> _filesCaptions = null;
	private ArrayList<String> urls = null;
	
	public ArrayList<String> GetFilesCaptions(){
		return _filesCaptions;
	}
	
	public ArrayList<String> GetFilesURLs(){
		return urls;	
	}
	
	public static FileDownLoadServiec getInstance(){
			return _serviceInstance;	
	}
	
	
	DownloadHandler downLoadHandler = null;

	public FileDownLoadServiec() {
		super("FileDownLoadServiec");

		Log.i("start1", "FileDownLoadServiec");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// Each start replaces the handler with a new one. A batch still running in the
			// previous handler keeps going but can no longer be reached through the getters.
			downLoadHandler = new DownloadHandler();
			urls= intent.getStringArrayListExtra(DOWNLOAD_URL);
			ArrayList<String> targetPaths = intent
					.getStringArrayListExtra(DownloadService_PATH);
			 _filesCaptions = intent.getStringArrayListExtra(FILES_CAPTIONS_PATHG);
			downLoadHandler.downloadFile(getApplicationContext(), urls,
					targetPaths,_filesCaptions);
		}
		catch (Exception e) {
            // Handle exception
			 downLoadHandler.RemoveCurrentDownloadFiles();
			Log.d("DownloadHandler", "Error:");
			Toast.makeText(getApplicationContext(), "Error in downloading the requested files", Toast.LENGTH_LONG).show();
			 relaxResources();
			// A failed start does not go foreground again below.
			return START_NOT_STICKY;
		}
		
		// Goes foreground after the downloads start.
		setUpAsForeground("");
		return START_NOT_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		_serviceInstance = this;
		 mNotificationManager = (NotificationManager) this
	                .getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		_serviceInstance = null;
	}
	
	void setUpAsForeground(String text) {
		  PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
					new Intent(getApplicationContext(),DownloadManagerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
			 NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this);
			 
			 
		  mBuilder.setContentTitle(getString(R.string.app_name))
		           .setContentText(text);
		  // A zero maximum with indeterminate set gives an animated bar. Id 42 keeps this
		  // notification separate from the handler's per-file progress notification, which uses id
		  // 1.
		  mBuilder.setProgress(0, 0, true);
		  mBuilder.setSmallIcon(R.drawable.download_icon);
		  mBuilder.setContentIntent(pi);
		  mBuilder.setOngoing(true);
		    startForeground(NOTIFICATION_ID, mBuilder.build());
	}
	
	public boolean IsDowanLoaded() {
		return downLoadHandler!=null ? downLoadHandler.IsDowanLoaded() :false;
	}

	public byte GetPercentage() {
		// Returns -1 when no handler has been created yet.
		return downLoadHandler!=null ? downLoadHandler.GetPercentage():-1;
	}

	public void ForcStop() {
		relaxResources();
		// Needs a started handler: without one, this throws after the service has already left the
		// foreground.
		downLoadHandler.RemoveCurrentDownloadFiles();
		stopSelf();

	}

	/**
	 * Unlike the percentage and size getters, this and GetFilesCount have no null check, so they
	 * require a handler.
	 */
	public int GetFileIndex() {

		return downLoadHandler.GetFileIndex();
	}

	public int GetFilesCount() {
		return downLoadHandler.GetFilesCount();
	}

	public long GetCurrentDownloadFileSize() {
		return downLoadHandler!=null ? downLoadHandler.GetCurrentDownloadFileSize():-1;
	}

	public void relaxResources(){
		stopForeground(true);
	}
}
