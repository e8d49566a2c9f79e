package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import aibackend.FeedbackBackend
import android.os.Build
import android.view.View
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.await
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.nextStarted
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.startFrom
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Feedback.FeedbackActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Language.LanguageActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.settings.Setings_Activity
import dialogs.NoInternetDialog
import java.io.File
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    /**
     * Only settingsFromHome binds it; other tests leave it null.
     */
    private var service: ServiceController<MusicPlaybackService>? = null

    @After
    fun releaseService() {
        service?.destroy()
    }

    /**
     * The backend appends one JSON object per line to this file.
     */
    private val stored get() = File(app.filesDir, FeedbackBackend.FILE_NAME)

    private fun click(a: FeedbackActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    private fun submit(a: FeedbackActivity) = a.binding.submitButton

    /** Home -> settings button -> Settings; returns the Settings screen. */
    private fun settingsFromHome(): Setings_Activity {
        service = TestSupport.bindPlaybackService()
        val home = TestSupport.start(NewHomeActivity::class.java)
        home.findViewById<View>(R.id.btnSettings).performClick()
        idle()
        val next = nextStarted(home)!!
        // Only the intent's class name is checked before the screen is started from it.
        assertEquals(Setings_Activity::class.java.name, next.component!!.className)
        return startFrom(next) as Setings_Activity
    }

    @Test
    fun settingsOpensFeedbackAndTwoChipsAreStoredThenTheScreenCloses() {
        val settings = settingsFromHome()
        settings.binding.rowLanguage.performClick()
        val language = nextStarted(settings)!!
        assertEquals(LanguageActivity::class.java.name, language.component!!.className)
        // getBooleanExtra defaults to false, so a missing extra also passes.
        assertFalse(language.getBooleanExtra("isFromSplash", false))
        settings.binding.rowFeedback.performClick()
        val a = startFrom(nextStarted(settings)!!) as FeedbackActivity

        // Submit stays off until at least one chip is chosen.
        assertFalse(submit(a).isEnabled)
        click(a, R.id.chipPoorSoundQuality)
        click(a, R.id.chipTooManyAds)
        assertTrue(submit(a).isEnabled)
        submit(a).performClick()
        await { a.isFinishing }
        assertEquals("Thank you for the feedback!", ShadowToast.getTextOfLatestToast())

        val lines = stored.readLines()
        // One submit writes exactly one line.
        assertEquals(1, lines.size)
        val dto = JSONObject(lines[0])
        assertEquals("Poor Sound Quality", dto.getString("poorSoundQuality"))
        assertEquals("Too Many Ads", dto.getString("tooManyAds"))
        // Reasons not chosen must be null or absent in the JSON.
        for (other in listOf("addNewFeatures", "musicNotGenerating", "appCrash", "uiImprovement",
                "lyricsNotAccurate", "otherSuggestions")) assertTrue(other, dto.isNull(other))
        // An empty string, not null, when no description was typed.
        assertEquals("", dto.getString("feedbackDescription"))
        assertEquals(Build.MANUFACTURER, dto.getString("deviceManufacturer"))
        assertEquals(Build.VERSION.RELEASE, dto.getString("androidVersion"))
        assertEquals(Locale.getDefault().language, dto.getString("language"))
        assertEquals(Locale.getDefault().country, dto.getString("countryCode"))
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(version, dto.getString("appVersion"))
        // Device fields must hold real values, neither blank nor "Unknown".
        for (field in listOf("deviceManufacturer", "androidVersion", "language", "countryCode", "appVersion"))
            assertTrue(field, dto.getString(field).isNotBlank() && dto.getString(field) != "Unknown")
    }

    @Test
    fun otherNeedsFifteenCharactersAndDeselectingItClearsTheDescription() {
        val a = TestSupport.start(FeedbackActivity::class.java)
        click(a, R.id.chipOther)
        assertEquals(View.VISIBLE, a.binding.descriptionLayout.visibility)
        assertFalse(submit(a).isEnabled)
        // Other needs 15 characters after trimming: 10 fails, 14 padded with spaces fails, exactly
        // 15 passes.
        a.binding.tvDescription.setText("0123456789")
        assertFalse(submit(a).isEnabled)
        a.binding.tvDescription.setText("   0123456789abcd   ")
        assertFalse(submit(a).isEnabled)
        a.binding.tvDescription.setText("0123456789abcde")
        assertTrue(submit(a).isEnabled)
        // a further chip does not lift the rule while Other is chosen
        click(a, R.id.chipAppCrash)
        a.binding.tvDescription.setText("too short")
        assertFalse(submit(a).isEnabled)

        click(a, R.id.chipOther)
        // Deselecting Other hides and empties the description; App Crash alone then enables
        // submit, and no chip disables it.
        assertEquals(View.GONE, a.binding.descriptionLayout.visibility)
        assertEquals("", a.binding.tvDescription.text.toString())
        assertTrue(submit(a).isEnabled)
        click(a, R.id.chipAppCrash)
        assertFalse(submit(a).isEnabled)
    }

    @Test
    fun offlineSubmitShowsTheNoInternetDialogAndSendsNothing() {
        TestSupport.setOnline(false)
        val a = TestSupport.start(FeedbackActivity::class.java)
        click(a, R.id.chipUiImprovement)
        submit(a).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NoInternetDialog && dialog.isShowing)
        // Nothing was sent, so the file was never created.
        assertFalse(stored.exists())
        assertFalse(a.isFinishing)
    }

    @Test
    fun aFailedSendShowsTheErrorAndKeepsTheScreenOpenForARetry() {
        stored.mkdirs() // the backend cannot append to a directory, so the send fails
        val a = TestSupport.start(FeedbackActivity::class.java)
        click(a, R.id.chipLyricsNotAccurate)
        submit(a).performClick()
        // A failed send shows a toast starting "Error: "; the screen stays open with submit
        // enabled.
        await { ShadowToast.getTextOfLatestToast()?.startsWith("Error: ") == true }
        assertFalse(a.isFinishing)
        assertTrue(submit(a).isEnabled)

        // With the directory gone the retry can append, and the screen closes.
        stored.delete()
        submit(a).performClick()
        await { a.isFinishing }
        assertEquals("Lyrics Not Accurate", JSONObject(stored.readLines().single()).getString("lyricsNotAccurate"))
    }
}
