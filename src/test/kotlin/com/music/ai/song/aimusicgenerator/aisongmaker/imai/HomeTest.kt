package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import aibackend.AiSongBackend
import ads.ActivityUtils
import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import billing.BillingManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.await
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.prefs
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.explore.ExploreFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.home.HomeFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.image.ImageFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.library.LibraryFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.studio.StudioFragment
import config.AppConfig
import dialogs.FiftyPercentDialog
import generation.MusicGenerationRequest
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import taskstatus.TaskStatusResponse
import taskstatus.TaskStatusTracker
import java.io.File

/**
 * Tests here change static flags and the tracker's shared status; reset() puts them back so the
 * next test starts from the defaults.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var service: ServiceController<MusicPlaybackService>

    /** The system's part of Home's bindService: the playback service's session binder. */
    @Before
    fun bindPlaybackService() {
        // Home binds the playback service when it starts, so the binder must be in place before
        // any test starts Home.
        service = TestSupport.bindPlaybackService()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun reset() {
        // Each test binds its own service, so the previous one is destroyed rather than left
        // holding a session.
        service.destroy()
        // Unpaid by default, so a purchase only completes in a test that sets this to true.
        BillingManager.paid = false
        AppConfig.exitDialogEnabled = true
        AiSongBackend.stepMillis = 1000L
        (TaskStatusTracker.status as MutableLiveData<TaskStatusResponse?>).value = null
        (TaskStatusTracker.state as MutableStateFlow<TaskStatusResponse?>).value = null
    }

    @Test
    fun eachTabOpensItsPageAndBackFromLibraryReturnsToTheFirstPage() {
        val a = TestSupport.start(NewHomeActivity::class.java)
        // A lambda so the count can be taken again at the end of the tour and compared with the
        // count at the start.
        val networkCallbacks = { shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size }
        val watching = networkCallbacks()
        // Each entry is tab id, expected pager index and fragment class. Home is revisited after
        // the far tabs, and the tour ends on Library so the back press below starts from there.
        val tabs = listOf(
            Triple(R.id.nav_image, 1, ImageFragment::class.java),
            Triple(R.id.nav_explore, 2, ExploreFragment::class.java),
            Triple(R.id.nav_ai_studio, 3, StudioFragment::class.java),
            Triple(R.id.nav_ai, 0, HomeFragment::class.java),
            Triple(R.id.nav_library, 4, LibraryFragment::class.java)
        )
        for ((tab, index, page) in tabs) {
            a.findViewById<View>(tab).performClick()
            idle()
            assertEquals(index, a.pager().currentItem)
            val shown = a.page(index)
            // The page must be the right class and resumed; being attached is not enough.
            assertTrue("$page on tab $index", page.isInstance(shown) && shown!!.isResumed)
        }
        // Back from any other tab returns to the first page instead of finishing the activity.
        back(a)
        assertEquals(0, a.pager().currentItem)
        assertEquals(R.id.nav_ai, a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertTrue(a.page(0) is HomeFragment)
        assertFalse(a.isFinishing)
        assertEquals(watching, networkCallbacks()) // the first page's rebuilt view watches the network once
    }

    @Test
    fun backOnTheFirstPageOffersTheDiscountOnceADayThenTheExitDialogExits() {
        val a = TestSupport.start(NewHomeActivity::class.java)
        back(a)
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer is FiftyPercentDialog && offer.isShowing)
        // The time the offer was shown is stored and later used to hold the offer back for the
        // rest of the day.
        val shownAt = prefs().getLong("exitDialogShow", 0L)
        assertTrue(shownAt > 0L)
        (offer as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val exit = exitDialog(offer)
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(a.isFinishing)

        // A second launch on the same day skips the offer and goes straight to the exit dialog,
        // and the stored time stays unchanged.
        val again = TestSupport.start(NewHomeActivity::class.java)
        back(again)
        exitDialog(offer)
        assertEquals(shownAt, prefs().getLong("exitDialogShow", 0L))
    }

    @Test
    fun buyingTheOfferEndsItAndAnExitSwitchedOffLeavesAtOnce() {
        // Set before the offer is bought so the purchase completes.
        BillingManager.paid = true
        val a = TestSupport.start(NewHomeActivity::class.java)
        back(a)
        val offer = ShadowDialog.getLatestDialog() as FiftyPercentDialog
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(ActivityUtils.isPremium(app))
        assertFalse(offer.isShowing)
        // Buying the offer shows a balance of 250 credits.
        assertEquals("250", a.findViewById<TextView>(R.id.tvCredits).text.toString())
        // The exit dialog's negative button keeps the activity open.
        exitDialog(offer).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(a.isFinishing)

        // Even with the daily mark cleared, a premium user gets the exit dialog rather than the
        // offer.
        prefs().edit().putLong("exitDialogShow", 0L).commit()
        back(a)
        val exit = exitDialog(offer)
        exit.dismiss()
        idle()
        // With the exit dialog switched off, back finishes the activity at once.
        AppConfig.exitDialogEnabled = false
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun creditLabelFollowsTheStoredBalanceOnResume() {
        ActivityUtils.setCredits(3, app)
        // A controller rather than TestSupport.start, so the test can pause and resume the
        // activity itself.
        val ctl = Robolectric.buildActivity(NewHomeActivity::class.java).setup()
        idle()
        val label = ctl.get().findViewById<TextView>(R.id.tvCredits)
        assertEquals("3", label.text.toString())
        ctl.pause()
        // Changed while paused; the label must pick up the new balance on resume.
        ActivityUtils.setCredits(7, app)
        ctl.resume()
        idle()
        assertEquals("7", label.text.toString())
    }

    @Test
    fun finishedGenerationNotificationOpensTheLibraryWithTheSong() {
        // Zero step time lets the backend finish the generation without waiting.
        AiSongBackend.stepMillis = 0L
        val prompt = "Sunny morning walk with Random voice, style Happy and genre Pop"
        app.musicRepository.startGeneration(
            MusicGenerationRequest(app, "Pop", "Happy", "Random", prompt, "[00:00.00] la la", null, null, null, null, false)
        ) {}
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        await { nm.allNotifications.isNotEmpty() }
        // This is the intent a tap on the notification would send.
        val tap = shadowOf(nm.allNotifications.single().contentIntent).savedIntent
        val a = TestSupport.startFrom(tap) as NewHomeActivity
        // The song's title comes from the start of the prompt.
        await { a.pager().currentItem == 4 && songTitles(a).contains("Sunny morning walk") }
        assertTrue(a.page(4) is LibraryFragment && a.page(4)!!.isResumed)
    }

    @Test
    fun notificationExtrasRouteToLibraryAndABackendSongIsStoredOnce() {
        // A task that is still running opens the Library with its progress layout showing.
        val running = home().putExtra("extra_task_id", 7L).putExtra("extra_is_completed", false)
        val a = TestSupport.start(NewHomeActivity::class.java, running)
        await { a.pager().currentItem == 4 && a.page(4)?.view?.findViewById<View>(R.id.layoutProgress)?.visibility == View.VISIBLE }
        // The intent is checked once per launch, not again at later lifecycle steps.
        assertEquals(1, ShadowLog.getLogsForTag(a.tag).count { it.msg == "Checking intent for notification click" })

        // The file name gives the title "night drive".
        val link = File(app.filesDir, "songs/night_drive.wav").path
        val push = home().putExtra("task_id", "task_push1").putExtra("output_link", link).putExtra("status", "completed")
        val ctl = Robolectric.buildActivity(NewHomeActivity::class.java, push).setup()
        // The same push reaches both onCreate and onNewIntent, yet the song must be stored only
        // once.
        ctl.newIntent(push)
        await { songTitles(ctl.get()).contains("night drive") }
        // Gives a late duplicate insert time to land before the list is counted.
        settle()
        assertEquals(listOf("night drive"), songTitles(ctl.get()))

        // A task that is not "completed" stores nothing and leaves the Library page in place.
        val unfinished = home().putExtra("task_id", "task_push2")
            .putExtra("output_link", File(app.filesDir, "songs/other.wav").path).putExtra("status", "processing")
        ctl.newIntent(unfinished)
        settle()
        assertEquals(4, ctl.get().pager().currentItem)
        assertEquals(listOf("night drive"), songTitles(ctl.get()))
    }

    private fun home() = Intent(app, NewHomeActivity::class.java)

    private fun NewHomeActivity.pager() = findViewById<ViewPager>(R.id.viewPager)

    /**
     * Pager pages are tagged "android:switcher:<pager id>:<index>", so a page can be found without
     * going through the adapter.
     */
    private fun NewHomeActivity.page(index: Int) =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$index")

    private fun back(a: NewHomeActivity) {
        // Goes through the dispatcher as the system back key does, then idles so any dialog is
        // showing.
        a.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /** The exit dialog now showing (not [offer]), with its title. */
    private fun exitDialog(offer: Dialog): AlertDialog {
        val exit = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(offer, exit)
        assertFalse(exit is FiftyPercentDialog)
        assertTrue(exit.isShowing)
        assertEquals(
            app.getString(R.string.screens_exit_title),
            exit.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()
        )
        return exit
    }

    /** Song titles in the Library page's list, as laid out. */
    private fun songTitles(a: NewHomeActivity): List<String> {
        // Empty while the Library page or its view does not exist yet, so callers can poll it
        // inside await.
        val list = a.page(4)?.view?.findViewById<RecyclerView>(R.id.rvSongs) ?: return emptyList()
        // Only rows that are laid out are read, not every item in the adapter.
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tvRowTitle).text.toString()
        }
    }

    /** Lets pending Room and main-thread work finish. */
    private fun settle() {
        var rounds = 0
        // The condition turns true on its sixteenth check, so await checks sixteen times before
        // returning.
        await { ++rounds > 15 }
    }
}
