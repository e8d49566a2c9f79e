package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor

import ads.AdType as AdPlacement
import ads.PaywallController as AdsManager
import ads.isNetworkAvailable
import ads.isPremiumUser
import ads.remainingCredits
import analytics.AnalyticsRepository
import android.Manifest
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import extensions.setSafeOnClickListener
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.dialogs.BuyPackDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Genre.GenreActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.bottomSheet.LimitReachedDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.mood.MoodActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.NetworkLiveData
import com.notifications.firebase.services.MessagingService
import com.hazelmobile.cores.bases.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityEditorBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.PopupTextSizeBinding
import dialogs.DiscardChangesDialog
import dialogs.NoInternetDialog
import dialogs.SaveLyricsDialog
import events.GenerateMusicEvent
import events.LogEvent
import extensions.gone
import helpers.WindowHelper as DialogUtils
import helpers.EmojiInputFilter
import helpers.LyricsValidator
import common.PermissionHelper as PermissionUtils
import java.util.Locale
import javax.inject.Inject
import keyboard.KeyboardAwareLayoutListener
import keyboard.LayoutListenerDetacher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.logDebug
import lyricsstate.LyricsError
import lyricsstate.LyricsLoading
import lyricsstate.LyricsState
import lyricsstate.LyricsSuccess
import prefs.PrefUtils
import taskstatus.TaskStatusTracker
import timber.log.Timber
import utils.currentToast
import utils.dpToPx
import utils.isActivityVisible
import extensions.showToast
import extensions.visible

