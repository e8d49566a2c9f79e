// Stand-in for UMP's ConsentInformation (the UMP SDK is not served here): the consent info
// request always succeeds (success listener called on the main thread); the failure listener is
// never called.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentInformation {

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: OnConsentInfoUpdateFailureListener,
    ) {
        // UMP can report failure here; this stub always succeeds.
        Handler(Looper.getMainLooper()).post {
            onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess()
        }
    }
}
