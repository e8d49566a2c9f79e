package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home

import android.app.Activity
import android.os.Build
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/** The slide-up transition used when the full player opens over Home. */
fun applyOpenTransition(activity: Activity) {
    // From API 34 overrideActivityTransition replaces overridePendingTransition. Both branches use
    // the same enter and exit animations.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        activity.overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_OPEN,
            R.anim.slide_up_bottom_sheet,
            R.anim.slide_out_bottom_sheet
        )
    } else {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(R.anim.slide_up_bottom_sheet, R.anim.slide_out_bottom_sheet)
    }
}
