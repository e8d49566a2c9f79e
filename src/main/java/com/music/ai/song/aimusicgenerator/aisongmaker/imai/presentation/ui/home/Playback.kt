package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import java.io.File

/**
 * Starts [song] on the home screen's MediaController (the MusicPlaybackService session): a
 * MediaItem with the song's file (or URL), title, artist and artwork, inside the playable songs of
 * [queue] so that previous/next move through them. Returns false when there is nothing to play or
 * the controller is not connected yet.
 */
fun playSong(activity: NewHomeActivity, song: SongEntity, queue: List<SongEntity> = listOf(song)): Boolean {
    val controller = activity.mediaController ?: return false
    if (song.source() == null) return false
    // The queue keeps only playable songs and must still contain the chosen one; otherwise the
    // song plays alone. E.g. queue [A, B without source, C] with song C gives [A, C] and start
    // index 1.
    val songs = queue.filter { it.source() != null }.takeIf { list -> list.any { it.id == song.id } }
        ?: listOf(song)
    // A newly chosen song brings the mini player back even if the user closed it before.
    activity.isMiniPlayerManuallyClosed = false
    // Replaces whatever the controller held and starts the chosen item at position 0.
    controller.setMediaItems(songs.map { it.toMediaItem() }, songs.indexOfFirst { it.id == song.id }, 0L)
    controller.prepare()
    controller.play()
    return true
}

/**
 * A local file path wins over the URL; blank strings count as absent.
 */
private fun SongEntity.source(): String? =
    filePath?.takeIf { it.isNotBlank() } ?: songUrl?.takeIf { it.isNotBlank() }

private fun SongEntity.toMediaItem(): MediaItem {
    // Only reached for songs that passed source() != null, so the !! holds.
    val source = source()!!
    // customImageUri takes precedence over imageUrl. A value starting with "/" below is treated as
    // a local file.
    val artwork = (customImageUri ?: imageUrl)?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
    return MediaItem.Builder()
        .setMediaId(id.toString())
        .setUri(if (source.startsWith("/")) Uri.fromFile(File(source)) else Uri.parse(source))
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(artist)
                .setArtworkUri(artwork)
                .build()
        )
        .build()
}
