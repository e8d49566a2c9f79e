package com.music.ai.song.aimusicgenerator.aisongmaker.imai.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import timber.log.Timber

/** The local "song ready" notification; its tap opens Home's Library page. */
object GenerationNotifier {

    const val CHANNEL_ID = "music_generation"

    fun notifyCompleted(context: Context, taskId: Long, title: String) {
        val appContext = context.applicationContext
        val manager = NotificationManagerCompat.from(appContext)
        // Channels exist only from API 26. The channel is created on the first notification and
        // left as is afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    appContext.getString(R.string.data_generation_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val intent = Intent(appContext, NewHomeActivity::class.java).apply {
            // SINGLE_TOP hands the extras to an existing top NewHomeActivity instead of stacking
            // another. NEW_TASK allows starting from a non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("extra_task_id", taskId)
            putExtra("extra_is_completed", true)
        }
        // taskId as request code keeps one PendingIntent per task, so UPDATE_CURRENT never
        // overwrites another task's extras. toInt() keeps the low 32 bits.
        val pendingIntent = PendingIntent.getActivity(
            appContext, taskId.toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(appContext.getString(R.string.data_generation_done_title))
            .setContentText(title)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        try {
            // The ID is per task, so a second notice for the same task replaces the first.
            manager.notify(taskId.toInt(), notification)
        } catch (e: SecurityException) {
            // POST_NOTIFICATIONS not granted: the song is stored all the same
            Timber.w(e, "Notification not posted")
        }
    }
}
