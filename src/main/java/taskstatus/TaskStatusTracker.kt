package taskstatus

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A generation task's status as the backend reports it (PENDING, IN_PROGRESS, COMPLETED, STOPPED). */
data class TaskStatusResponse(
    val task_id: String? = null,
    val status: String? = null,
    val queue_position: Int? = null,
    val progress: Int? = null,
    val output_link: String? = null,
    val duration_ms: Long? = null,
    val lyrics: String? = null,
    val error: String? = null
)

/** The latest status of the generation being followed, for every screen that shows it. */
object TaskStatusTracker {

    /**
     * Starts null, meaning no generation is followed yet.
     */
    private val liveStatus = MutableLiveData<TaskStatusResponse?>(null)
    val status: LiveData<TaskStatusResponse?> get() = liveStatus

    /**
     * Mirrors liveStatus for coroutines. A value equal to the current one isn't re-emitted.
     */
    private val statusFlow = MutableStateFlow<TaskStatusResponse?>(null)
    val state: StateFlow<TaskStatusResponse?> get() = statusFlow

    fun publish(response: TaskStatusResponse) {
        // A StateFlow value can be set from any thread.
        statusFlow.value = response
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // setValue is main-thread only. postValue elsewhere may merge quick updates, so
            // observers see only the latest.
            liveStatus.value = response
        } else {
            liveStatus.postValue(response)
        }
    }
}
