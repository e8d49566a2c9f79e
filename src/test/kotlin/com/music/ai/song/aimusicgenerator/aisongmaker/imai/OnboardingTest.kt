package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.content.Intent
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.nextStarted
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.start
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.startFrom
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.onboarding.OnboardingActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Nullable because only the offline test binds the playback service.
     */
    private var service: ServiceController<MusicPlaybackService>? = null

    @After
    fun releaseService() {
        service?.destroy()
    }

    /** The system's back key reaches the activity's onBackPressed. */
    private fun back(a: OnboardingActivity): Intent? {
        // The activity overrides the deprecated onBackPressed, so it is called directly, as the
        // system back key would.
        @Suppress("DEPRECATION")
        a.onBackPressed()
        idle()
        assertTrue(a.isFinishing)
        // Null when the activity started nothing.
        return nextStarted(a)
    }

    /** The lost pickers would set these; the test sets them as the pickers would. */
    private fun OnboardingActivity.choose(character: String, mood: String, genre: String) {
        // Reflection looks the fields up by name, so renaming them breaks this helper.
        for ((field, value) in listOf("selectedOption1" to character, "selectedOption2" to mood, "selectedOption3" to genre))
            OnboardingActivity::class.java.getDeclaredField(field).apply { isAccessible = true }.set(this, value)
    }

    /**
     * The first eight characters of the URL's file name are enough to tell the demo songs apart.
     */
    private fun Intent.song() = getStringExtra("SONG_URL")!!.substringAfterLast('/').take(8)

    @Test
    fun backOnlineOpensTheOnboardingPaywallWithTheDefaultOptionsAndDemoSong() {
        // With nothing chosen, the defaults are My Love, Cheerful and Jazz.
        val a = start(OnboardingActivity::class.java)
        assertEquals(0, a.binding.nativeAdContainer.childCount) // the ad stand-in loads nothing
        val next = back(a)!!
        assertEquals(PremiumActivity::class.java.name, next.component!!.className)
        assertEquals("onboarding", next.getStringExtra("from"))
        assertEquals("My Love", next.getStringExtra("SELECTED_OPTION_1"))
        assertEquals(R.drawable.ic_character_raandomw, next.getIntExtra("SELECTED_OPTION_1_ICON", 0))
        assertEquals("Cheerful", next.getStringExtra("SELECTED_OPTION_2"))
        assertEquals(R.drawable.ic_mood_cheerful, next.getIntExtra("SELECTED_OPTION_2_ICON", 0))
        assertEquals("Jazz", next.getStringExtra("SELECTED_OPTION_3"))
        assertEquals(R.drawable.jazz_genre, next.getIntExtra("SELECTED_OPTION_3_ICON", 0))
        assertEquals("https://files.topmediai.com/aimusic/api/65861129-f741-40f4-a93d-513066175101-audio.mp3",
            next.getStringExtra("SONG_URL"))
        assertEquals("https://files.topmediai.com/aimusic/9841627/f48f29cd-f58e-4468-97b9-371115d0abbe-image.png",
            next.getStringExtra("IMAGE_URL"))
        val lyrics = next.getStringExtra("LYRICS")!!
        assertTrue(lyrics.startsWith("The rain falls soft on city streets.") && lyrics.contains("(harmonic harmonica playing)"))

        // The onboarding paywall hides the premium container and shows the monthly plan layout.
        val paywall = startFrom(next) as PremiumActivity
        assertEquals(android.view.View.GONE, paywall.binding.premiumContainer.visibility)
        assertTrue(paywall.findViewById<android.view.View>(R.id.monthlyLayout)?.isShown == true) // the onboarding paywall
    }

    @Test
    fun backOfflineLeavesForHomeAsANewTask() {
        // Offline, back skips the paywall and opens Home as a new task.
        TestSupport.setOnline(false)
        val a = start(OnboardingActivity::class.java)
        val next = back(a)!!
        assertEquals(NewHomeActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Only one activity is started, so there is no second intent.
        assertNull(nextStarted(a))
        // Home binds the playback service, so it is bound before Home starts.
        service = TestSupport.bindPlaybackService()
        assertTrue(startFrom(next) is NewHomeActivity)
    }

    @Test
    fun eachSelectionGetsItsDocumentedSongAndIcons() {
        // character, mood, genre -> song id, character icon, mood icon, genre icon
        val cases = listOf(
            listOf("Female", "Emotional", "Jazz", "f6704dfc", R.drawable.ic_character_female, R.drawable.ic_mood_emotional, R.drawable.jazz_genre),
            listOf("Female", "Cheerful", "Pop", "6b912851", R.drawable.ic_character_female, R.drawable.ic_mood_cheerful, R.drawable.pop_genre),
            listOf("Male", "Romantic", "Jazz", "52b65ac8", R.drawable.ic_character_male, R.drawable.ic_romantic_mood, R.drawable.jazz_genre),
            listOf("Male", "Emotional", "Jazz", "65861129", R.drawable.ic_character_male, R.drawable.ic_mood_emotional, R.drawable.jazz_genre),
            listOf("Random", "Happy", "Jazz", "65861129", R.drawable.ic_character_raandomw, R.drawable.ic_romantic_mood, R.drawable.jazz_genre),
            listOf("Random", "Cheerful", "Pop", "edadb139", R.drawable.ic_character_raandomw, R.drawable.ic_mood_cheerful, R.drawable.pop_genre),
            listOf("Female", "Cheerful", "Rock", "65861129", R.drawable.ic_character_female, R.drawable.ic_mood_cheerful, R.drawable.r_b_genre)
        )
        // Each case gets a fresh activity. Several combinations share the default song's id, and a
        // choice does not always map to the icon its name suggests.
        for (c in cases) {
            val a = start(OnboardingActivity::class.java)
            a.choose(c[0] as String, c[1] as String, c[2] as String)
            val next = back(a)!!
            assertEquals("$c", listOf(c[3], c[4], c[5], c[6]), listOf(next.song(),
                next.getIntExtra("SELECTED_OPTION_1_ICON", 0), next.getIntExtra("SELECTED_OPTION_2_ICON", 0),
                next.getIntExtra("SELECTED_OPTION_3_ICON", 0)))
        }
        // the random-with-jazz track is not the default one even though their URLs are the same
        val random = start(OnboardingActivity::class.java).apply { choose("Random", "Cheerful", "Jazz") }
        assertTrue(back(random)!!.getStringExtra("LYRICS")!!.contains("(harmonic music plays)"))
    }
}
