package com.hazelmobile.cores.bases.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B
) : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after they
     * are destroyed.
     */
    var binding: B? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val b = inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hooks run in this order each time a view is created, including on return from the
        // back stack.
        binding?.apply {
            bindViews()
            bindListeners()
            bindObservers()
            loadData()
            loadAds()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    open fun B.bindViews() {}

    open fun B.bindListeners() {}

    open fun B.bindObservers() {}

    open fun B.loadData() {}

    open fun B.loadAds() {}
}
