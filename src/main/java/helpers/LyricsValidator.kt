package helpers

object LyricsValidator {

    /**
     * Exactly two digits per field, e.g. [01:23.45]. [1:23.45] is not a timestamp.
     */
    private val timestampRegex = Regex("\\[\\d{2}:\\d{2}\\.\\d{2}\\]")
    private const val ALLOWED_PUNCTUATION = ",-'.\"?!\u2018\u2019\u201C\u201D"
    private const val MAX_WORDS = 50
    private const val MAX_CHARS = 200

    /**
     * Lyrics may hold English letters, whitespace, commas, hyphens, apostrophes, periods,
     * quotation marks, question and exclamation marks, and [mm:ss.xx] timestamps.
     * Returns (true, null) when valid (blank text included: the editor handles that itself),
     * (false, the invalid characters) when others are present, or (false, "Lyrics must
     * contain …") when there is no letter at all.
     */
    fun validate(text: String): Pair<Boolean, String?> {
        if (text.isBlank()) return Pair(true, null)
        // Replaced with a space so its brackets and digits aren't reported and the words around it
        // stay apart.
        val stripped = timestampRegex.replace(text, " ")
        // Each invalid character is reported once, whatever its count.
        val invalid = stripped.filterNot { isAllowed(it) }.toSet()
        if (invalid.isNotEmpty()) return Pair(false, invalid.joinToString(" "))
        // Checked after stripping, so text of only timestamps and punctuation fails here.
        if (stripped.none { it in 'a'..'z' || it in 'A'..'Z' }) {
            return Pair(false, "Lyrics must contain at least one English letter.")
        }
        return Pair(true, null)
    }

    private fun isAllowed(c: Char): Boolean =
        c in 'a'..'z' || c in 'A'..'Z' || c.isWhitespace() || c in ALLOWED_PUNCTUATION

    /**
     * Splits a long line into pieces of under 50 words and 200 characters, keeping words whole,
     * into at most [maxParts] pieces (the last piece takes whatever is left).
     */
    fun splitLine(line: String, maxParts: Int): List<String> {
        // Whitespace-only input gives no words, and the trimmed empty line is returned.
        val words = line.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        // With maxParts of 1 or less, the line is returned whole, however long.
        if (maxParts <= 1 || words.isEmpty()) return listOf(line.trim())
        val parts = mutableListOf<String>()
        val current = mutableListOf<String>()
        var currentLength = 0
        for (word in words) {
            val newLength = if (current.isEmpty()) word.length else currentLength + 1 + word.length
            // A piece holds at most 49 words and 199 characters. A single word of 200 or more
            // characters still forms its own piece.
            val full = current.size + 1 >= MAX_WORDS || newLength >= MAX_CHARS
            // Once maxParts - 1 pieces exist, the rest goes into the last piece. E.g. 120 short
            // words with maxParts 2 give 49, then 71.
            if (current.isNotEmpty() && full && parts.size < maxParts - 1) {
                parts.add(current.joinToString(" "))
                current.clear()
                // The word that starts the new piece sets its length.
                currentLength = word.length
            } else {
                currentLength = newLength
            }
            current.add(word)
        }
        if (current.isNotEmpty()) parts.add(current.joinToString(" "))
        return parts
    }
}
