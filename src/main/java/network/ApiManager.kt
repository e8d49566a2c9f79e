package network

import aibackend.AiLyricsBackend
import aibackend.AiSongBackend
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import dagger.hilt.android.qualifiers.ApplicationContext
import generation.MusicGenerationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.withContext
import taskstatus.TaskStatusResponse
import taskstatus.TaskStatusTracker
import javax.inject.Inject
import javax.inject.Singleton

/** The app's client of the AI backend (lyrics, image lyrics, song generation). */
@Singleton
class ApiManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Any exception from the backend becomes a failed Result, not a throw.
     */
    suspend fun generateLyrics(prompt: String): Result<String> =
        runCatching { AiLyricsBackend.lyrics(prompt) }

    /** Uploads the picture (its bytes and name) with the hint and returns timestamped lyrics. */
    suspend fun lyricsForImage(imageUri: Uri?, hint: String): Result<String> = runCatching {
        // A hint alone is enough. With neither, it fails before any upload.
        require(imageUri != null || hint.isNotBlank()) { "No image selected" }
        // Without an image, an empty byte array is sent.
        val bytes = if (imageUri == null) ByteArray(0) else withContext(Dispatchers.IO) {
            // The whole image is read into memory. A null stream becomes a failure.
            context.contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
                ?: throw IllegalStateException("The image could not be opened")
        }
        // lastPathSegment may be null and is passed on as it is.
        AiLyricsBackend.lyricsForImage(bytes, imageUri?.lastPathSegment, hint)
    }

    /** Submits a song request; the result is the backend's task id, or a failure when refused. */
    fun submitSong(request: MusicGenerationRequest): Result<String> = runCatching {
        AiSongBackend.submit(
            context, request.promptText, request.lyricsText,
            request.genre, request.mood, request.vocals
        )
    }

    /** The task's statuses until COMPLETED or STOPPED, without publishing them. */
    fun observeTask(taskId: String): Flow<TaskStatusResponse> {
        // An unknown task gives an empty flow, not an error.
        val task = AiSongBackend.observe(taskId) ?: return emptyFlow()
        return task.map {
            TaskStatusResponse(
                task_id = it.id,
                status = it.status,
                queue_position = it.queuePosition,
                progress = it.progress,
                output_link = it.outputLink,
                duration_ms = it.durationMs,
                lyrics = it.lyrics,
                error = it.error
            )
        }.transformWhile {
            // The finishing status is emitted before the flow stops, so collectors see COMPLETED
            // or STOPPED.
            emit(it)
            // Any other status, null included, keeps the flow going.
            !isFinished(it)
        }
    }

    /** Follows a task and publishes each status to TaskStatusTracker. */
    fun followTask(taskId: String): Flow<TaskStatusResponse> =
        observeTask(taskId).onEach { TaskStatusTracker.publish(it) }

    companion object {
        /**
         * The same LiveData as TaskStatusTracker.status.
         */
        val taskStatus: LiveData<TaskStatusResponse?>
            get() = TaskStatusTracker.status

        /**
         * Only these two statuses end a task. A status carrying an error but another value does
         * not.
         */
        fun isFinished(response: TaskStatusResponse): Boolean =
            response.status == "COMPLETED" || response.status == "STOPPED"
    }
}
