package utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

/** The last toast shown through it, so a new one can cancel the previous. */
var currentToast: Toast? = null

/**
 * Adding 0.5 before truncating rounds to nearest: 10dp at density 2.625 is 26.25, plus 0.5 gives
 * 26.
 */
fun dpToPx(ctx: Context, dp: Int): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()

/** True while the activity is resumed (in front of the user) and not finishing. */
fun isActivityVisible(activity: Activity): Boolean {
    if (activity.isFinishing || activity.isDestroyed) return false
    return if (activity is AppCompatActivity) {
        activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    } else {
        // With no lifecycle to query, window focus is used, and it can be false while the activity
        // is resumed.
        activity.hasWindowFocus()
    }
}
