/*
 * Drives the dialogs for picking recitations and naming playlists. showPickerReciter loads and
 * sorts the reciter list once, shows the reciter names, and on a choice opens showPickerSurahs,
 * which builds that reciter's media items with a parallel array of check flags. Pressing OK
 * collects the checked items and hands them to the callback given at construction.
 * createPlayListDialog is separate and passes the typed name to its own callback; the arrays and
 * lists are shared instance state that is rebuilt when a picker opens.
 */
package in.alvotro.audioservice.Helper;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alvotro.audioservice.Base.MPBaseActivity;
import in.alvotro.audioservice.Model.MediaItem;
import in.alvotro.audioservice.Model.ReciterItem;
import in.alvotro.audioservice.R;

import java.util.ArrayList;
import java.util.Collections;

public class PlayListHelper{

    ArrayList<MediaItem> mediaItems;
    public interface MediaItemToAddCallBack{void newMediaItem(ArrayList<MediaItem> mediaItems);}
    public interface createPlayListCallBack{void newPlayList(String playListName);}
    String[] reciterNames;
    String[] surahNames;
    boolean[] surahSelected;
    MPBaseActivity activity;
    ArrayList<ReciterItem> newReciterList;
    MediaItemToAddCallBack mediaItemToAddCallBack;

    public PlayListHelper(MPBaseActivity activity,MediaItemToAddCallBack mediaItemToAddCallBack){
        this.activity = activity;
        this.mediaItemToAddCallBack = mediaItemToAddCallBack;
    }

    private void loadCachedFile(){
        // The list is loaded once per helper. Stored "cached-reciters-list" JSON is preferred, and
        // the bundled reciters.json asset is used when nothing is stored.
        if (newReciterList != null && newReciterList.size() > 0) return;
        String cachedFile = activity.getMPApp().getString("cached-reciters-list","");
        if (cachedFile == null || cachedFile.isEmpty())
            cachedFile = activity.loadAsset("reciters.json");
        createReciterList(cachedFile);
    }

    private void createReciterList(String reciterList){
        newReciterList = new Gson().fromJson(reciterList, new TypeToken<ArrayList<ReciterItem>>(){}.getType());
        // Sorting uses ReciterItem's natural order, and reciterNames is filled after sorting. This
        // way the index the dialog reports in which points to the same reciter in newReciterList.
        Collections.sort(newReciterList);
        reciterNames = new String[newReciterList.size()];
        for (int i = 0 ; i < newReciterList.size() ; i ++)
            reciterNames[i] = newReciterList.get(i).getName();
    }

    private void createSurahlist(@NonNull ReciterItem reciterItem){
        mediaItems = reciterItem.getMediaItems(activity.getApplicationContext());
        surahNames = new String[mediaItems.size()];
        // A fresh all-false flag array is made for every reciter opened, so earlier ticks never
        // carry over. The dialog's listener writes into this same array.
        surahSelected = new boolean[mediaItems.size()];
        for (int i = 0;i < mediaItems.size();i ++) {
            surahNames[i] = mediaItems.get(i).getName();
            surahSelected[i] = false;
        }
    }

    public void showPickerReciter(){

        //Initializing an AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.RecitersList);
        loadCachedFile();
        builder.setItems(reciterNames, (dialog, which) -> showPickerSurahs(newReciterList.get(which)));
        builder.create().show();
    }

    public void showPickerSurahs(ReciterItem reciterItem){
        createSurahlist(reciterItem);
        //Initializing an AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.SurahsList);

        builder.setMultiChoiceItems(surahNames,surahSelected,(dialog, which, isChecked) -> surahSelected[which] = isChecked);
        builder.setPositiveButton(R.string.OK, (dialog, which) -> sendMediaItems());
        builder.setNegativeButton(R.string.Cancel, null);
        builder.create().show();
    }

    public void createPlayListDialog(createPlayListCallBack playListCallBack){
        EditText edt = new EditText(activity);
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(R.string.create_new_playlist)
                .setView(edt)
                .setPositiveButton(R.string.create, (dialog, which) -> {
                    playListCallBack.newPlayList(edt.getText().toString());
                })
                .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Collects the checked items in list order; for example, flags false, true, true pass items 1
     * and 2 to the callback. The callback is still called, with an empty list, when nothing is
     * ticked.
     */
    private void sendMediaItems(){
        ArrayList<MediaItem> mediaItemToPlay = new ArrayList<>();
        for (int i = 0;i < surahSelected.length ;i ++)
            if (surahSelected[i])
                mediaItemToPlay.add(mediaItems.get(i));

        mediaItemToAddCallBack.newMediaItem(mediaItemToPlay);
    }
}
