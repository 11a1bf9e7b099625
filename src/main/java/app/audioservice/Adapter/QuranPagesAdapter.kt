package app.audioservice.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Config
import app.audioservice.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * One page image per position, fetched from Config.PAGES_LINK + name + ".png" off the main
 * thread; a page that fails to load stays empty.
 */
class QuranPagesAdapter(
    private val context: Context,
    private val pages: Array<String>
) :
    RecyclerView.Adapter<QuranPagesAdapter.MyViewHolder>() {
    /**
     * One client serves every page, so all requests share its connection pool and threads.
     */
    private val okHttpClient = OkHttpClient()
    /**
     * OkHttp runs callbacks on its own threads, so views are touched only through posts to this
     * handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.quran_page_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val url = Config.PAGES_LINK + pages[position] + ".png"
        val imageView = holder.imageView
        // The url on the tag marks which page the view shows now, so a result that arrives after
        // the view was recycled for another page is dropped.
        imageView.tag = url
        // Cleared so that a recycled view does not show the previous page while the new one loads.
        imageView.setImageDrawable(null)
        okHttpClient.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            // A failed request leaves the page empty, and nothing retries it.
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path. A failed status or an undecodable body
                // gives null.
                val bitmap: Bitmap? = response.use {
                    if (it.isSuccessful) BitmapFactory.decodeStream(it.body?.byteStream()) else null
                }
                // Nothing is posted for a null bitmap, so the view keeps its empty state.
                bitmap ?: return
                mainHandler.post {
                    // The tag is checked on the main thread, where it is also set, so the check
                    // and the set cannot race.
                    if (imageView.tag == url) imageView.setImageBitmap(bitmap)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return pages.size
    }
}
