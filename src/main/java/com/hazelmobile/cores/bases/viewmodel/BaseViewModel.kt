package com.hazelmobile.cores.bases.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * E is the event type passed to onEvent, and S is the type exposed by state.
 */
abstract class BaseViewModel<E : Any, S : Any> : ViewModel() {

    abstract val tag: String

    abstract val state: StateFlow<S>

    open fun onEvent(event: E) {}
}
