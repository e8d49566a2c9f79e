package keyboard

import android.view.View
import android.view.ViewTreeObserver

/** Removes [listener] from [view]'s tree when the observed view leaves the window. */
class LayoutListenerDetacher(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {}

    /**
     * Removes itself too, so this runs once. A reattached view gets no listener back.
     */
    override fun onViewDetachedFromWindow(v: View) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        v.removeOnAttachStateChangeListener(this)
    }
}
