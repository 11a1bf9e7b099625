/*
 * Queues a media item's download with the system DownloadManager from a background IntentService.
 * startActionDownload packs the item into an intent under a private action and extra key and
 * starts the service. onHandleIntent then runs on the service's worker thread, unpacks the item
 * and passes it to downloadFile. downloadFile builds a request that saves to the item's own local
 * file. Any failure while building or enqueuing is logged and dropped.
 */
package in.alvotro.audioservice;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import in.alvotro.audioservice.Model.MediaItem;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadService extends IntentService {
    private static final String ACTION_DOWNLOAD= "in.alvotro.audioservice.action.download";

    private static final String MEDIA_ITEM= "in.alvotro.audioservice.extra.media_item";

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Starts this service to download the given item. If the service is
     * already performing a task this action will be queued.
     */
    public static void startActionDownload(Context context, in.alvotro.audioservice.Model.MediaItem mediaItem) {
        // Repeated calls are queued and handled one at a time on the IntentService's single worker
        // thread.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(MEDIA_ITEM , mediaItem);
        context.startService(intent);

    }



    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or with no action, are ignored.
            if (ACTION_DOWNLOAD.equals(action)) {
                final in.alvotro.audioservice.Model.MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);

                downloadFile(mediaItem);
            }
        }
    }


    private void downloadFile(MediaItem mediaItem) {

        try {
            Uri downloadUrl = Uri.parse(mediaItem.getUrl()) ;

            DownloadManager.Request request = new
                    DownloadManager.Request(downloadUrl);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The title holds three lines: the app name, the item name and the reciter name,
            // separated by CRLF.
            request.setTitle(getResources().getString(R.string.app_name)+"\r\n"+mediaItem.getName() +"\r\n"+ mediaItem.getReciterName());
            request.setVisibleInDownloadsUi(true);

            File dwn =  mediaItem.getLocalFile();

            // The target path comes from the item, so it must be a writable location on external
            // storage.
            request.setDestinationUri(Uri.fromFile(dwn));

            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue only queues the transfer; the download runs in the system service after this
            // method returns.
            dm.enqueue(request);
        }
        catch (Exception ex){
            Log.d("noDownloadService", "download service not valid for this" + ex.getMessage());
        }
    }


}
