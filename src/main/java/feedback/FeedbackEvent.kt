package feedback

/** Events of the feedback screen (its view model takes none from outside yet). */
sealed interface FeedbackEvent
