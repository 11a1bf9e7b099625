/*
 * Hosts a ViewPager2 whose FragmentStateAdapter supplies CurrentPlayListFragment pages. A
 * TabLayoutMediator links the pager to a TabLayout and titles position 0 as the current playlist
 * and any other position as my playlists. The tab strip is hidden and the adapter reports a single
 * page, so only the current-playlist fragment is shown.
 */
package app.audioservice.Activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Fragment.CurrentPlayListFragment
import app.audioservice.R
import app.audioservice.databinding.ActivityPlayListBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PlayListActivity : MPBaseActivity() {
    private lateinit var binding: ActivityPlayListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivityPlayListBinding.inflate(layoutInflater)
        val view = this.binding.root
        setContentView(view)
        hideActionBar()

        val viewPager: ViewPager2 = binding.viewPager
        val tabLayout: TabLayout = binding.tabLayout
        tabLayout.visibility = View.GONE
        viewPager.adapter = PlayListTabPager(this)
        TabLayoutMediator(
            tabLayout, viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text =
                if (position == 0) resources.getString(R.string.current_playlist)
                else resources.getString(R.string.my_playlists)
        }.attach()
    }

    /**
     * Built from this activity, so FragmentStateAdapter keeps its fragments in the activity's
     * fragment manager and ties them to its lifecycle.
     */
    inner class PlayListTabPager(activity: PlayListActivity) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            // With a count of 1, only position 0 is requested, so the else branch in
            // createFragment is not reached.
            return 1
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> CurrentPlayListFragment.newInstance()
                else -> CurrentPlayListFragment.newInstance()
            }
        }
    }

}
