package feedback

import android.view.HapticFeedbackConstants
import android.view.View

/** A short haptic tick for a tap on [view]. */
fun performViewFeedback(view: View) {
    // Does nothing when haptic feedback is off for the view or the device.
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}
