package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.explore.ExploreFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.home.HomeFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.image.ImageFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.library.LibraryFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.studio.StudioFragment

/** Home's five pages, in NewHomeActivity's PAGE_* order (text, image, explore, studio, library). */
@Suppress("DEPRECATION")
class HomePagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Must equal the positions handled below and NewHomeActivity's PAGE_* constants. Only the
     * visible page reaches RESUMED.
     */
    override fun getCount(): Int = 5

    /**
     * Any position outside 1..4, including 0, yields HomeFragment. A new fragment is built only
     * when none is stored for that position.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        1 -> ImageFragment()
        2 -> ExploreFragment()
        3 -> StudioFragment()
        4 -> LibraryFragment()
        else -> HomeFragment()
    }
}
