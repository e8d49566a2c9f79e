// Stand-in for UMP's ConsentForm (the UMP SDK is not served here): only its dismissed-listener
// type, which UserMessagingPlatform.loadAndShowConsentFormIfRequired takes.
package com.google.android.ump

interface ConsentForm {

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
