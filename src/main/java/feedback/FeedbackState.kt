package feedback

/**
 * Loading is shown and hidden through separate states, not a flag.
 */
sealed class FeedbackState {
    object Idle : FeedbackState()
    object ShowLoading : FeedbackState()
    object HideLoading : FeedbackState()
    data class ShowError(val message: String) : FeedbackState()
    data class ShowSuccess(val message: String) : FeedbackState()
}
