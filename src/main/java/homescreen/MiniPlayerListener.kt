package homescreen

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity

/**
 * Mirrors player callbacks onto NewHomeActivity's mini player.
 */
class MiniPlayerListener(
    private val activity: NewHomeActivity
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        activity.binding.miniPlayer.btnPlayPause.setImageResource(
            if (isPlaying) R.drawable.pause_white_icon else R.drawable.play_white_icon
        )
        // Stopped first so that a second start never queues a second progress loop.
        activity.stopProgressUpdater()
        if (isPlaying) activity.startProgressUpdater()
    }

    /**
     * mediaItem is null when the playlist becomes empty. updateMiniPlayerUi gets that null.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        activity.updateMiniPlayerUi(mediaItem)
    }

    // onMediaMetadataChanged does not carry the player, so the change is taken from onEvents.
    override fun onEvents(player: Player, events: Player.Events) {
        // onEvents comes after the single callbacks of the same batch, so currentMediaItem is
        // already updated.
        if (events.contains(Player.EVENT_MEDIA_METADATA_CHANGED)) {
            activity.updateMiniPlayerUi(player.currentMediaItem)
        }
    }
}
