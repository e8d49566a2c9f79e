package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.musicPlayer

import I6.ViewModelInitEvent
import J6.LogAnalyticsEventUseCase
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import m9.AnalyticsTracker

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
