package analytics

import timber.log.Timber

object AnalyticsTracker {
    /**
     * Accepts any object and logs its toString() at debug level.
     */
    fun track(event: Any) {
        Timber.tag("AnalyticsTracker").d("track: %s", event)
    }
}
