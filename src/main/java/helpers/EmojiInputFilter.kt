package helpers

import android.text.InputFilter
import android.text.Spanned

/** Drops emoji (and other pictographic symbols) from typed or pasted text. */
class EmojiInputFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Only the inserted range is checked. Text already in dest is left alone.
        val text = source.subSequence(start, end).toString()
        val kept = StringBuilder()
        var i = 0
        // Walks by code point, so a surrogate pair is judged as one character.
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if (!isEmoji(cp)) kept.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        // Returning null keeps the source as typed, spans included.
        return if (kept.length == text.length) null else kept.toString()
    }

    private fun isEmoji(cp: Int): Boolean {
        val type = Character.getType(cp)
        return type == Character.OTHER_SYMBOL.toInt() ||
                type == Character.SURROGATE.toInt() ||
                cp == 0x200D || // zero width joiner
                cp in 0xFE00..0xFE0F || // variation selectors
                cp in 0x1F3FB..0x1F3FF // skin tone modifiers
    }
}
