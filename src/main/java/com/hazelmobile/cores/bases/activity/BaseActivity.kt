package com.hazelmobile.cores.bases.activity

import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * The view model is created on first access and scoped to this activity.
 */
abstract class BaseActivity<VM : ViewModel, B : ViewBinding>(
    private val viewModelClass: Class<VM>,
    bindingFactory: (LayoutInflater) -> B
) : BaseBindingActivity<B>(bindingFactory) {

    /**
     * Caches the provider's result. The provider itself keeps the same instance across
     * configuration changes.
     */
    private var viewModelHolder: VM? = null

    // A var with a private setter (not a lazy val): for subclasses of the Java Hilt_X classes,
    // Kotlin would otherwise take getViewModel() for this property's getter and hide it.
    @get:JvmName("viewModelValue")
    var viewModel: VM
        get() = viewModelHolder ?: ViewModelProvider(this)[viewModelClass].also { viewModelHolder = it }
        private set(value) {
            viewModelHolder = value
        }

    fun getViewModel(): VM = viewModel
}