@AndroidEntryPoint(BaseActivity::class)
class EditorActivity : Hilt_EditorActivity<MainViewModel, ActivityEditorBinding>(
    MainViewModel::class.java,
    ActivityEditorBinding::inflate
) {

    private var saveClicked = false

    private fun notificationPermissionGranted() {
        MessagingService.subscribeToTopic(this@EditorActivity)
        executeGenerateMusic(this@EditorActivity)
    }

    private var editedLyrics: String? = null  // State to hold user-edited lyrics
    private var finalLyricsString: String? = null  // State to hold the final lyrics string
    private var isMusicGenerated = false
    private var selectedGender = "Random"

    private var tabFullLyricsClicked = false

    private var imageLyrics = ""
    private var imageUri: Uri? = null

    private var inspireMeText = ""
    private var songFor = ""
    private var connection = ""
    private var somethingSpecial = ""

    var displayLyrics = StringBuilder()
    private var currentShimmerState: String? = null
    private var shimmerJob: Job? = null

    private var selectedTextSize = 3 // Default to large text size
    var lyricsGenerated: Boolean = false
    var latestLyricsState: LyricsState? = null

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    @Inject
    lateinit var prefUtils: PrefUtils

    val tag = "Editor Activity"

    private var networkLiveData: NetworkLiveData? = null

    override fun ActivityEditorBinding.bindViews() {
        lifecycleScope.launch {
            getViewModel().isPremium.collect { premium ->
                if (premium) {
                    adContainer.visibility = View.GONE
                }
            }
        }
        getViewModel().setPremium(isPremiumUser())

        // Get data from Intent
        imageLyrics = intent.getStringExtra("ImageLyrics") ?: ""
        inspireMeText = intent.getStringExtra("InspireMeText") ?: ""
        // Retrieve the URI string from the Intent
        val imageUriString = intent.getStringExtra("SpecialUri")

        // Convert the URI string to a Uri object
        imageUri = imageUriString?.let { Uri.parse(it) }
        songFor = intent.getStringExtra("SpecialName") ?: ""
        connection = intent.getStringExtra("SpecialConnection") ?: ""
        somethingSpecial = intent.getStringExtra("SomethingSpecial") ?: ""
        logDebug("Image Lyrics $imageLyrics", "checkImageLyrics")

        if (connection.isNotEmpty()) {
            getViewModel().onEvent(LogEvent("mvp_editor_from_studio", "Editor From Stduio"))
        }
        // Handle InspireMeText first
        if (inspireMeText.isNotEmpty()) {
            tvDescription.setText(inspireMeText)

            tvCharCount.apply {
                visibility = View.VISIBLE
                text = "${inspireMeText.length}/200"
            }
        }

        if (imageLyrics.isNotEmpty()) {
            getViewModel().onEvent(LogEvent("mvp_editor_from_image", "Editor From Image"))
            setViewsForImage()

            // Parse and store original timestamps from imageLyrics
            originalTimestamps.clear()
            val cleanedLyricsBuilder = StringBuilder()

            // Each raw line adds exactly one entry to originalTimestamps, with an empty string for
            // lines that have no timestamp. Index i of that list therefore matches line i of the
            // cleaned text shown in tvLyrics, and the save and generate paths rely on this when
            // they put the timestamps back.
            for (rawLine in imageLyrics.lines()) {
                val match = timestampRegex.find(rawLine.trim())

                if (match != null) {
                    // This is a timestamp line - extract timestamp and lyrics
                    val timestamp = match.groupValues[0].substringBefore("]") + "]"
                    val lyrics = match.groupValues[2]
                    originalTimestamps.add(timestamp)
                    cleanedLyricsBuilder.append(lyrics).append("\n")
                    continue
                }
                // This is a plain line - add as is
                originalTimestamps.add("") // Store empty timestamp
                // Lines that do not match are kept as they are, untrimmed, so blank lines still
                // take a slot and the alignment by index holds.
                cleanedLyricsBuilder.append(rawLine).append("\n")
            }

            // Display cleaned lyrics without timestamps
            val cleanedLyrics = cleanedLyricsBuilder.toString()
            tvLyrics.setText(cleanedLyrics.trimEnd())
            logDebug("✅ [EditorActivity] Parsed timestamps from imageLyrics: ${originalTimestamps.size} timestamps found", "EditorActivity")
            Timber.d("✅ [EditorActivity] Parsed timestamps from imageLyrics: ${originalTimestamps.size} timestamps found")

            lyricsGenerated = true
        } else {
            if (connection.isEmpty()) {
                getViewModel().onEvent(LogEvent("mvp_editor_from_text", "Editor From Text"))
            }
            // Show UI elements for text input
            btnCreateMusic.visibility = View.VISIBLE
            tabDescription.apply {
                isSelected = true
                setTextAppearance(2132018351)
            }
            tabLyrics.apply {
                isSelected = false
                setTextAppearance(2132018392)
            }
        }

        tvDescription.movementMethod = ScrollingMovementMethod()
        logDebug(getViewModel().selectedMood.value.toString(), "checkModeName")
        tvMood.text = getViewModel().selectedMood.value
        tvGenre.text = getViewModel().selectedGenre.value
        ivMood.setImageResource(getViewModel().selectedMoodIcon.value)
        ivGenre.setImageResource(getViewModel().selectedGenreIcon.value)

        tvCredits.text = getBinding()?.root?.context?.remainingCredits().toString()

        tvLyrics.filters = arrayOf(EmojiInputFilter())

        var previousLyrics = tvLyrics.text.toString()
        // previousLyrics starts as the text already set from the intent, so that initial text does
        // not show the save button. Only a real change does.
        tvLyrics.doAfterTextChanged { text ->
            val currentLyrics = text?.toString().orEmpty()
            if (currentLyrics != previousLyrics) {
                previousLyrics = currentLyrics
                btnSaveLyrics.visible()
            }
        }

        val data = NetworkLiveData(this@EditorActivity)
        networkLiveData = data

        // Reload ads once the connection comes back after being lost
        var wasDisconnected = false
        data.observe(this@EditorActivity) { isConnected ->
            if (!isConnected) {
                wasDisconnected = true
                return@observe
            }
            if (wasDisconnected) {
                wasDisconnected = false
                Timber.tag(tag).d("===============> Network restored, reloading ads")
                // The reload waits 1 s after the network comes back before loading the ads.
                window.decorView.postDelayed({ loadAds() }, 1000L)
            }
        }

        val scrollView = scroll
        val contentContainer = clContent
        val density = scrollView.resources.displayMetrics.density
        // The keyboard listener is attached to the content view tree. LayoutListenerDetacher
        // removes it when the scroll view is detached, so the listener does not outlive the views.
        val globalListener = KeyboardAwareLayoutListener(
            contentContainer,
            density,
            scrollView,
            tvLyrics
        )

        contentContainer.viewTreeObserver.addOnGlobalLayoutListener(globalListener)

        scrollView.addOnAttachStateChangeListener(LayoutListenerDetacher(contentContainer, globalListener))
    }

    override fun ActivityEditorBinding.bindListeners() {
        btnBuyCredits.setOnClickListener {
            if (isNetworkAvailable()) {
                BuyPackDialogFragment().show(supportFragmentManager, "BuyPackDialogFragment")
                return@setOnClickListener
            }
            DialogUtils.showNoInternetDialog(this@EditorActivity) { }
        }

        // Toggle the content height between the default and the expanded size
        btnExpand.setOnClickListener {
            val params = clContent.layoutParams as ConstraintLayout.LayoutParams
            val currentSize = params.matchConstraintPercentHeight
            if (clContent.layoutTransition == null) {
                clContent.layoutTransition = LayoutTransition()
            }
            clContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            if (currentSize < 0.6f) {
                params.matchConstraintPercentHeight = 0.62f
            } else {
                params.matchConstraintPercentHeight = 0.5f
            }
            clContent.layoutParams = params
        }

        // Sizes are 1 (small) = 16sp, 2 (medium) = 18sp and 3 (large) = 20sp, the layout's size
        // and the default of 3 in selectedTextSize.
        btnTextSize.setOnClickListener { view ->
            showOptionsAndHandle(root.context, view) { size ->
                when (size) {
                    1 -> {
                        tvDescription.textSize = 16.0f
                        tvLyrics.textSize = 16.0f
                    }
                    2 -> {
                        tvDescription.textSize = 18.0f
                        tvLyrics.textSize = 18.0f
                    }
                    3 -> {
                        tvDescription.textSize = 20.0f
                        tvLyrics.textSize = 20.0f
                    }
                }
            }
        }

        toolbar.setNavigationOnClickListener {
            onBackPress()
        }

        btnInspireMe.setOnClickListener {
            getViewModel().onEvent(LogEvent("mvp_editor_inspireme_click", "Editor Inspire Me Button Clicked"))
            btnInspireMe.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100L).withEndAction {
                btnInspireMe.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start()
            }.start()
            val randomPrompt = inspireMePrompts.random()
            getBinding()?.tvDescription?.setText(randomPrompt)
            tvCharCount.visibility = View.VISIBLE
            tvCharCount.text = "${randomPrompt.length}/200"
            invalidateGenerateButton()
        }

        // Switching back to the description discards the lyrics, but only after the user confirms.
        // With empty lyrics, the click does nothing.
        tabDescription.setOnClickListener {
            if (tvLyrics.text.toString().isNotEmpty()) {
                DiscardChangesDialog(this@EditorActivity) {
                    showDescriptionViews()
                }.show()
            }
        }

        // Full lyrics tab click
        tabLyrics.setOnClickListener {
            if (!lyricsGenerated) {
                tabFullLyricsClicked = true
                btnGenerateLyrics.performClick()
            }
        }

        btnPremium.setSafeOnClickListener {
            if (isNetworkAvailable()) {
                val intent = Intent(getBinding()?.root?.context, PremiumActivity::class.java)
                intent.putExtra("from", "main")
                startActivity(intent)
            } else {
                DialogUtils.showNoInternetDialog(this@EditorActivity) { }
            }
        }

        tvDescription.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The focus start time is taken only on the first focus, before it has been logged
                // once. Later focus changes do not restart the timer.
                if (!hasTrackedPromptTime && promptFocusStartTime == 0L) {
                    logDebug("Check current Time ${System.currentTimeMillis()}", "tvDescTime")
                    promptFocusStartTime = System.currentTimeMillis()
                }
            }
        }
        tvDescription.doAfterTextChanged { text ->
            val length = text?.length ?: 0
            tvCharCount.visibility = if (length > 0) View.VISIBLE else View.GONE
            tvCharCount.text = "$length/200"
        }

        cardMood.setOnClickListener {
            val intent = Intent(this@EditorActivity, MoodActivity::class.java)
            intent.putExtra("selection_type", "mood")
            selectionLauncher.launch(intent)
        }

        cardGenre.setOnClickListener {
            val intent = Intent(this@EditorActivity, GenreActivity::class.java)
            intent.putExtra("selection_type", "genre")
            selectionLauncher.launch(intent)
        }

        btnCreateMusic.setOnClickListener {
            Timber.d("Create music clicked, status: ${getViewModel().musicStatus.value}")
            latestLyricsState = null
            if (isAllFieldsValid()) {
                // The prompt timing event is sent at most once per activity, and only if the
                // description field was focused.
                if (!hasTrackedPromptTime && promptFocusStartTime > 0L) {
                    hasTrackedPromptTime = true
                    // Integer division cuts the seconds down, so 10.9 s counts as 10 and is logged
                    // as "lt_10s".
                    if ((System.currentTimeMillis() - promptFocusStartTime) / 1000L <= 10L) {
                        getViewModel().onEvent(LogEvent("core_f1_lt_10s_std", "Prompt Time lt 10sec Std"))
                    } else {
                        getViewModel().onEvent(LogEvent("core_f1_mt_10s_std", "Prompt Time mt 10sec Std"))
                    }
                    promptFocusStartTime = 0L
                }
                checkNotificationPermission()
                return@setOnClickListener
            }
            if (imageLyrics.isNotEmpty()) {
                showToast(this@EditorActivity, getString(2131951999))
                return@setOnClickListener
            }
            showToast(this@EditorActivity, getString(2131952256))
        }

        // The tabs switch and the shimmer starts before the request is made, so the lyrics tab is
        // already showing when the results come in.
        btnGenerateLyrics.setOnClickListener {
            if (isNetworkAvailable()) {
                if (tvDescription.text.toString().isNotEmpty()) {
                    tabDescription.isSelected = false
                    tabLyrics.isSelected = true
                    tabLyrics.setTextAppearance(2132018351)
                    tabDescription.setTextAppearance(2132018392)
                    btnInspireMe.visibility = View.INVISIBLE
                    tvDescription.gone()
                    shimmerLayout.startShimmer()
                    generateLyrics()
                    return@setOnClickListener
                }
                showToast(this@EditorActivity, getString(2131952254))
                return@setOnClickListener
            }
            NoInternetDialog(
                this@EditorActivity,
                title = getString(2131951994),
                message = getString(2131952326),
                confirmText = getString(2131952375),
                buttonText = getString(2131951743),
                onConfirm = { },
                button_one_action = { startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
            ).show()
        }

        // Validation runs first, so invalid text never replaces finalLyricsString.
        getBinding().btnSaveLyrics.setOnClickListener {
            val editedText = getBinding().tvLyrics.text.toString()
            val (isValid, errorMessage) = LyricsValidator.validate(editedText)
            if (!isValid) {
                val finalErrorString = errorMessage?.let {
                    // Messages containing "Lyrics must contain" are shown as they are. Any other
                    // message is treated as the list of invalid characters.
                    if (it.contains("Lyrics must contain")) {
                        it
                    } else {
                        "Lyrics can only contain English letters, spaces, commas, hyphens, apostrophes, periods, quotation marks, question marks, exclamation marks, and timestamps. Found invalid characters: $it"
                    }
                } ?: "Lyrics can only contain English letters, spaces, commas, hyphens, apostrophes, periods, quotation marks, question marks, exclamation marks, and timestamps. Other special characters are not allowed."
                showToast(this@EditorActivity, finalErrorString)
                return@setOnClickListener
            }
            getViewModel().onEvent(LogEvent("mvp_editor_save_lyrics", "Editor Save Lyrics Clicked"))

            val editedLines = editedText.lines()
            val builder = StringBuilder()
            // An empty editor is not saved. The dialog either restores the earlier text or leaves
            // (image) or resets (text).
            if (getBinding().tvLyrics.text.isEmpty()) {
                if (imageLyrics.isNotEmpty()) {
                    SaveLyricsDialog(
                        this@EditorActivity,
                        { checkAndShowInterAd() },
                        { tvLyrics.setText(imageLyrics.trimEnd()) }
                    ).show()
                    return@setOnClickListener
                }
                SaveLyricsDialog(
                    this@EditorActivity,
                    { resetViews() },
                    { tvLyrics.setText(displayLyrics.toString().trimEnd()) }
                ).show()
                return@setOnClickListener
            }

            // Spread long lines over the timestamp slots that are still free
            val trimmedLines = editedLines.map { it.trim() }
            val distributedLines = ArrayList<String>()
            var usedSlots = 0
            for (line in trimmedLines) {
                val wordCount = line.split(Regex("\\s+")).filter { !it.isBlank() }.size
                val remainingSlots = originalTimestamps.size - usedSlots
                if (wordCount < 50 && line.length < 200 || remainingSlots <= 1) {
                    distributedLines.add(line)
                    usedSlots++
                    continue
                }
                // The pieces from splitLine each take one slot, so usedSlots grows by the number
                // of pieces. This keeps later lines in step with the timestamps that follow.
                val parts = LyricsValidator.splitLine(line, remainingSlots)
                distributedLines.addAll(parts)
                usedSlots += parts.size
            }

            // The original timestamps are put back on the edited lines by index. A timestamped
            // slot with no edited line left still writes the bare timestamp. Plain slots with no
            // edited line are dropped. Example: timestamps ["[00:01.00]", ""] and lines ["a", "b",
            // "c"] give "[00:01.00] a\nb\nc".
            originalTimestamps.forEachIndexed { index, timestamp ->
                if (timestamp.isNotEmpty()) {
                    builder.append(timestamp).append(" ")
                        .append(if (index < distributedLines.size) distributedLines[index].trim() else "")
                        .append("\n")
                } else if (index < distributedLines.size) {
                    builder.append(distributedLines[index].trim())
                    builder.append("\n")
                }
            }
            // Edited lines beyond the original line count are added without a timestamp, so text
            // the user added is never lost.
            if (distributedLines.size > originalTimestamps.size) {
                for (index in originalTimestamps.size until distributedLines.size) {
                    builder.append(distributedLines[index].trim())
                    builder.append("\n")
                }
            }

            // Preserve the edited lyrics in the result string
            finalLyricsString = builder.toString().trimEnd()

            // Image sessions set the result at save time, so a later back press or finish returns
            // the saved lyrics.
            if (imageLyrics.isNotEmpty()) {
                val resultIntent = Intent()
                resultIntent.putExtra("EditedLyrics", finalLyricsString)
                setResult(RESULT_OK, resultIntent)
                logDebug("✅ Returning saved lyrics with timestamps to ImageFragment: ${finalLyricsString?.take(100)}...", "EditorActivity")
            }

            val createParams = btnCreateMusic.layoutParams as ConstraintLayout.LayoutParams
            createParams.startToStart = 2131362027
            btnCreateMusic.layoutParams = createParams
            btnSaveLyrics.visibility = View.GONE
            saveClicked = true
            btnGenerateLyrics.visibility = View.VISIBLE
            btnCreateMusic.visibility = View.VISIBLE
            tvLyrics.clearFocus()
            showToast(this@EditorActivity, getString(2131952000))
            logDebug("CHECK Final Lyrics $finalLyricsString", "checkLyrics")
        }
    }

    /**
     * latestLyricsState mirrors every lyricsState value, so back press can tell whether a lyrics
     * request is running or finished.
     */
    override fun ActivityEditorBinding.bindObservers() {
        getViewModel().credits.observe(this@EditorActivity) { creditsCount ->
            tvCredits.text = creditsCount.toString()
        }

        lifecycleScope.launch {
            getViewModel().lyricsState.collect { state ->
                latestLyricsState = state
            }
        }

        TaskStatusTracker.status.observe(this@EditorActivity) { response ->
            if (response == null) {
                return@observe
            }
            Timber.d("Task status: $response")
            // Status is compared in uppercase with Locale.ROOT, so the match does not depend on
            // the device locale. Unknown or null statuses are handled like a finished task.
            when (response.status?.uppercase(Locale.ROOT)) {
                "PENDING" -> {
                    btnCreateMusic.visibility = View.VISIBLE
                    Timber.d("Queue position: ${response.queue_position}")
                }
                "IN_PROGRESS" -> {
                    Timber.d("In progress: $response")
                    btnCreateMusic.visibility = View.VISIBLE
                }
                "STOPPED" -> {
                    stopShimmerRotation()
                    btnCreateMusic.visibility = View.VISIBLE
                    layoutStatus.visibility = View.GONE
                }
                else -> {
                    Timber.d("Finished: $response")
                    btnCreateMusic.visibility = View.VISIBLE
                    layoutStatus.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        getBinding().btnPremium.isVisible = !isPremiumUser() && isNetworkAvailable()

        if (isPremiumUser()) {
            getBinding().adContainer.visibility = View.GONE
            Timber.tag(tag).d("===============> Native_ad_hide")
        }
    }

    /**
     * Ads load only when neither the ViewModel nor the stored flag marks the user as premium.
     */
    override fun ActivityEditorBinding.loadAds() {
        Timber.tag(tag).d("===============> LoadAd")

        if (!getViewModel().isPremium.value) {
            //Placements

            if (!isPremiumUser()) {
                Timber.tag(tag).d("===============> Purchased LoadAd")

                val config = AdPlacement.EDITOR_NATIVE_BANNER_HANDLER.adConfig
                    .fetchAdConfigFromRemote("EDITOR_NATIVE_BANNER_HANDLER")

                // With no remote config, adType defaults to 2, which means native. Any other value
                // shows a banner.
                val adType: Int = config?.adType ?: 2
                Timber.tag(tag).d("===============> = $adType")

                if (adType == 2) {
                    if (!AdsManager.isNativeAdLoaded(AdPlacement.NATIVE_AD_EDITOR)) {
                        AdsManager.loadNativeAd(
                            this@EditorActivity,
                            AdPlacement.NATIVE_AD_EDITOR,
                            adContainer,
                            {
                                Timber.tag(tag).d("===============> Native loaded")
                                AdsManager.showNativeAd(AdPlacement.NATIVE_AD_EDITOR, adContainer)
                            },
                            { _: String ->
                                Timber.tag(tag).d("===============> Native failed")
                                adContainer.visibility = View.GONE
                            },
                            { },
                            {
                                Timber.tag(tag).d("===============> Native hidden")
                                adContainer.visibility = View.GONE
                            }
                        )
                    } else AdsManager.showNativeAd(AdPlacement.NATIVE_AD_EDITOR, adContainer)
                }
                // Banner Ad
                else {
                    adContainer.visibility = View.VISIBLE

                    if (!AdsManager.isBannerAdLoaded(AdPlacement.BANNER_AD_EDITOR)) {
                        AdsManager.loadBannerAd(
                            this@EditorActivity,
                            AdPlacement.BANNER_AD_EDITOR,
                            adContainer,
                            {
                                Timber.tag(tag).d("===============> Banner loaded")
                            },
                            { _: String ->
                                adContainer.visibility = View.GONE
                                Timber.tag(tag).d("===============> Banner failed")
                            },
                            {
                                adContainer.visibility = View.GONE
                                Timber.tag(tag).d("===============> Banner hidden")
                            }
                        )
                    }
                }

                // The back-press interstitial is preloaded here so checkAndShowInterAd can show it
                // later.
                loadInterstitial(AdPlacement.INTER_CLICK_EDITOR_BACKPRESS)
            } else {
                Timber.tag(tag).d("===============> else Purchased LoadAd")

                adContainer.visibility = View.GONE
            }
        } else {
            Timber.tag(tag).d("===============> Banner Premium")

            adContainer.visibility = View.GONE
        }
    }

    private fun loadInterstitial(key: AdPlacement) {
        AdsManager.loadInterstitial(this, key, { }, { _: String -> }, { })
    }

    /**
     * Only OK results with data are applied. A missing name leaves the ViewModel unchanged, but
     * the label is still cleared. A missing icon id falls back to 0.
     */
    private val selectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data ?: return@registerForActivityResult
                when (data.getStringExtra("selection_type")) {
                    "genre" -> {
                        val genre = data.getStringExtra("selected_genre")
                        val genreIcon = data.getIntExtra("selected_genre_icon", 0)
                        genre?.let {
                            getViewModel().setGenre(genreIcon, it) // Update the ViewModel
                        }
                        getBinding().tvGenre.text = genre
                        getBinding().ivGenre.setImageResource(genreIcon)
                    }

                    "mood" -> {
                        val mood = data.getStringExtra("selected_mood")
                        val moodIcon = data.getIntExtra("selected_mood_icon", 0)
                        mood?.let {
                            getViewModel().setMood(moodIcon, it) // Update the ViewModel
                        }
                        getBinding().tvMood.text = mood
                        getBinding().ivMood.setImageResource(moodIcon)
                    }
                }
            }
        }

    private val settingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            PermissionUtils.hasNotificationPermission(this)
        }

    /**
     * Generation goes ahead whether the permission is granted or not. A refusal is only recorded,
     * so checkNotificationPermission will not ask again.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                createMusic()
                return@registerForActivityResult
            }
            prefUtils.setNotificationPermissionDenied()
            createMusic()
        }

    // Original timestamps from imageLyrics for preservation
    val originalTimestamps = mutableListOf<String>()
    val timestampRegex = Regex("^\\[(\\d{2}:\\d{2}\\.\\d{2})\\]\\s*(.*)$")

    private val inspireMePrompts = listOf(
        "A song about lost love and finding yourself again",
        "A song about summer nights and endless possibilities",
        "A song about saying goodbye",
        "A song about overcoming obstacles",
        "A romantic song about first encounters",
        "A song about space exploration",
        "A song about childhood memories",
        "A song about chasing your dreams",
        "A song about secrets in the dark",
        "A song about friendship and good times",
        "A song about the beauty of nature and the changing seasons",
        "A song about heartbreak and healing",
        "A song about rebellion and freedom",
        "A song about late-night city life",
        "A song about traveling and new beginnings"
    )

    private var promptFocusStartTime = 0L

    // Flag to track if the prompt writing time has already been tracked
    private var hasTrackedPromptTime = false

    /**
     * Back handling has three stages. Leaving from an empty description returns any saved lyrics.
     * Lyrics present or cleared ask for confirmation first. Otherwise, a pending or finished
     * lyrics request asks for confirmation. Each path ends in checkAndShowInterAd, which does the
     * actual back navigation.
     */
    override fun onBackPress() {
        // Check if we're in text mode and the prompt is empty
        if (getBinding().tvDescription.isVisible && getBinding().tvDescription.text.isEmpty()) {
            // If prompt is empty, check if we have final lyrics to return
            val lyricsToReturn = finalLyricsString
            // EditedLyrics is returned only for image-sourced sessions with saved, non-blank
            // lyrics. Any other exit reports RESULT_CANCELED.
            if (imageLyrics.isNotEmpty() && lyricsToReturn != null && lyricsToReturn.isNotBlank()) {
                // Create result intent with edited lyrics
                val resultIntent = Intent()
                resultIntent.putExtra("EditedLyrics", finalLyricsString)
                setResult(RESULT_OK, resultIntent)
            } else {
                // No lyrics to return, set result as canceled
                setResult(RESULT_CANCELED)
            }
            checkAndShowInterAd()
            return
        }

        // Ask before leaving while lyrics are present
        if (lyricsGenerated && getBinding().tvLyrics.text.isNotEmpty()) {
            DiscardChangesDialog(this) {
                if (imageLyrics.isNotEmpty()) {
                    checkAndShowInterAd()
                } else {
                    resetViews()
                }
            }.show()
            return
        }

        // Lyrics were produced but the field was emptied. The dialog offers to restore the image
        // text or the last generated lyrics, or to leave or reset.
        if (lyricsGenerated && getBinding().tvLyrics.text.isEmpty()) {
            if (imageLyrics.isNotEmpty()) {
                SaveLyricsDialog(
                    this,
                    { checkAndShowInterAd() },
                    { getBinding().tvLyrics.setText(imageLyrics.trimEnd()) }
                ).show()
            } else {
                SaveLyricsDialog(
                    this,
                    { resetViews() },
                    { getBinding().tvLyrics.setText(displayLyrics.toString().trimEnd()) }
                ).show()
            }
            return
        }
        // Check if there's a pending lyrics operation (both image and text)
        when (latestLyricsState) {
            is LyricsLoading -> {
                DiscardChangesDialog(this) {
                    checkAndShowInterAd()
                }.show()
                return
            }

            is LyricsSuccess -> {
                DiscardChangesDialog(this) {
                    checkAndShowInterAd()
                }.show()
                return
            }

            is LyricsError -> {
                DiscardChangesDialog(this) {
                    checkAndShowInterAd()
                }.show()
                return
            }

            else -> {
                val latestLyrics = finalLyricsString
                if (imageLyrics.isNotEmpty() && latestLyrics != null && latestLyrics.isNotBlank()) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("EditedLyrics", finalLyricsString)
                    setResult(RESULT_OK, resultIntent)
                    logDebug("✅ Returning saved lyrics on back press: ${latestLyrics.take(100)}...", "EditorActivity")
                } else {
                    setResult(RESULT_CANCELED)
                }
            }
        }
        checkAndShowInterAd()
    }

    private fun generateLyrics() {
        val binding = getBinding()
        val input = binding.tvDescription.text.toString().trim()
        val currentMood = binding.tvMood.text
        val currentGenre = binding.tvGenre.text

        if (input.isEmpty()) {
            showToast(this, getString(2131952254))
            return
        }
        if (tabFullLyricsClicked) {
            getViewModel().onEvent(LogEvent("mvp_editor_gen_full_lyrics", "Editor Full Lyrics Tab Clicked"))
        } else {
            getViewModel().onEvent(LogEvent("mvp_editor_gen_lyrics", "Editor Generate Lyrics Clicked"))
        }
        val fullPrompt = "$input $songFor $connection $somethingSpecial with  $selectedGender voice, style $currentMood and genre $currentGenre"

        // Reset the state before starting new generation
        getViewModel().lyricsState.value = LyricsLoading(null, null)

        // Check internet before lyrics generation
        if (isNetworkAvailable()) {
            // Offline, the dialog is shown, but generateLyrics is still called below.
            observeLyrics()
        } else {
            // No internet connection: show offline error dialog
            NoInternetDialog(
                this@EditorActivity,
                title = getString(2131951994),
                message = getString(2131952326),
                confirmText = getString(2131952375),
                buttonText = getString(2131951743),
                onConfirm = { },
                button_one_action = { startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
            ).show()
        }
        logDebug(fullPrompt, "Final PROMPT For LYRICS")
        getViewModel().generateLyrics(fullPrompt)
    }

    /**
     * Each call starts a new collector on lyricsState in lifecycleScope. Success strips any
     * leading timestamp from each non-blank line for display, while finalLyricsString keeps the
     * raw text.
     */
    private fun observeLyrics() {
        lifecycleScope.launch {
            getViewModel().lyricsState.collect { state ->
                when (state) {
                    is LyricsLoading -> loadingViews()

                    is LyricsSuccess -> {
                        stopShimmerRotation()
                        finalLyricsString = state.lyrics
                        displayLyrics.clear()
                        originalTimestamps.clear()
                        // Blank lines are dropped here, so displayLyrics can have fewer lines than
                        // finalLyricsString.
                        state.lyrics.orEmpty().lines().filter { it.isNotBlank() }.forEach { line ->
                            val cleanedLine = line.trim()
                            val match = timestampRegex.find(cleanedLine)
                            originalTimestamps.add(match?.let { "[${it.groupValues[1]}]" } ?: "")
                            displayLyrics.append(match?.groupValues?.get(2) ?: cleanedLine).append("\n")
                        }
                        getBinding().tvLyrics.setText(displayLyrics.toString().trimEnd())
                        getBinding().tvDescription.gone()
                        getBinding().scroll.visible()
                        getBinding().tvLyrics.visible()
                        lyricsGenerated = true
                        finalViews()
                    }

                    is LyricsError -> {
                        stopShimmerRotation()
                        errorViews()
                    }

                    else -> Unit
                }
            }
        }
    }

    private fun invalidateGenerateButton() {
    }

    /**
     * Mood and genre must both be set. Image sessions also need saved lyrics, and text sessions
     * need a non-blank description.
     */
    private fun isAllFieldsValid(): Boolean {
        val binding = getBinding() ?: return false

        val hasPrompt = !binding.tvDescription.text?.toString().isNullOrBlank()
        val hasFinalLyrics = finalLyricsString?.isNotEmpty() == true

        val isMoodEmpty = getViewModel().selectedMood.value.isBlank()
        val isGenreEmpty = getViewModel().selectedGenre.value.isBlank()

        // If image lyrics exist
        val isValid = if (imageLyrics.isNotEmpty()) {
            !isMoodEmpty && !isGenreEmpty && hasFinalLyrics
        } else {
            !isMoodEmpty && !isGenreEmpty && hasPrompt
        }

        return isValid
    }

    /**
     * Non-premium users who are online see the back-press interstitial, but only before any music
     * is generated. In every other case, the back navigation happens right away.
     */
    private fun checkAndShowInterAd() {
        val shouldShowAd = (!isPremiumUser()
                && isNetworkAvailable())

        if (!shouldShowAd) {
            super.onBackPress()
            return
        }

        if (!isMusicGenerated) {
            if (AdsManager.canShowInterstitial(AdPlacement.INTER_CLICK_EDITOR_BACKPRESS) && isActivityVisible(this)) {
                showInterAd(AdPlacement.INTER_CLICK_EDITOR_BACKPRESS)
            } else {
                super.onBackPress()
            }
        } else {
            super.onBackPress()
        }
    }

    private fun showInterAd(key: AdPlacement) {
        Timber.d("===============> showInterAd $key")

        lifecycleScope.launch {
            AdsManager.showInterstitial(this@EditorActivity, key) {
                // The back navigation runs from the ad's dismiss callback, so the activity stays
                // open until the ad closes.
                super.onBackPress()
            }
        }
    }

    // Function to show the popup and handle item click
    private fun showOptionsAndHandle(
        context: Context,
        anchorView: View,
        onTextSizeSelected: (Int) -> Unit
    ) {
        val binding = PopupTextSizeBinding.inflate(LayoutInflater.from(context), null, false)

        val smallTextSize = binding.tvSmall
        val mediumTextSize = binding.tvMedium
        val largeTextSize = binding.tvLarge
        // The popup is 40% of the screen width. The x offset moves it so that its right edge sits
        // rightMargin px from the screen edge. Example: on a 1080 px screen with the anchor at x =
        // 900 and a 432 px popup, the offset is 1080 - 900 - 432 - margin.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val popupWidth = (screenWidth * 0.4f).toInt() // 40% of screen

        val popupWindow = PopupWindow(binding.root, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        // The current selection is shown before any click, so reopening the popup keeps the last
        // choice highlighted.
        showOptionsAndHandleUpdateSelection(binding, selectedTextSize)

        smallTextSize.setOnClickListener {
            selectedTextSize = 1
            showOptionsAndHandleUpdateSelection(binding, 1)
            onTextSizeSelected(1)
        }

        mediumTextSize.setOnClickListener {
            selectedTextSize = 2
            showOptionsAndHandleUpdateSelection(binding, 2)
            onTextSizeSelected(2)
        }

        largeTextSize.setOnClickListener {
            selectedTextSize = 3
            showOptionsAndHandleUpdateSelection(binding, 3)
            onTextSizeSelected(3)
        }

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        // Show popup below the anchor, right-aligned with a 23dp gap
        val rightMargin = dpToPx(context, 23)

        popupWindow.showAsDropDown(
            anchorView,
            screenWidth - location[0] - popupWidth - rightMargin,
            0
        )
    }

    private fun showOptionsAndHandleUpdateSelection(binding: PopupTextSizeBinding, selectedSize: Int) {
        val smallTextSize = binding.tvSmall
        val largeTextSize = binding.tvLarge
        val mediumTextSize = binding.tvMedium

        smallTextSize.isSelected = selectedSize == 1
        mediumTextSize.isSelected = selectedSize == 2
        largeTextSize.isSelected = selectedSize == 3

        smallTextSize.typeface = if (selectedSize == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        mediumTextSize.typeface = if (selectedSize == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        largeTextSize.typeface = if (selectedSize == 3) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun showTextInterface() {
        getBinding()?.clContent?.visibility = View.VISIBLE
        invalidateGenerateButton()
    }

    /**
     * Cycles the tvLyrics hint through the given string ids every 500 ms. Example: with three
     * items, the index runs 0, 1, 2, 0, and so on. An empty list ends the loop at once. A second
     * call with the same type while the job is running is ignored.
     */
    private fun startShimmerRotation(items: List<Int>, type: String) {
        // Don't restart if already running same type
        if (currentShimmerState == type && shimmerJob?.isActive == true) {
            return
        }

        // Any earlier rotation is cancelled first, so only one job ever writes the hint.
        shimmerJob?.cancel()
        currentShimmerState = type
        shimmerJob = lifecycleScope.launch {
            var index = 0
            while (isActive && items.isNotEmpty()) {
                getBinding().tvLyrics.hint = getString(items[index])
                delay(500)
                index = (index + 1) % items.size
            }
        }
    }

    private fun stopShimmerRotation() {
        shimmerJob?.cancel()
        currentShimmerState = null
    }

    private fun setViewsForImage() {
        getBinding().run {
            tabDescription.isSelected = false
            tabDescription.isEnabled = false
            tabDescription.setTextAppearance(2132018392)
            tabLyrics.isSelected = true
            tabLyrics.setTextAppearance(2132018351)
            tabDescription.isClickable = false
            cardMood.isEnabled = false
            cardMood.alpha = 0.5f
            cardGenre.isEnabled = false
            cardGenre.alpha = 0.5f
            tvDescription.gone()
            tvCharCount.gone()
            scroll.visible()
            tvLyrics.visible()
            btnInspireMe.visibility = View.INVISIBLE
            btnGenerateLyrics.visibility = View.INVISIBLE
            btnSaveLyrics.visible()
            btnCreateMusic.gone()
        }
    }

    /**
     * Returns the whole screen to the empty description state: the content height goes back to
     * 0.5, the text and finalLyricsString are cleared, and the cards and tabs are enabled again.
     */
    fun resetViews() {
        val binding = getBinding() ?: return

        // Cache frequently accessed views
        val tabLyrics = binding.tabLyrics
        val lyricsInput = binding.tvLyrics
        val promptInput = binding.tvDescription
        val contentContainer = binding.clContent
        val createButton = binding.btnCreateMusic
        val tabDescription = binding.tabDescription

        val contentParams = contentContainer.layoutParams as ConstraintLayout.LayoutParams
        contentParams.matchConstraintPercentHeight = 0.5f
        contentContainer.layoutParams = contentParams

        // Clear text fields
        promptInput.setText("")
        lyricsInput.setText("")

        // Reset flags and states
        finalLyricsString = ""
        lyricsGenerated = false

        // UI state
        binding.btnSaveLyrics.gone()
        val createParams = createButton.layoutParams as ConstraintLayout.LayoutParams
        // UNSET clears the startToStart constraint and startToEnd re-anchors the create button,
        // which undoes what the save button changed.
        createParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        createParams.startToEnd = 2131361963
        createButton.layoutParams = createParams
        createButton.visible()
        binding.btnGenerateLyrics.visible()
        tabDescription.isEnabled = true
        tabDescription.isClickable = true
        tabDescription.isSelected = true
        tabLyrics.isSelected = false
        tabDescription.setTextAppearance(2132018351)
        tabLyrics.setTextAppearance(2132018392)

        // Reset inputs
        promptInput.visible()
        binding.scroll.gone()
        lyricsInput.gone()

        // Reset buttons
        binding.cardMood.alpha = 1.0f
        binding.cardMood.visibility = View.VISIBLE
        binding.cardMood.isEnabled = true
        binding.cardMood.isClickable = true
        binding.cardGenre.alpha = 1.0f
        binding.cardGenre.visibility = View.VISIBLE
        binding.cardGenre.isEnabled = true
        binding.cardGenre.isClickable = true
        binding.btnInspireMe.visible()
    }

    private fun showDescriptionViews() {
        getBinding().run {
            tvLyrics.setText("")
            tvDescription.setText("")
            finalLyricsString = ""
            lyricsGenerated = false
            btnSaveLyrics.gone()
            btnGenerateLyrics.visible()

            val createParams = btnCreateMusic.layoutParams as ConstraintLayout.LayoutParams
            createParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            createParams.startToEnd = 2131361963
            btnCreateMusic.layoutParams = createParams
            btnCreateMusic.visible()

            tabDescription.isSelected = true
            tabDescription.setTextAppearance(2132018351)
            tabLyrics.isSelected = false
            tabLyrics.setTextAppearance(2132018392)

            // Set visibility
            tvDescription.visible()
            scroll.gone()
            tvLyrics.gone()

            // Set buttons state
            cardMood.isEnabled = true
            cardMood.isClickable = true
            cardMood.alpha = 1.0f
            cardMood.visibility = View.VISIBLE
            cardGenre.isEnabled = true
            cardGenre.isClickable = true
            cardGenre.alpha = 1.0f
            cardGenre.visibility = View.VISIBLE

            btnInspireMe.visible()
        }
    }

    override fun ActivityEditorBinding.loadData() {
    }

    fun finalViews() {
        getBinding().run {
            tvCharCount.gone()

            // Set alpha values
            btnTextSize.alpha = 1f
            btnExpand.alpha = 1f
            // Update button states
            cardMood.isEnabled = false
            cardGenre.isEnabled = false
            tabDescription.isEnabled = true

            // Enable all interactive views
            tabDescription.isClickable = true
            tabLyrics.isClickable = true
            tvCharCount.isClickable = true
            btnTextSize.isClickable = true
            btnExpand.isClickable = true
            cardMood.isClickable = true
            cardGenre.isClickable = true
        }

        // Make UI changes
        getBinding().btnSaveLyrics.visible()
        getBinding().btnGenerateLyrics.visibility = View.INVISIBLE
        getBinding().shimmerLayout.stopShimmer()
        getBinding().shimmerLayout.gone()
        getBinding().btnCreateMusic.gone()
    }

    /**
     * Errors drop all input and return the screen to the description state.
     */
    fun errorViews() {
        val binding = getBinding()
        resetViews()
        binding.shimmerLayout.gone()
    }

    fun loadingViews() {
        getBinding().run {
            tvCharCount.gone()
            btnTextSize.alpha = 0.5f
            btnExpand.alpha = 0.5f
            cardMood.alpha = 0.5f
            cardGenre.alpha = 0.5f
            tabDescription.isEnabled = false
            tabDescription.isClickable = false
            tabLyrics.isClickable = false
            tvCharCount.isClickable = false
            btnTextSize.isClickable = false
            btnExpand.isClickable = false
            cardMood.isClickable = false
            cardGenre.isClickable = false
            shimmerLayout.visible()
            btnCreateMusic.gone()
            btnGenerateLyrics.gone()
        }
    }

    /**
     * The checks run in this order: permission already granted, denied earlier this session,
     * rationale needed on API 33+, then ask. Every branch ends in createMusic, so generation never
     * waits on the notification decision.
     */
    fun checkNotificationPermission() {
        if (PermissionUtils.hasNotificationPermission(this@EditorActivity)) {
            createMusic()
            return
        }
        if (prefUtils.sharedPreferences.getBoolean(
                "notification_permission_denied_in_session",
                false
            )
        ) {
            createMusic()
            return
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, the code goes
        // straight to createMusic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.shouldShowPermissionRationale(
                    this@EditorActivity,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                if (!prefUtils.sharedPreferences.getBoolean(
                        "notification_permission_denied_in_session",
                        false
                    )
                ) {
                    // The denial flag is set before the dialog opens, so the rationale dialog
                    // appears at most once while the flag stays set.
                    prefUtils.setNotificationPermissionDenied()
                    DialogUtils.showPermissionRationaleDialog(
                        this@EditorActivity,
                        getString(2131952214),
                        {
                            PermissionUtils.openAppSettings(this@EditorActivity, settingLauncher)
                            createMusic()
                        },
                        { createMusic() })
                } else {
                    createMusic()
                }
                return
            }
            this.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        createMusic()
    }

    /**
     * Runs the checks in order (network, then fields), then shows an optional interstitial, and
     * only after that reaches executeGenerateMusic through notificationPermissionGranted.
     */
    fun createMusic() {
        Timber.tag("HomeFragment").d("HomeFragment")
        getViewModel().onEvent(
            LogEvent(
                "create_music",
                "Home Create Music Clicked"
            )
        )

        // Check internet before showing interstitial ad
        if (isNetworkAvailable()) {
            if (isAllFieldsValid()) {
                // The interstitial is shown only to non-premium users who still have credits.
                // Users with zero credits go straight on to the limit-reached dialog.
                if (AdsManager.canShowInterstitial(AdPlacement.INTER_CLICK_HOME_CREATE_MUSIC) && !isPremiumUser() && remainingCredits() > 0) {
                    // Show loading dialog and then interstitial ad
                    AdsManager.showInterstitialWithLoader(
                        this@EditorActivity,
                        AdPlacement.INTER_CLICK_HOME_CREATE_MUSIC,
                        onDismiss = {
                            notificationPermissionGranted()
                        }
                    )
                    return
                }
                notificationPermissionGranted()
                return
            }
            showToast(this, getString(2131952255))
            return
        }
        // No internet connection: show offline dialog
        NoInternetDialog(
            this@EditorActivity,
            title = getString(2131951994),
            message = getString(2131952326),
            confirmText = getString(2131952375),
            buttonText = getString(2131951743),
            onConfirm = { },
            button_one_action = { startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
        ).show()
    }

    private fun executeGenerateMusic(activity: Activity) {
        Log.d("Music Remainig Attempts", activity.remainingCredits().toString())

        // When no credits remain, no generation happens. The user gets the buy and upgrade choices
        // instead.
        if (activity.remainingCredits() <= 0) {
            LimitReachedDialogFragment.newInstance(
                onBuyPackClicked = {
                    BuyPackDialogFragment().show(supportFragmentManager, "BuyPackDialogFragment")
                },
                onUpgradeClicked = {
                    val intent = Intent(getBinding()?.root?.context, PremiumActivity::class.java)
                    intent.putExtra("from", "main")
                    activity.startActivity(intent)
                },
            ).show(supportFragmentManager, "LimitReachedDialogFragment")
            return
        }

        val binding = getBinding() ?: return
        val finalPrompt: String

        if (lyricsGenerated) {
            val ls = finalLyricsString

            // && binds tighter than ||. Saved lyrics are used when they are not blank, and for
            // text input (imageLyrics empty) finalLyricsString is always used, even when it is
            // null or blank. Image lyrics that were never saved are rebuilt from the current
            // editor text instead.
            if (ls != null && !ls.isBlank() || imageLyrics.isEmpty()) {
                finalPrompt = finalLyricsString.toString().trim()
            } else {
                // The user didn't save: put the original timestamps back on the edited lines
                val editedLines = binding.tvLyrics.text.toString().lines()
                val builder = StringBuilder()
                originalTimestamps.forEachIndexed { index, timestamp ->
                    if (timestamp.isNotEmpty()) {
                        builder.append(timestamp).append(" ")
                            .append(if (index < editedLines.size) editedLines[index].trim() else "")
                            .append("\n")
                    } else if (index < editedLines.size) {
                        builder.append(editedLines[index].trim())
                        builder.append("\n")
                    }
                }
                if (editedLines.size > originalTimestamps.size) {
                    for (index in originalTimestamps.size until editedLines.size) {
                        builder.append(editedLines[index].trim())
                        builder.append("\n")
                    }
                }

                finalPrompt = builder.toString().trimEnd()
                logDebug("🔄 [EditorActivity] Reconstructed lyrics with timestamps (user didn't save): ${finalPrompt.take(100)}...", "EditorActivity")
                Timber.d("🔄 [EditorActivity] Reconstructed lyrics with timestamps (user didn't save): ${finalPrompt.take(100)}...")
            }
        } else {
            // If no lyrics generated, use input text directly
            finalPrompt = binding.tvDescription.text.toString().trim()
        }

        // This is checked before mood and genre, so an empty input shows the prompt toast even
        // when both of those are missing too.
        if (finalPrompt.isEmpty()) {
            showToast(activity, activity.getString(2131952254))
            return
        }

        // Build string with mood & genre
        val currentMood = getViewModel().selectedMood.value
        val currentGenre = getViewModel().selectedGenre.value

        val missingFields = ArrayList<String>()
        if (currentMood.isBlank()) missingFields.add("mood")
        if (currentGenre.isBlank()) missingFields.add("genre")

        if (missingFields.isNotEmpty()) {
            showToast(activity, "Please select: ${missingFields.joinToString(", ")}")
            return
        }

        // The input counts as lyrics when it has more than one line or more than 50
        // space-separated pieces. Otherwise it is sent as a description, and the lyrics field
        // stays null.
        val isLyricsDetected = finalPrompt.contains("\n") ||
                finalPrompt.split(" ").size > 50

        // Use edited lyrics if available, otherwise use the input when it looks like lyrics
        val finalLyrics = when {
            !editedLyrics.isNullOrBlank() -> editedLyrics
            isLyricsDetected -> finalPrompt
            // No lyrics at all: use null
            else -> null
        }

        // Validate lyrics if they exist
        if (!finalLyrics.isNullOrBlank()) {
            val (isValid, errorMessage) = LyricsValidator.validate(finalLyrics)
            if (!isValid) {
                val finalErrorString = errorMessage?.let {
                    if (it.contains("Lyrics must contain")) {
                        it
                    } else {
                        "Lyrics can only contain English letters, spaces, commas, hyphens, apostrophes, periods, quotation marks, question marks, exclamation marks, and timestamps. Found invalid characters: $it"
                    }
                } ?: "Lyrics can only contain English letters, spaces, commas, hyphens, apostrophes, periods, quotation marks, question marks, exclamation marks, and timestamps. Other special characters are not allowed."

                showToast(activity, finalErrorString)
                return
            }
        }

        // Without lyrics the input text itself describes the song
        val finalPromptString = if (finalLyrics == null) {
            "$finalPrompt with $selectedGender voice, style $currentMood and genre $currentGenre"
        } else {
            "Create a song with $selectedGender voice, style $currentMood and genre $currentGenre"
        }

        logDebug("===========================================", "EditorActivity")
        logDebug("📝 EDITOR ACTIVITY - Music Generation Request", "EditorActivity")
        logDebug("Input Text: $finalPrompt", "EditorActivity")
        logDebug("Is Lyrics Detected: $isLyricsDetected", "EditorActivity")
        logDebug("Has Edited Lyrics: ${!editedLyrics.isNullOrBlank()}", "EditorActivity")
        logDebug("Has Final Lyrics String: ${!finalLyricsString.isNullOrBlank()}", "EditorActivity")
        logDebug("Is From Image: ${imageLyrics.isNotEmpty()}", "EditorActivity")
        logDebug("Final Prompt: $finalPromptString", "EditorActivity")
        logDebug("Final Lyrics Length: ${finalLyrics?.length ?: 0}", "EditorActivity")
        logDebug("Final Lyrics Preview: ${finalLyrics?.take(200) ?: "NULL"}${if (finalLyrics == null || finalLyrics.length <= 200) "" else "..."}", "EditorActivity")
        logDebug("Final Lyrics Has Timestamps: ${finalLyrics?.contains(Regex("\\[\\d{2}:\\d{2}\\.\\d{2}\\]")) ?: false}", "EditorActivity")
        logDebug("Genre: $currentGenre, Mood: $currentMood, Vocals: $selectedGender", "EditorActivity")
        logDebug("Prompt Length: ${finalPromptString.length}, Lyrics Length: ${finalLyrics?.length ?: 0}", "EditorActivity")
        Timber.d("🎵 [EditorActivity] Full Final Lyrics with Timestamps:\n${finalLyrics ?: "NULL"}")
        logDebug("===========================================", "EditorActivity")

        // Once set, this flag makes checkAndShowInterAd skip the back-press interstitial for the
        // rest of this activity.
        isMusicGenerated = true
        val message = activity.getString(2131952541)
        currentToast?.cancel()
        val toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
        currentToast = toast
        toast.show()

        if (saveClicked) {
            getViewModel().onEvent(LogEvent("mvp_editor_gen_after_save", "Editor Generate Music After Save Clicked"))
        } else {
            getViewModel().onEvent(LogEvent("mvp_editor_gen_music", "Editor Generate Music Clicked"))
        }

        getViewModel().onEvent(
            GenerateMusicEvent(
                context = activity,
                genre = currentGenre,
                mood = currentMood,
                vocals = selectedGender,
                promptText = finalPromptString,
                lyricsText = finalLyrics, // null if no lyrics detected
                imageuri = imageUri,
                songFor = songFor,
                connection = connection,
                somethingSpecial = somethingSpecial,
                isFromLyricsGeneration = true
            )
        )

        // Image-sourced sessions leave the editor after generating. Text sessions stay open and go
        // back to the empty description state.
        if (imageLyrics.isNotEmpty()) {
            checkAndShowInterAd()
            return
        }
        resetViews()
    }

    /**
     * Ads for these placements are destroyed before super.onDestroy, so they do not outlive this
     * screen.
     */
    override fun onDestroy() {
        if (AdsManager.hasActiveAd(AdPlacement.NATIVE_AD_EDITOR)) {
            AdsManager.destroyNativeAd(AdPlacement.NATIVE_AD_EDITOR)
        }
        if (AdsManager.hasActiveAd(AdPlacement.BANNER_AD_EDITOR)) {
            AdsManager.destroyBannerAd(AdPlacement.BANNER_AD_EDITOR)
        }
        super.onDestroy()
    }
}
