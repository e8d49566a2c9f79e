package dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/**
 * The one no-internet dialog. [confirmText] closes it and runs [onConfirm]; [buttonText] runs
 * [button_one_action] (the callers open the wireless settings).
 */
class NoInternetDialog(
    activity: Activity,
    title: String,
    message: String,
    confirmText: String,
    buttonText: String,
    private val onConfirm: () -> Unit,
    private val button_one_action: () -> Unit
) : AlertDialog(activity) {

    init {
        setTitle(title)
        setMessage(message)
        // A button set through setButton closes the dialog after its callback runs.
        setButton(DialogInterface.BUTTON_POSITIVE, confirmText) { _, _ -> onConfirm() }
        setButton(DialogInterface.BUTTON_NEUTRAL, buttonText) { _, _ -> button_one_action() }
    }
}

/** The no-internet dialog with the app's texts; its settings button opens the wireless settings. */
fun Activity.showNoInternetDialog(onRetry: () -> Unit) {
    // Cancelling with back or an outside tap closes the dialog without running either callback.
    NoInternetDialog(
        this,
        title = getString(2131951994),
        message = getString(2131952326),
        confirmText = getString(2131952375),
        buttonText = getString(2131951743),
        onConfirm = onRetry,
        button_one_action = { startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
    ).show()
}
