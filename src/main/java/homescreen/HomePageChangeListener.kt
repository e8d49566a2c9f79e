package homescreen

import androidx.viewpager.widget.ViewPager
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityNewHomeBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity

/**
 * Keeps the bottom navigation highlight in step with swipes between pages.
 */
class HomePageChangeListener(
    private val activity: NewHomeActivity,
    private val binding: ActivityNewHomeBinding
) : ViewPager.OnPageChangeListener {

    /**
     * Required by the interface. Scroll progress is not used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // A page with no matching item leaves the highlight where it is.
        val itemId = when (position) {
            activity.PAGE_TEXT -> R.id.nav_ai
            activity.PAGE_IMAGE -> R.id.nav_image
            activity.PAGE_EXPLORE -> R.id.nav_explore
            activity.PAGE_STUDIO -> R.id.nav_ai_studio
            activity.PAGE_LIBRARY -> R.id.nav_library
            else -> return
        }
        // Checking the menu item moves the highlight without calling bottomNav's item-selected
        // listener, which sets the pager page itself.
        binding.bottomNav.menu.findItem(itemId)?.isChecked = true
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
