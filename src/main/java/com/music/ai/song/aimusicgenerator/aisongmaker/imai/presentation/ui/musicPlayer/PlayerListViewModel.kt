package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.musicPlayer

import events.ViewModelInitEvent
import usecase.LogAnalyticsEventUseCase
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import analytics.AnalyticsTracker

@HiltViewModel
class PlayerListViewModel @Inject constructor(
    logAnalyticsEventUseCase: LogAnalyticsEventUseCase
) : ViewModel() {

    init {
        // An init event is tracked once per instance of this ViewModel. The injected use case is a
        // constructor parameter only, not a stored property.
        AnalyticsTracker.track(ViewModelInitEvent())
    }

}
