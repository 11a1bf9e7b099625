/*
 * Describes one track of a reciter: its id, remote url, names in both languages, icon and a
 * subtitle flag, and it can be parcelled as eight strings. It decides where playback reads from. A
 * downloaded mp3 under Config's root path is used when it exists and the app has write permission;
 * otherwise the url is used. It builds an ExoPlayer source from that, merging in an Arabic SubRip
 * track when subtitles are enabled and the network is up. It also builds the MediaSession
 * description, keeps favourite state in the app's key-value store, and checks whether the
 * service's current item is this track.
 */
package in.alvotro.audioservice.Model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import in.alvotro.audioservice.Config;
import in.alvotro.audioservice.Helper.FixUrl;
import in.alvotro.audioservice.Helper.NetworkHelper;
import in.alvotro.audioservice.MPApp;
import in.alvotro.audioservice.MPService;

import java.io.File;

public class MediaItem implements Parcelable {
    private String id;
    private String url;
    private String reciterNameAr;
    private String reciterNameEn;
    private String nameAr;
    private String nameEn;
    private String icon;
    /**
     * writeToParcel calls toString on this field, so it must be non-null whenever the item is
     * parcelled.
     */
    private Boolean supportSubtitle = false;

    public MediaItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding a field means
     * changing both. The flag returns through parseBoolean, so any string other than "true" (in
     * any case) reads back as false.
     */
    protected MediaItem(Parcel in) {
        id = in.readString();
        url = in.readString();
        reciterNameAr = in.readString();
        reciterNameEn = in.readString();
        nameAr = in.readString();
        nameEn = in.readString();
        icon = in.readString();
        supportSubtitle = Boolean.parseBoolean(in.readString());
    }

    public MediaItem(String id, String url, String reciterNameAr, String reciterNameEn,
                     String nameAr, String nameEn, String icon, Boolean supportSubtitle) {
        this.id = id;
        this.url = url;
        this.reciterNameAr = reciterNameAr;
        this.reciterNameEn = reciterNameEn;
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.icon = icon;
        this.supportSubtitle = supportSubtitle;
    }

