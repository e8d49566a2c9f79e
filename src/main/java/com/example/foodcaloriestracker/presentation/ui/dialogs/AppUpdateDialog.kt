package com.example.foodcaloriestracker.presentation.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/** Tells the user a downloaded update is ready: Restart runs [onUpdateClick], Later [onCancelClick]. */
class AppUpdateDialog : DialogFragment() {

    /**
     * Both callbacks are plain fields. After the dialog is recreated from saved state they are
     * null, and then the buttons only dismiss it.
     */
    var onUpdateClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.screens_update_title)
            .setMessage(R.string.screens_update_message)
            .setPositiveButton(R.string.screens_restart) { _, _ -> onUpdateClick?.invoke() }
            .setNegativeButton(R.string.screens_later) { _, _ -> onCancelClick?.invoke() }
            .create()
}
