package app.audioservice.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Helper.RecyclerCallBack
import app.audioservice.Helper.RemoveFromPlaylistCallBack
import app.audioservice.MPService
import app.audioservice.Model.MediaItem
import app.audioservice.R

/**
 * Shows the service's queue, one row per item; with no service yet the list is empty.
 */
class CurrentPlayListAdapter(
    private val context: Context,
    var mpService: MPService?,
    private val recyclerCallBack: RecyclerCallBack,
    private val removeCallBack: RemoveFromPlaylistCallBack
) :
    RecyclerView.Adapter<CurrentPlayListAdapter.MyViewHolder>() {

    /**
     * Inner so both click listeners reach the adapter's callbacks; each reports the row's position
     * at click time, not at bind time.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val name: TextView = view.findViewById(R.id.name)
        val reciterName: TextView = view.findViewById(R.id.reciter_name)
        val delete: ImageView = view.findViewById(R.id.delete)

        init {
            view.setOnClickListener(this)
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
            // removed or is not yet laid out, and remove receives it unchecked.
            delete.setOnClickListener { removeCallBack.remove(bindingAdapterPosition) }
        }

        override fun onClick(view: View) {
            recyclerCallBack.onItemClick(bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.play_list_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null item leaves both texts empty, since a TextView shows nothing for null.
        val mediaItem: MediaItem? = mpService?.getPlaylistItem(position)
        holder.name.text = mediaItem?.name
        holder.reciterName.text = mediaItem?.reciterName
        // Only the row at the player's current index is marked, so a chapter queued twice is
        // marked once.
        if (mediaItem != null && mediaItem.isIAmPlaying(mpService) &&
            position == mpService?.activePlayer?.currentMediaItemIndex
        ) {
            // The colour is #AARRGGBB with alpha 0x80, so the highlight is about half transparent.
            holder.itemView.setBackgroundColor(Color.parseColor("#80ffea00"))
        } else {
            // Rows are recycled, so the background is reset here or an old highlight would stay.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getItemCount(): Int {
        // With no service yet there are no rows.
        return mpService?.getPlaylistSize() ?: 0
    }
}
