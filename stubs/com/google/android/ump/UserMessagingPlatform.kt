// Stand-in for Google's User Messaging Platform (UMP) SDK entry point, which is not served here:
// consent information comes from the stand-in ConsentInformation, and no consent form is ever
// required, so the dismissed listener is called at once (on the main thread) with no error.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener,
    ) {
        // UMP may show a form first; this stub never does.
        Handler(Looper.getMainLooper()).post {
            onConsentFormDismissedListener.onConsentFormDismissed(null)
        }
    }
}
