package keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText

/**
 * When the soft keyboard opens while [editText] has focus, brings the cursor line of
 * [editText] into view inside [scroll].
 */
class KeyboardAwareLayoutListener(
    private val content: View,
    private val density: Float,
    private val scroll: View,
    private val editText: EditText
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The last state seen, so the scroll runs only when the keyboard goes from closed to open.
     */
    private var keyboardOpen = false

    override fun onGlobalLayout() {
        val visible = Rect()
        content.getWindowVisibleDisplayFrame(visible)
        // Height hidden below the visible frame. E.g. at density 2.625 the limit is 262.5 px.
        val hiddenHeight = content.rootView.height - visible.bottom
        val open = hiddenHeight > KEYBOARD_MIN_DP * density
        if (open && !keyboardOpen && editText.hasFocus()) {
            // Posted so the line is measured after the relayout that the keyboard causes.
            scroll.post {
                // An EditText not laid out yet has no layout, so there is nothing to scroll to.
                val layout = editText.layout ?: return@post
                // selectionStart is -1 without a selection. Clamped, that is the first line.
                val line = layout.getLineForOffset(editText.selectionStart.coerceAtLeast(0))
                val lineRect = Rect()
                editText.getLineBounds(line, lineRect)
                editText.requestRectangleOnScreen(lineRect)
            }
        }
        keyboardOpen = open
    }

    private companion object {
        const val KEYBOARD_MIN_DP = 100
    }
}
