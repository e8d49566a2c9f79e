package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import aibackend.AiSongBackend
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.await
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.idle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.nextStarted
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.prefs
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.startFrom
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor.EditorActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.image.ImageFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.studio.StudioFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File

/** The Image and Studio pages open the editor on its image and special paths. */
@RunWith(RobolectricTestRunner::class)
class EditorEntryTest {
    /**
     * Bound in openPage; destroyed after each test.
     */
    private var service: ServiceController<*>? = null

    @After
    fun tearDown() {
        service?.destroy()
        // The studio test sets stepMillis to 0; the shared value is put back.
        AiSongBackend.stepMillis = 1000L
    }

    /**
     * Home binds the playback service, so it is bound first; the page is then chosen through the
     * bottom nav.
     */
    private inline fun <reified F> openPage(menuId: Int): Pair<NewHomeActivity, F> {
        service = TestSupport.bindPlaybackService()
        val home = TestSupport.start(NewHomeActivity::class.java)
        home.binding.bottomNav.selectedItemId = menuId
        idle()
        return home to home.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    @Test
    fun aPickedPictureGetsLyricsAndOpensTheEditorOnTheImagePath() {
        val (home, page) = openPage<ImageFragment>(R.id.nav_image)
        // Written under cacheDir so Uri.fromFile gives a file uri the page can read.
        val picture = File(app.cacheDir, "beach.jpg").apply { writeBytes(ByteArray(600) { (it * 7).toByte() }) }
        page.binding!!.btnGallery.performClick()
        idle()
        // pick holds the request, so the gallery result can be delivered against it.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted(home)!!.action)
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Lyrics for the picture come asynchronously; wait until the editor start is recorded.
        await { shadowOf(home).peekNextStartedActivity() != null }

        val intent = nextStarted(home)!!
        assertEquals(Uri.fromFile(picture).toString(), intent.getStringExtra("SpecialUri"))
        val lyrics = intent.getStringExtra("ImageLyrics")!!.lines().filter { it.isNotBlank() }
        // More than two non-blank lines, each starting with an [mm:ss.xx] stamp once trimmed.
        assertTrue(lyrics.size > 2 && lyrics.all { Regex("^\\[\\d{2}:\\d{2}\\.\\d{2}]").containsMatchIn(it.trim()) })
        val editor = startFrom(intent) as EditorActivity
        // the editor shows the lines without their timestamps
        assertEquals(
            lyrics.map { it.trim().replace(Regex("^\\[\\d{2}:\\d{2}\\.\\d{2}]\\s*"), "") },
            editor.binding.tvLyrics.text.toString().lines().filter { it.isNotBlank() }
        )
    }

    @Test
    fun studioNeedsANameAndConnectionAndItsSongCarriesThem() {
        val (home, page) = openPage<StudioFragment>(R.id.nav_ai_studio)
        val b = page.binding!!
        // With name and connection empty nothing is started.
        b.btnCreate.performClick()
        idle()
        assertNull(nextStarted(home))

        b.etName.setText("Mia")
        b.etConnection.setText("sister")
        b.etSpecial.setText("loves the sea")
        b.btnCreate.performClick()
        idle()
        // No backend delay, notifications granted and exactly one credit, so creating the song
        // takes it: 1 becomes 0.
        AiSongBackend.stepMillis = 0
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        prefs().edit().putInt("credits", 1).putString("selected_mood", "Calm").putString("selected_genre", "Pop").commit()
        val editor = startFrom(nextStarted(home)!!) as EditorActivity
        editor.binding.tvDescription.setText("A birthday song by the sea")
        editor.binding.btnCreateMusic.performClick()
        idle()
        // Wait for a completed task, not just a queued one, before reading its fields.
        await { runBlocking { app.musicRepository.tasks().first() }.any { it.status == "COMPLETED" } }
        val task = runBlocking { app.musicRepository.tasks().first() }.single()
        // The text of etSpecial is stored as specialDate.
        assertEquals(listOf("Mia", "sister", "loves the sea"), listOf(task.specialName, task.specialConnection, task.specialDate))
        assertEquals(0, prefs().getInt("credits", -1))
    }
}
