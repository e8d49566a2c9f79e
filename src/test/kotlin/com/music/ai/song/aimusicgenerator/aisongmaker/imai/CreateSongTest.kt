package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import aibackend.AiSongBackend
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import org.robolectric.android.controller.ServiceController
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.await
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.nextStarted
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.prefs
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.start
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.startFrom
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Genre.GenreActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.bottomSheet.LimitReachedDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor.EditorActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.home.HomeFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.library.LibraryFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.mood.MoodActivity
import dialogs.DiscardChangesDialog
import dialogs.NoInternetDialog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import lyricsstate.LyricsIdle
import lyricsstate.LyricsSuccess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import taskstatus.TaskStatusResponse
import taskstatus.TaskStatusTracker

@RunWith(RobolectricTestRunner::class)
class CreateSongTest {

    @Before
    fun setUp() {
        // Backend steps run with no delay; the value is global, so tearDown puts back 1000.
        AiSongBackend.stepMillis = 0
        // Granted before any screen starts, so checks for the permission pass.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private var service: ServiceController<MusicPlaybackService>? = null

    @After
    fun tearDown() {
        // Null when the test never opened Home through startHome.
        service?.destroy()
        // The tracker's values outlive a test; the casts expose the mutable types so both are
        // cleared for the next test.
        AiSongBackend.stepMillis = 1000L
        (TaskStatusTracker.status as MutableLiveData<TaskStatusResponse?>).value = null
        (TaskStatusTracker.state as MutableStateFlow<TaskStatusResponse?>).value = null
    }

    @Test
    fun promptFromHomeBecomesLyricsThenASongInTheLibrary() {
        // commit rather than apply, so the value is written before any screen reads it.
        prefs().edit().putInt("credits", 2).commit()
        val home = startHome()
        val hb = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().binding!!
        // Row 0 of each list is Calm and Pop, as the editor's labels confirm below.
        clickRow(hb.rvMood, 0)
        clickRow(hb.rvGenre, 0)
        hb.tvPrompt.text = "Rain on a quiet city street"
        // Clicking the filled prompt field is what starts the editor with the text as
        // InspireMeText.
        hb.tvPrompt.performClick()
        idle()
        val intent = nextStarted(home)!!
        assertEquals("Rain on a quiet city street", intent.getStringExtra("InspireMeText"))

        val editor = startFrom(intent) as EditorActivity
        val b = editor.binding
        assertEquals("Rain on a quiet city street", b.tvDescription.text.toString())
        assertEquals("Calm" to "Pop", b.tvMood.text.toString() to b.tvGenre.text.toString())
        b.btnGenerateLyrics.performClick()
        // Lyrics arrive asynchronously; await polls until the view model reports success.
        await { editor.viewModel.lyricsState.value is LyricsSuccess }
        idle()
        val lyrics = (editor.viewModel.lyricsState.value as LyricsSuccess).lyrics!!.lines()
        // Every stored line starts with an [mm:ss.xx] stamp; the text field shows the same lines
        // with the stamps stripped.
        assertTrue(lyrics.size > 4 && lyrics.all { stamp.containsMatchIn(it) })
        assertTrue(lyrics.any { "rain" in it.lowercase() || "city" in it.lowercase() || "street" in it.lowercase() })
        assertEquals(lyrics.map { stamp.replace(it, "") }.joinToString("\n"), b.tvLyrics.text.toString())

        // the user rewrites the first line; saving keeps every line's timestamp
        val shown = b.tvLyrics.text.toString().lines()
        b.tvLyrics.setText((listOf("Rain keeps falling down") + shown.drop(1)).joinToString("\n"))
        b.btnSaveLyrics.performClick()
        idle()
        // Literal resource ids, so this check breaks if the resources are renumbered.
        assertEquals(app.getString(2131952000), ShadowToast.getTextOfLatestToast())
        b.btnCreateMusic.performClick()
        idle()
        assertEquals(app.getString(2131952541), ShadowToast.getTextOfLatestToast())
        // Starting creation empties the description field.
        assertEquals("", b.tvDescription.text.toString())
        await { songs().isNotEmpty() }
        val song = songs().single()
        // One song costs one credit: 2 becomes 1, and Home and the editor both show it.
        assertEquals(1, prefs().getInt("credits", -1))
        assertEquals("1" to "1", hb.tvCredits.text.toString() to b.tvCredits.text.toString())
        assertEquals("Calm" to "Pop", song.style to song.genre)
        // The stamps are trimmed because the regex also takes trailing spaces; line i is saved as
        // stamp i, a space, then the edited text.
        val stamps = lyrics.map { stamp.find(it)!!.value.trim() }
        val saved = (listOf("Rain keeps falling down") + shown.drop(1)).mapIndexed { i, line -> "${stamps[i]} $line" }
        assertEquals(saved.joinToString("\n"), song.lyrics)
        // More than 44 bytes, the size of a bare WAV header, so the file holds more than a header.
        assertTrue(java.io.File(song.filePath!!).length() > 44)

        home.moveToPage(home.PAGE_LIBRARY)
        idle()
        val lib = home.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
        // The library loads on its own; wait until some row shows the song title.
        await { texts(lib.binding!!.rvSongs).contains(song.title) }
    }

    @Test
    fun discardedLyricsGiveWayToANewDescription() {
        selectMoodAndGenre()
        prefs().edit().putInt("credits", 2).commit()
        val editor = openEditor("Rain on a quiet city street")
        val b = editor.binding
        b.btnGenerateLyrics.performClick()
        await { editor.viewModel.lyricsState.value is LyricsSuccess }
        idle()
        // Leaving the lyrics asks to discard them; the positive button accepts.
        b.tabDescription.performClick()
        (ShadowDialog.getLatestDialog() as DiscardChangesDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        b.tvDescription.setText("Snow over the hills")
        b.btnCreateMusic.performClick()
        idle()
        assertEquals(app.getString(2131952541), ShadowToast.getTextOfLatestToast())
        val tasks = { runBlocking { app.musicRepository.tasks().first() } }
        await { tasks().isNotEmpty() }
        // startsWith because the task prompt begins with the new description, which replaced the
        // discarded lyrics.
        assertTrue(tasks().single().prompt.startsWith("Snow over the hills"))
    }

    @Test
    fun withNoCreditsTheLimitSheetOpensAndNothingIsGenerated() {
        selectMoodAndGenre()
        // With zero credits the limit sheet opens, no task is queued and the balance stays 0.
        prefs().edit().putInt("credits", 0).commit()
        val editor = openEditor("Stars above the ocean")
        editor.binding.btnCreateMusic.performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag("LimitReachedDialogFragment") is LimitReachedDialogFragment)
        assertTrue(runBlocking { app.musicRepository.tasks().first() }.isEmpty())
        assertEquals(0, prefs().getInt("credits", -1))
    }

    @Test
    fun anEmptyPromptIsRefusedWithItsMessage() {
        selectMoodAndGenre()
        prefs().edit().putInt("credits", 2).commit()
        val editor = openEditor("")
        editor.binding.btnGenerateLyrics.performClick()
        idle()
        // 2131952254 is the please_enter_prompt id pinned in BuildTest.
        assertEquals(app.getString(2131952254), ShadowToast.getTextOfLatestToast())
        assertEquals(LyricsIdle, editor.viewModel.lyricsState.value)
        // Spaces only count as empty for create too, with a message of their own.
        editor.binding.tvDescription.setText("   ")
        editor.binding.btnCreateMusic.performClick()
        idle()
        assertEquals(app.getString(2131952256), ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { app.musicRepository.tasks().first() }.isEmpty())
        assertEquals(2, prefs().getInt("credits", -1))
    }

    @Test
    fun offlineCreateShowsTheNoInternetDialogAndKeepsTheCredit() {
        selectMoodAndGenre()
        prefs().edit().putInt("credits", 2).commit()
        TestSupport.setOnline(false)
        val editor = openEditor("Open road and summer wind")
        // Both buttons check connectivity first, so neither the lyrics state, the tasks nor the
        // credits change.
        for (button in listOf(editor.binding.btnGenerateLyrics, editor.binding.btnCreateMusic)) {
            button.performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is NoInternetDialog && dialog.isShowing)
            dialog.dismiss()
        }
        assertEquals(LyricsIdle, editor.viewModel.lyricsState.value)
        assertTrue(runBlocking { app.musicRepository.tasks().first() }.isEmpty())
        assertEquals(2, prefs().getInt("credits", -1))
    }

