// Stand-in for the AI backend's song generation: a submitted task moves PENDING -> IN_PROGRESS
// -> COMPLETED (one step every stepMillis on the main thread) and its output is a short WAV
// synthesised in process from the prompt (8 kHz mono 8-bit tones, one per prompt character).
package aibackend

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

object AiSongBackend {

    /** Time between two status steps (and the lyrics answer time); tests may set 0. */
    @Volatile
    var stepMillis: Long = 1000L

    data class SongTask(
        val id: String,
        val status: String,
        val queuePosition: Int? = null,
        val progress: Int = 0,
        val outputLink: String? = null,
        val durationMs: Long = 0L,
        val lyrics: String? = null,
        val error: String? = null
    )

    private const val SAMPLE_RATE = 8000
    private val tasks = ConcurrentHashMap<String, MutableStateFlow<SongTask>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Accepts a task and returns its id; refuses a request with neither prompt nor lyrics. */
    fun submit(context: Context, prompt: String, lyrics: String?, genre: String, mood: String, vocals: String): String {
        require(prompt.isNotBlank() || !lyrics.isNullOrBlank()) { "Empty prompt" }
        val appContext = context.applicationContext
        val id = "task_" + UUID.randomUUID().toString().replace("-", "").take(16)
        val ahead = tasks.values.count { it.value.status == "PENDING" || it.value.status == "IN_PROGRESS" }
        val flow = MutableStateFlow(SongTask(id, "PENDING", queuePosition = ahead + 1))
        tasks[id] = flow
        scope.launch {
            delay(stepMillis)
            flow.value = flow.value.copy(status = "IN_PROGRESS", queuePosition = 0, progress = 50)
            val result = runCatching {
                val words = lyrics?.takeIf { it.isNotBlank() }
                    ?: AiLyricsBackend.lyrics(
                        if (prompt.contains(" voice, style ")) prompt
                        else "$prompt with $vocals voice, style $mood and genre $genre"
                    )
                val file = File(File(appContext.filesDir, "songs"), "$id.wav")
                val duration = synthesize(file, "$prompt $genre $mood")
                Triple(file, duration, words)
            }
            delay(stepMillis)
            flow.value = result.fold(
                { (file, duration, words) ->
                    flow.value.copy(status = "COMPLETED", progress = 100, outputLink = file.absolutePath,
                        durationMs = duration, lyrics = words)
                },
                { flow.value.copy(status = "STOPPED", error = it.message ?: "Generation failed") }
            )
        }
        return id
    }

    fun observe(taskId: String): StateFlow<SongTask>? = tasks[taskId]

    /** Writes the WAV and returns its length in ms: 3 to 5 s of tones from the text's characters. */
    private fun synthesize(file: File, text: String): Long {
        val letters = text.filter { it.isLetterOrDigit() }.ifEmpty { "a" }
        val seconds = 3 + letters.length % 3
        val total = SAMPLE_RATE * seconds
        val noteLength = SAMPLE_RATE / 4
        val data = ByteArray(total)
        for (i in 0 until total) {
            val note = i / noteLength
            val ch = letters[note % letters.length].code
            val frequency = 220.0 * 2.0.pow((ch % 24) / 12.0)
            val inNote = i % noteLength
            val envelope = min(1.0, min(inNote, noteLength - inNote) / 200.0)
            val value = 128 + (90 * envelope * sin(2 * PI * frequency * i / SAMPLE_RATE)).toInt()
            data[i] = value.coerceIn(0, 255).toByte()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            out.write(wavHeader(data.size))
            out.write(data)
        }
        return seconds * 1000L
    }

    private fun wavHeader(dataSize: Int): ByteArray {
        val header = ByteArray(44)
        fun text(at: Int, s: String) = s.forEachIndexed { i, c -> header[at + i] = c.code.toByte() }
        fun int(at: Int, v: Int) { for (i in 0..3) header[at + i] = (v shr (8 * i)).toByte() }
        fun short(at: Int, v: Int) { for (i in 0..1) header[at + i] = (v shr (8 * i)).toByte() }
        text(0, "RIFF"); int(4, 36 + dataSize); text(8, "WAVE")
        text(12, "fmt "); int(16, 16); short(20, 1); short(22, 1)
        int(24, SAMPLE_RATE); int(28, SAMPLE_RATE); short(32, 1); short(34, 8)
        text(36, "data"); int(40, dataSize)
        return header
    }
}
