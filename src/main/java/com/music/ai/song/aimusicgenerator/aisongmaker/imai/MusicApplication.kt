package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.app.Application
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.notifications.MusicNotificationHandler
import dagger.hilt.android.HiltAndroidApp
import musicdata.MusicRepository
import prefs.PrefUtils
import timber.log.Timber
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class MusicApplication : Hilt_MusicApplication() {

    @Inject
    lateinit var musicRepository: MusicRepository

    @Inject
    lateinit var prefUtils: PrefUtils

    var musicNotificationHandler: MusicNotificationHandler? = null

    override fun onCreate() {
        super.onCreate()
        // A tree is planted only when none exists yet, so each log line is not written twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // The denial is remembered for one session only
        prefUtils.preferences.edit().remove("notification_permission_denied_in_session").apply()
        // This runs after super.onCreate(), by which point Hilt has filled the injected fields.
        musicNotificationHandler = MusicNotificationHandler(musicRepository)
    }
}
