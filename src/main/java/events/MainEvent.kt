package events

import android.content.Context
import android.net.Uri

/**
 * Sealed, so a when over these events must cover every case.
 */
sealed interface MainEvent

data class LogEvent(val eventName: String, val eventArgsValue: String) : MainEvent

/** Marks a generation in progress, for the Library page. */
object ShowProgressEvent : MainEvent

/**
 * lyricsText and imageuri may be null. The other fields are always given.
 */
data class GenerateMusicEvent(
    val context: Context,
    val genre: String,
    val mood: String,
    val vocals: String,
    val promptText: String,
    val lyricsText: String?,
    val imageuri: Uri?,
    val songFor: String,
    val connection: String,
    val somethingSpecial: String,
    val isFromLyricsGeneration: Boolean
) : MainEvent
