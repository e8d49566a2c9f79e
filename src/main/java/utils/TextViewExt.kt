package utils

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/** Sets the colour from the theme attribute [attr]; 0, or an attribute the theme lacks, gives [fallback]. */
fun TextView.applyTextColor(@AttrRes attr: Int, @ColorInt fallback: Int) {
    val value = TypedValue()
    // Only a value typed as a plain colour int is used; any other resolved type gives fallback.
    val color = if (attr != 0 && context.theme.resolveAttribute(attr, value, true) &&
        value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
    ) {
        value.data
    } else {
        fallback
    }
    setTextColor(color)
}
