package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.OnboardingPaywallBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityPremiumBinding

import config.AppConfig

import analytics.AnalyticsLogger.logEvent

import dialogs.PremiumDialog

import adapter.LyricsAdapter

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel

import ads.ActivityUtils
import ads.AdType
import ads.PaywallController

import com.hazelmobile.cores.bases.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

import events.AnalyticsEventParams

import extensions.showToast

import lyrics.LyricLine

import billing.BillingManager
import helpers.WindowHelper

import utils.applyTextColor
import navigation.ActivityExitHelper.exit

@AndroidEntryPoint(BaseActivity::class)
class PremiumActivity : Hilt_PremiumActivity<MainViewModel, ActivityPremiumBinding>(
    MainViewModel::class.java,
    ActivityPremiumBinding::inflate
) {
    private var selectedPackage = ""
    private val tag = "Premium_Activity"

    private val songsPerWeek = 10
    private val songsPerMonth = 40
    private val songsPerYear = 250
    private var selectedOption1: String? = null
    private var selectedOption2: String? = null
    private var selectedOption3: String? = null

    private var selectedBackground = R.drawable.premium_bg
    private var onboardingPaywallBinding: OnboardingPaywallBinding? = null

    override fun ActivityPremiumBinding.bindViews() {
        // navigationBarColor is set only above API 27.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            window.navigationBarColor = Color.BLACK
        }

        selectedOption1 = intent?.getStringExtra("SELECTED_OPTION_1") ?: getString(R.string.premiumPaywallTag1)
        selectedOption2 = intent?.getStringExtra("SELECTED_OPTION_2") ?: getString(R.string.textToSpeak)
        selectedOption3 = intent?.getStringExtra("SELECTED_OPTION_3") ?: getString(R.string.premiumPaywallTag2)

        intent.getIntExtra("SELECTED_OPTION_1_ICON", R.drawable.tts_bg)
        intent.getIntExtra("SELECTED_OPTION_2_ICON", R.drawable.premium_card_bg)
        intent.getIntExtra("SELECTED_OPTION_3_ICON", R.drawable.sound_list_image_bg)
        checkEntry()
        // Weekly is preselected before setPrices and the invalidate calls, so the first render
        // shows it highlighted.
        selectedPackage = getString(R.string.weekly)
        // setPrices must run before invalidateOnboardingButtons. It inflates the onboarding stub,
        // and until then onboardingPaywallBinding is null and the invalidate call returns early.
        setPrices()
        invalidateButtons()
        invalidateOnboardingButtons()

        // These flags are set before enableEdgeToEdge, and onResume replaces them with its own
        // set.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        enableEdgeToEdge()

        // Only the bottom navigation bar inset becomes padding, so content can sit under the
        // status bar. Returning CONSUMED stops child views from also applying the insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            // The status bar insets are read but not applied, so the top edge stays unpadded.
            view.setPadding(0, 0, 0, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
        WindowInsetsControllerCompat(window, binding.root).isAppearanceLightStatusBars = false
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            resources.displayMetrics
        )
    }

    /**
     * Listeners on onboardingPaywallBinding are attached only if the stub was already inflated by
     * setPrices. Otherwise the safe calls skip them.
     */
    override fun ActivityPremiumBinding.bindListeners() {
        subscriptionDetails.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("premium_subscription_details", "Premium Subscription Details"))

            WindowHelper.openSubscriptionDetails(this@PremiumActivity)
        }

        privacyPolicy.setOnClickListener {
            logEvent("premium_privacy_policy", "Premium Privacy Policy", viewModel)
            // ACTION_VIEW throws if no app can handle the link. The toast reports that instead of
            // crashing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy.html")))
            } catch (e: Exception) {
                showToast("No Application Found To Open The Link")
            }
        }

        terms.setOnClickListener {
            logEvent("premium_terms", "Premium Terms", viewModel)
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms.html")))
            } catch (e: Exception) {
                showToast("No Application Found To Open The Link")
            }
        }

        onboardingPaywallBinding?.subscriptionDetails?.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("onboarding_subscription_details", "Onboarding Subscription Details"))

            WindowHelper.openSubscriptionDetails(this@PremiumActivity)
        }

        onboardingPaywallBinding?.privacyPolicy?.setOnClickListener {
            logEvent("onboarding_privacy_policy", "Onboarding Privacy Policy", viewModel)
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy.html")))
            } catch (e: Exception) {
                showToast(getString(R.string.no_application_found))
            }
        }

        onboardingPaywallBinding?.terms?.setOnClickListener {
            logEvent("onboarding_terms", "Onboarding Terms", viewModel)
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms.html")))
            } catch (e: Exception) {
                showToast(getString(R.string.no_application_found))
            }
        }

        closeButton.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("premium_close", "Premium Close"))
            // Close runs the same source-specific logic as the system back action.
            onBackPress()
        }

        onboardingPaywallBinding?.closeIcon?.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("mvp_up_iap_dismiss", "MVP Up Iap Dismiss"))
            onBackPress()
        }

        weeklyLayout.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("premium_weekly", "Premium Weekly Clicked"))
            selectedPackage = getString(R.string.weekly)
            invalidateButtons()
        }

        onboardingPaywallBinding?.weeklyLayout?.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("mvp_up_weekly_click", "Onboarding Weekly Clicked"))
            selectedPackage = getString(R.string.weekly)

            invalidateOnboardingButtons()
        }

        onboardingPaywallBinding?.monthlyLayout?.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("mvp_up_monthly_click", "Onboarding Monthly Clicked"))
            selectedPackage = getString(R.string.monthly)
            invalidateOnboardingButtons()
        }

        annualLayout.setOnClickListener {
            viewModel.sendEvent(AnalyticsEventParams("premium_yearly", "Premium Yearly Clicked"))
            selectedPackage = getString(R.string.premiumAnnual)
            invalidateButtons()
        }

        onboardingPaywallBinding?.continueButton?.setOnClickListener {
            val products = BillingManager.productIds
            // This is the fallback product when "from" is not "onboarding", or the package matches
            // neither branch. It must stay a valid index into BillingManager.productIds.
            var productId = products[7]
            // Product ids are picked by position in BillingManager.productIds. Reordering that
            // list changes which subscription each button buys.
            when (intent.getStringExtra("from")) {
                "onboarding" -> {
                    when (selectedPackage) {
                        getString(R.string.weekly) -> {
                            productId = products[0]
                            logEvent("mvp_up_weekly_purchased", "MVP Up Weekly Purchased", viewModel)
                        }

                        getString(R.string.monthly) -> {
                            productId = products[4]
                            logEvent("mvp_up_yearly_purchased", "MVP Up Yearly Purchased", viewModel)
                        }
                    }
                }
            }
            // The credit grant, refresh and finish run only in this callback, so the screen stays
            // open until BillingManager reports the purchase.
            BillingManager.purchase(this@PremiumActivity, productId, "Sub") {
                // Credits are added to the stored balance, not replaced. Each purchase of a weekly
                // plan adds 10, monthly adds 40 and annual adds 250. An unmatched package adds
                // nothing.
                when (selectedPackage) {
                    getString(R.string.weekly) -> ActivityUtils.setCredits(
                        ActivityUtils.getCredits(this@PremiumActivity) + songsPerWeek, this@PremiumActivity
                    )

                    getString(R.string.monthly) -> ActivityUtils.setCredits(
                        ActivityUtils.getCredits(this@PremiumActivity) + songsPerMonth, this@PremiumActivity
                    )

                    getString(R.string.premiumAnnual) -> ActivityUtils.setCredits(
                        ActivityUtils.getCredits(this@PremiumActivity) + songsPerYear, this@PremiumActivity
                    )
                }
                viewModel.refreshPremiumState()
                if (intent.getStringExtra("from") == "onboarding") {
                    startActivity(Intent(this@PremiumActivity, NewHomeActivity::class.java))
                }
                finish()
            }
        }

        continueButton.setOnClickListener {
            logEvent("premium_continue", "Premium Continue Clicked", viewModel)
            val products = BillingManager.productIds
            var productId = products[7]
            // Each entry source maps the three packages to its own product slots. A source not
            // listed here keeps the fallback at index 7.
            when (intent.getStringExtra("from")) {
                "first_creation_premium" -> {
                    when (selectedPackage) {
                        getString(R.string.weekly) -> productId = products[12]
                        getString(R.string.monthly) -> productId = products[13]
                        getString(R.string.premiumAnnual) -> productId = products[14]
                    }
                }

                "splash" -> {
                    when (selectedPackage) {
                        getString(R.string.weekly) -> productId = products[2]
                        getString(R.string.monthly) -> productId = products[3]
                        getString(R.string.premiumAnnual) -> productId = products[4]
                    }
                }

                "main" -> {
                    when (selectedPackage) {
                        getString(R.string.weekly) -> productId = products[7]
                        getString(R.string.monthly) -> productId = products[8]
                        getString(R.string.premiumAnnual) -> productId = products[9]
                    }
                }

                "onboarding" -> {
                    // The onboarding source has no annual slot here. If annual is selected, the
                    // fallback id is used.
                    when (selectedPackage) {
                        getString(R.string.weekly) -> productId = products[0]
                        getString(R.string.monthly) -> productId = products[1]
                    }
                }
            }
            // Same grant and exit path as the onboarding button. Keep the two in step when
            // changing credit amounts.
            BillingManager.purchase(this@PremiumActivity, productId, "Sub") {
                when (selectedPackage) {
                    getString(R.string.weekly) -> ActivityUtils.setCredits(
                        ActivityUtils.getCredits(this@PremiumActivity) + songsPerWeek, this@PremiumActivity
                    )

                    getString(R.string.monthly) -> ActivityUtils.setCredits(
                        ActivityUtils.getCredits(this@PremiumActivity) + songsPerMonth, this@PremiumActivity
                    )

                    getString(R.string.premiumAnnual) -> ActivityUtils.setCredits(
                        ActivityUtils.getCredits(this@PremiumActivity) + songsPerYear, this@PremiumActivity
                    )
                }
                viewModel.refreshPremiumState()
                // Only onboarding entry routes onward to the home screen. Other sources just close
                // and return to the caller.
                if (intent.getStringExtra("from") == "onboarding") {
                    startActivity(Intent(this@PremiumActivity, NewHomeActivity::class.java))
                }
                finish()
            }
        }
    }

    /**
     * Opens the home screen and removes this paywall from the back stack.
     */
    private fun gotoHomeActivity() {
        startActivity(Intent(this, NewHomeActivity::class.java))
        finish()
    }

    /**
     * 60 000 ms is one minute of playback.
     */
    private val playbackDuration = 60_000L
    private var playbackHandler: Handler? = null
    private var stopPlaybackRunnable: Runnable? = null
    private lateinit var song: SongEntity

    var isPlaying = false

    private var startTimestamp = 0L

    private var mediaPlayer: MediaPlayer? = null
    private var vocalStartOffset: Long = 0

    /**
     * Bound to the main looper, so lyric updates posted here run on the UI thread.
     */
    private val lyricsHandler = Handler(Looper.getMainLooper())
    private var lyricsRunnable: Runnable? = null
    private var lyricsAdapter: LyricsAdapter? = null
    private var parsedLyrics: List<LyricLine> = emptyList()

    private fun parseLrcLyrics(lrcText: String): List<LyricLine> {
        val lines = mutableListOf<LyricLine>()
        // Only lines that begin a match of [mm:ss.xx] or [mm:ss.xxx] are kept. Other lines, such
        // as metadata tags or blank lines, are dropped without error.
        val timePattern = "\\[(\\d{2}):(\\d{2})\\.(\\d{2,3})\\](.*)"
        val regex = Regex(timePattern)

        // Input is split on "\n" only. With "\r\n" endings the trailing "\r" ends up in the
        // captured text, and the trim below removes it.
        for (line in lrcText.split("\n")) {
            regex.find(line)?.let {
                // The four groups are minutes, seconds, fraction and the remaining text after the
                // closing bracket.
                val (min, sec, ms, text) = it.destructured
                val minutes = min.toLong() * 60_000
                val seconds = sec.toLong() * 1_000
                // The fraction field holds 2 or 3 digits. It is padded on the right to 3 and cut
                // to 3, so "[01:02.5]" cannot occur, but "[01:02.50]" gives 500 ms and
                // "[01:02.500]" also gives 500 ms. That line starts at 60000 + 2000 + 500 = 62500 ms.
                val millis = ms.padEnd(3, '0').take(3).toLong()
                val startTime = minutes + seconds + millis

                lines.add(LyricLine(startTime = startTime, text = text.trim()))
            }
        }

        // Each line lasts until the next one starts; the last line gets a fixed 10 s.
        for (i in 0 until lines.size - 1) {
            val current = lines[i]
            val next = lines[i + 1]
            lines[i] = current.copy(durationMs = next.startTime - current.startTime)
        }

        // With no matched lines, an empty list is returned and no duration is set.
        if (lines.isNotEmpty()) {
            lines[lines.size - 1] = lines.last().copy(durationMs = 10_000)
        }

        return lines
    }

    /**
     * 8 000 ms is the delay before lyrics begin.
     */
    private var lyricsStartDelay = 8_000L

    private var isLyricsStarted = false

    private fun setPrices() {
        when (intent.getStringExtra("from")) {
            "first_creation_premium" -> {
                logEvent("first_creation_paywall", "First Creation Song Paywall", viewModel)

                onboardingPaywallBinding?.root?.visibility = View.GONE
                binding.backgroundView.setBackgroundResource(R.drawable.premium_btn_bg)
                // Stored prices are used as format patterns, with the plan label as the argument.
                // A missing key falls back to "--".
                binding.weeklyPriceText.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("weeklyFreeCreationPrice", "--")!!, getString(R.string.weekly_plan)
                )
                binding.annualPriceText.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("annualFreeCreationPrice", "--")!!, getString(R.string.annual)
                )
                binding.titleImage.visibility = View.INVISIBLE
                binding.firstCreationIcon.visibility = View.VISIBLE
                binding.firstCreationHeader.visibility = View.VISIBLE
                binding.firstCreationLabel.visibility = View.VISIBLE
                binding.defaultHeader.visibility = View.INVISIBLE
                binding.splashHeader.visibility = View.INVISIBLE
                binding.featuresTitle.visibility = View.INVISIBLE
                binding.featureText1.visibility = View.INVISIBLE
                binding.featureIcon1.visibility = View.INVISIBLE
                binding.featureText2.visibility = View.INVISIBLE
                binding.featureIcon2.visibility = View.INVISIBLE
                binding.featureText3.visibility = View.INVISIBLE
                binding.featureIcon3.visibility = View.INVISIBLE
                binding.featureText4.visibility = View.INVISIBLE
                binding.featureIcon4.visibility = View.INVISIBLE
            }

            "splash" -> {
                logEvent("splash_paywall", "Splash Paywall", viewModel)

                onboardingPaywallBinding?.root?.visibility = View.GONE
                binding.weeklyPriceText.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("weeklySplashPrice", "--")!!, getString(R.string.weekly_plan)
                )
                binding.annualPriceText.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("annualSplashPrice", "--")!!, getString(R.string.annual)
                )
                binding.splashHeader.visibility = View.VISIBLE
                binding.defaultHeader.visibility = View.INVISIBLE
                binding.titleImage.setImageResource(R.drawable.splash_title)
                binding.subtitleText.text = getString(R.string.year_of_inspiration)
            }

            "main" -> {
                logEvent("main_paywall", "Main Paywall", viewModel)

                onboardingPaywallBinding?.root?.visibility = View.GONE
                binding.weeklyPriceText.text = String.format(
                    ActivityUtils.getMainWeeklyPrice(this), getString(R.string.weekly_plan)
                )
                binding.annualPriceText.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("annualMainPrice", "--")!!, getString(R.string.annual)
                )

                binding.titleImage.setImageResource(R.drawable.premium_title)
            }

            "onboarding" -> {
                logEvent("mvp_up_iap_shown", "MVP Up Iap Shown", viewModel)

                // A ViewStub can be inflated only once, so the binding is created just on the
                // first pass and reused afterwards.
                if (onboardingPaywallBinding == null) {
                    val viewStub = binding.onboardingStub.inflate()
                    onboardingPaywallBinding = OnboardingPaywallBinding.bind(viewStub)
                }

                binding.backgroundView.setBackgroundResource(R.drawable.onboarding_btn_bg)
                onboardingPaywallBinding?.weeklyPriceText?.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("weeklyOnboardingPrice", "--")!!, getString(R.string.weekly_plan)
                )
                onboardingPaywallBinding?.monthlyPriceText?.text = String.format(
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("annualMainPrice", "--")!!, getString(R.string.premiumAnnual)
                )
                binding.premiumContainer.visibility = View.GONE

                // The cross-time config value is in seconds and is scaled to milliseconds. For
                // example, 3 gives a 3000 ms delay before the close icon appears.
                val onboardingCross = AppConfig.inAppModel().onboardingCrossTime
                val time = onboardingCross * 1000
                // If the view is detached before the delay ends, the posted action is dropped with
                // it.
                onboardingPaywallBinding?.closeIcon?.postDelayed({
                    onboardingPaywallBinding?.closeIcon?.visibility = View.VISIBLE
                }, time.toLong())
            }
        }
    }

    private fun checkEntry() {
        // Close controls appear at once for splash and main. First creation waits a configured
        // number of seconds, scaled to milliseconds.
        when (intent.getStringExtra("from")) {
            "onboarding" -> {
                val crossTime = AppConfig.inAppModel().onboardingCrossTime
                val delay = (crossTime * 1000).toLong()
                onboardingPaywallBinding?.closeIcon?.postDelayed({
                    onboardingPaywallBinding?.closeIcon?.visibility = View.VISIBLE
                }, delay)
            }

            "first_creation_premium" -> {
                val crossTime = AppConfig.inAppModel().firstCreationCrossTime
                val delay = (crossTime * 1000).toLong()
                binding.closeButton.postDelayed({
                    binding.closeButton.visibility = View.VISIBLE
                }, delay)
            }

            "splash" -> {
                binding.closeButton.visibility = View.VISIBLE
            }

            "main" -> {
                binding.closeButton.visibility = View.VISIBLE
            }
        }
    }

    private fun invalidateButtons() {

        // Selection is matched against each layout's view tag, ignoring case. The tags must equal
        // the weekly and annual string resources.
        val isWeekly =
            selectedPackage.lowercase() == binding.weeklyLayout.tag.toString().lowercase()
        val isAnnual =
            selectedPackage.lowercase() == binding.annualLayout.tag.toString().lowercase()

        // Exactly one of the layouts gets selectedBackground when selectedPackage matches a tag. A
        // package matching neither, such as monthly, leaves both unselected.
        binding.weeklyLayout.background =
            if (isWeekly) ContextCompat.getDrawable(
                this,
                selectedBackground
            ) else ContextCompat
                .getDrawable(
                    this, R.drawable.inner_white_bg
                )
        binding.annualLayout.background = if (isAnnual)
            ContextCompat.getDrawable(
                this,
                selectedBackground
            ) else ContextCompat.getDrawable(
            this, R.drawable.inner_white_bg
        )
        // 0 is passed when the option is not selected, so applyTextColor falls to the given white
        // colour.
        binding.weeklyPriceText.applyTextColor(
            if (isWeekly) R.attr.selectedTextColor else 0,
            getColor(R.color.white)
        )
        binding.weeklyPriceText.setTextAppearance(
            if (isWeekly) R.style.TextBold else R.style.LabelTextNormal
        )

        binding.annualPriceText.applyTextColor(
            if (isAnnual) R.attr.selectedTextColor else 0,
            getColor(R.color.white)
        )
        binding.annualPriceText.setTextAppearance(
            if (isAnnual) R.style.TextBold else R.style.LabelTextNormal
        )

        binding.weeklyCheck.setImageResource(if (isWeekly) R.drawable.premium_check else R.drawable.premium_false)
        binding.annualCheck.setImageResource(if (isAnnual) R.drawable.premium_check else R.drawable.premium_false)


    }

    private fun invalidateOnboardingButtons() {
        // Does nothing on paywalls other than onboarding, where the stub was never inflated.
        val b = onboardingPaywallBinding ?: return
        val isWeekly = selectedPackage.lowercase() == b.weeklyLayout.tag.toString().lowercase()
        val isMonthly = selectedPackage.lowercase() == b.monthlyLayout.tag.toString().lowercase()
        b.weeklyLayout.background =
            if (isWeekly) ContextCompat.getDrawable(
                this, R.drawable.premium_bg
            ) else ContextCompat.getDrawable(
                this, R.drawable.inner_white_bg
            )
        b.monthlyLayout.background = if (isMonthly) ContextCompat.getDrawable(
            this, R.drawable.premium_bg
        ) else ContextCompat.getDrawable(
            this, R.drawable.inner_white_bg
        )
        b.weeklyPriceText.applyTextColor(
            if (isWeekly) R.attr.selectedTextColor else 0,
            getColor(R.color.white)
        )
        b.weeklyPriceText.setTextAppearance(
            if (isWeekly) R.style.TextBold else R.style.LabelTextNormal
        )
        b.monthlyPriceText.applyTextColor(
            if (isMonthly) R.attr.selectedTextColor else 0,
            getColor(R.color.white)
        )
        b.monthlyPriceText.setTextAppearance(
            if (isMonthly) R.style.TextBold else R.style.LabelTextNormal
        )
        b.weeklyCheck.setImageResource(if (isWeekly) R.drawable.premium_check else R.drawable.premium_false)
        b.monthlyCheck.setImageResource(if (isMonthly) R.drawable.premium_check else R.drawable.premium_false)
    }

    fun fullUiTransparent(rootView: View) {
        // API 30 and later use the WindowInsetsController. Older versions fall back to the
        // deprecated systemUiVisibility flags, with swipe-to-reveal behaviour in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    override fun onBackPress() {
        when (intent.getStringExtra("from")) {
            "splash" -> {
                val splashPopUp = AppConfig.inAppModel()
                // The retention dialog is offered only to non-premium users who have not picked
                // annual, and only when the remote flag is on. Otherwise the app exits straight
                // away.
                if (!ActivityUtils.isPremium(this) && selectedPackage != getString(R.string.premiumAnnual) && splashPopUp.splashPopUp) {
                    val counter = splashPopUp.splashPopupCounter
                    // Counter meanings: 0 exits with no dialog, -2 shows at most once per 24
                    // hours, -1 shows on every back press, and any other value N shows on every
                    // Nth press.
                    when (counter) {
                        0 -> {
                            exit(this)
                        }

                        -2 -> {
                            val currentTime = System.currentTimeMillis()
                            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                            val lastTime = prefs.getLong("splashPaywallShow", 0L)
                            // 24 * 60 * 60 * 1000 = 86,400,000 ms. With no stored time, lastTime
                            // is 0, so the first press always qualifies.
                            if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
                                val timeNow = System.currentTimeMillis()
                                // The timestamp is saved before showing the dialog, so the 24 hour
                                // window starts even if the dialog is dismissed at once.
                                PreferenceManager.getDefaultSharedPreferences(this).edit {
                                    putLong(
                                        "splashPaywallShow", timeNow
                                    )
                                }
                                val dialog = PremiumDialog(
                                    this, selectedPackage, "splash"
                                ) { exit(this) }
                                dialog.show()
                            } else {
                                exit(this)
                            }
                        }

                        -1 -> {
                            val dialog = PremiumDialog(
                                this, selectedPackage, "splash"
                            ) { exit(this) }
                            dialog.show()
                        }

                        else -> {
                            val counterValue = PreferenceManager.getDefaultSharedPreferences(this)
                                .getInt("counterForSplashPopUp", 0)
                            // The stored count reaching N - 1 triggers the dialog and resets the
                            // count to 0. For N = 3, presses one and two exit and press three
                            // shows the dialog. For N = 1, every press shows it.
                            if (counterValue >= counter - 1) {
                                PreferenceManager.getDefaultSharedPreferences(this).edit {
                                    putInt("counterForSplashPopUp", 0)
                                }
                                val dialog = PremiumDialog(
                                    this, selectedPackage, "splash"
                                ) { exit(this) }
                                dialog.show()
                            } else {
                                // The count is read again rather than reusing counterValue. Both
                                // reads give the same stored value here.
                                val incrementedCounter =
                                    PreferenceManager.getDefaultSharedPreferences(this)
                                        .getInt("counterForSplashPopUp", 0) + 1
                                PreferenceManager.getDefaultSharedPreferences(this).edit {
                                    putInt(
                                        "counterForSplashPopUp", incrementedCounter
                                    )
                                }
                                exit(this)
                            }
                        }
                    }
                } else {
                    exit(this)
                }
            }

            "main" -> {
                if (!ActivityUtils.isPremium(this) && selectedPackage != getString(R.string.premiumAnnual) && AppConfig.inAppModel().mainPopUp) {
                    val currentTime = System.currentTimeMillis()
                    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                    val lastTime = prefs.getLong("mainPaywallShow", 0L)
                    // Same 24 hour throttle as the splash -2 case, under its own key. Dismissing
                    // the dialog falls back to normal back handling instead of exiting.
                    if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
                        val timeNow = System.currentTimeMillis()
                        PreferenceManager.getDefaultSharedPreferences(this).edit {
                            putLong(
                                "mainPaywallShow", timeNow
                            )
                        }
                        val dialog = PremiumDialog(
                            this, selectedPackage, "main"
                        ) { super.onBackPress() }
                        dialog.show()
                    } else {
                        super.onBackPress()
                    }
                } else {
                    super.onBackPress()
                }
            }

            "onboarding" -> {
                // Back from onboarding always exits the app, and never returns to the previous
                // screen.
                viewModel.sendEvent(AnalyticsEventParams("mvp_up_iap_backpressed", "MVP Up Iap Backpressed"))
                exit(this)
            }

            else -> {
                super.onBackPress()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Font scale is pinned to 1 so system text size does not resize the paywall layout.
        // attachBaseContext does the same at creation.
        if (newConfig.fontScale != 1f) {
            newConfig.fontScale = 1f
            val metrics = resources.displayMetrics
            resources.updateConfiguration(newConfig, metrics)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        // This sets fontScale on a copy of the configuration that newBase.resources returns. The
        // override is applied through createConfigurationContext.
        config.fontScale = 1f
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending playback and lyric callbacks are removed so none run after the activity is gone.
        playbackHandler?.removeCallbacksAndMessages(null)
        lyricsHandler.removeCallbacksAndMessages(null)
        stopPlaybackRunnable = null
        lyricsRunnable = null

        if (PaywallController.hasAd(AdType.NATIVE_PREMIUM_FIRST_CREATION)) {
            PaywallController.hasAd(AdType.NATIVE_PREMIUM_FIRST_CREATION)
        }
        // The player is stopped and released before the reference is cleared, so native resources
        // are freed once.
        mediaPlayer?.let {
            it.stop()
            it.release()
        }

        mediaPlayer = null
        // The stub binding is cleared so it does not hold views past destruction.
        onboardingPaywallBinding = null
    }

    override fun onPause() {
        super.onPause()
        // Pausing only when isPlaying pairs with onResume restarting only when isPlaying. The flag
        // itself is left unchanged.
        if (isPlaying) {
            mediaPlayer?.pause()
            // Scheduled stop and lyric callbacks are cancelled here. They are not posted again on
            // resume.
            playbackHandler?.removeCallbacksAndMessages(null)
            lyricsHandler.removeCallbacksAndMessages(null)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            mediaPlayer?.start()
        }

        // Short-edges cutout mode, added in API 28, lets content extend under a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        actionBar?.hide()
        // Immersive flags are set again on every resume, because the system can clear them when
        // the window loses focus.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
    }
}