    @Override
    public int describeContents() {
        // Only strings are written, so there are no content flags such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(reciterNameAr);
        dest.writeString(reciterNameEn);
        dest.writeString(nameAr);
        dest.writeString(nameEn);
        dest.writeString(icon);
        dest.writeString(supportSubtitle.toString());
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * Falls back to the English name when id is null or empty. The local path, subtitle url,
     * favourite key and fixUrl all go through this method.
     */
    public String getId() {
        if (id == null || id.isEmpty())
            return this.getNameEn();
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        // Log.d throws on a null message, so an unset url is logged as "null".
        Log.d("RRURL--", String.valueOf(url));
        return url;
    }

    /**
     * Swaps the "<id>.mp3" part of the url for the subtitle path. For example, ".../r/001.mp3"
     * becomes ".../r/subtitle/ar/001.srt". If the url does not contain "<id>.mp3", it comes back
     * unchanged.
     */
    public String getSubtitleUrl() {
        String subtitlePart = "subtitle/ar/".concat(getId()).concat(".srt");
        return getUrl().replace(getId().concat(".mp3"), subtitlePart);
    }

    /**
     * Keeps the url prefix in front of the first occurrence of the id, runs it through FixUrl, and
     * rebuilds prefix + id + ".mp3" only when the result is non-empty. If the url is null or lacks
     * the id, substring throws, the exception is swallowed and the url stays as it was.
     */
    public void fixUrl() {
        try {
            String rep = url.substring(0, url.indexOf(getId()));

            String fixRep = FixUrl.fixUrl(rep);
            if (fixRep != null && !fixRep.isEmpty())
                url = fixRep.concat(getId()).concat(".mp3");

        } catch (Exception e) {
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReciterNameAr() {
        return reciterNameAr;
    }

    public void setReciterNameAr(String reciterNameAr) {
        this.reciterNameAr = reciterNameAr;
    }

    public String getReciterNameEn() {
        return reciterNameEn;
    }

    public void setReciterNameEn(String reciterNameEn) {
        this.reciterNameEn = reciterNameEn;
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

    public String getName() {
        if (MPApp.isArabic()) {
            return this.getNameAr();
        }
        return this.getNameEn();
    }

    public String getReciterName() {
        if (MPApp.isArabic()) {
            return this.getReciterNameAr();
        }
        return this.getReciterNameEn();
    }

    /**
     * Looks first under Config.getRootFilePath(false). If the file is not there, it returns the
     * path under getRootFilePath(true) whether or not that file exists. For example, reciter "X"
     * and id "001" give <root>/X/001.mp3.
     */
    public File getLocalFile() {
        File LocalFile = new File(Config.getRootFilePath(false).concat("/").concat(getReciterNameEn()).concat("/").concat(getId()).concat(".mp3"));
        if (LocalFile.exists()) return LocalFile;
        return new File(Config.getRootFilePath(true).concat("/").concat(getReciterNameEn()).concat("/").concat(getId()).concat(".mp3"));
    }


    /**
     * A local file counts only when it exists and write permission is held; otherwise the remote
     * url is parsed. The local Uri is built from a bare absolute path, with no scheme.
     */
    public Uri getUri (MPApp app) {
        if (isDownloadedBefore() && app.hasWritePermission()) {
            Log.d("noDownloadService","local load"+getLocalFile().getAbsolutePath());
           return Uri.parse(getLocalFile().getAbsolutePath());
        }
      return Uri.parse(getUrl());
    }

    /**
     * setTag attaches this item to the source, so it can be read back from the tag of the playing
     * window.
     */
    public MediaSource getMediaSource(DataSource.Factory dataSourceFactory, MPApp app) {
        MediaSource mainSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setTag(this).createMediaSource(getUri(app));
        // The subtitle always comes from the remote url, even when the audio is local, which is
        // why it also needs the network. C.TIME_UNSET leaves its duration unknown.
        if (getSupportSubtitle() && NetworkHelper.isNetworkAvailable(app)) {
            Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, null, Format.NO_VALUE,
                    Format.NO_VALUE, "ar", null, Long.MAX_VALUE);
            MediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getSubtitleUrl()), subtitleFormat, C.TIME_UNSET);
            return new MergingMediaSource(mainSource, subtitleSource);
        }
        return mainSource;
    }


    /**
     * The artist extra, description and subtitle all use the reciter name in the current language.
     * The media Uri follows the same local-or-remote choice as playback.
     */
    public MediaDescriptionCompat getMediaDescriptionCompat(MPApp app) {
        Bundle extras = new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getReciterName());
        return new MediaDescriptionCompat.Builder()
                .setTitle(getName())
                .setDescription(this.getReciterName())
                .setSubtitle(this.getReciterName())
                .setMediaUri(getUri(app))
                .setMediaId(getId())
                .setIconUri(Uri.parse(getIcon()))
                .setExtras(extras)
                .build();
    }

    /**
     * The key combines reciter and track; for example, reciter "X" and id "001" give
     * "fav-reciter-X-surah-001". setFavorite writes the same key.
     */
    public boolean isFavorite(MPApp app) {
        return app.getBoolean("fav-reciter-" + getReciterNameEn() + "-surah-" + this.getId(), false);
    }

    public void setFavorite(MPApp app, boolean fav) {
        app.save("fav-reciter-" + getReciterNameEn() + "-surah-" + this.getId(), fav);
    }

    public Boolean getSupportSubtitle() {
        return supportSubtitle;
    }

    public void setSupportSubtitle(Boolean supportSubtitle) {
        this.supportSubtitle = supportSubtitle;
    }

    public boolean isDownloadedBefore()
    {
        return getLocalFile().exists();
    }


    /**
     * Compares both id and English reciter name, because the same surah id appears under every
     * reciter. A null service or no current item gives false.
     */
    public boolean isIAmPlaying(MPService mpService)
    {
        if(mpService==null)
            return false;
        MediaItem mediaItem= mpService.getCurrentMediaItem();
        if(mediaItem==null)
            return false;
        return mediaItem.getId().equals(this.getId()) && mediaItem.getReciterNameEn().equals(this.getReciterNameEn());
    }


    /**
     * Produces three lines: reciter name, track name and url. getUrl also logs the url.
     */
    public String getFullInfo()
    {
        return this.getReciterName() + "\n" + this.getName() + "\n" +this.getUrl();
    }
}
