package com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils

/**
 * Remote-config values for paywalls and offers. Counters: -2 once a day, -1 always, 0 never,
 * N every Nth time. Cross times are in seconds.
 */
data class InAppModel(
    val splashPremium: Boolean = true,
    val splashPremiumCounter: Int = -2,
    val exitPopUp24HrEnabled: Boolean = true,
    val onboardingCrossTime: Int = 3,
    val firstCreationCrossTime: Int = 3,
    val splashPopUp: Boolean = true,
    val splashPopupCounter: Int = -2,
    val mainPopUp: Boolean = true
)
