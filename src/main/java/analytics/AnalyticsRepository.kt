package analytics

import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

// Stand-in for Firebase Analytics, which is not reachable here: events are only logged through Timber.
@Singleton
class AnalyticsRepository @Inject constructor() {

    fun logEvent(eventName: String, eventArgsValue: String) {
        // Logged at debug level under the Analytics tag, and nothing else is recorded.
        Timber.tag("Analytics").d("%s: %s", eventName, eventArgsValue)
    }
}
