/*
 * Describes a reciter: a base url, names in both languages, an icon, optional "new" tags, an
 * optional comma-separated list of available surah numbers and a subtitle flag, and it can be
 * parcelled as nine strings. getMediaItems expands it into MediaItem tracks with ids such as 001,
 * taking names from the surah arrays in resources. It keeps only tracks that can play now, meaning
 * the network is up or the file was downloaded. compareTo sorts by a name that puts "1." in front
 * of tagged reciters. Favourites are stored under a key for each reciter.
 */
package in.alvotro.audioservice.Model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import in.alvotro.audioservice.Helper.NetworkHelper;
import in.alvotro.audioservice.MPApp;
import in.alvotro.audioservice.MPService;
import in.alvotro.audioservice.R;

import java.util.ArrayList;
import java.util.Locale;

public class ReciterItem implements Parcelable, Comparable<ReciterItem> {
    private String id;
    private String url;
    private String nameAr;
    private String nameEn;
    private String icon;
    private String newTagAr;
    private String newTagEn;
    private String notComplete;
    private Boolean supportSubtitle = false;

    public ReciterItem() {
    }

    /**
     * The English name is used as the id; notComplete is empty, so every surah is listed, and
     * subtitles are off.
     */
    public ReciterItem(String urlPara, String nameArPara, String nameEnPara, String iconPara, String newTagAr, String newTagEn) {
        this(nameEnPara, urlPara, nameArPara, nameEnPara, iconPara, newTagAr, newTagEn, "", false);
    }

    public ReciterItem(String urlPara, String nameArPara, String nameEnPara, String iconPara, String newTagAr, String newTagEn, String notCompletePara, Boolean supportSubtitle) {
        this(nameEnPara, urlPara, nameArPara, nameEnPara, iconPara, newTagAr, newTagEn, notCompletePara, supportSubtitle);
    }

