package common

import ads.ActivityUtils
import android.app.Activity
import android.content.Context
import android.widget.Toast

object ConnectivityChecker {

    fun isConnected(ctx: Context): Boolean = ActivityUtils.isNetworkAvailable(ctx)

    /** Applies the given transition animations to the activity that just started or finished another. */
    @Suppress("DEPRECATION")
    fun startTransition(activity: Activity, isClosing: Boolean, enterAnim: Int, exitAnim: Int) {
        // This has an effect only right after startActivity or finish.
        activity.overridePendingTransition(enterAnim, exitAnim)
    }

    fun showToast(ctx: Context, msg: String) {
        // Short toast; ctx must be able to show UI.
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}
