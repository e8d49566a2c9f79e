package ads

import com.hm.admanagerx.AdConfig

/**
 * The app's ad slots. Each slot has its own config, which the splash may change at run time
 * (adConfig.adType = 4).
 */
enum class AdType(val adConfig: AdConfig = AdConfig()) {
    SONG_REWARDED_AD,
    MOOD_NATIVE_BANNER_HANDLER,
    NATIVE_AD_MOOD_SCREEN,
    BANNER_AD_MOOD_SCREEN,
    NATIVE_PREMIUM_FIRST_CREATION,
    SPLASH_FIRST_INTER_AD,
    SPLASH_RETURNING_INTER_AD,
    SPLASH_FIRST_APP_OPEN_AD,
    SPLASH_RETURNING_APP_OPEN_AD,
    SPLASH_BANNER_AD,
    SPLASH_EXP_FIRST_HANDLER,
    SPLASH_EXP_RETURNING_HANDLER,
    LANGUAGE_NATIVE_AD,
    SPLASH_FAIL_INTER_AD,
    HOME_NATIVE_BANNER_HANDLER,
    NATIVE_HOME_AD,
    BANNER_HOME_AD,
    NATIVE_EXIT,
    PAUSE_RESUME_APP_OPEN_AD,
    EDITOR_NATIVE_BANNER_HANDLER,
    NATIVE_AD_EDITOR,
    BANNER_AD_EDITOR,
    INTER_CLICK_EDITOR_BACKPRESS,
    INTER_CLICK_HOME_CREATE_MUSIC;

    // The same config, under the names other screens use for it.
    val adConfigManager: AdConfig get() = adConfig
    val configFetcher: AdConfig get() = adConfig
    val remoteConfigService: AdConfig get() = adConfig
}
