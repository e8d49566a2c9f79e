package navigation

import android.app.Activity
import android.content.Intent
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity

object ActivityExitHelper {

    /** Leaves the onboarding/paywall funnel: Home becomes the only screen in a new task. */
    fun exit(activity: Activity) {
        // CLEAR_TASK takes effect only with NEW_TASK. Together they drop every screen behind Home.
        val intent = Intent(activity, NewHomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Screens below the caller stay on the back stack. Only the caller is finished.
     */
    fun openHome(activity: Activity) {
        activity.startActivity(Intent(activity, NewHomeActivity::class.java))
        activity.finish()
    }
}
