package analytics

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import events.AnalyticsEventParams

object AnalyticsLogger {

    /**
     * Events go through the view model rather than being logged here. log() is an alias of this
     * function.
     */
    fun logEvent(eventName: String, eventArgsValue: String, viewModel: MainViewModel) {
        viewModel.logEvent(AnalyticsEventParams(eventName, eventArgsValue))
    }

    fun log(eventName: String, eventArgsValue: String, viewModel: MainViewModel) {
        logEvent(eventName, eventArgsValue, viewModel)
    }
}