    public ReciterItem(String id, String url, String nameAr, String nameEn, String icon, String newTagAr, String newTagEn, String notCompletePara, Boolean supportSubtitle) {
        this.id = id;
        this.url = url;
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.icon = icon;
        this.newTagAr = newTagAr;
        this.newTagEn = newTagEn;
        this.notComplete = notCompletePara;
        this.supportSubtitle = supportSubtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Anything other than "true"
     * reads back as a false subtitle flag.
     */
    protected ReciterItem(Parcel in) {
        id = in.readString();
        url = in.readString();
        nameAr = in.readString();
        nameEn = in.readString();
        icon = in.readString();
        newTagAr = in.readString();
        newTagEn = in.readString();
        notComplete = in.readString();
        supportSubtitle = Boolean.parseBoolean(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(nameAr);
        dest.writeString(nameEn);
        dest.writeString(icon);
        dest.writeString(newTagAr);
        dest.writeString(newTagEn);
        dest.writeString(notComplete);
        // supportSubtitle must be non-null here, because toString is called on it.
        dest.writeString(getSupportSubtitle().toString());
    }

    public static final Creator<ReciterItem> CREATOR = new Creator<ReciterItem>() {
        @Override
        public ReciterItem createFromParcel(Parcel in) {
            return new ReciterItem(in);
        }

        @Override
        public ReciterItem[] newArray(int size) {
            return new ReciterItem[size];
        }
    };

    public String getId() {

        if (id == null || id.isEmpty())
            return this.getNameEn();

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        if (!url.endsWith("/"))
            return url.concat("/");
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getIcon() {
        if (icon == null || icon.isEmpty())
            return "http://i.imgur.com/JUTqIBf.png";
        return icon;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNewTagAr() {
        return newTagAr;
    }

    public void setNewTagAr(String newTagAr) {
        this.newTagAr = newTagAr;
    }

    public String getNewTagEn() {
        return newTagEn;
    }

    public void setNewTagEn(String newTagEn) {
        this.newTagEn = newTagEn;
    }

    public String getNotComplete() {
        return notComplete;
    }

    public void setNotComplete(String notComplete) {
        this.notComplete = notComplete;
    }

    public String getName() {
        if (MPApp.isArabic()) {
            return this.getNameAr();
        }
        return this.getNameEn();
    }

    /**
     * Tagged reciters get a "1." prefix, which sorts ahead of names starting with letters. For
     * example, tag "New" and name "Ali" give "1.NewAli", while untagged "Ali" stays "Ali".
     */
    public String getCompareName() {
        String newTag = this.getNewTag();
        if (newTag == null || newTag.isEmpty())
            return this.getName();
        else
            return "1." + this.getNewTag() + this.getName();
    }

    /**
     * The English tag alone decides whether a tag exists. In Arabic mode the Arabic tag is
     * returned, which may itself be null or empty, and getCompareName handles both.
     */
    public String getNewTag() {
        String newTag = this.getNewTagEn();
        if (newTag == null || newTag.isEmpty())
            return "";
        if (MPApp.isArabic()) {
            newTag = this.getNewTagAr();
        }
        return newTag;
    }

    /**
     * The key holds only the reciter id, for example "fav-reciter-X".
     */
    public boolean isFavorite(MPApp app) {
        return app.getBoolean("fav-reciter-" + this.getId(), false);
    }

    public void setFavorite(MPApp app, boolean fav) {
        app.save("fav-reciter-" + this.getId(), fav);
    }

    public Boolean getSupportSubtitle() {
        return supportSubtitle;
    }

    public void setSupportSubtitle(Boolean supportSubtitle) {
        this.supportSubtitle = supportSubtitle;
    }


    /**
     * Builds one MediaItem per surah, named from two resource arrays indexed in parallel. The
     * English array's length sets the count in the full case. The network check is repeated for
     * each item.
     */
    public ArrayList<MediaItem> getMediaItems(Context context) {

        ArrayList<MediaItem> result = new ArrayList<>();

        Log.d("supportSubtitle", this.getSupportSubtitle().toString());
        Resources res = context.getResources();
        String[] surahNamesEn = res.getStringArray(R.array.surahs_en_array);
        String[] surahNamesAr = res.getStringArray(R.array.surahs_ar_array);
        if(!(this.getNotComplete()==null || this.getNotComplete().isEmpty()))
        {
            // is not complete reciter
            String []myData = this.getNotComplete().split(",");
            for (String notZero : myData
                 ) {
                // Entries are 1-based surah numbers. For example, "2,114" gives ids 002 and 114,
                // named from array indexes 1 and 113. Spaces or non-numeric entries make parseInt
                // throw, and a number past the array length throws when the names are read.
                int i= Integer.parseInt(notZero)-1;
                // Locale.US keeps the padded digits ASCII whatever the device locale is, so the
                // ids match the server's file names.
                String id = String.format(Locale.US, "%03d", i+1);
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(id);
                mediaItem.setUrl(this.getUrl().concat(id).concat(".mp3"));
                mediaItem.setReciterNameAr(this.getNameAr());
                mediaItem.setReciterNameEn(this.getNameEn());
                mediaItem.setSupportSubtitle(this.getSupportSubtitle());
                mediaItem.setNameEn(surahNamesEn[i]);
                mediaItem.setNameAr(surahNamesAr[i]);
                // Offline, only downloaded tracks are listed, in the order of the list.
                if(NetworkHelper.isNetworkAvailable(context) || mediaItem.isDownloadedBefore() )
                result.add(mediaItem);
            }
        }
        else
        {
            // is full reciter
            for (int i = 0; i < surahNamesEn.length; i++) {
                String id = String.format(Locale.US, "%03d", (i + 1));
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(id);
                mediaItem.setUrl(this.getUrl().concat(id).concat(".mp3"));
                mediaItem.setReciterNameAr(this.getNameAr());
                mediaItem.setReciterNameEn(this.getNameEn());
                mediaItem.setSupportSubtitle(this.getSupportSubtitle());
                mediaItem.setNameEn(surahNamesEn[i]);
                mediaItem.setNameAr(surahNamesAr[i]);
                if(NetworkHelper.isNetworkAvailable(context) || mediaItem.isDownloadedBefore() )
                result.add(mediaItem);
            }
        }

        return result;

    }

    /**
     * Compares the prefixed compare names without regard to case, so tagged reciters sort together
     * ahead of the rest.
     */
    @Override
    public int compareTo(ReciterItem reciterItem) {
        return this.getCompareName().compareToIgnoreCase(reciterItem.getCompareName());
    }


    /**
     * Matches on the English reciter name only, so any track of this reciter playing counts as
     * playing.
     */
    public boolean isIAmPlaying(MPService mpService)
    {
        if(mpService==null)
            return false;
        MediaItem mediaItem=mpService.getCurrentMediaItem();
        if(mediaItem==null)
            return false;
        return mediaItem.getReciterNameEn().equals(this.getNameEn());
    }
}