    @Test
    fun moodAndGenrePickersReturnTheirChoiceToTheEditor() {
        val editor = openEditor("Rain song")
        editor.binding.cardMood.performClick()
        val moodIntent = nextStarted(editor)!!
        val mood = startFrom(moodIntent) as MoodActivity
        assertTrue(mood.binding.btnSelect.isEnabled) // nothing stored yet: Calm is preselected
        // The adapter holds more than Item rows, so Dreamy is looked up by name, not position.
        val dreamy = mood.adapter!!.items.indexOfFirst { (it as? models.MoodListItem.Item)?.item?.moodName == "Dreamy" }
        clickRow(mood.binding.recyclerView, dreamy)
        mood.binding.btnSelect.performClick()
        idle()
        returnResult(editor, mood, moodIntent)

        editor.binding.cardGenre.performClick()
        val genreIntent = nextStarted(editor)!!
        val genre = startFrom(genreIntent) as GenreActivity
        clickRow(genre.binding.rvGenre, 4) // Jazz
        idle()
        returnResult(editor, genre, genreIntent)

        assertEquals("Dreamy" to "Jazz", editor.binding.tvMood.text.toString() to editor.binding.tvGenre.text.toString())
        assertEquals("Dreamy" to "Jazz", editor.viewModel.selectedMood.value to editor.viewModel.selectedGenre.value)
        // The pickers save the choice in prefs, which is how a later editor starts with it.
        assertEquals("Dreamy" to "Jazz", prefs().getString("selected_mood", null) to prefs().getString("selected_genre", null))
        // The genre icon is stored as a drawable id next to the name.
        assertEquals(R.drawable.genre_jazz, prefs().getInt("selected_genre_icon", 0))
        // a later screen starts with the same choice
        val again = openEditor("Rain song")
        assertEquals("Dreamy" to "Jazz", again.binding.tvMood.text.toString() to again.binding.tvGenre.text.toString())
    }

