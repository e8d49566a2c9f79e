package generation

import android.content.Context
import android.net.Uri

/**
 * Unlike GenerateMusicEvent, songFor, connection and somethingSpecial may be null here.
 */
data class MusicGenerationRequest(
    val context: Context,
    val genre: String,
    val mood: String,
    val vocals: String,
    val promptText: String,
    val lyricsText: String?,
    val imageuri: Uri?,
    val songFor: String?,
    val connection: String?,
    val somethingSpecial: String?,
    val isFromLyricsGeneration: Boolean
)
