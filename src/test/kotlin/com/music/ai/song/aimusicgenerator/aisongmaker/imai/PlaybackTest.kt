package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.media.AudioTrack
import android.os.SystemClock
import android.view.View
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.await
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.musicPlayer.MusicPlayerNew1
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import com.google.common.util.concurrent.AbstractFuture
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The clocked AudioTrack makes a song last as long as its audio, so isPlaying stays true long
 * enough to be seen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClockAudioTrack::class])
class PlaybackTest {
    private lateinit var service: ServiceController<MusicPlaybackService>

    /** The host's part only: the service is created and its session binder handed to bindService. */
    @Before
    fun bindService() {
        service = TestSupport.bindPlaybackService()
    }

    @After
    fun releaseService() {
        service.destroy()
    }

    /**
     * single() fails if the service holds any number of sessions other than one.
     */
    private val player: Player get() = service.get().sessions.single().player

    @Test
    fun aStoredSongStartedFromTheLibraryPlaysInTheMiniAndFullPlayer() {
        store("Morning Tide", wav())
        val home = openLibrary()

        rowOf(home, 0).performClick()
        val mini = home.binding.miniPlayer
        // The controller connects and playback starts asynchronously, so both are awaited.
        await { mini.tvTitle.text.toString() == "Morning Tide" && player.isPlaying }
        assertEquals(View.VISIBLE, mini.root.visibility)
        assertEquals("Calm Pop", mini.tvArtist.text.toString())
        assertEquals("Morning Tide", player.mediaMetadata.title.toString())

        mini.btnPlayPause.performClick()
        // playWhenReady reflects the pause request without waiting for playback to stop.
        await { !player.playWhenReady }
        mini.btnPlayPause.performClick()
        await { player.isPlaying }

        mini.playerInfo.performClick()
        val intent = TestSupport.nextStarted(home)!!
        assertEquals(MusicPlayerNew1::class.java.name, intent.component!!.className)
        val full = TestSupport.startFrom(intent) as MusicPlayerNew1
        await { full.binding.tvTitle.text.toString() == "Morning Tide" }
        full.binding.btnPlayPause.performClick()
        await { !player.playWhenReady }
    }

    /** The controller's future runs Home's listener and logs, instead of throwing, what the listener throws. */
    @Test
    fun homeStoppedBeforeTheSessionConnectsLeavesTheControllerUnset() {
        val thrown = mutableListOf<Throwable?>()
        // Guava's AbstractFuture reports listener exceptions through java.util.logging, so they
        // are collected from its logger.
        val futures = Logger.getLogger(AbstractFuture::class.java.name)
        val catcher = object : Handler() {
            override fun publish(record: LogRecord) { thrown += record.thrown }
            override fun flush() {}
            override fun close() {}
        }
        futures.addHandler(catcher)
        try {
            // Stopped straight after start, before the session connects; the connect listener must
            // then leave the controller unset without throwing.
            Robolectric.buildActivity(NewHomeActivity::class.java).create().start().stop()
            TestSupport.idle()
            // Every logged record adds an entry, even one with no throwable, so nothing may be
            // logged at all.
            assertEquals(emptyList<Throwable?>(), thrown)
        } finally {
            futures.removeHandler(catcher)
        }
    }

    @Test
    fun libraryQueueDrivesPreviousAndCloseAndUnplayableSongsAreRefused() {
        val path = wav()
        // The list is ordered by createdAt with the newest first; "No file" has no path and no
        // URL.
        store("Older", path, createdAt = 1)
        store("Newer", path, createdAt = 2)
        store("No file", null, createdAt = 0)
        val home = openLibrary()
        val mini = home.binding.miniPlayer

        // Newest first: Newer, Older, No file. A song without file or URL is refused with a toast.
        rowOf(home, 2).performClick()
        TestSupport.idle()
        assertEquals(app.getString(R.string.screens_song_unavailable), ShadowToast.getTextOfLatestToast())
        // A refused song queues nothing.
        assertEquals(0, player.mediaItemCount)

        // The library is the queue: the older song has a previous one and no next one.
        rowOf(home, 1).performClick()
        await { mini.tvTitle.text.toString() == "Older" && mini.btnPrevious.isEnabled }
        // Only the two playable songs make up the queue.
        assertEquals(2, player.mediaItemCount)
        assertFalse(mini.btnNext.isEnabled)
        mini.btnPrevious.performClick()
        await { mini.tvTitle.text.toString() == "Newer" }
        assertEquals("Newer", player.mediaMetadata.title.toString())

        // Closed stays closed while the same song plays; choosing a song brings the bar back.
        mini.btnClose.performClick()
        // Closing hides the bar at once, without waiting.
        assertEquals(View.GONE, mini.root.visibility)
        rowOf(home, 1).performClick()
        await { mini.tvTitle.text.toString() == "Older" }
        assertEquals(View.VISIBLE, mini.root.visibility)
        assertTrue(player.playWhenReady)
    }

