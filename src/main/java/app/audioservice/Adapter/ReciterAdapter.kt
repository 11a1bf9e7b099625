package app.audioservice.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Helper.RecyclerCallBack
import app.audioservice.MPApp
import app.audioservice.MPService
import app.audioservice.Model.ReciterItem
import app.audioservice.R

import java.util.ArrayList

/**
 * Lists reciters by name with their new-tag and favorite star; the caller filters the list it
 * passed in and then notifies the adapter.
 */
class ReciterAdapter(
    private val context: Context,
    private val reciterItems: ArrayList<ReciterItem>,
    private val recyclerCallBack: RecyclerCallBack
) :
    RecyclerView.Adapter<ReciterAdapter.MyViewHolder>() {
    /**
     * Set after construction. Rows already bound pick up a change only when they are rebound.
     */
    var mpService: MPService? = null

    /**
     * Inner so that onClick can reach recyclerCallBack.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val name: TextView = view.findViewById(R.id.name)
        val note: TextView = view.findViewById(R.id.note)
        val favorite: CompoundButton = view.findViewById(R.id.favorite)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1); the caller ignores it.
            recyclerCallBack.onItemClick(bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.reciter_list_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val reciterItem: ReciterItem = reciterItems[position]
        holder.name.text = reciterItem.name
        // newTag goes into the note view as it is.
        holder.note.text = reciterItem.newTag
        // The old listener is cleared first so a recycled row does not write its stale state onto
        // the newly bound reciter; the reciter travels on the tag for the same reason.
        holder.favorite.setOnCheckedChangeListener(null)
        // Assumes the adapter was built with the application context.
        holder.favorite.isChecked = reciterItem.isFavorite(context as MPApp)
        holder.favorite.tag = reciterItem
        // Attached only after isChecked is set, so restoring the saved state never writes it back
        // through setFavorite.
        holder.favorite.setOnCheckedChangeListener { buttonView, isChecked ->
            (buttonView.tag as ReciterItem).setFavorite(context as MPApp, isChecked)
        }
        // Unlike the current playlist, every row whose reciter reports playing is marked, using
        // the same half transparent colour.
        if (reciterItem.isIAmPlaying(mpService)) {
            holder.itemView.setBackgroundColor(Color.parseColor("#80ffea00"))
        } else {
            // Reset so that a recycled row drops an old highlight.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getItemCount(): Int {
        // Counts the list as the caller last filtered it.
        return reciterItems.size
    }
}