    /** Home binds the playback service: the system's part is handing over the session binder. */
    private fun startHome(): NewHomeActivity {
        // Kept so tearDown can destroy it after the test.
        service = TestSupport.bindPlaybackService()
        return start(NewHomeActivity::class.java)
    }

    /**
     * Matches a leading stamp and the spaces after it, e.g. "[01:05.20] ".
     */
    private val stamp = Regex("^\\[\\d{2}:\\d{2}\\.\\d{2}\\]\\s*")

    private fun songs() = runBlocking { app.musicRepository.songs().first() }

    private fun selectMoodAndGenre() {
        prefs().edit().putString("selected_mood", "Calm").putInt("selected_mood_icon", R.drawable.mood_calm)
            .putString("selected_genre", "Pop").putInt("selected_genre_icon", R.drawable.genre_pop).commit()
    }

    private fun openEditor(prompt: String): EditorActivity =
        start(EditorActivity::class.java, android.content.Intent(app, EditorActivity::class.java).putExtra("InspireMeText", prompt))

    /**
     * Scroll, then lay out, so the row has a view holder; a row that is not bound has none and the
     * !! fails.
     */
    private fun clickRow(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        idle()
        layOut(rv)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * The picker must have finished with RESULT_OK; its result is then handed to the caller by
     * hand.
     */
    private fun returnResult(to: Activity, from: Activity, request: android.content.Intent) {
        val result = shadowOf(from)
        assertTrue(from.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(to).receiveResult(request, result.resultCode, result.resultIntent)
        idle()
    }

    /**
     * Forces a measure and layout at 1080x1920 so rows are bound before they are looked up.
     */
    private fun layOut(rv: RecyclerView) {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        rv.measure(spec(1080), spec(1920))
        rv.layout(0, 0, 1080, 1920)
    }

    /** The texts the list shows on screen. */
    private fun texts(rv: RecyclerView): List<String> {
        // Only bound rows are walked, so a title below the 1920px height is not found.
        layOut(rv)
        fun of(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { of(v.getChildAt(it)) }
            else -> emptyList()
        }
        return of(rv)
    }
}
