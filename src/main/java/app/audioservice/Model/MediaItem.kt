/*
 * Represents one recitation audio track, holding its ids, names, URLs and subtitle flag, and
 * turning it into a Media3 playback item. Playback first looks for a MediaStore entry (Android
 * 10+), then a readable local file, then the remote URL. The download check follows the same
 * MediaStore and local-file lookups. Favourites are stored through the app's key-value methods.
 * Parcel writing and the secondary constructor must keep the same field order.
 */
package app.audioservice.Model

import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import androidx.core.content.FileProvider
import androidx.media3.common.C
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.MediaItem as ExoMediaItem

import app.audioservice.Config
import app.audioservice.Helper.FixUrl
import app.audioservice.Helper.MediaStoreHelper
import app.audioservice.Helper.NetworkHelper
import app.audioservice.MPApp
import app.audioservice.MPService

import com.google.gson.annotations.SerializedName

import java.io.File
import java.io.FileInputStream

class MediaItem(
    @SerializedName("id")
    var _id: String? = null,

    @SerializedName("url")
    var _url: String? = null,

    var reciterNameAr: String? = null,
    var reciterNameEn: String? = null,
    var nameAr: String? = null,
    var nameEn: String? = null,

    @SerializedName("icon")
    var _icon: String? = null,

    var supportSubtitle: Boolean? = false
) : Parcelable {

    /**
     * Falls back to nameEn when the serialized id is null or empty, so file names, keys and media
     * ids may come from the English name.
     */
    var id: String?
        get() {
            if (!_id.isNullOrEmpty()) return _id
            return nameEn
        }
        set(value) {
            _id = value
        }
    var url: String?
        get() = _url
        set(value) {
            _url = value
        }
    /**
     * An empty or null icon resolves to a fixed default image URL, so artwork is never null here.
     */
    var icon: String?
        get() {
            if (!_icon.isNullOrEmpty()) return _icon
            return "https://artr.in/mp3quran-logo.png"
        }
        set(value) {
            _icon = value
        }

    /**
     * Swaps the audio file name in the URL for a subtitle path, e.g. id "001" with url
     * ".../001.mp3" gives ".../subtitle/ar/001.srt".
     */
    val subtitleUrl: String
        get() {
            val audioFileName: String = id?.let { "$it.mp3" } ?: ""
            return url?.replace(audioFileName, "subtitle/ar/$id.srt") ?: ""
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the last two ints are a null
     * flag then the boolean value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    /**
     * Used as the Media3 media id and compared in isIAmPlaying; a null reciter or id becomes the
     * text "null".
     */
    val uniqueFullId: String get() = reciterNameEn + "-" + id
    /**
     * Rebuilds the URL on a mirror base: with url ".../path/001.mp3" and id "001", everything
     * before the first "001" goes to FixUrl and the id plus ".mp3" is appended. An empty mirror or
     * any exception leaves _url unchanged.
     */
    fun fixUrl() {
        try {
            url?.also {
                id?.also { id -> if (it.contains(id)) {
                    val oldBase = it.substring(0, it.indexOf(id))
                    val mirrorBase = FixUrl.fixUrl(oldBase)
                    if (mirrorBase.isNullOrEmpty()) return
                    _url = mirrorBase + id + ".mp3"
                } }
            }
        } catch (e: Exception) {

        }
    }
    val name: String? get() = if (MPApp.isArabic()) nameAr else nameEn
    val reciterName: String? get() = if (MPApp.isArabic()) reciterNameAr else reciterNameEn
    
    // Get the local file path for this audio (checks the non-external root first, then the external one)
    val localFile: File get() {
        val internalFile = File("${Config.getRootFilePath(false)}/$reciterNameEn/$id.mp3")
        if (internalFile.exists()) return internalFile
        
        return File("${Config.getRootFilePath(true)}/$reciterNameEn/$id.mp3")
    }
    
    // Get URI for this audio - supports MediaStore, local files, and remote URLs
    fun getUri(mpApp: MPApp): Uri {
        // First, try to get MediaStore URI (for Android 10+)
        val mediaStoreUri = getMediaStoreUri(mpApp)
        if (mediaStoreUri != null) {
            Log.d("noDownloadService", "Using MediaStore URI: $mediaStoreUri")
            return mediaStoreUri
        }
        
        // Fallback to file URI if accessible
        return if (isFileDirectlyAccessible()) {
            Log.d("noDownloadService", "local load"+localFile.absolutePath)
            
            // For Android 11+, try FileProvider first, fallback to file URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val fileUri = FileProvider.getUriForFile(
                        mpApp.applicationContext,
                        "${mpApp.packageName}.fileprovider",
                        localFile
                    )
                    Log.d("noDownloadService", "Using FileProvider URI: $fileUri")
                    fileUri
                } catch (e: Exception) {
                    Log.e("noDownloadService", "FileProvider failed, falling back to file URI", e)
                    Uri.parse(localFile.absolutePath)
                }
            } else {
                Uri.parse(localFile.absolutePath)
            }
        } else {
            Uri.parse(url!!)
        }
    }
    
    // Get Media Store URI if file is in Android 10+ accessible storage
    private fun getMediaStoreUri(mpApp: MPApp): Uri? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        
        val fileName = "$id.mp3"
        
        // Check in Download/Mp3Quran folder
        val publicPath = "Download/Mp3Quran/$reciterNameEn"
        val publicUri = MediaStoreHelper.findAudioFileUri(mpApp.applicationContext, fileName, publicPath)
        if (publicUri != null) return publicUri
        
        // Check in Mp3Quran folder
        val legacyPath = "Mp3Quran/$reciterNameEn"
        val legacyUri = MediaStoreHelper.findAudioFileUri(mpApp.applicationContext, fileName, legacyPath)
        if (legacyUri != null) return legacyUri
        
        return null
    }
    
    // Check if file can be accessed directly via File API
    private fun isFileDirectlyAccessible(): Boolean {
        val file = localFile
        if (!file.exists()) return false
        
        // Try to open the file to verify accessibility
        return try {
            FileInputStream(file).use { true }
        } catch (e: Exception) {
            false
        }
    }  
    /**
     * With forCast the remote URL is used regardless of any local copy; otherwise getUri decides.
     * The item itself is attached as the tag.
     */
    fun toExoMediaItem(mpApp: MPApp, forCast: Boolean = false): ExoMediaItem {
        val uri = if (forCast) Uri.parse(url!!) else getUri(mpApp)
        return ExoMediaItem.Builder()
            .setUri(uri)
            .setMimeType(MimeTypes.AUDIO_MPEG)
            .setMediaId(uniqueFullId)
            .setTag(this)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(name)
                    .setArtist(reciterName)
                    .setArtworkUri(icon?.let { Uri.parse(it) })
                    .setIsBrowsable(false)
                    .setIsPlayable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                    .build()
            )
            
        .apply {
                // Subtitles are attached only when flagged true and a network is available, since
                // subtitleUrl is derived from the remote URL.
                if (supportSubtitle == true && NetworkHelper.isNetworkAvailable(mpApp)) {
                    val subtitle = ExoMediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
                        .setMimeType(MimeTypes.APPLICATION_SUBRIP) // Must match the format of the subtitle file
                        .setLanguage("ar") // Optional
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT) // Optional
                        .build()
                    setSubtitleConfigurations(listOf(subtitle))
                }
            }
            .build()
    }

    /**
     * The key combines reciterNameEn and id, so setFavorite must build the same string for a value
     * to round-trip.
     */
    fun isFavorite(app: MPApp): Boolean = app.getBoolean("fav-reciter-$reciterNameEn-surah-${id}",false)

    fun setFavorite(app: MPApp,state: Boolean) = app.save("fav-reciter-$reciterNameEn-surah-${id}",state)

    // Check if audio file was previously downloaded (supports both file and MediaStore)
    fun isDownloadedBefore(mpApp: MPApp): Boolean {
        // Check file directly
        if (isFileDirectlyAccessible()) return true
        
        // Check MediaStore for Android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMediaStoreUri(mpApp) != null
        }
        
        return false
    }
    
    // Simple check for direct file access only
    fun isDownloadedBefore(): Boolean {
        return isFileDirectlyAccessible()
    }

    /**
     * Matches by uniqueFullId against the active player's current media id; a null service or
     * player means not playing.
     */
    fun isIAmPlaying(mpService: MPService?): Boolean {
        mpService ?: return false
        return uniqueFullId == mpService.activePlayer?.currentMediaItem?.mediaId
    }

    val fullInfo get() = "$reciterName\n$name\n$url"

    override fun describeContents(): Int = 0

    /**
     * Writes the raw backing fields, not the derived getters, so defaults such as the fallback
     * icon are not baked into the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(_url)
        parcel.writeString(reciterNameAr)
        parcel.writeString(reciterNameEn)
        parcel.writeString(nameAr)
        parcel.writeString(nameEn)
        parcel.writeString(_icon)
        // A null flag first, then the value itself when present
        val subtitle = supportSubtitle
        if (subtitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (subtitle) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
