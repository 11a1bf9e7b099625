/*
 * Models a reciter that Gson fills through the underscored fields and that travels between
 * components as a Parcelable. Computed properties normalise those raw values and pick the Arabic
 * or English name and tag by app language. getMediaItems builds one MediaItem per surah, either
 * every surah in the resource arrays or only those listed in notComplete, and caches the list.
 * Favorites are stored through MPApp under a key built from id, and isIAmPlaying compares the
 * service's current track artist with the reciter's names.
 */
package app.audioservice.Model

import android.content.Context
import android.os.Parcelable
import android.util.Log
import app.audioservice.Helper.NetworkHelper
import app.audioservice.MPApp
import app.audioservice.MPService
import app.audioservice.R
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
class ReciterItem(
    @SerializedName("id") var _id: String? = null,
    @SerializedName("url") var _url: String? = null,
    var nameAr: String? = null,
    var nameEn: String? = null,
    @SerializedName("icon") var _icon: String? = null,
    var newTagAr: String? = null,
    var newTagEn: String? = null,
    var notComplete: String? = null,
    var supportSubtitle: Boolean? = false,
) : Parcelable, Comparable<ReciterItem> {

    /**
     * When _id is null or empty the English name is returned instead, and that value then also
     * forms the favorite key.
     */
    var id: String?
        get() = when {
            _id.isNullOrEmpty() -> nameEn
            else -> _id
        }
        set(value) {
            _id = value
        }

    var url: String?
        get() = when {
            _url != null && !_url!!.endsWith("/") -> "$_url/"
            else -> _url
        }
        set(value) {
            _url = value
        }

    var icon: String?
        get() = when {
            _icon.isNullOrEmpty() -> "https://media.example/mp3quran-logo.png"
            else -> _icon
        }
        set(value) {
            _icon = value
        }


    /**
     * Excluded from parcelling, so a copy restored from a Parcel starts empty and rebuilds the
     * list on its next getMediaItems call.
     */
    @IgnoredOnParcel
    private val mediaItems = ArrayList<MediaItem>()


    val name: String?
        get() = when {
            MPApp.isArabic() -> nameAr
            else -> nameEn
        }

    val newTag: String?
        get() = when {
            // A tag exists only when the English tag is set; an Arabic tag on its own is ignored.
            newTagEn.isNullOrEmpty() -> ""
            MPApp.isArabic() -> newTagAr
            else -> newTagEn
        }

    val compareName: String
        get() = when {
            // Tagged reciters get a "1." prefix, which sorts them ahead of names beginning with a
            // letter in compareTo.
            newTag.isNullOrEmpty() -> name ?: ""
            else -> "1.${newTag}${name}"
        }

    fun isFavorite(app: MPApp) = app.getBoolean("fav-reciter-$id", false)

    fun setFavorite(app: MPApp, value: Boolean) = app.save("fav-reciter-$id", value)

    fun getMediaItems(context: Context): ArrayList<MediaItem> {
        // The cached list is reused once it holds anything; an empty result is rebuilt on every
        // call.
        if (mediaItems.isNotEmpty()) return mediaItems


        Log.d("supportSubtitle", supportSubtitle.toString())


        val resources = context.resources
        val surahsEn = resources.getStringArray(R.array.surahs_en_array)
        val surahsAr = resources.getStringArray(R.array.surahs_ar_array)

        if (!notComplete.isNullOrEmpty()) {

            // dropLastWhile removes trailing blanks, so "2,114," yields "2" and "114"; numbers
            // outside the surah range are skipped below.
            val notCompleteArray =
                notComplete?.split(",")?.dropLastWhile { it.isEmpty() }
                    ?: listOf()


            for (s in notCompleteArray) {
                try {
                    val surahNum = s.trim().toInt()
                    val surahIndex = surahNum - 1
                    if (surahIndex >= 0 && surahIndex < surahsEn.size) {
                        val surahNumStr = String.format(Locale.US, "%03d", surahNum)
                        val surah = MediaItem()
                        surah.id = surahNumStr
                        surah.url = url?.let { it + surahNumStr + ".mp3" }
                        surah.reciterNameAr = nameAr
                        surah.reciterNameEn = nameEn
                        surah.supportSubtitle = supportSubtitle
                        surah.nameEn = surahsEn[surahIndex]
                        surah.nameAr = surahsAr[surahIndex]

                        // Skip the surahs that are not available in the network or offline mode
                        if (NetworkHelper.isNetworkAvailable(context) || surah.isDownloadedBefore())
                            mediaItems.add(surah)
                    }

                } catch (e: NumberFormatException) {
                    // A non-numeric entry is printed and skipped, and the loop goes on with the
                    // next one.
                    e.printStackTrace()
                }
            }

        } else {
            for (i in surahsEn.indices) {
                // Index 0 maps to "001", so ids match the one-based surah numbers.
                val surahNum = String.format(Locale.US, "%03d", i + 1)
                val surah = MediaItem()
                surah.id = surahNum
                surah.url = url?.let { it + surahNum + ".mp3" }
                surah.reciterNameAr = nameAr
                surah.reciterNameEn = nameEn
                surah.supportSubtitle = supportSubtitle
                surah.nameEn = surahsEn[i]
                surah.nameAr = surahsAr[i]


                // Skip the surahs that are not available in the network or offline mode
                if (NetworkHelper.isNetworkAvailable(context) || surah.isDownloadedBefore())
                    mediaItems.add(surah)
            }
        }
        return mediaItems
    }

    override fun compareTo(other: ReciterItem): Int {
        return compareName.compareTo(other.compareName, true)
    }

    fun isIAmPlaying(mpService: MPService?): Boolean {
        if (mpService == null) return false
        // True when the current artist equals either name; with no current item the artist is
        // null, which matches only when one of the names is null too.
        return !(mpService.activePlayer?.currentMediaItem?.mediaMetadata?.artist != nameEn &&
            mpService.activePlayer?.currentMediaItem?.mediaMetadata?.artist != nameAr)
    }
}
