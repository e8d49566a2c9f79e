package i7

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.onboarding.OnboardingActivity

/**
 * The onboarding screen's online block, run in its lifecycle scope. The screen's layout holds no
 * option pickers and the activity's selections are private, so what it can do is prepare the
 * sample songs through the activity's repository while the user is online.
 */
suspend fun OnboardingListenerBlock(activity: OnboardingActivity) {
    runCatching { activity.repository.sampleSongs() }
}
