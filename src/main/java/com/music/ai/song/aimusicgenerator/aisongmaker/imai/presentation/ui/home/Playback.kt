package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import java.io.File

/**
 * Starts [song] on the home screen's MediaController (the MusicPlaybackService session): a
 * MediaItem with the song's file (or URL), title, artist and artwork. Returns false when there is
 * nothing to play or the controller is not connected yet.
 */
fun playSong(activity: NewHomeActivity, song: SongEntity): Boolean {
    val controller = activity.mediaController ?: return false
    val source = song.filePath?.takeIf { it.isNotBlank() } ?: song.songUrl?.takeIf { it.isNotBlank() }
        ?: return false
    val artwork = (song.customImageUri ?: song.imageUrl)?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
    val item = MediaItem.Builder()
        .setMediaId(song.id.toString())
        .setUri(if (source.startsWith("/")) Uri.fromFile(File(source)) else Uri.parse(source))
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(song.title)
                .setArtist(song.artist)
                .setArtworkUri(artwork)
                .build()
        )
        .build()
    // A newly chosen song brings the mini player back even if the user closed it before.
    activity.isMiniPlayerManuallyClosed = false
    controller.setMediaItem(item)
    controller.prepare()
    controller.play()
    return true
}
