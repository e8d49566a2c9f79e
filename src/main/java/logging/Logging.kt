package logging

import timber.log.Timber

/**
 * Debug level. Output depends on which Timber trees are planted.
 */
fun logDebug(message: String, tag: String) {
    Timber.tag(tag).d(message)
}

object DebugLogger {
    fun log(message: String, tag: String) = logDebug(message, tag)
}
