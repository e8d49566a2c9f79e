package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/** Shown when the lyrics were emptied: Restore runs [onRestore], Leave runs [onLeave]. */
class SaveLyricsDialog(
    activity: Activity,
    private val onLeave: () -> Unit,
    private val onRestore: () -> Unit
) : AlertDialog(activity) {

    /**
     * Both buttons close the dialog. Cancelling with back runs neither callback.
     */
    init {
        setTitle(activity.getString(R.string.screens_save_lyrics_title))
        setMessage(activity.getString(R.string.screens_save_lyrics_message))
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.screens_restore)) { _, _ -> onRestore() }
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.screens_leave)) { _, _ -> onLeave() }
    }
}
