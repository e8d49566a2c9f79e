package com.music.ai.song.aimusicgenerator.aisongmaker.imai.notifications

import kotlinx.coroutines.launch
import musicdata.MusicRepository
import timber.log.Timber

/**
 * Takes the backend's finished-task data (task_id, output_link, status) and stores the song in
 * Room. The same data twice stores one song.
 */
class MusicNotificationHandler(private val repository: MusicRepository) {

    fun handleNotificationData(data: Map<String, String>) {
        val taskId = data["task_id"]
        val outputLink = data["output_link"]
        // A missing status counts as completed. "completed" and "success" are accepted in any
        // letter case.
        val status = data["status"] ?: "completed"
        if (taskId.isNullOrBlank() || outputLink.isNullOrBlank()) return
        if (!status.equals("completed", ignoreCase = true) && !status.equals("success", ignoreCase = true)) {
            Timber.d("Task %s not finished: %s", taskId, status)
            return
        }
        // The write runs on the repository's scope, so this method returns before the song is
        // stored.
        repository.scope.launch {
            repository.storeCompletedSong(taskId, outputLink, null, null)
        }
    }
}
