package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.content.Intent
import android.widget.ListView
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.nextStarted
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.prefs
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.start
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.startFrom
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Language.LanguageActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.mood.MoodActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.splash.SplashActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.InAppModel
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    /**
     * AppConfig is a process-wide object that Robolectric does not recreate between tests, so
     * every value a test changes is put back to InAppModel() with the onboarding paywall on.
     */
    @After
    fun resetConfig() {
        AppConfig.inAppValues = InAppModel()
        AppConfig.onboardingPaywallEnabled = true
    }

    /**
     * A fresh splash per call; the !! fails the test when the splash started nothing.
     */
    private fun returningVisit(): Intent {
        val splash = start(SplashActivity::class.java)
        return nextStarted(splash)!!
    }

    /**
     * The two paywalls differ only by their "from" extra, giving "paywall:splash" or
     * "paywall:onboarding"; any other screen is named by the last segment of its class name, such
     * as "NewHomeActivity".
     */
    private fun destination(intent: Intent) =
        if (intent.component!!.className == PremiumActivity::class.java.name) "paywall:" + intent.getStringExtra("from")
        else intent.component!!.shortClassName.substringAfterLast('.')

    /** Language (from the splash), then Mood: Apply saves the mood and leaves by the onboarding switch. */
    private fun throughLanguageAndMood(language: Intent): Intent {
        assertEquals(LanguageActivity::class.java.name, language.component!!.className)
        assertTrue(language.getBooleanExtra("isFromSplash", false))
        val lang = startFrom(language) as LanguageActivity
        val list = lang.findViewById<ListView>(R.id.listLanguages)
        // The second row; getChildAt sees only rows already laid out, which setup() has done.
        list.performItemClick(list.getChildAt(1), 1, 1)
        idle()
        // Opened from the splash, the language screen must close itself after a pick.
        assertTrue(lang.isFinishing)
        val mood = startFrom(nextStarted(lang)!!) as MoodActivity
        assertTrue(mood.intent.getBooleanExtra("isFromSplash", false))
        // Adapter position 1 is the row later expected to be saved as "Calm"; the !! fails if the
        // list has not laid it out.
        mood.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        mood.binding.btnSelect.performClick()
        idle()
        assertEquals("Calm", prefs().getString("selected_mood", null))
        return nextStarted(mood)!!
    }

    @Test
    fun firstLaunchOnlineGoesThroughLanguageAndMoodToTheOnboardingPaywall() {
        val splash = start(SplashActivity::class.java)
        // consent answers with no form and every splash ad fails, so the splash goes on by itself
        assertTrue(splash.binding.startButton.isEnabled)
        // The first-user flag is set by the online hand-off itself, with no tap.
        assertTrue(prefs().getBoolean("first_user", false))
        val next = throughLanguageAndMood(nextStarted(splash)!!)
        assertEquals("paywall:onboarding", destination(next))
    }

    @Test
    fun onboardingLeavesForHomeWhenThePaywallIsSwitchedOffOrTheUserIsPremium() {
        AppConfig.onboardingPaywallEnabled = false
        // Starts at Language with the splash flag set, without running the splash itself.
        val home = throughLanguageAndMood(Intent(TestSupport.app, LanguageActivity::class.java).putExtra("isFromSplash", true))
        assertEquals("NewHomeActivity", destination(home))
        // Clearing the task keeps the onboarding screens from staying under Home.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        AppConfig.onboardingPaywallEnabled = true
        // Premium alone is enough to skip the onboarding paywall, with the switch still on.
        prefs().edit().putBoolean("is_premium", true).apply()
        val premiumHome = throughLanguageAndMood(Intent(TestSupport.app, LanguageActivity::class.java).putExtra("isFromSplash", true))
        assertEquals("NewHomeActivity", destination(premiumHome))
    }

    @Test
    fun firstLaunchOfflineEnablesStartAtOnceAndATapOpensLanguage() {
        TestSupport.setOnline(false)
        val splash = start(SplashActivity::class.java)
        assertTrue(splash.binding.startButton.isEnabled)
        // Offline, nothing starts and the first-user flag stays unset until the tap.
        assertNull(nextStarted(splash))
        assertFalse(prefs().getBoolean("first_user", false))
        splash.binding.startButton.performClick()
        idle()
        assertEquals(LanguageActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(prefs().getBoolean("first_user", false))
    }

    @Test
    fun returningLaunchWithCounterNShowsTheSplashPaywallOnEveryNthVisitOnly() {
        prefs().edit().putBoolean("first_user", true).apply()
        // With counter 3, visits 3 and 6 open the splash paywall and the other four go Home.
        AppConfig.inAppValues = InAppModel(splashPremiumCounter = 3)
        val visits = (1..6).map { destination(returningVisit()) }
        assertEquals(
            listOf("NewHomeActivity", "NewHomeActivity", "paywall:splash", "NewHomeActivity", "NewHomeActivity", "paywall:splash"),
            visits
        )
    }

    @Test
    fun splashPaywallCounterRulesAndThePremiumSkip() {
        prefs().edit().putBoolean("first_user", true).apply()
        // The visits run on under changing counters: -2 shows the paywall once and then Home, -1
        // shows it every time, 0 never, and premium skips it even at -1.
        AppConfig.inAppValues = InAppModel(splashPremiumCounter = -2)
        assertEquals(listOf("paywall:splash", "NewHomeActivity"), (1..2).map { destination(returningVisit()) })
        AppConfig.inAppValues = InAppModel(splashPremiumCounter = -1)
        assertEquals(listOf("paywall:splash", "paywall:splash"), (1..2).map { destination(returningVisit()) })
        AppConfig.inAppValues = InAppModel(splashPremiumCounter = 0)
        assertEquals("NewHomeActivity", destination(returningVisit()))
        AppConfig.inAppValues = InAppModel(splashPremiumCounter = -1)
        prefs().edit().putBoolean("is_premium", true).apply()
        assertEquals("NewHomeActivity", destination(returningVisit()))
    }

    @Test
    fun returningLaunchOfflineGoesHome() {
        prefs().edit().putBoolean("first_user", true).apply()
        AppConfig.inAppValues = InAppModel(splashPremiumCounter = -1)
        // Being offline sends a returning user Home even when the counter is -1.
        TestSupport.setOnline(false)
        assertEquals(NewHomeActivity::class.java.name, returningVisit().component!!.className)
    }
}
