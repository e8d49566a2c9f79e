package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.musicPlayer

import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import coil.load
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.hazelmobile.cores.bases.activity.BaseBindingActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityMusicPlayerBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

/**
 * Full player, opened from the mini player. It connects its own MediaController to the same
 * MusicPlaybackService session and shows the current song: title, artist, poster, play/pause,
 * seek bar, previous/next.
 */
@AndroidEntryPoint(BaseBindingActivity::class)
class MusicPlayerNew1 : Hilt_MusicPlayerNew1<ActivityMusicPlayerBinding>(ActivityMusicPlayerBinding::inflate) {

    private val viewModel: PlayerListViewModel by viewModels()

    /**
     * Kept so onStop can release the controller even while the connection is still pending.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    private var mediaController: MediaController? = null
    private val progressHandler = Handler(Looper.getMainLooper())
    private var isUserSeeking = false

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            updateUi()
        }
    }

    /**
     * Runs every 500 ms and re-posts itself until removeCallbacks; updateUi starts it only while
     * playing.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            updateProgress()
            progressHandler.postDelayed(this, 500L)
        }
    }

    override fun ActivityMusicPlayerBinding.bindViews() {
        // Created with the screen; the view model tracks its own init event.
        viewModel
        // The seek bar counts thousandths of the duration: 0..1000.
        seekBar.max = SEEK_MAX
    }

    override fun ActivityMusicPlayerBinding.bindListeners() {
        btnClose.setOnClickListener { onBackPress() }
        btnPlayPause.setOnClickListener {
            val mc = mediaController ?: return@setOnClickListener
            if (mc.isPlaying) mc.pause() else mc.play()
        }
        btnPrevious.setOnClickListener {
            val mc = mediaController ?: return@setOnClickListener
            // With no earlier item, Previous restarts the current song.
            if (mc.hasPreviousMediaItem()) mc.seekToPreviousMediaItem() else mc.seekTo(0L)
        }
        btnNext.setOnClickListener {
            val mc = mediaController ?: return@setOnClickListener
            if (mc.hasNextMediaItem()) mc.seekToNextMediaItem()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Shows the target time while dragging: progress 500 of a 180000 ms song is 90000
                // ms, "1:30".
                if (fromUser) binding.tvPosition.text = formatTime(progress * durationMs() / SEEK_MAX)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                // While true, updateProgress leaves the thumb and position text alone.
                isUserSeeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                isUserSeeking = false
                // Seeks only on release, not on every drag step.
                mediaController?.seekTo(bar.progress * durationMs() / SEEK_MAX)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Connects on every start and releases on every stop, so the controller exists only while
        // the screen is visible.
        val token = SessionToken(this, ComponentName(this, MusicPlaybackService::class.java))
        val future = MediaController.Builder(this, token).buildAsync()
        controllerFuture = future
        future.addListener({
            // A failed or cancelled connection leaves the controller null, and every action then
            // does nothing.
            mediaController = runCatching { future.get() }.getOrNull()
            mediaController?.addListener(playerListener)
            updateUi()
        }, MoreExecutors.directExecutor())
    }

    override fun onStop() {
        super.onStop()
        progressHandler.removeCallbacks(progressUpdater)
        mediaController?.removeListener(playerListener)
        // Releases the connected controller or cancels a pending connection.
        controllerFuture?.let { MediaController.releaseFuture(it) }
        controllerFuture = null
        mediaController = null
    }

    private fun updateUi() {
        val mc = mediaController ?: return
        val metadata = mc.mediaMetadata
        binding.tvTitle.text = metadata.title?.toString() ?: getString(R.string.no_song_playing)
        binding.tvArtist.text = metadata.artist?.toString() ?: ""
        binding.ivPoster.load(metadata.artworkUri)
        binding.btnPlayPause.setImageResource(
            if (mc.isPlaying) R.drawable.pause_white_icon else R.drawable.play_white_icon
        )
        // Enabled with any item loaded, since Previous can always restart the current song.
        binding.btnPrevious.isEnabled = mc.mediaItemCount > 0
        binding.btnNext.isEnabled = mc.hasNextMediaItem()
        binding.btnNext.alpha = if (binding.btnNext.isEnabled) 1f else 0.5f
        updateProgress()
        // Removed before posting so two update loops never run at once.
        progressHandler.removeCallbacks(progressUpdater)
        if (mc.isPlaying) progressHandler.postDelayed(progressUpdater, 500L)
    }

    private fun updateProgress() {
        val mc = mediaController ?: return
        val duration = durationMs()
        val position = mc.currentPosition.coerceAtLeast(0L)
        binding.tvDuration.text = formatTime(duration)
        if (!isUserSeeking) {
            binding.tvPosition.text = formatTime(position)
            // Guards against a zero duration; 45000 ms of 180000 ms sets the thumb to 250.
            binding.seekBar.progress = if (duration > 0L) (position * SEEK_MAX / duration).toInt() else 0
        }
    }

    /**
     * An unknown duration (negative) counts as 0.
     */
    private fun durationMs(): Long = mediaController?.duration?.takeIf { it > 0L } ?: 0L

    /**
     * 125000 ms gives "2:05". Minutes are not capped: 3725000 ms gives "62:05".
     */
    private fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000L
        return String.format(Locale.ROOT, "%d:%02d", totalSeconds / 60L, totalSeconds % 60L)
    }

    companion object {
        private const val SEEK_MAX = 1000
    }
}
