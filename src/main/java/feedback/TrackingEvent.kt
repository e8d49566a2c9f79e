package feedback

/** Feedback analytics events, logged as general_feedback_<name>. */
enum class TrackingEvent {
    /**
     * Renaming a constant changes the logged event name.
     */
    SUBMIT,
    SUCCESS,
    ERROR
}
