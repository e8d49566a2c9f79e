package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/** Asks before throwing away the lyrics; Discard runs [onConfirm], Cancel only closes. */
class DiscardChangesDialog(
    activity: Activity,
    private val onConfirm: () -> Unit
) : AlertDialog(activity) {

    init {
        setTitle(activity.getString(R.string.screens_discard_title))
        setMessage(activity.getString(R.string.screens_discard_message))
        // The dialog closes itself after either button, so Discard closes after running onConfirm.
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.screens_discard)) { _, _ -> onConfirm() }
        // An empty handler is enough; the dialog closes on its own.
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel)) { _, _ -> }
    }
}
