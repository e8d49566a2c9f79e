package helpers

import ads.ActivityUtils
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import dialogs.showNoInternetDialog

object WindowHelper {

    /**
     * Shared by all activities. It holds the colour from before the first setupWindow until
     * restoreWindow.
     */
    private var savedNavigationBarColor: Int? = null

    /** Darkens the navigation bar while a bottom sheet is shown over the activity. */
    @Suppress("DEPRECATION")
    fun setupWindow(activity: Activity) {
        val window = activity.window ?: return
        // Saved only once, so a repeated call doesn't save the black it set itself.
        if (savedNavigationBarColor == null) savedNavigationBarColor = window.navigationBarColor
        window.navigationBarColor = android.graphics.Color.BLACK
    }

    /** Puts back what [setupWindow] changed. */
    @Suppress("DEPRECATION")
    fun restoreWindow(activity: Activity) {
        val window = activity.window ?: return
        // Without an earlier setupWindow, nothing was saved and the bar keeps its colour.
        savedNavigationBarColor?.let { window.navigationBarColor = it }
        // Cleared so the next setupWindow saves the colour afresh.
        savedNavigationBarColor = null
    }

    /** Runs [block] when online; offline it only tells the user there is no connection. */
    fun showToastOrRun(activity: Activity, block: () -> Unit) {
        // The block runs at once on the calling thread. Offline it never runs and isn't retried.
        if (ActivityUtils.isNetworkAvailable(activity)) {
            block()
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
        }
    }

    /** Full-screen splash: content behind the system bars, which are hidden until swiped in. */
    fun configure(activity: Activity) {
        val window = activity.window ?: return
        // Content then draws under the bars, so the layout must handle the insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // A swipe shows the bars only for a while. They hide again on their own.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** Opens the Play Store page where the user manages this app's subscriptions. */
    fun openSubscriptionDetails(activity: Activity) {
        val uri = Uri.parse(
            "https://play.google.com/store/account/subscriptions?package=${activity.packageName}"
        )
        // With no app to open the link, a toast is shown instead of crashing.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, activity.getString(R.string.no_application_found), Toast.LENGTH_SHORT).show()
        }
    }

    fun showNoInternetDialog(activity: Activity, onRetry: () -> Unit) = activity.showNoInternetDialog(onRetry)

    fun showPermissionDialog(activity: Activity, message: String, onOpenSettings: () -> Unit) {
        // Cancel, back or an outside tap only closes. Just Open settings runs the callback.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.open_settings) { _, _ -> onOpenSettings() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showPermissionRationaleDialog(
        activity: Activity,
        message: String,
        onOpenSettings: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Not cancelable, so the dialog closes only through a button, and exactly one callback
        // runs.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.open_settings) { _, _ -> onOpenSettings() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
    }
}
