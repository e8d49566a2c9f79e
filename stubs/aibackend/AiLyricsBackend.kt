// Stand-in for the AI backend's lyrics and image-to-lyrics endpoints: lyrics are computed in
// process from the request (the prompt's words, mood and genre; the image's bytes and name).
package aibackend

import kotlinx.coroutines.delay
import java.util.Locale
import java.util.zip.CRC32
import kotlin.random.Random

object AiLyricsBackend {

    private val promptForm =
        Regex("^(.*?)\\s+with\\s+(\\S+)\\s+voice,\\s*style\\s+(.*?)\\s+and\\s+genre\\s+(.*?)\\s*$", RegexOption.DOT_MATCHES_ALL)

    private val fillers = setOf(
        "a", "an", "the", "and", "or", "of", "to", "in", "on", "for", "with", "about", "is", "are",
        "be", "it", "its", "that", "this", "song", "create", "make", "write", "please", "some", "me",
        "at", "by", "from", "into", "over", "as", "so", "my", "your", "our", "his", "her", "their",
        "we", "you", "he", "she", "they"
    )

    // Parts of file names and content addresses that say nothing about the picture
    private val nameNoise = setOf(
        "content", "media", "external", "images", "image", "img", "picture", "pictures", "photo",
        "file", "files", "document", "primary", "storage", "emulated", "jpg", "jpeg", "png", "webp",
        "cache", "camera", "dcim", "tmp", "temp"
    )

    /** Lyrics for a text prompt, one `[mm:ss.xx] line` per line; fails on a prompt without words. */
    suspend fun lyrics(prompt: String): String {
        delay(AiSongBackend.stepMillis)
        val request = parse(prompt)
        require(request.words.isNotEmpty()) { "The prompt has no words to write lyrics from" }
        return compose(request.words, request.mood, request.genre, prompt.lowercase(Locale.ROOT).hashCode())
    }

    /** Lyrics for an uploaded picture: words from its name and the hint, colour of the bytes. */
    suspend fun lyricsForImage(bytes: ByteArray, fileName: String?, hint: String): String {
        delay(AiSongBackend.stepMillis)
        val hinted = parse(hint)
        val nameWords = words(fileName?.substringBeforeLast('.') ?: "").filter { it !in nameNoise }
        val crc = CRC32().apply { update(bytes) }.value
        val brightness = if (bytes.isEmpty()) 128 else bytes.sumOf { it.toInt() and 0xFF } / bytes.size
        val light = if (brightness >= 128) listOf("light", "glow", "sky") else listOf("shadow", "night", "deep")
        val all = (hinted.words + nameWords).distinct()
        require(all.isNotEmpty() || bytes.isNotEmpty()) { "The picture could not be read" }
        return compose(all + light, hinted.mood.ifBlank { light[0] }, hinted.genre, crc.toInt() xor hint.hashCode())
    }

    private class Request(val words: List<String>, val mood: String, val genre: String)

    private fun parse(prompt: String): Request {
        val match = promptForm.find(prompt.trim())
        val subject = match?.groupValues?.get(1) ?: prompt
        val mood = clean(match?.groupValues?.get(3) ?: "")
        val genre = clean(match?.groupValues?.get(4) ?: "")
        val words = words(subject).ifEmpty { words("$mood $genre") }
        return Request(words, mood, genre)
    }

    private fun clean(text: String): String =
        text.replace("&", " and ").replace(Regex("[^A-Za-z' -]"), " ").replace(Regex("\\s+"), " ")
            .trim().lowercase(Locale.ROOT)

    private fun words(text: String): List<String> =
        clean(text).split(' ', '-').map { it.trim('\'') }
            .filter { it.length >= 2 && it !in fillers }
            .distinct()

    /** Four stanzas (verse, chorus, verse, chorus) of four lines, each with its start time. */
    private fun compose(words: List<String>, mood: String, genre: String, seed: Int): String {
        val random = Random(seed)
        fun pick(not: String? = null): String {
            val choices = words.filter { it != not }.ifEmpty { words }
            return choices[random.nextInt(choices.size)]
        }
        val moodWord = mood.ifBlank { pick() }
        val genreWord = genre.ifBlank { pick() }

        fun verse(): List<String> = List(4) {
            val a = pick()
            val b = pick(a)
            when (random.nextInt(6)) {
                0 -> "$a and $b, $moodWord and slow"
                1 -> "I see the $a in the $b"
                2 -> "all the $a, all the $b"
                3 -> "hold the $a, feel the $b"
                4 -> "$a is calling, $b is here"
                else -> "we walk with $a through $b"
            }
        }
        val first = pick(moodWord)
        val second = pick(first)
        val chorus = listOf(
            "oh $first, $moodWord $first",
            "sing it in $genreWord, sing of $second",
            "$moodWord hearts and $first skies",
            "oh $second, stay with me"
        )
        val stanzas = listOf(verse(), chorus, verse(), chorus)

        val builder = StringBuilder()
        var timeMs = 2000L + (seed.toLong() and 3L) * 1000L
        for (stanza in stanzas) {
            for (line in stanza) {
                builder.append(stamp(timeMs)).append(' ')
                    .append(line.replaceFirstChar { it.uppercase(Locale.ROOT) }).append('\n')
                timeMs += 2000L + 400L * line.split(' ').size
            }
            timeMs += 2000L
        }
        return builder.toString().trimEnd()
    }

    private fun stamp(ms: Long): String {
        val minutes = ms / 60000
        val seconds = (ms % 60000) / 1000
        val hundredths = (ms % 1000) / 10
        return String.format(Locale.ROOT, "[%02d:%02d.%02d]", minutes, seconds, hundredths)
    }
}
