/*
 * Shows full-screen pages in a ViewPager2 through QuranPagesAdapter and opens at the page chosen
 * by the current-page extra. On API 30 and up, the insets controller hides the status bar and lets
 * it reappear on swipe. Older versions use the deprecated fullscreen window flag instead.
 */
package app.audioservice.Activity

import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import app.audioservice.Adapter.QuranPagesAdapter
import app.audioservice.Base.MPBaseActivity
import app.audioservice.R
import app.audioservice.databinding.ActivityQuranPagesBinding

class QuranPagesActivity : MPBaseActivity() {
    private lateinit var binding: ActivityQuranPagesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuranPagesBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        hideActionBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        setupViewPager()
    }

    private fun setupViewPager() {
        val res = resources
        val pageNames = res.getStringArray(R.array.pages_array)
        val pagesIndex = res.getIntArray(R.array.pages_index_array)
        // Selects a 1-based entry of pagesIndex and defaults to the first entry. A value of 0 or
        // above the array's size throws. For example, with 10 page names and an entry value of 3,
        // the position is 10 - (3 - 1) - 1 = 7, the third item counted from the end.
        val currentSurah = intent.getIntExtra("current-page", 1)
        val viewPager = binding.viewPager
        viewPager.adapter = QuranPagesAdapter(applicationContext, pageNames)
        // Pages run right to left, so the position is counted from the end
        viewPager.setCurrentItem(pageNames.size - (pagesIndex[currentSurah - 1] - 1) - 1, false)
    }
}
