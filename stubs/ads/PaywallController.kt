// Stand-in for the ad controller over an ad network SDK (AdMob), which cannot be reached here.
// No ad ever loads: every load reports failure, every show reports dismissal at once, every
// is/has/can check answers false, and init callbacks complete; all callbacks run on the main
// thread. Nothing is granted: onUserEarnedReward is never called.
package ads

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.hm.admanagerx.AdConfig
import common.AdLoadTrigger

/** A configured ad entry: the slot it fills. */
class AdEntry(val adType: AdType)

object PaywallController {

    private const val NO_FILL = "No ad available"

    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null

    @get:JvmName("instanceRef")
    val instance: PaywallController get() = this

    fun getInstance(): PaywallController = this

    val interstitialAds: Map<String, AdEntry> = emptyMap()
    val appOpenAds: Map<String, AdEntry> = emptyMap()

    private fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    fun initialize(app: Application, onComplete: () -> Unit) {
        appContext = app.applicationContext
        onMain { onComplete() }
    }

    fun initMobileAds(onComplete: () -> Unit) {
        onMain {
            onComplete()
            val ctx = appContext
            if (ctx != null && !ActivityUtils.isPremium(ctx)) {
                AdLoadTrigger.post(true)
            }
        }
    }

    fun getAdConfigEntry(name: String): AdEntry? = interstitialAds[name] ?: appOpenAds[name]

    fun removeAd(type: AdType) {}

    fun isAdEnabled(type: AdType): Boolean = false

    // Banner

    fun loadBannerAd(
        context: LifecycleOwner,
        type: AdType,
        adContainer: FrameLayout?,
        onAdLoaded: () -> Unit = {},
        onAdFailedToLoad: (String) -> Unit = {},
        onAdShowError: () -> Unit = {},
    ) {
        onMain { onAdFailedToLoad(NO_FILL) }
    }

    fun loadBanner(
        context: LifecycleOwner,
        type: AdType,
        adContainer: FrameLayout?,
        onAdLoaded: () -> Unit = {},
        onAdFailedToLoad: (String) -> Unit = {},
        onAdShowError: () -> Unit = {},
    ) = loadBannerAd(context, type, adContainer, onAdLoaded, onAdFailedToLoad, onAdShowError)

    fun isBannerAdLoaded(type: AdType): Boolean = false

    fun isBannerLoaded(type: AdType): Boolean = false

    fun hasBannerAd(type: AdType): Boolean = false

    fun destroyBannerAd(type: AdType) {}

    fun destroyBanner(type: AdType) = destroyBannerAd(type)

    // Native

    fun loadNativeAd(
        context: LifecycleOwner,
        type: AdType,
        adContainer: FrameLayout? = null,
        onAdLoaded: () -> Unit = {},
        onAdFailedToLoad: (String) -> Unit = {},
        onAdShowedFullscreenContent: () -> Unit = {},
        onAdHidden: () -> Unit = {},
        onLoaded: () -> Unit = {},
        onFailed: (String) -> Unit = {},
        onComplete: () -> Unit = {},
    ) {
        onMain {
            onAdFailedToLoad(NO_FILL)
            onFailed(NO_FILL)
            onComplete()
        }
    }

    fun isNativeAdLoaded(type: AdType): Boolean = false

    fun isAdLoaded(type: AdType): Boolean = false

    fun showNativeAd(type: AdType, container: FrameLayout?) {}

    fun hasAd(type: AdType): Boolean = false

    fun hasActiveAd(type: AdType): Boolean = false

    fun destroyNativeAd(type: AdType) {}

    fun destroyAd(type: AdType) = destroyNativeAd(type)

    // Interstitial

    fun loadInterstitialAd(
        context: LifecycleOwner,
        type: AdType,
        onAdLoaded: () -> Unit = {},
        onAdFailedToLoad: (String) -> Unit = {},
        onAdDismissed: () -> Unit = {},
    ) {
        onMain { onAdFailedToLoad(NO_FILL) }
    }

    fun loadInterstitial(
        context: LifecycleOwner,
        type: AdType,
        onAdLoaded: () -> Unit = {},
        onAdFailedToLoad: (String) -> Unit = {},
        onAdDismissed: () -> Unit = {},
    ) = loadInterstitialAd(context, type, onAdLoaded, onAdFailedToLoad, onAdDismissed)

    fun canShowInterstitial(type: AdType): Boolean = false

    fun showInterstitialAd(
        activity: AppCompatActivity,
        type: AdType,
        config: AdConfig? = null,
        onDismiss: () -> Unit,
    ) {
        onMain { onDismiss() }
    }

    fun showInterstitial(
        activity: AppCompatActivity,
        type: AdType,
        config: AdConfig? = null,
        onDismiss: () -> Unit,
    ) = showInterstitialAd(activity, type, config, onDismiss)

    fun showInterstitialWithLoader(activity: AppCompatActivity, type: AdType, onDismiss: () -> Unit) {
        onMain { onDismiss() }
    }

    // App open

    fun loadAppOpenAd(
        context: LifecycleOwner,
        type: AdType,
        onAdLoaded: () -> Unit = {},
        onAdFailedToLoad: (String) -> Unit = {},
        onAdDismissOrAlreadyShown: () -> Unit = {},
        onAdLoadFailed: () -> Unit = {},
        onAdFailedToShow: () -> Unit = {},
    ) {
        onMain {
            onAdFailedToLoad(NO_FILL)
            onAdLoadFailed()
        }
    }

    fun showAppOpenAd(
        activity: AppCompatActivity,
        type: AdType,
        config: AdConfig? = null,
        onDismiss: () -> Unit,
    ) {
        onMain { onDismiss() }
    }

    // Rewarded

    fun loadRewardedAd(
        context: LifecycleOwner,
        type: AdType,
        onAdLoaded: () -> Unit,
        onAdFailedToLoad: (String) -> Unit,
    ) {
        onMain { onAdFailedToLoad(NO_FILL) }
    }

    fun showRewardedAd(
        activity: AppCompatActivity,
        type: AdType,
        onAdClose: () -> Unit,
        onAdShow: () -> Unit,
        onUserEarnedReward: (Any) -> Unit,
        onAdShowFailed: () -> Unit,
    ) {
        onMain { onAdClose() }
    }
}
