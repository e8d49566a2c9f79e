package lyricsstate

/**
 * Loading's progress and message are optional. Success may carry null lyrics.
 */
sealed class LyricsState

object LyricsIdle : LyricsState()

data class LyricsLoading(val progress: Int?, val message: String?) : LyricsState()

data class LyricsSuccess(val lyrics: String?) : LyricsState()

data class LyricsError(val message: String?) : LyricsState()
