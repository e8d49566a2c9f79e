package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.onboarding

/**
 * The onboarding screen's online block, run in its lifecycle scope. The screen's layout holds no
 * option pickers and the activity's selections are private, so there is nothing for it to do:
 * the default selections stand.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun OnboardingListenerBlock(activity: OnboardingActivity) {
}
