/*
 * Binds a list of MediaItem rows into a RecyclerView, showing each item's name, a favorite toggle,
 * an optional download or delete button, and a highlight for the item the bound MPService reports
 * as playing. Row taps go to RecyclerCallBack by adapter position. Favorite toggles are written
 * back through MPApp. Download taps are handed to the MediaItemDownloader supplied by the owner.
 */
package app.audioservice.Adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Config
import app.audioservice.Helper.RecyclerCallBack
import app.audioservice.MPApp
import app.audioservice.MPService
import app.audioservice.Model.MediaItem
import app.audioservice.R
import app.audioservice.databinding.SurahListRowBinding

import java.util.ArrayList

class SurahAdapter(
    private val context: Context,
    private val mediaItems: ArrayList<MediaItem>,
    private val recyclerCallBack: RecyclerCallBack,
    private val mediaItemDownloader: MediaItemDownloader
) :
    RecyclerView.Adapter<SurahAdapter.MyViewHolder>() {
    /**
     * Assigned from outside and read only while binding, so rows already on screen keep their old
     * highlight until they are rebound.
     */
    var mpService: MPService? = null

    inner class MyViewHolder(val binding: SurahListRowBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removed row is
            // still laid out, and it is passed to the callback as it is.
            recyclerCallBack.onItemClick(bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            SurahListRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val mediaItem: MediaItem = mediaItems[position]
        mediaItem.let {
            holder.binding.name.text = it.name
            holder.binding.note.text = ""
            // The old listener is detached before isChecked is set, so restoring the state on a
            // recycled row does not fire the previous item's listener and write a favorite change.
            holder.binding.favorite.setOnCheckedChangeListener(null)
            holder.binding.favorite.isChecked = it.isFavorite(context as MPApp)
            // The item goes in the view's tag and is read back inside the listener, so a tap acts
            // on whichever item is bound when it happens, not when the listener was made.
            holder.binding.favorite.tag = it
            holder.binding.favorite.setOnCheckedChangeListener { buttonView, isChecked ->
                Log.d("onCheckedChanged", "onCheckedChanged")
                val taggedItem: MediaItem = buttonView?.tag as MediaItem
                taggedItem.setFavorite(context as MPApp, isChecked)
            }

            if (Config.canSaveFile()) {
                holder.binding.download.visibility = View.VISIBLE
                holder.binding.download.setOnClickListener(null)
                holder.binding.download.tag = it
                holder.binding.download.setOnClickListener { view: View? ->
                    val mediaItem: MediaItem = view?.tag as MediaItem
                    mediaItemDownloader.onStartDownload(mediaItem)
                }
                // Already downloaded items show the delete icon, others the download icon, yet
                // both taps call the same onStartDownload.
                if (it.isDownloadedBefore(context)) {
                    holder.binding.download.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.delete
                        )
                    )
                } else {
                    holder.binding.download.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.download
                        )
                    )
                }
            } else {
                // When saving is not allowed the button is only hidden, and any tag or listener
                // from an earlier bind stays on it.
                holder.binding.download.visibility = View.GONE
            }
            if (it.isIAmPlaying(mpService)) {
                holder.binding.root.setBackgroundColor(Color.parseColor("#80ffea00"))
            } else {
                holder.binding.root.setBackgroundColor(Color.TRANSPARENT)
            }
        }

    }

    override fun getItemCount(): Int {
        return mediaItems.size
    }

    interface MediaItemDownloader {
        fun onStartDownload(mediaItem: MediaItem)
    }
}
