package extensions

import android.os.SystemClock
import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Same as gone(): GONE, not INVISIBLE.
 */
fun View.hide() {
    visibility = View.GONE
}

object ViewExtensions {
    fun hide(view: View) = view.hide()
}

/** Like setOnClickListener, but ignores taps that come within a second of the last handled one. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    // The timer belongs to this listener, so setting a new one starts fresh.
    var lastClickTime = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        // 0 means no tap yet. E.g. taps at 5000 and 5600 ms: the second is dropped.
        if (lastClickTime == 0L || now - lastClickTime >= 1000L) {
            lastClickTime = now
            onSafeClick(v)
        }
    }
}
