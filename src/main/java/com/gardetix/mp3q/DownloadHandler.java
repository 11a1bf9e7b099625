/*
 * Downloads a list of URLs to matching file paths one after another on a single worker thread, and
 * exposes the current file's progress for polling. downloadFile sets up one shared progress
 * notification, records the file count and starts the worker. The worker writes each stream to
 * disk and updates the percentage, file index and notification as it reads.
 * RemoveCurrentDownloadFiles raises the stop flag from another thread and deletes the partly
 * written file through RemoveCurrentDownloaded. At the end of a batch, whether it finished or hit
 * an error, the worker asks the running FileDownLoadServiec to leave the foreground and cancels
 * the notification.
 */
package com.gardetix.mp3q;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import appinventor.ai_hamada_yousef_o.MP3Quruan_2.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadHandler {
	/**
	 * Ranges from 0 to 100 while a file is read, and is set to 101 once that file has finished
	 * without a stop; RemoveCurrentDownloaded only deletes below 101.
	 */
	private byte _Percentege = 0;
	private long _fileSize = 0;
	private Thread _downloadThread;
	/**
	 * Holds the file currently being written and is cleared once it completes or fails, so a later
	 * stop does not delete a finished file.
	 */
	private File _fileToDelete = null;
	private int _fileIndex;
	private int _filesCount = 0;
	private NotificationManager _notificationManager = null;
	/**
	 * Volatile because RemoveCurrentDownloadFiles writes it on the caller's thread while the
	 * worker's read loop reads it.
	 */
	private volatile boolean _IsStopped = false;
	/**
	 * Set to true when the first connection opens, stays true across later files, and is set to
	 * false when the worker ends or a removal succeeds.
	 */
	private boolean _IsDownloaded = false;
    /**
     * The one notification id used for every notify and cancel call on the per-file progress
     * notification.
     */
    int id = 1;
    private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	Context ServiceContext;
	private NotificationCompat.Builder _notification;

	public byte GetPercentage() {
		return _Percentege;
	}

	public long GetCurrentDownloadFileSize() {
		return _fileSize;
	}

	public int GetFileIndex() {
		return _fileIndex;
	}

	public int GetFilesCount() {
		return _filesCount;
	}

	public void downloadFile(final Context context,
			final ArrayList<String> urls, final ArrayList<String> targetPaths,final ArrayList<String> FilesCaptions) {
		_IsStopped = false;
		ServiceContext = context;
		// The builder and manager are created once per handler instance, and later calls on the
		// same handler reuse them.
		if(mNotifyManager==null && mBuilder==null){
			  PendingIntent resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
			 new Intent(context.getApplicationContext(),DownloadManagerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
			 			 
			mNotifyManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle("Download")
			        .setContentText("Download in progress");
			mBuilder.setProgress(100, 0, false);
			mBuilder.setSmallIcon(R.drawable.download_icon);
			mBuilder.setContentIntent(resultPendingIntent);
			mNotifyManager.notify(id, mBuilder.build());
		}
		_notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The count comes from urls, and the same index i is used to read targetPaths and
		// FilesCaptions, so those lists need at least as many entries.
		_filesCount = urls.size();

		this._downloadThread = new Thread() {
			@Override
			public void run() {
				try {
					int count, i = 0;
					long total;
					for (; i < urls.size(); i++) {
                        
						if (_IsStopped == true)
							Log.d("Is Stpoppedd", "Stopped");
						// Checked before each file, so a stop between files ends the batch without
						// opening another connection.
						if (_IsStopped == true) {
							_downloadThread.stop();
							break;
						}
						_fileIndex = i;
						// The 101 of a finished file must not carry over, or a stop before the
						// first read would keep this file's empty copy.
						_Percentege = 0;
						final File file = new File(targetPaths.get(i));
						_fileToDelete = file;
						BufferedInputStream is = null;
						FileOutputStream fos = null;
						try {
						URL url = new URL(urls.get(i));
						URLConnection conection = url.openConnection();
						// download the file
						is = new BufferedInputStream(
								conection.getInputStream(),1024);
						fos = new FileOutputStream(file);
						byte buffer[] = new byte[1024];
						count = 0;
						total = 0;
						_fileSize = conection.getContentLength();
						Resources resource = context.getResources();
						String textForDownload = resource.getString(R.string.Download);
						String textForDownloading = resource.getString(R.string.Downloading);
						mBuilder.setContentText( textForDownload +": " + FilesCaptions.get(i));
						mBuilder.setContentText(textForDownload + ": " + FilesCaptions.get(i));
						mBuilder.setProgress(100, 0, false);
						mNotifyManager.notify(id, mBuilder.build());
						_IsDownloaded = true;
						byte lastPercentage = 0;
						
						// Because count starts at 0, the first write is empty, and each later pass
						// writes what the previous read returned. At end of stream read gives -1,
						// and that is also added to total before the loop exits.
						while ((count != -1) && (_IsStopped == false)) {
							fos.write(buffer, 0, count);
							count = is.read(buffer, 0, 1024);
							total += count;
							// Progress in whole percent, e.g. 512000 of 1024000 bytes gives 50. A
							// missing (-1) or zero content length leaves it at 0.
							_Percentege = (byte) (_fileSize > 0 ? total * 100 / _fileSize : 0);
							
							// only refresh the notification when the percentage changes
							if (lastPercentage != _Percentege) {
								mBuilder.setProgress(100, _Percentege, false);
								mNotifyManager.notify(id, mBuilder.build());
								lastPercentage = _Percentege;
							}
						}

						fos.flush();
						fos.close();
						is.close();
						} catch (Exception e) {
							// A failed file that was opened is deleted, and the batch goes on with the
							// next one.
							Log.e("Download", "Error: " + e.toString(), e);
							if (fos != null)
								file.delete();
							_fileToDelete = null;
							continue;
						} finally {
							// Closed here as well, so a failed open or read leaves no stream open.
							try { if (is != null) is.close(); } catch (Exception ce) { }
							try { if (fos != null) fos.close(); } catch (Exception ce) { }
						}
						// A stop that interrupted this file deletes the partial copy. Otherwise
						// 101 marks the file as complete, so a later stop leaves it in place.
						if (_IsStopped)
							RemoveCurrentDownloaded();
						else {
							_Percentege = 101;
							_fileToDelete = null;
						}
					}
					// Reached once every index has been tried or a stop has broken the loop.
					if(FileDownLoadServiec.getInstance()!=null)
						FileDownLoadServiec.getInstance().relaxResources();
					_IsDownloaded = false;
				} catch (Exception e) {
					mNotifyManager.cancel(id);
					Log.e("Download", "Error: " + e.toString(), e);
					RemoveCurrentDownloaded();
				}
				finally{
					// The worker is ending, so no download is in progress any more.
					_IsDownloaded = false;
					try{
					mNotifyManager.cancel(id);
					}
					catch(Exception e){
							
					}
				}

			}
		};
		_downloadThread.start();
	}

	public boolean IsDowanLoaded() {
		return _IsDownloaded;
	}

	private void RemoveCurrentDownloaded() {
		// Deletes only an unfinished file. The progress fields are reset only when the delete
		// succeeds, so a failed delete leaves them unchanged.
		if (_fileToDelete != null && _Percentege < 101) {
			if (_fileToDelete.delete()) {
				_fileToDelete = null;
				_Percentege = 0;
				_fileSize = 0;
				_fileIndex = -1;
				_IsDownloaded = false;
				_filesCount = 0;
			}

		}
		// Runs whether or not anything was deleted, taking the service out of the foreground.
		if(FileDownLoadServiec.getInstance()!=null)
			FileDownLoadServiec.getInstance().relaxResources();

	}

	public void RemoveCurrentDownloadFiles() {
		// The flag alone lets the read loop exit. The thread is also stopped if still alive, and
		// the partial file is then removed from this caller's thread.
		_IsStopped = true;
		if (this._downloadThread != null && _downloadThread.isAlive()) {
			try {
				_downloadThread.stop();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		
		RemoveCurrentDownloaded();

	}
}
