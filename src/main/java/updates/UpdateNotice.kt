package updates

import android.app.Activity
import com.google.android.material.snackbar.Snackbar
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/** Tells the user a downloaded update is ready; the action runs [onRestart]. */
fun Activity.notifyUpdateAvailable(onRestart: () -> Unit) {
    // LENGTH_INDEFINITE keeps the notice up until the user taps restart or dismisses it.
    Snackbar.make(
        findViewById(android.R.id.content),
        getString(R.string.infra_update_ready),
        Snackbar.LENGTH_INDEFINITE
    ).setAction(getString(R.string.infra_update_restart)) { onRestart() }
        .show()
}
