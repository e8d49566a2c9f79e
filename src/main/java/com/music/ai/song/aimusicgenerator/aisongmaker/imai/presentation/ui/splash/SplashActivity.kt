package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.splash

import ads.ActivityUtils
import ads.AdType
import admanager.ConsentManager
import ads.PaywallController
import analytics.AnalyticsRepository
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.example.foodcaloriestracker.presentation.ui.dialogs.AppUpdateDialog
import com.example.inappupdate.InAppUpdateManager
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.hm.admanagerx.AdConfig
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Language.LanguageActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.onboarding.OnboardingActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import com.hazelmobile.cores.bases.activity.BaseBindingActivity
import dagger.hilt.android.AndroidEntryPoint
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivitySplashBinding
import extensions.getInAppModel
import extensions.ViewExtensions.hide
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.ActivityExitHelper
import common.ConnectivityChecker
import prefs.PrefUtils
import splash.InstallerId
import helpers.WindowHelper
import logtree.LogTree
import timber.log.Timber

@AndroidEntryPoint(BaseBindingActivity::class)
class SplashActivity : Hilt_SplashActivity<ActivitySplashBinding>(ActivitySplashBinding::inflate) {

    @JvmField
    var isConsentFormShowing: Boolean = false

    @JvmField
    var isConsentGiven: Boolean = false

    @Inject
    lateinit var prefUtils: PrefUtils

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    private lateinit var inAppUpdateLauncher: ActivityResultLauncher<IntentSenderRequest>
    var updateValue: Int = -1
    val IMMEDIATE_UPDATE: Int = 1
    var FLEXIBLE_UPDATE: Int = 0
        private set

    private var fallbackHandler: Handler? = null
    private var isInAppUpdateAvailable: Boolean = false
    private var isAdProcessDone = false
    val TAG = "SplashActivity"


    /**
     * Font scale is pinned to 1.0 so that the system text size cannot change the splash layout.
     * onConfigurationChanged keeps the same rule.
     */
    override fun attachBaseContext(newBase: Context) {
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = 1.0f
        val context = newBase.createConfigurationContext(configuration)
        super.attachBaseContext(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The update manager singleton is released only when no update is pending. A pending
        // flexible update keeps it alive so the download can still complete after this activity is
        // gone.
        if (InAppUpdateManager.instance != null) {
            InAppUpdateManager.instance?.unregisterListener()
            Timber.tag("inAppUpdate")
            LogTree.log()
            if (!(InAppUpdateManager.isUpdateAvailabe)) {
                Timber.tag("inAppUpdate")
                LogTree.log()
                InAppUpdateManager.instance = null
                InAppUpdateManager.isUpdateAvailabe = false
            }
        }
        // Cancel any pending timer
        cancelFallbackTimer()
        // Each remote-configured ad entry is released, with the AdType default used when the map
        // has no entry, so that no splash ad keeps a reference to this destroyed activity.
        PaywallController.instance.apply {
            removeAd(
                interstitialAds["SPLASH_FIRST_INTER_AD"]?.adType ?: AdType.SPLASH_FIRST_INTER_AD
            )
            removeAd(
                interstitialAds["SPLASH_RETURNING_INTER_AD"]?.adType ?: AdType.SPLASH_RETURNING_INTER_AD
            )
            removeAd(
                appOpenAds["SPLASH_FIRST_APP_OPEN_AD"]?.adType ?: AdType.SPLASH_FIRST_APP_OPEN_AD
            )
            removeAd(
                appOpenAds["SPLASH_RETURNING_APP_OPEN_AD"]?.adType ?: AdType.SPLASH_RETURNING_APP_OPEN_AD
            )
            AdType.SPLASH_BANNER_AD.let { adType ->
                if (hasBannerAd(adType)) {
                    destroyBannerAd(adType)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (InAppUpdateManager.instance != null) {
            InAppUpdateManager.onUpdateDownloaded {
                Log.d("inAppUpdate", "showAppUpdateDialog")
                InAppUpdateManager.completeUpdate()
            }
            InAppUpdateManager.instance?.resumeIfStalledInternal()
        }
    }

    override fun ActivitySplashBinding.bindViews() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            window.navigationBarColor = Color.BLACK

        }
        WindowHelper.configure(this@SplashActivity)

        // The cached remote ad configs are cleared so that each splash run fetches them again.
        AdConfig.adConfigs = null

        checkInAppUpdate()

        // Offline, PaywallController initialization is skipped and setupUI runs at once.
        if (ActivityUtils.isNetworkAvailable(this@SplashActivity)) {
            PaywallController.instance.initialize(application) {
                setupUI()
            }
        } else {
            setupUI()
        }
    }

    override fun ActivitySplashBinding.bindListeners() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.fontScale != 1.0f) {
            newConfig.fontScale = 1.0f
            val metrics: DisplayMetrics = this.resources.displayMetrics
            this.resources.updateConfiguration(newConfig, metrics)
        }
    }

