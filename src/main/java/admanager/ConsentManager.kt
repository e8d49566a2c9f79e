package admanager

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/** Holds the UMP consent information for the app. */
class ConsentManager(context: Context) {

    /**
     * The application context is used, so this object keeps no activity alive.
     */
    val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context.applicationContext)

    companion object {
        var instance: ConsentManager? = null
    }
}
