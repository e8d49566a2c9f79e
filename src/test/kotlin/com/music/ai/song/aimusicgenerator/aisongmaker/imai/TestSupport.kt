package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.media3.session.MediaSessionService
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Shared steps of the tests: the app, the main looper, the network switch and started activities. */
object TestSupport {
    val app: MusicApplication get() = RuntimeEnvironment.getApplication() as MusicApplication

    /**
     * Runs only tasks already due on the paused main looper; delayed posts need the clock moved,
     * as await does.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper ahead, letting Room's own threads catch up, until [done] or a bound. */
    fun await(done: () -> Boolean) {
        // At most 200 rounds, each moving the looper clock 100 ms, so about 20 s of looper time.
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (done()) return
            // A real sleep, so that work on other threads can finish between rounds.
            Thread.sleep(20)
        }
        // Throws IllegalStateException when the bound runs out before the condition holds.
        check(done()) { "condition not reached" }
    }

    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setDefaultNetworkActive(online)
        // The default-network flag alone leaves an active network info in place, so it is also
        // cleared to null when going offline.
        if (!online) shadowOf(cm).setActiveNetworkInfo(null)
    }

    fun prefs() = android.preference.PreferenceManager.getDefaultSharedPreferences(app)

    /** The next activity that [from] started, as an intent. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /**
     * Without an intent the activity gets a plain one with no extras; setup() takes it through
     * create, start and resume before the looper is idled.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get().also { idle() }

    /** Starts the activity that [intent] names, as the system would after startActivity. */
    @Suppress("UNCHECKED_CAST")
    fun startFrom(intent: Intent): Activity =
        start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** The system's part of Home's bindService: the playback service is created and its session binder handed over. */
    fun bindPlaybackService(): ServiceController<MusicPlaybackService> =
        Robolectric.buildService(MusicPlaybackService::class.java).create().also {
            // The binder is asked for with the media session action, as a media controller would
            // bind.
            val binder = it.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
            // Robolectric then hands this binder to any bindService for the playback service's
            // component.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicPlaybackService::class.java), binder)
        }
}
