package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import billing.BillingManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.nextStarted
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.prefs
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.dialogs.BuyPackDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.bottomSheet.LimitReachedDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor.EditorActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.InAppModel
import config.AppConfig
import dialogs.PremiumDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    /**
     * Purchases stay unpaid and the in-app values return to their defaults for the next test.
     */
    @After
    fun reset() {
        BillingManager.paid = false
        AppConfig.inAppValues = InAppModel()
    }

    /** The editor with a prompt, mood and genre filled in and no credits left. */
    private fun editor(): EditorActivity {
        // Mood, genre and prompt are filled, so with no credits the create button reaches the
        // limit sheet.
        prefs().edit().putString("selected_mood", "Calm").putString("selected_genre", "Pop").commit()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        return TestSupport.start(EditorActivity::class.java).also {
            it.getBinding().tvDescription.setText("A song about rain")
        }
    }

    private fun openSheet(ed: EditorActivity): LimitReachedDialogFragment {
        ed.getBinding().btnCreateMusic.performClick()
        idle()
        // The cast fails if the limit sheet did not appear under its tag.
        return ed.supportFragmentManager.findFragmentByTag("LimitReachedDialogFragment") as LimitReachedDialogFragment
    }

    private fun credits() = prefs().getInt("credits", 0)
    private fun premium() = prefs().getBoolean("is_premium", false)

    /**
     * The "from" extra selects how the paywall behaves on back, for example "main" or "splash".
     */
    private fun paywall(from: String) =
        TestSupport.start(PremiumActivity::class.java, Intent(app, PremiumActivity::class.java).putExtra("from", from))

    private fun back(activity: Activity) {
        (activity as PremiumActivity).onBackPressedDispatcher.onBackPressed()
        idle()
    }

    private fun assertExitedHome(activity: Activity) {
        val next = nextStarted(activity)!!
        assertEquals(NewHomeActivity::class.java.name, next.component!!.className)
        // Leaving for Home means a new task with the old one cleared.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun outOfCreditsUserSubscribesWeeklyFromTheLimitSheetAndGetsTenCredits() {
        val ed = editor()
        val sheet = openSheet(ed)
        val dialog = sheet.dialog!!
        assertTrue(dialog.isShowing)
        // The sheet cannot be closed by back, an outside touch or a drag; only its buttons close
        // it.
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        assertFalse(BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet)).isDraggable)

        sheet.binding!!.btnPremium.performClick()
        idle()
        assertNull(ed.supportFragmentManager.findFragmentByTag("LimitReachedDialogFragment"))
        val intent = nextStarted(ed)!!
        assertEquals("main", intent.getStringExtra("from"))

        // Set before the paywall is used so the subscription completes.
        BillingManager.paid = true
        val paywall = TestSupport.startFrom(intent) as PremiumActivity
        paywall.getBinding().continueButton.performClick()
        idle()
        // The subscription grants 10 credits as well as premium.
        assertEquals(10, credits())
        assertTrue(premium())
        assertTrue(paywall.isFinishing)
        assertEquals("10", ed.getBinding().tvCredits.text.toString())
    }

    @Test
    fun limitSheetWatchAdFailsWithoutCreditAndBuyPackAndNoThanksDoTheirPart() {
        val ed = editor()
        var sheet = openSheet(ed)
        val title = app.getString(R.string.limit_reached_title)
        sheet.binding!!.btnWatchAd.performClick()
        idle()
        assertEquals(title, sheet.binding!!.tvTitle.text.toString())
        // With no ad loaded, the sheet stays open and shows a failure toast.
        assertEquals("Rewarded Ad Load Failed ❌", ShadowToast.getTextOfLatestToast())
        sheet.binding!!.btnNoThanks.performClick()
        idle()
        assertNull(ed.supportFragmentManager.findFragmentByTag("LimitReachedDialogFragment"))
        assertNull(nextStarted(ed))

        sheet = openSheet(ed)
        // Offline, the ad button reports no connection and grants no credit.
        TestSupport.setOnline(false)
        sheet.binding!!.btnWatchAd.performClick()
        idle()
        assertEquals(title, sheet.binding!!.tvTitle.text.toString())
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(0, credits())
        assertTrue(sheet.dialog!!.isShowing)
        sheet.binding!!.btnBuyPack.performClick()
        idle()
        assertNull(ed.supportFragmentManager.findFragmentByTag("LimitReachedDialogFragment"))
        val packs = ed.supportFragmentManager.findFragmentByTag("BuyPackDialogFragment") as BuyPackDialogFragment
        BillingManager.paid = true
        val list = (packs.dialog as AlertDialog).listView
        // A pack adds 10 credits but does not make the user premium.
        list.performItemClick(list.getChildAt(0), 0, 0)
        idle()
        assertEquals(10, credits())
        assertFalse(premium())
        assertEquals("10", ed.getBinding().tvCredits.text.toString())
    }

    @Test
    fun purchasesWhileUnpaidChangeNothing() {
        val ed = editor()
        ed.getBinding().btnBuyCredits.performClick()
        idle()
        val packs = ed.supportFragmentManager.findFragmentByTag("BuyPackDialogFragment") as BuyPackDialogFragment
        val list = (packs.dialog as AlertDialog).listView
        list.performItemClick(list.getChildAt(0), 0, 0)
        idle()

        val paywall = paywall("main")
        paywall.getBinding().annualLayout.performClick()
        paywall.getBinding().continueButton.performClick()
        paywall.getBinding().weeklyLayout.performClick()
        paywall.getBinding().continueButton.performClick()
        idle()
        // Unpaid purchases leave the paywall open.
        assertFalse(paywall.isFinishing)

        // Back on the main paywall offers the retention dialog; its Subscribe buys nothing either.
        back(paywall)
        val offer = ShadowDialog.getLatestDialog() as PremiumDialog
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // A failed subscribe from the offer keeps the dialog showing.
        assertTrue(offer.isShowing)
        assertEquals(0, credits())
        assertFalse(premium())
        assertFalse(paywall.isFinishing)
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Declining the offer closes the main paywall.
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun splashPaywallBackFollowsItsCounter() {
        // Every third back press offers the retention dialog; the others leave for Home.
        AppConfig.inAppValues = InAppModel(splashPopupCounter = 3)
        // With a counter of 3, the first two back presses go straight to Home.
        repeat(2) { assertExitedHome(paywall("splash").also { back(it) }) }
        val third = paywall("splash")
        back(third)
        val offer = ShadowDialog.getLatestDialog() as PremiumDialog
        assertTrue(offer.isShowing)
        assertFalse(third.isFinishing)
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertExitedHome(third)
        // The stored counter is set back to 0 once the offer has been shown.
        assertEquals(0, prefs().getInt("counterForSplashPopUp", -1))

        // -2: at most once a day.
        AppConfig.inAppValues = InAppModel(splashPopupCounter = -2)
        val first = paywall("splash")
        back(first)
        assertTrue((ShadowDialog.getLatestDialog() as PremiumDialog).isShowing)
        // The second back on the same day goes to Home with no offer.
        assertExitedHome(paywall("splash").also { back(it) })

        // 0: never offered.
        AppConfig.inAppValues = InAppModel(splashPopupCounter = 0)
        assertExitedHome(paywall("splash").also { back(it) })
    }
}
