package lyrics

/**
 * durationMs defaults to 0. startTime and text must always be given.
 */
data class LyricLine(
    val startTime: Long,
    val text: String,
    val durationMs: Long = 0
)
