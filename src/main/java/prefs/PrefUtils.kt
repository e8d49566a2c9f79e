package prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PrefUtils @Inject constructor(@ApplicationContext context: Context) {

    /**
     * The default shared preferences, so these keys share one file with any other user of it.
     */
    @Suppress("DEPRECATION")
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The same instance under a second name.
     */
    val sharedPreferences: SharedPreferences = preferences

    /** True until the first run is finished (SplashActivity writes "first_user" = true). */
    fun isFirstUser(): Boolean = !preferences.getBoolean("first_user", false)

    /** True only the first time it is asked, i.e. on the first home visit. */
    fun isFirstOpen(): Boolean {
        // Absent means true. apply updates memory at once, so a second call straight after already
        // returns false.
        val first = preferences.getBoolean("first_open", true)
        if (first) preferences.edit().putBoolean("first_open", false).apply()
        return first
    }

    fun setNotificationPermissionDenied() {
        // Stored with apply, so it lasts across launches until something removes it.
        preferences.edit().putBoolean("notification_permission_denied_in_session", true).apply()
    }
}
