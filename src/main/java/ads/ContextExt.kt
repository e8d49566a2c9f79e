package ads

import android.content.Context

/**
 * These are receiver-style shortcuts that delegate to ActivityUtils, passing this context.
 */
fun Context.isNetworkAvailable(): Boolean = ActivityUtils.isNetworkAvailable(this)

fun Context.isPremiumUser(): Boolean = ActivityUtils.isPremiumUser(this)

fun Context.remainingCredits(): Int = ActivityUtils.getCredits(this)
