package com.hazelmobile.cores.bases.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseBindingActivity<B : ViewBinding>(
    private val bindingFactory: (LayoutInflater) -> B
) : AppCompatActivity() {

    private var bindingHolder: B? = null

    // A var with a private setter (not a lazy val): for subclasses of the Java Hilt_X classes,
    // Kotlin would otherwise take getBinding() for this property's getter and hide it.
    @get:JvmName("bindingValue")
    var binding: B
        get() = bindingHolder ?: bindingFactory(layoutInflater).also { bindingHolder = it }
        private set(value) {
            bindingHolder = value
        }

    fun getBinding(): B = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading binding here inflates it on first access, so the layout is set before any hook
        // runs.
        setContentView(binding.root)
        // Back presses are routed to onBackPress(), which finishes the activity by default.
        // Subclasses override that method instead of registering their own callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPress()
            }
        })
        // The hooks run once per onCreate, in this fixed order, each with the binding as receiver.
        binding.bindViews()
        binding.bindListeners()
        binding.bindObservers()
        binding.loadData()
        binding.loadAds()
    }

    open fun B.bindViews() {}

    open fun B.bindListeners() {}

    open fun B.bindObservers() {}

    open fun B.loadData() {}

    open fun B.loadAds() {}

    open fun onBackPress() {
        finish()
    }
}