    private fun checkAndRequestConsent() {
        // Premium users and offline sessions skip consent and ads entirely. First users get only
        // an enabled start button, while returning users go straight on.
        if (ActivityUtils.isPremium(this) || !(ActivityUtils.isNetworkAvailable(this))) {
            if (prefUtils.isFirstUser())
                onFirstUserSetupComplete()
            else
                lifecycleScope.launch {
                    proceedToHome(isFirstUser = false)
                }


            return
        }
        // A second call after consent has been handled skips the UMP request.
        if (isConsentGiven) {
            // Consent was already handled, request ads right away
            PaywallController.instance.initMobileAds {
                startRequestingSplashAds()
            }
            startTimer()
            return
        }

        isConsentFormShowing = true
        // Start fallback timer in case consent form callback never fires
        var callbackReceived = false
        val consentHandler = Handler(Looper.getMainLooper())
        val consentFallback = Runnable {
            if (!callbackReceived && !isDestroyed) {
                isConsentFormShowing = false
                isConsentGiven = true
                PaywallController.instance.initMobileAds {
                    startRequestingSplashAds()
                }
                startTimer()
            }
        }
        // If neither consent callback has run after 3000 ms, the splash treats consent as given
        // and starts ad loading and the timer anyway; a late onConsentGathered then starts them no
        // second time. A splash destroyed by then starts nothing.
        consentHandler.postDelayed(consentFallback, 3000)

        // Double-checked creation, so only one ConsentManager instance is shared even if two
        // threads get here at once.
        val consentManager = ConsentManager.instance ?: synchronized(ConsentManager) {
            ConsentManager.instance ?: ConsentManager(this).also { ConsentManager.instance = it }
        }
        // Runs on form completion and on a request error alike. A FormError does not block ad
        // loading.
        val onConsentGathered: (FormError?) -> Unit = gathered@{
            consentHandler.removeCallbacks(consentFallback)
            if (isConsentGiven) return@gathered
            isConsentFormShowing = false
            isConsentGiven = true
            PaywallController.instance.initMobileAds {
                startRequestingSplashAds()
            }
            startTimer()
        }
        val markCallbackReceived = { callbackReceived = true }
        val parameters = ConsentRequestParameters.Builder().build()
        consentManager.consentInformation.requestConsentInfoUpdate(
            this@SplashActivity,
            parameters,
            {
                markCallbackReceived()
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this@SplashActivity) { formError ->
                    onConsentGathered(formError)
                }
            },
            { requestConsentError -> onConsentGathered(requestConsentError) }
        )
    }

    /**
     * Reads the stored update mode: -1 means no check, 0 means flexible and 1 means immediate.
     * When offline, only updateValue is set and no update check runs.
     */
    private fun checkInAppUpdate() {
        try {
            updateValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("inAppUpdateType", -1)

            if (!ConnectivityChecker.isConnected(this))
                return

            Log.d("inAppUpdate", "Start: 1 getInAppUpdateType() " + updateValue)
            if (updateValue >= 0) {
                // Reset and check for updates
                InAppUpdateManager.instance = null
                InAppUpdateManager.isUpdateAvailabe = false
                Log.d("inAppUpdate", "Start: 2 getInAppUpdateType() " + updateValue)
                // registerForActivityResult must run before the activity is started. This holds
                // because bindViews calls checkInAppUpdate during creation.
                inAppUpdateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                    if (result.resultCode == RESULT_OK) {
                        Log.d("inAppUpdate", "resultCode RESULT_OK")
                        if (updateValue == FLEXIBLE_UPDATE) {
                            Log.d("inAppUpdate", "resultCode RESULT_OK FLEXIBLE_UPDATE")
                            // Flexible update accepted — reset state and show dialog once downloaded
                            isInAppUpdateAvailable = false
                            InAppUpdateManager.onUpdateDownloaded {
                                showAppUpdateDialog()
                            }
                            InAppUpdateManager.instance?.resumeIfStalledInternal()
                            proceedToHome(isFirstUser = prefUtils.isFirstUser())
                        }
                    } else {
                        Log.d("inAppUpdate", "resultCode RESULT_CANCEL")
                        // Reset state and proceed normally — don't leave user stuck
                        isInAppUpdateAvailable = false
                        // If an immediate update is declined, the app is closed rather than
                        // continued on the old version.
                        if (updateValue == IMMEDIATE_UPDATE) {
                            finish()
                        } else {
                            proceedToHome(isFirstUser = prefUtils.isFirstUser())

                        }
                    }

                }
                InAppUpdateManager.getInstance(
                    applicationContext,
                    inAppUpdateLauncher,
                    updateValue
                ) {
                    // Update is available - stop ads
                    isInAppUpdateAvailable = true

                }?.checkForUpdateInternal()
            }
        } catch (e: Exception) {
            TODO("Not yet implemented")
        }
    }

    /**
     * Fires 8000 ms after startTimer. It does nothing for first users, whose exit goes through the
     * start button instead, and nothing once proceedToHome has already run.
     */
    private val fallbackRunnable = Runnable {
        // Don't navigate if an ad already took over or this is a first-time user
        if (!isAdProcessDone && !prefUtils.isFirstUser()) {
            LogTree.log()
            proceedToHome(isFirstUser = false)
        }
    }

    private fun getInstallerPackageName(context: Context): String? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val packageInfo = context.packageManager.getInstallSourceInfo(context.packageName)
                packageInfo.installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Removes only the runnable posted through fallbackHandler. The 8000 ms start-button runnable
     * and the 3000 ms consent fallback use their own handlers and are not affected.
     */
    private fun cancelFallbackTimer() {
        fallbackHandler?.removeCallbacks(fallbackRunnable)
        fallbackHandler = null
    }

    /**
     * Initial setup for the splash screen.
     */
    private fun setupUI() {
        val isFirstUser = prefUtils.isFirstUser()
        LogTree.log()

        if (isFirstUser) {
            // First-time user flow
            isFirstTimeOpen = true
            LogTree.log()
            binding.firstUserLayout.visibility = View.VISIBLE
            hide(binding.returningUserLayout)


            // The start button stays disabled until an ad callback, consent bypass or this 8000 ms
            // timeout calls onFirstUserSetupComplete.
            binding.startButton.isEnabled = false
            Handler(Looper.getMainLooper()).postDelayed({
                // Finish the setup after 8 seconds if the start button is still disabled
                if (!binding.startButton.isEnabled) {
                    LogTree.log()
                    onFirstUserSetupComplete()
                }
            }, 8000)

            checkAndRequestConsent()
            analyticsRepository.logEvent("mvp_splash_screen_shown", "Splash Screen Shown First User")
            analyticsRepository.logEvent("fo_splash_screen_std", "Splash Screen Shown First User Std")

            // Installer lookup uses PackageManager, so it runs off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                verifyInstallerId(this@SplashActivity)
            }

            binding.loadingView.visibility = View.GONE
            LogTree.log()
        } else {
            // Returning user flow
            hide(binding.firstUserLayout)
            binding.returningUserLayout.visibility = View.VISIBLE
            LogTree.log()
            WindowHelper.configure(this)

            analyticsRepository.logEvent("splash_screen_shown_std", "Splash Screen Shown Returning User STD")
            analyticsRepository.logEvent("mvp_splash_returning_user", "Splash Screen Returning User")

            // MUST check consent before loading any ads
            checkAndRequestConsent()
            LogTree.log()
        }
    }

    /**
     * Enables the start button once the first-user setup is done.
     */
    private fun onFirstUserSetupComplete() {
        lifecycleScope.launch(context = Dispatchers.Main) {
            binding.startButton.isEnabled = true
            binding.startButton.setOnClickListener {
                proceedToHome(isFirstUser = true)
            }
        }
    }

    fun startRequestingSplashAds() {
        val isFirstUser = prefUtils.isFirstUser()
        // Repeats the premium and offline check, because this also runs from initMobileAds
        // callbacks, possibly after the state has changed.
        if (ActivityUtils.isPremium(this) || !(ActivityUtils.isNetworkAvailable(this))) {
            if (isFirstUser) {
                onFirstUserSetupComplete()
            } else {
                proceedToHome(isFirstUser = false)
            }
            return
        } else if (isFirstUser && !(ActivityUtils.isNetworkAvailable(this))) {
            onFirstUserSetupComplete()
            return
        }
        // 1. Always load the banner ad. It's needed for both user types.
        loadBannerrAd(AdType.SPLASH_BANNER_AD, binding.adFrame)


        if (!(ActivityUtils.isNetworkAvailable(this)) && !isFirstUser) {
            proceedToHome(isFirstUser = false)
            return
        }

        // The remote handler config chooses the format. adType 3 means interstitial and any other
        // value means app open. The local adConfig value is used when the remote fetch returns
        // null.
        if (isFirstUser) {
            val handler = AdType.SPLASH_EXP_FIRST_HANDLER
            val config = handler.adConfig.fetchAdConfigFromRemote(handler.name)
            val adType = config?.adType ?: handler.adConfig.adType
            LogTree.log()
            if (adType != 3) {
                loadAndShowAppOpenAd(AdType.SPLASH_FIRST_APP_OPEN_AD, isFirstUser = true)
            } else {
                loadAndShowInterstitial(AdType.SPLASH_FIRST_INTER_AD, isFirstUser = true)
            }


            loadlanguageNativeAd(AdType.LANGUAGE_NATIVE_AD, binding.adFrame)

            loadFirstPremiumNativeAd(AdType.NATIVE_PREMIUM_FIRST_CREATION, binding.adFrame)
        } else {
            val handler = AdType.SPLASH_EXP_RETURNING_HANDLER
            val config = handler.adConfig.fetchAdConfigFromRemote(handler.name)
            val adType = config?.adType ?: handler.adConfig.adType
            LogTree.log()
            // Cleared before the returning-user ad request, then re-armed below, so the 8000 ms
            // window counts from the ad request.
            cancelFallbackTimer()
            // For returning users, adType 4 means app open. Any other value, including 3, means
            // interstitial.
            if (adType != 3) {
                if (adType != 4) {
                    loadAndShowInterstitial(AdType.SPLASH_RETURNING_INTER_AD, isFirstUser = false)
                }else {
                    loadAndShowAppOpenAd(AdType.SPLASH_RETURNING_APP_OPEN_AD, isFirstUser = false)
                }
            } else {
                loadAndShowInterstitial(AdType.SPLASH_RETURNING_INTER_AD, isFirstUser = false)
            }

            // Safety: navigate home if no ad responds within 8 seconds
            startTimer()

        }

        // First users get the fallback timer only after all three ad loads have started. The
        // fallback itself never navigates them, though, because of its isFirstUser check.
        if (isFirstUser) {
            startTimer()
        }
    }

    /**
     * Re-arms the 8000 ms fallback. Any earlier pending runnable is cancelled first, so at most
     * one fallback is ever queued through fallbackHandler.
     */
    fun startTimer() {
        cancelFallbackTimer()
        Handler(Looper.getMainLooper()).apply {
            postDelayed(fallbackRunnable, 8000)
            fallbackHandler = this
        }
        LogTree.log()
    }

    private fun loadBannerrAd(adType: AdType, adContainer: FrameLayout) {
        PaywallController.instance.loadBannerAd(
            context = this,
            type = adType,
            adContainer = adContainer,
            onAdLoaded = {
                adContainer.visibility = View.VISIBLE
            },
            onAdFailedToLoad = {
                adContainer.visibility = View.GONE
            },
            onAdShowError = {
                adContainer.visibility = View.GONE
            }
        )
    }

    private fun loadlanguageNativeAd(adType: AdType, adContainer: FrameLayout = binding.adFrame) {
        if (ActivityUtils.isPremium(this) || !(ConnectivityChecker.isConnected(this))) {
            return
        }

        adContainer.visibility = View.VISIBLE
        PaywallController.instance.loadNativeAd(
            context = this,
            type = adType,
            adContainer = adContainer,
            onAdLoaded = { },
            onAdFailedToLoad = {
                adContainer.visibility = View.GONE
            },
            onAdShowedFullscreenContent = { },
        )
    }

    private fun loadFirstPremiumNativeAd(adType: AdType, adContainer: FrameLayout = binding.adFrame) {
        if (ActivityUtils.isPremium(this) || !(ConnectivityChecker.isConnected(this))) {
            return
        }

        adContainer.visibility = View.VISIBLE
        PaywallController.instance.loadNativeAd(
            context = this,
            type = adType,
            adContainer = adContainer,
            onAdLoaded = { },
            onAdFailedToLoad = {
                adContainer.visibility = View.GONE
            },
            onAdShowedFullscreenContent = { },
        )
    }

    /**
     * Chooses between the paywall and home for returning online users. splashPremiumCounter works
     * as follows: -2 means at most once per 86400000 ms (24 h), -1 means always, 0 means never,
     * and N means on every Nth visit.
     */
    private fun checkDestination() {
        val inAppDialog = getInAppModel()
        if (ActivityUtils.isPremium(this) || !inAppDialog.splashPremium) {

            ActivityExitHelper.openHome(this)
            return
        }

        when (inAppDialog.splashPremiumCounter) {
            -2 -> {
                val currentTime = System.currentTimeMillis()
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val lastShownTime = sharedPreferences.getLong("splashPremiumSho", 0L)
                // The first run with no stored time uses 0, so the check passes and the paywall is
                // shown.
                if (currentTime - lastShownTime >= 86400000) {
                    val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    editor.putLong("splashPremiumSho", currentTime)
                    editor.apply()
                    gotoPremiumActivity("splash")
                } else {
                    ActivityExitHelper.openHome(this)
                }
            }

            -1 -> gotoPremiumActivity("splash")
            0 -> ActivityExitHelper.openHome(this)
            else -> {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val shownCount = sharedPreferences.getInt("counterForSplashScreen", 0)
                // Example with counter 3. The stored value starts at 0 and becomes 1, then 2. On
                // the next visit 2 == 3-1, so the paywall is shown and the value resets to 0. From
                // then on it shows every third visit.
                if (shownCount == inAppDialog.splashPremiumCounter - 1) {
                    val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    editor.putInt("counterForSplashScreen", 0)
                    editor.apply()
                    gotoPremiumActivity("splash")
                } else {
                    val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    editor.putInt("counterForSplashScreen", shownCount + 1)
                    editor.apply()
                    ActivityExitHelper.openHome(this)
                }
            }
        }
        // Reached after every branch except the early return, so the splash closes after
        // PremiumActivity or home is started.
        finish()
    }


    fun showInterstitialAd(adType: AdType, isFirstUser: Boolean, config: AdConfig? = null) {

        if ((ActivityUtils.isPremium(this)) || !(ActivityUtils.isNetworkAvailable(this))) {
            LogTree.log()
            proceedToHome(isFirstUser)
            return
        }

        cancelFallbackTimer()

        lifecycleScope.launch {
            PaywallController.instance.showInterstitialAd(this@SplashActivity, adType, config) {
                proceedToHome(isFirstUser)
            }
        }
    }

    private fun loadAndShowInterstitial(adType: AdType, isFirstUser: Boolean) {
        if (!ActivityUtils.isNetworkAvailable(this)) {
            if (isFirstUser) onFirstUserSetupComplete() else proceedToHome(isFirstUser = false)
            return
        }
        val config = adType.adConfig.fetchAdConfigFromRemote(adType.name)
        LogTree.log()

            PaywallController.instance.loadInterstitialAd(
                context = this@SplashActivity,
                type = adType,
                onAdLoaded = {
                    LogTree.log()
                    if (!isFirstUser) {
                        cancelFallbackTimer()
                        showInterstitialAd(adType, false, config)
                    } else {
                        onFirstUserSetupComplete()
                    }
                },
                onAdFailedToLoad = {
                    LogTree.log()
                    if (isFirstUser) {
                        // When a first user's splash ad fails, the start button is unlocked and
                        // one fallback interstitial is tried for later.
                        onFirstUserSetupComplete()
                        loadInterstitiallanguage(AdType.SPLASH_FAIL_INTER_AD, isFirstUser)
                    } else proceedToHome(false)
                },
                onAdDismissed = {
                    LogTree.log()
                    if (isFirstUser) onFirstUserSetupComplete() else cancelFallbackTimer()
                    proceedToHome(isFirstUser)
                },
            )
        }

    private fun loadInterstitiallanguageFailed(isFirstUser: Boolean) {
        LogTree.log()
        proceedToHome(isFirstUser)
    }

    private fun loadInterstitiallanguageDone(isFirstUser: Boolean) {
        LogTree.log()
        proceedToHome(isFirstUser)
    }

    fun showAppOpenAd(adType: AdType, isFirstUser: Boolean, config: AdConfig? = null) {
        if ((ActivityUtils.isPremium(this)) || !(ActivityUtils.isNetworkAvailable(this))) {
            LogTree.log()
            proceedToHome(isFirstUser)
            return
        }

        cancelFallbackTimer()
        lifecycleScope.launch {
            PaywallController.instance.showAppOpenAd(this@SplashActivity, adType, config) {
                proceedToHome(isFirstUser)
            }
        }
    }

    private fun loadAndShowAppOpenAd(adType: AdType, isFirstUser: Boolean) {
        if (!ActivityUtils.isNetworkAvailable(this)) {
            if (isFirstUser) onFirstUserSetupComplete() else proceedToHome(isFirstUser = false)
            return
        }

        val config = adType.adConfig.fetchAdConfigFromRemote(adType.name)
        LogTree.log()

            // This changes the shared adConfig of this AdType to 4 before loading. Later reads of
            // adType.adConfig.adType, including a handler fallback that shares this config, will
            // see 4.
            adType.adConfig.adType = 4
            PaywallController.instance.loadAppOpenAd(
                context = this@SplashActivity,
                type = adType,
                onAdLoaded = {
                    LogTree.log()
                    if (!isFirstUser) {
                        cancelFallbackTimer()
                        showAppOpenAd(adType, false, config)
                    } else {
                        onFirstUserSetupComplete()
                    }
                },
                onAdFailedToLoad = { loadAndShowAppOpenAdFailed(isFirstUser) },
                onAdDismissOrAlreadyShown = { loadAndShowAppOpenAdDone(isFirstUser) },
            )
        }

    private fun loadAndShowAppOpenAdFailed(isFirstUser: Boolean) {
        LogTree.log()
        if (isFirstUser) {
            onFirstUserSetupComplete()
            loadInterstitiallanguage(AdType.SPLASH_FAIL_INTER_AD, isFirstUser)
        } else proceedToHome(false)
    }

    private fun loadAndShowAppOpenAdDone(isFirstUser: Boolean) {
        LogTree.log()
        if (isFirstUser) onFirstUserSetupComplete() else cancelFallbackTimer()
        proceedToHome(isFirstUser)
    }

    private fun loadInterstitiallanguage(adType: AdType, isFirstUser: Boolean) {
        LogTree.log()
        val config = adType.adConfig.fetchAdConfigFromRemote(adType.name)

        PaywallController.instance.loadInterstitialAd(
            context = this@SplashActivity,
            type = adType,
            onAdLoaded = {
                LogTree.log()
                if (!isFirstUser) {
                    showInterstitialAd(adType, false, config)
                } else {
                    onFirstUserSetupComplete()
                }
            },
            onAdFailedToLoad = { loadInterstitiallanguageFailed(isFirstUser) },
            onAdDismissed = { loadInterstitiallanguageDone(isFirstUser) }
        )
    }

    /**
     * Single exit point for the splash. The first call sets isAdProcessDone, so later callbacks
     * from ads, timers or update results are ignored. Nothing navigates while
     * isInAppUpdateAvailable is true, so an update found during the splash holds the user here
     * until the update result arrives.
     */
    fun proceedToHome(isFirstUser: Boolean) {
        // Prevent double navigation or navigation when an in-app update is available
        if (isAdProcessDone || isInAppUpdateAvailable) return
        // Set before any navigation work, so a second callback that arrives during navigation
        // still sees the flag and returns.
        isAdProcessDone = true

        cancelFallbackTimer()
        if (isFirstUser) {
            // The first_user preference is written as true, and what this means depends on how
            // PrefUtils.isFirstUser reads it.
            prefUtils.preferences.edit().putBoolean("first_user", true).apply()
            gotoLanguageActivity()

        } else {
            if (ActivityUtils.isNetworkAvailable(this)) checkDestination()
            else {
                ActivityExitHelper.openHome(this)
            }
        }
    }

    private fun gotoLanguageActivity() {
        Intent(this, LanguageActivity::class.java).apply {
            putExtra("isFromSplash", true)
            startActivity(this)
        }
        finish()
    }

    private fun gotoPremiumActivity(str: String) {

        Intent(this, PremiumActivity::class.java).apply {
            putExtra("from", str)
            startActivity(this)
        }
    }


    fun verifyInstallerId(context: Context) {
        getInstallerPackageName(context)
        LogTree.log()
    }


    /**
     * Test Lab devices expose the system setting "firebase.test.lab" set to "true".
     */
    private fun isTestLab(context: Context): Boolean {
        val testLabSetting = Settings.System.getString(context.contentResolver, "firebase.test.lab")
        return "true".equals(testLabSetting, ignoreCase = true)
    }

    fun verifyInstallerIdCheckNew(
        context: Context,
        allowedInstallers: List<InstallerId>
    ): Boolean {
        // A null installer becomes "unknown", which matches no real installer id.
        val installerPackageName = getInstallerPackageName(context) ?: "unknown"


        val isFirebaseTest = isTestLab(context)


        // On a Firebase Test Lab device the installer check always passes.
        val isValidInstaller =
            isFirebaseTest || allowedInstallers.any { installerId ->

                Log.e(TAG, "verifyInstallerIdCheckNew : $installerPackageName : ID : ${installerId.id}")
                installerId.id == installerPackageName
            }


        if (isFirebaseTest) {
            LogTree.log()
        } else if (isValidInstaller) {
            "verifyInstallerIdCheckNew: Valid installer: $installerPackageName"
            LogTree.log()
        } else {
            "verifyInstallerIdCheckNew: Invalid installer detected: $installerPackageName"
            LogTree.log()
        }

        return isValidInstaller
    }


    private fun gotoHomeActivity() {
        val intent = Intent(this, NewHomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun gotoOnboardingActivity() {
        val intent = Intent(this, OnboardingActivity::class.java)
        startActivity(intent)
        finish()
    }


    private fun showAppUpdateDialog() {
        val dialog = AppUpdateDialog().apply {
            onUpdateClick = { InAppUpdateManager.completeUpdate() }
            onCancelClick = { }
        }
        dialog.show(supportFragmentManager, "AppUpdateDialog")
    }

    companion object {
        var isFirstTimeOpen = false
    }

}
