package com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils

import ads.ActivityUtils
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/** Emits true while the device has a usable network connection, false otherwise. */
class NetworkLiveData(context: Context) : LiveData<Boolean>() {

    private val appContext = context.applicationContext
    private val connectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Connectivity callbacks run off the main thread, hence postValue.
            postValue(true)
        }

        override fun onLost(network: Network) {
            // Checks again, since another network may still be up after one is lost.
            postValue(ActivityUtils.isNetworkAvailable(appContext))
        }
    }

    override fun onActive() {
        super.onActive()
        // Sets the current state at once, before the first callback arrives.
        value = ActivityUtils.isNetworkAvailable(appContext)
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() {
        super.onInactive()
        // Registered only while observed and removed when no observer is active.
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