    private fun openLibrary(): NewHomeActivity {
        val home = TestSupport.start(NewHomeActivity::class.java)
        // Rows can only start playback once the controller is connected.
        await { home.mediaController != null }
        home.binding.bottomNav.selectedItemId = R.id.nav_library
        TestSupport.idle()
        return home
    }

    private fun rowOf(home: NewHomeActivity, index: Int): View {
        val rv = home.findViewById<RecyclerView>(R.id.rvSongs)!!
        await { (rv.adapter?.itemCount ?: 0) > index }
        // A view holder exists only for a bound row, so the row is scrolled into view first.
        rv.scrollToPosition(index)
        await { rv.findViewHolderForAdapterPosition(index) != null }
        return rv.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun store(title: String, path: String?, createdAt: Long = 5) = runBlocking {
        app.musicRepository.insertSong(
            SongEntity(
                title = title, title2 = null, artist = "Calm Pop", duration = 4000, filePath = path,
                createdAt = createdAt, style = "Calm", genre = "Pop", vocals = "Random", lyrics = null,
                songUrl = null, songUrl2 = null, imageUrl = null, imageUrl2 = null, customImageUri = null,
                specialName = null, specialConnection = null, specialDate = null, aiFlagInappropriate = 0,
                isSample = false, isNew = true
            )
        )
    }

    /** A minute of 8 kHz mono 16-bit PCM silence as a WAV file under filesDir. */
    private fun wav(): String {
        // 8000 samples a second × 2 bytes × 60 s = 960000 bytes of data.
        val data = 8000 * 2 * 60
        val buf = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8-byte header: 36 + data.
        buf.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
        // Format chunk: size 16, PCM (1), 1 channel, 8000 Hz, byte rate 16000 (8000 × 2), block
        // align 2, 16 bits.
        buf.putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(data)
        // Every call writes the same file, so songs stored in one test share a path.
        val file = File(app.filesDir, "song.wav")
        file.writeBytes(buf.array())
        return file.absolutePath
    }
}

/**
 * Robolectric's AudioTrack takes any amount of audio at once, so a song would end in a moment. This
 * one plays in step with the (fake) clock once started, with half a second of buffer, as a device does.
 */
@Implements(AudioTrack::class)
class ClockAudioTrack : ShadowAudioTrack() {
    @RealObject lateinit var track: AudioTrack
    private var written = 0L
    private var playedMs = 0L
    /**
     * -1 means the clock has not been read yet.
     */
    private var lastMs = -1L
    private var started = false

    /**
     * Assumes 16-bit samples; 8000 Hz mono gives 16 bytes per ms, and 44100 Hz stereo gives 176,
     * because the division drops the remainder.
     */
    private fun bytesPerMs() = track.sampleRate * track.channelCount * 2 / 1000L

    private fun played(): Long {
        val now = SystemClock.uptimeMillis()
        // Time counts only after play and while not paused; the first call just records the clock.
        if (started && lastMs >= 0 && track.playState != AudioTrack.PLAYSTATE_PAUSED) playedMs += now - lastMs
        lastMs = now
        // Capped at what was written, so on an underrun the position stops instead of running
        // ahead.
        return minOf(written, playedMs * bytesPerMs())
    }

    private fun accept(size: Int): Int =
        minOf(size.toLong(), 500 * bytesPerMs() - (written - played())).coerceAtLeast(0).toInt().also { written += it }

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) = accept(size)

    /**
     * This write path exists only from API 29.
     */
    @Implementation(minSdk = 29)
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) =
        accept(size)

    @Implementation
    override fun getPlaybackHeadPosition(): Int = (played() / (track.channelCount * 2)).toInt()

    @Implementation
    override fun play() {
        // Brings the clock up to date first, so time before play is not counted as played.
        played()
        super.play()
        started = true
    }

    @Implementation
    override fun flush() {
        super.flush()
        // Flushed audio is dropped, so both the written and played counts start again from zero.
        written = 0
        playedMs = 0
    }
}
