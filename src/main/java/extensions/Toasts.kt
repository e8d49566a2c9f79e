package extensions

import android.content.Context
import android.widget.Toast

/**
 * A short toast. Call it from a thread with a Looper, normally the main one.
 */
fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * Both functions compile to showToast(Context, String), so this one needs another JVM name.
 */
@JvmName("showToastOn")
fun Context.showToast(message: String) = showToast(this, message)
