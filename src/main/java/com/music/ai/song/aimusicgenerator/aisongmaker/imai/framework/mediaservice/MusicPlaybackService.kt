package com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * The app's one media session: an ExoPlayer behind a MediaSession. NewHomeActivity and
 * MusicPlayerNew1 connect MediaControllers to it.
 */
class MusicPlaybackService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    /**
     * The player is built with the service, so every controller that connects shares this one
     * session.
     */
    override fun onCreate() {
        super.onCreate()
        val player = ExoPlayer.Builder(this).build()
        mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        // The player is released first; releasing the session alone leaves its player allocated.
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
