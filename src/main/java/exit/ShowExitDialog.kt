package exit

import ads.AdType
import ads.PaywallController
import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/**
 * The exit confirmation: Exit runs [onExit], Stay closes. The NATIVE_EXIT ad slot is shown in the
 * dialog only when [isAdLoaded]. While the dialog is up [onDoubleBackChanged] reports true, so a
 * back press that still reaches the caller with [doubleBackPressed] set exits at once.
 */
fun showExitDialog(
    activity: Activity,
    isAdLoaded: Boolean,
    doubleBackPressed: Boolean,
    onDoubleBackChanged: (Boolean) -> Unit,
    onExit: () -> Unit
) {
    // A back press while the dialog is flagged exits without opening a second dialog.
    if (doubleBackPressed) {
        onExit()
        return
    }
    // Showing a dialog on a finishing or destroyed activity can throw.
    if (activity.isFinishing || activity.isDestroyed) return
    val builder = AlertDialog.Builder(activity)
        .setTitle(R.string.screens_exit_title)
        .setPositiveButton(R.string.screens_exit) { _, _ -> onExit() }
        .setNegativeButton(R.string.screens_stay, null)
        .setOnDismissListener { onDoubleBackChanged(false) }
    // The container must be set before show() so it is part of the dialog's layout.
    val adContainer = if (isAdLoaded) FrameLayout(activity) else null
    adContainer?.let { builder.setView(it) }
    builder.show()
    // Set after show(), and reset by the dismiss listener, so the flag follows the dialog's
    // visibility.
    onDoubleBackChanged(true)
    if (adContainer != null) PaywallController.showNativeAd(AdType.NATIVE_EXIT, adContainer)
}
