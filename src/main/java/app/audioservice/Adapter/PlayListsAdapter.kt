package app.audioservice.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Model.PlayListItem
import app.audioservice.R

import java.util.ArrayList

/**
 * Lists the saved playlists by name, reusing the playlist row with its reciter name and delete
 * icon hidden.
 */
class PlayListsAdapter(
    private val context: Context,
    private val playListItems: ArrayList<PlayListItem>
) :
    RecyclerView.Adapter<PlayListsAdapter.MyViewHolder>() {

    /**
     * Not inner because the row has no click handling and needs nothing from the adapter.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)

        init {
            // Both views are hidden once at creation, since every row of this adapter hides them.
            // GONE also frees their space.
            view.findViewById<View>(R.id.reciter_name).visibility = View.GONE
            view.findViewById<View>(R.id.delete).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.play_list_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The list is held by reference, so any change to it needs a notify call before the next
        // bind.
        holder.name.text = playListItems[position].name
    }

    override fun getItemCount(): Int {
        return playListItems.size
    }
}
