package config

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.InAppModel

/**
 * The app's remote-config values. No remote-config service is reachable, so these are the
 * app's defaults.
 */
object AppConfig {

    /**
     * Mutable: replacing this changes what every later reader sees.
     */
    var inAppValues: InAppModel = InAppModel()

    /** Onboarding paywall switch, read by ActivityUtils.shouldShowPremium. */
    var onboardingPaywallEnabled: Boolean = true

    /** Exit dialog switch, read by ActivityUtils.shouldShowExitDialog. */
    var exitDialogEnabled: Boolean = true

    /**
     * Returns the current instance, not a copy.
     */
    fun inAppModel(): InAppModel = inAppValues
}
