package ads

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.preference.PreferenceManager
import config.AppConfig

/**
 * Keeps the premium flag and the credit balance in the default shared preferences. Several
 * functions here are aliases reading the same stored value.
 */
object ActivityUtils {

    private const val KEY_CREDITS = "credits"
    private const val KEY_PREMIUM = "is_premium"

    @Suppress("DEPRECATION")
    private fun prefs(ctx: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(ctx)

    fun isNetworkAvailable(ctx: Context): Boolean {
        // Returns false when the service, the active network or its capabilities are unavailable.
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // Any one of these checks counts as online. A Wi-Fi, cellular or Ethernet transport passes
        // even without the internet capability.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    fun isNetworkConnected(ctx: Context): Boolean = isNetworkAvailable(ctx)

    /** The one premium entitlement; written only by [setPremium] after a completed purchase. */
    fun isPremium(ctx: Context): Boolean = prefs(ctx).getBoolean(KEY_PREMIUM, false)

    fun isPremiumUser(ctx: Context): Boolean = isPremium(ctx)

    fun isPremiumUserInLocalStorage(ctx: Context): Boolean = isPremium(ctx)

    fun setPremium(ctx: Context, value: Boolean) {
        // apply() writes to disk in the background, but the next read in this process already sees
        // the new value.
        prefs(ctx).edit().putBoolean(KEY_PREMIUM, value).apply()
    }

    /** Remote switch for the onboarding paywall (app default, see [AppConfig]). */
    fun shouldShowPremium(ctx: Context): Boolean = AppConfig.onboardingPaywallEnabled

    /**
     * Returns 0 when no balance was ever stored.
     */
    fun getCredits(ctx: Context): Int = prefs(ctx).getInt(KEY_CREDITS, 0)

    fun getCreditCount(ctx: Context): Int = getCredits(ctx)

    fun setCredits(count: Int, ctx: Context) {
        prefs(ctx).edit().putInt(KEY_CREDITS, count).apply()
    }

    /** Reward credits are the same balance as the other credits. */
    fun getRewardCredits(ctx: Context): Int = getCredits(ctx)

    fun setRewardCredits(count: Int, ctx: Context) = setCredits(count, ctx)

    /** Stored price pattern (with %s for the plan label) for the main paywall's weekly plan. */
    fun getMainWeeklyPrice(ctx: Context): String = prefs(ctx).getString("weeklyMainPrice", "--") ?: "--"

    fun shouldShowExitDialog(ctx: Context): Boolean = AppConfig.exitDialogEnabled
}
