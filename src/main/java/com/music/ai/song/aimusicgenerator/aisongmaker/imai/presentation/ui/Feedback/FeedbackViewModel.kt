package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Feedback

import feedbackdata.FeedbackRepository
import feedback.FeedbackEvent
import feedback.FeedbackState
import feedback.TrackingEvent
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.hazelmobile.cores.bases.viewmodel.BaseViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SubmitResponseDTO
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val repository: FeedbackRepository
) : BaseViewModel<FeedbackEvent, FeedbackState>() {

    override val tag = "FeedbackViewModel"

    companion object {
        /**
         * Only logs the event name; nothing is sent anywhere.
         */
        fun trackEvent(receiver: FeedbackViewModel, event: TrackingEvent) {
            Log.d(receiver.tag, "Tracking event: general_feedback_${event.name} - general_feedback_${event.name}")
        }
    }


    /**
     * Starts Idle, and because it is a StateFlow a repeated identical state is not emitted twice
     * to the activity.
     */
    override val state = MutableStateFlow<FeedbackState>(FeedbackState.Idle)

    fun submitResponse(request: SubmitResponseDTO) {
        Log.d(tag, "Received event: ${FeedbackEvent::class.java.simpleName}")
        Log.d(tag, "Starting submitResponse process")
        // Runs on the IO dispatcher; emits ShowLoading, then ShowSuccess or ShowError from the
        // repository's result.
        state.value = FeedbackState.ShowLoading
        viewModelScope.launch(Dispatchers.IO) {
            repository.submitResponse(request)
                .onSuccess { state.value = FeedbackState.ShowSuccess("Feedback submitted") }
                .onFailure { state.value = FeedbackState.ShowError(it.message ?: "Feedback not sent") }
        }
    }


}
