package events

/**
 * An analytics event name with its single argument value.
 */
data class AnalyticsEventParams(
    val eventName: String,
    val eventArgsValue: String
)
