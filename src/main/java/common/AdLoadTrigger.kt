package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Tells screens when the ad SDK is ready and ads may be loaded (non-premium users only). */
object AdLoadTrigger {
    /**
     * Has no initial value, so observers receive nothing until the first post.
     */
    private val _shouldLoadAds = MutableLiveData<Boolean>()
    val shouldLoadAds: LiveData<Boolean> = _shouldLoadAds

    fun post(value: Boolean) {
        // postValue allows calls from any thread.
        _shouldLoadAds.postValue(value)
    }
}
