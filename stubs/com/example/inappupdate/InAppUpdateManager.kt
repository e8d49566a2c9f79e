// Stand-in for the in-app update manager over Play in-app updates (app-update-ktx), which cannot
// be reached here: no update is ever available, so onUpdateAvailable and onUpdateDownloaded
// callbacks are never called and the update flow is never launched.
package com.example.inappupdate

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

class InAppUpdateManager private constructor() {

    fun checkForUpdateInternal() {}

    fun resumeIfStalledInternal() {}

    fun unregisterListener() {}

    companion object {
        var instance: InAppUpdateManager? = null
        var isUpdateAvailabe: Boolean = false

        fun getInstance(
            ctx: Context,
            launcher: ActivityResultLauncher<IntentSenderRequest>,
            updateType: Int,
            onUpdateAvailable: () -> Unit,
        ): InAppUpdateManager? {
            return instance ?: InAppUpdateManager().also { instance = it }
        }

        fun onUpdateDownloaded(cb: () -> Unit) {}

        fun completeUpdate() {}
    }
}
