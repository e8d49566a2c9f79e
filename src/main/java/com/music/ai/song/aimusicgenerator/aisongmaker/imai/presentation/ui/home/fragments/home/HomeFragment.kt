package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.home

import analytics.AnalyticsRepository
import analytics.AnalyticsLogger
import network.ApiManager
import prefs.PrefUtils
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.HomeBinding
import ads.ActivityUtils
import ads.AdType
import ads.PaywallController
import common.PermissionHelper
import helpers.WindowHelper
import common.ConnectivityChecker
import logging.DebugLogger
import generation.MusicGenerationRequest
import adapters.MoodAdapter
import genrelist.GenreAdapter
import models.MoodListItem as MoodHeaderOrItem
import extensions.setSafeOnClickListener
import extensions.hide

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodCategory
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodItem
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.dialogs.BuyPackDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Genre.GenreActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.bottomSheet.LimitReachedDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor.EditorActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.mood.MoodActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.settings.Setings_Activity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.NetworkLiveData
import com.notifications.firebase.services.MessagingService

import com.hazelmobile.cores.bases.fragment.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class HomeFragment : Hilt_HomeFragment<HomeBinding>(HomeBinding::inflate) {

    var genreAdapter: GenreAdapter? = null
    var moodAdapter: MoodAdapter? = null
    var ignoreNextGenreScroll = false
    var ignoreNextMoodScroll = false
    private var isImageSelected = false
    private var selectedGender: String = "Random"

    @JvmField
    val tag = "HomeFragment"
    private var selectedGenre: String? = null
    private var editedLyrics: String? = null
    private var generateFromImage: Boolean = false

    @Inject
    lateinit var apiManager: ApiManager

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    @Inject
    lateinit var prefUtils: PrefUtils

    private var selectedMood: String? = null
    private var shouldDownloadDefaultSongs = false
    private var networkLiveData: NetworkLiveData? = null
    val vm: MainViewModel by activityViewModels()
    private var shimmerJob: Job? = null
    private var currentShimmerState: String? = null
    private var promptFocusStartTime: Long = 0L
    private var hasTrackedPromptTime = false



    private val selectionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data

            if (data != null) {
                val selectionType = data.getStringExtra("selection_type")

                if (selectionType == "genre") {
                    val selectedGenreName = data.getStringExtra("selected_genre")
                    // The icon falls back to 0 when the extra is missing, but selectGenre only
                    // runs when the name is present.
                    val selectedGenreIcon = data.getIntExtra("selected_genre_icon", 0)

                    selectedGenreName?.let {
                        vm.selectGenre(selectedGenreIcon, selectedGenreName)
                    }

                    DebugLogger.log(
                        "Final Genre $selectedGenreName", "CHECK GENRE HOME"
                    )

                    // Find index to scroll
                    val genreIndex = originalGenreList.indexOfFirst { it.moodName == selectedGenreName }
                    binding?.let { b ->
                        genreAdapter?.let { adapter ->
                            val previousPosition = adapter.selectedPosition
                            // The old position is kept before the overwrite so that both the row
                            // losing the highlight and the row gaining it are redrawn.
                            adapter.selectedPosition = genreIndex
                            adapter.notifyItemChanged(previousPosition)
                            adapter.notifyItemChanged(genreIndex)
                        }
                        scrollToSelected(b.rvGenre, genreIndex)
                    }

                } else if (selectionType == "mood") {
                    val selectedMood = data.getStringExtra("selected_mood")
                    val selectedMoodIcon = data.getIntExtra("selected_mood_icon", 0)

                    selectedMood?.let {
                        vm.selectMood(selectedMoodIcon, selectedMood)
                    }

                    DebugLogger.log(
                        "Final Genre $selectedMood", "CHECK GENRE HOME"
                    )

                    // Only Item rows are matched, so the position counts any header rows the
                    // adapter holds. When moodAdapter is null the elvis gives -1, which skips
                    // selection and scrolling.
                    val scrollPos = moodAdapter?.items?.indexOfFirst { moodItem ->
                        moodItem is MoodHeaderOrItem.Item && moodItem.item.moodName == selectedMood
                    } ?: -1

                    binding?.let {
                        // A mood name that is not in the list leaves the current selection as it
                        // is, unlike the genre branch above.
                        if(scrollPos >= 0) {
                            moodAdapter?.selectPosition(scrollPos)
                            scrollToSelected(it.rvMood, scrollPos)
                        }
                    }
                }
            }
        }
    }


    override fun HomeBinding.bindViews() {
        analyticsRepository.logEvent("home_fragment_shown", "Home Fragment Shown")
        if (prefUtils.isFirstOpen()) {
            analyticsRepository.logEvent("fo_home_screen_std", "Home Fragment Shown FO Std")
        } else {
            analyticsRepository.logEvent("home_screen_std", "Home Fragment Shown Std")
        }
        networkLiveData = NetworkLiveData(requireContext())
        // The flag is captured by the observer lambda and lasts for this binding. The ads reload
        // and the premium button comes back only on a change from disconnected to connected, not
        // on the first connected value.
        var wasDisconnected = false
        networkLiveData?.observe(viewLifecycleOwner) { isConnected ->
            if (!isConnected) {
                wasDisconnected = true
                btnPremium.hide()
            } else if (wasDisconnected) {
                wasDisconnected = false
                btnPremium.visibility = View.VISIBLE
                // Reload the ads a moment after the connection comes back
                this@HomeFragment.binding?.root?.postDelayed({
                    if (isAdded && !isDetached) {
                        loadAds()
                    }
                }, 1000L)
            }
        }
        println("Selected Gender: $selectedGender")

        // When the binding or its context is null, the safe call gives null and toString() shows
        // the text "null" instead of a credit count.
        tvCredits.text =
            this@HomeFragment.binding?.root?.context?.let { ActivityUtils.getCredits(it) }.toString()


        invalidateGenerateButton()
        setupMoodAdapter()
        setupGenreAdapter()

        viewLifecycleOwner.lifecycleScope.launch {
        }
    }

    override fun HomeBinding.bindListeners() {
        tvPrompt.setOnClickListener {
            AnalyticsLogger.log(
                "mvp_text_to_text_click",
                "MVP Text to Text Clicked", vm
            )
                openEditorActivity(tvPrompt.text.toString())
        }
        tvSeeAllMood.setOnClickListener {
            val intent = Intent(requireContext(), MoodActivity::class.java)
            selectionLauncher.launch(intent)
        }
        tvSeeAllGenre.setOnClickListener {
            val intent = Intent(requireContext(), GenreActivity::class.java)
            selectionLauncher.launch(intent)
        }

        btnSettings.setOnClickListener {
            val intent = Intent(requireContext(), Setings_Activity::class.java)
            startActivity(intent)
            activity?.let {
                ConnectivityChecker.startTransition(it, false, R.anim.bottom_to_top, R.anim.stay)
            }

        }
        btnInspire.setOnClickListener {
            AnalyticsLogger.log(
                "mvp_text_to_inspire_click",
                "MVP Text to Inspire Clicked", vm

            )
            btnInspire.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100)
                .withEndAction {
                    btnInspire.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
                }.start()
            // random() throws on an empty list, so inspireMePrompts must keep at least one entry.
            val inspireText = inspireMePrompts.random()
            this@HomeFragment.binding?.tvPrompt?.text = inspireText
            // The editor receives the new inspire text because tvPrompt was written on the line
            // above.
            openEditorActivity(tvPrompt.text.toString())
            invalidateGenerateButton()
        }
        tvPrompt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The start time is set only once, on the first focus, while it is still 0 and
                // nothing has been tracked yet.
                if (!hasTrackedPromptTime && promptFocusStartTime == 0L) {
                    val descTimeMessage =
                        "Check current Time ${System.currentTimeMillis()}"
                    DebugLogger.log(descTimeMessage, "tvDescTime")
                    promptFocusStartTime = System.currentTimeMillis()
                }
            }
        }
        tvPrompt.addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: android.text.Editable?) {
            }
        })
        tvPrompt.addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            // This runs after each edit, so the generate state follows the current prompt
            // text.
            override fun afterTextChanged(s: android.text.Editable?) {
                invalidateGenerateButton()
            }
        })

        btnBuyCredits.setOnClickListener {
            if (activity?.let { ActivityUtils.isNetworkAvailable(it) } == true) {
                activity?.let {
                    BuyPackDialogFragment().show(it.supportFragmentManager, "BuyPackDialogFragment")
                }

            } else {
                activity?.let {
                    WindowHelper.showNoInternetDialog(it) {
                    }
                }
            }
        }
        btnPremium.setSafeOnClickListener {
            if (activity?.let { ActivityUtils.isNetworkAvailable(it) } == true) {
                val intent = Intent(this@HomeFragment.binding?.root?.context, PremiumActivity::class.java)
                intent.putExtra("from", "main")
                startActivity(intent)
            } else {
                activity?.let {
                    WindowHelper.showNoInternetDialog(it) {
                    }
                }
            }
        }
    }

    override fun HomeBinding.loadAds() {
        // Premium users never load ads. The container is hidden and nothing else in this method
        // runs.
        if (activity?.let { ActivityUtils.isPremiumUser(it) } == true) {
            adFrame.visibility = View.GONE
            return
        }

        // When the remote config or its adType is missing, type 2 is used, which is the native ad
        // path. Any other value uses the banner path.
        val adType = AdType.HOME_NATIVE_BANNER_HANDLER.adConfig.fetchAdConfigFromRemote(
            "HOME_NATIVE_BANNER_HANDLER"
        )?.adType ?: 2

        if (adType == 2) {
            // A native ad that is already loaded is shown again straight away. Otherwise it is
            // loaded, and on success it is shown into adFrame.
            if (!PaywallController.isNativeAdLoaded(AdType.NATIVE_HOME_AD)) {
                PaywallController.loadNativeAd(
                    this@HomeFragment,
                    AdType.NATIVE_HOME_AD,
                    adFrame,
                    {
                        PaywallController.showNativeAd(AdType.NATIVE_HOME_AD, adFrame)
                    },
                    { _ ->
                        adFrame.visibility = View.GONE
                    },
                    {
                    },
                    {
                        adFrame.visibility = View.GONE
                    }
                )
                // This return keeps the native path from going on into the banner code below.
                return
            }
            PaywallController.showNativeAd(
                AdType.NATIVE_HOME_AD,
                adFrame
            )
            return
        }

        adFrame.visibility = View.VISIBLE

        // A banner that is already loaded is not loaded again, and the container is left visible.
        if (!PaywallController.isBannerLoaded(
                AdType.BANNER_HOME_AD
            )
        ) {
            PaywallController.loadBanner(
                this@HomeFragment,
                AdType.BANNER_HOME_AD,
                adFrame,
                {
                },
                { _ ->
                    adFrame.visibility = View.GONE
                },
                {
                    adFrame.visibility = View.GONE
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // The ad frame visibility is worked out again on each resume, so a purchase made elsewhere
        // hides the ads on return.
        if (activity?.let { ActivityUtils.isPremiumUser(it) } == true) {
            binding?.adFrame?.visibility = View.GONE
        } else {
            binding?.adFrame?.visibility = View.VISIBLE
        }
    }

    override fun HomeBinding.bindObservers() {

        viewLifecycleOwner.lifecycleScope.launch {

        }

        vm.credits.observe(viewLifecycleOwner) { count ->
            tvCredits.text = count.toString()
        }

        viewLifecycleOwner.lifecycleScope.launch {
        }

        lifecycleScope.launch {
        }

        // This observer is tied to viewLifecycleOwner, so it ends with the current view. A null
        // response is ignored. The status is matched without regard to case, and any status other
        // than PENDING or STOPPED leaves the shimmer as it is.
        ApiManager.taskStatus.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            when (response.status?.uppercase()) {
                "PENDING" -> startShimmerRotation(pendingMessages, "PENDING")
                "STOPPED" -> stopShimmerRotation()
            }
        }

    }

    override fun onDestroyView() {
        // The ads for this screen are destroyed before super tears down the view they were
        // attached to.
        PaywallController.destroyNativeAd(AdType.NATIVE_HOME_AD)
        PaywallController.destroyBanner(AdType.BANNER_HOME_AD)
        super.onDestroyView()
    }

    fun openEditorActivity(inspireMe: String) {
        val intent = Intent(requireContext(), EditorActivity::class.java)
        intent.putExtra(
            "InspireMeText",
            inspireMe
        )
        activityLauncher.launch(intent)
        activity?.let {
            ConnectivityChecker.startTransition(
                it, false, R.anim.left_to_right,
                R.anim.stay
            )
        }

    }

    fun resetViews() {
        isImageSelected = false
        binding?.let {
            it.tvPrompt.text = ""
            showTextInterface()
        }

    }

    fun checkNotificationPermission() {
    }

    private fun executeGenerateMusic(activity: Activity) {
        // The image path is taken only when there is at least one credit. With zero credits the
        // flow falls through to the limit dialog below.
        if (generateFromImage && ActivityUtils.getCredits(activity) > 0) {
            analyticsRepository.logEvent(
                "core_feature2_std",
                "Create Music From Photo Std"
            )
            executeGenerateMusicFromImage(activity)
            return
        }

        // When credits are zero or below, a dialog offers either buying a pack or going premium,
        // and nothing is generated.
        if (ActivityUtils.getCredits(activity) <= 0) {
            val dialog = LimitReachedDialogFragment.newInstance(
                {
                    Log.d("TAG", "bindListeners: 1234567890 ")
                    this.activity?.let {
                        BuyPackDialogFragment().show(it.supportFragmentManager, "BuyPackDialogFragment")
                    }
                },
                {
                    val intent = Intent(binding?.root?.context, PremiumActivity::class.java)
                    intent.putExtra("from", "main")
                    activity.startActivity(intent)
                }
            )

            this.activity?.let {
                dialog.show(it.supportFragmentManager, "LimitReachedDialogFragment")
            }

            return
        }

        // The flow stops silently when the view is already destroyed.
        val b = binding ?: return

        val inputText = b.tvPrompt.text?.toString()?.trim().orEmpty()
        if (inputText.isEmpty()) {
            ConnectivityChecker.showToast(
                activity,
                activity.getString(R.string.warning_failed_to_create_song)
            )
            return
        }

        val selectedStyle = vm.selectedMood.value
        val selectedGenre = vm.selectedGenre.value

        val missingSelections = mutableListOf<String>()
        if (missingSelections.isNotEmpty()) {
            this.activity?.let {
                ConnectivityChecker.showToast(
                    it,
                    "Please select: ${missingSelections.joinToString(", ")}"
                )
            }
            return
        }

        // Text with a newline, or text that splits on spaces into more than 50 parts, is treated
        // as lyrics. For example, 51 words on a single line counts as lyrics.
        val hasMultipleLines = inputText.contains("\n") ||
                (inputText.split(" ").size > 50)

        // Non-blank edited lyrics take priority over the typed text. Prompts that are short and on
        // one line send no lyrics at all.
        val lyricsToSend = when {
            editedLyrics?.isNotBlank() == true -> editedLyrics
            hasMultipleLines -> inputText
            else -> null
        }

        // Without lyrics, the prompt itself goes at the front of the task. With lyrics, a fixed
        // sentence is used and the lyrics travel separately.
        val task =
            if (lyricsToSend == null) {
                "$inputText with $selectedGender voice, style $selectedStyle and genre $selectedGenre"
            } else {
                "Create a song with $selectedGender voice, style $selectedStyle and genre $selectedGenre "
            }


        vm.generateMusic(
            MusicGenerationRequest(
                activity,
                selectedGenre,
                selectedStyle,
                selectedGender,
                task,
                lyricsToSend,
                null,
                null,
                null,
                null,
                false
            )
        )
    }


    private fun storagePermissionGranted() {
        val activity = activity ?: return

        if (PermissionHelper.hasNotificationPermission(activity)) {
            notificationPermissionGranted()
            return
        }

        // The notification permission exists only at runtime from API 33 on. Older versions go
        // straight on as if it were granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionHelper.shouldShowRationale(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                val message =
                    activity.getString(R.string.instruction_to_allow_notification)
                // After an earlier denial, the user is sent to the app settings, and the result
                // comes back through settingLauncher.
                WindowHelper.showPermissionDialog(activity, message, {
                    PermissionHelper.openAppSettings(context, settingLauncher)
                })
            } else {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            notificationPermissionGranted()
        }
    }

    private fun executeGenerateMusicFromImage(activity: Activity) {

        println("Selected Gender executeMusic: $selectedGender")
        println("Selected Mood executeMusic: $selectedMood")
        println("Selected Genre executeMusic: $selectedGenre")

        val missingItems = mutableListOf<String>()

        // These checks read the fragment's own selectedMood and selectedGenre fields, not the view
        // model's selection.
        if (selectedMood == null) missingItems.add("mood")
        if (selectedGenre == null) missingItems.add("genre")

        if (missingItems.isNotEmpty()) {
            val msg = "Please select: " + missingItems.joinToString(", ")

            // This check repeats the one above, so it is always true once missingItems is
            // non-empty.
            if (selectedMood == null || selectedGenre == null) {
                this.activity?.let {
                    ConnectivityChecker.showToast(it, msg)
                }
            }
        }


    }

    val loadingMessages: List<Int> by lazy {
        listOf(
            R.string.hit_the_generate_button_to_start_the_process,
            R.string.if_loading_continues_see_some_music,
            R.string.no_worries_you_can_find_new_songs,
            R.string.it_might_take_a_few_moments,
            R.string.creating_tracks_using_ai_may_take_a_few_moments
        )
    }

    private val pendingMessages: List<Int> by lazy {
        listOf(
            R.string.something_magical_is_in_the_works_just_a_moment,
            R.string.the_ai_is_dancing_to_your_ideas_please_hold_on,
            R.string.it_may_take_a_few_moments_depending_on_network_connection,
            R.string.doing_something_really_impressive_stay_tuned,
            R.string.Your_download_is_queued_Stay_tuned_for_more_details
        )
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, Boolean> ->
            activity?.let { activity ->
            val allPermissionsGranted = PermissionHelper.hasStoragePermission(activity)
           if (allPermissionsGranted) {
               checkNotificationPermission()
           } else {
               ConnectivityChecker.showToast(
                  activity,
                   getString(R.string.permission_denied)
               )
           }
        }
    }

    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        }

    private val settingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        context?.let { ctx ->
            if (PermissionHelper.hasStoragePermission(ctx) &&
                PermissionHelper.hasNotificationPermission(ctx)
            ) {
                println("Selected Gender execute: $selectedGender")
            }
        }
    }

    /**
     * The topic is subscribed before generation starts. The views are cleared only when credits
     * are still above zero after the generate call.
     */
    private fun notificationPermissionGranted() {
        MessagingService.subscribeToTopic(context)
        val hostActivity = activity ?: return

        executeGenerateMusic(hostActivity)

        if (ActivityUtils.getCredits(hostActivity) > 0) {
            resetViews()
        }
    }
    private fun setupMoodAdapter() {

        val selectedMoodName = vm.selectedMood.value

        // The categories are flattened into plain Item rows, so adapter positions here match the
        // order of moods in flatMoodListWithoutHeaders.
        val flatList = flatMoodListWithoutHeaders.map { MoodHeaderOrItem.Item(it) }

        val selectedPosition = flatList.indexOfFirst { moodItem ->
            moodItem.item.moodName == selectedMoodName
        }

        val mood = flatList.toMutableList()

        moodAdapter = MoodAdapter(
            mood,
            selectedPosition,
        ) { moodItem ->
            ignoreNextMoodScroll = true
            vm.selectMood(moodItem.iconResId, moodItem.moodName)

        }

        binding?.let { binding ->
            binding.rvMood.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = moodAdapter
                if (selectedPosition != -1) {
                    scrollToSelected(binding.rvMood, selectedPosition)
                }
            }
        }

    }

    private fun setupGenreAdapter() {
        val selectedGenreName = vm.selectedGenre.value
        // Matching is by name, so a stored genre that is missing from the list gives -1, and no
        // row starts out selected.
        val selectedIndex = originalGenreList.indexOfFirst { it.moodName == selectedGenreName }
        val genre = originalGenreList.toMutableList()

        genreAdapter = GenreAdapter(
            genre,
            selectedIndex
        ) { selectedGenreItem ->
            ignoreNextGenreScroll = true
            vm.selectGenre(
                selectedGenreItem.iconResId,
                selectedGenreItem.moodName
            )

        }

        binding?.let { binding ->
            binding.rvGenre.apply {
                layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = genreAdapter
                if (selectedIndex != -1) {
                    scrollToSelected(binding.rvGenre, selectedIndex)
                }
            }
        }

    }

    /**
     * The scroll is posted so that it runs after layout, when the RecyclerView has its size. The
     * offset of 0 lines the item up with the start edge. A position of -1 does nothing.
     */
    fun scrollToSelected(recyclerView: RecyclerView, position: Int) {
        if (position != -1) {
            recyclerView.post {
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return@post
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
    }
    fun invalidateGenerateButton() {
        val binding = binding ?: return

        val isTextNotEmpty = if (generateFromImage) {
            true
        } else {
            (binding.tvPrompt.text?.toString()?.isNotBlank() == true)
        }

        val isMoodSelected = vm.selectedMood.value?.isNotBlank() == true
        val isGenreSelected = vm.selectedGenre.value?.isNotBlank() == true

    }


    fun startShimmerRotation(
        messages: List<Int>,
        shimmerState: String
    ) {
        // A second request for the same state while a rotation is still running is ignored. Asking
        // for a different state cancels the old job first.
        if (currentShimmerState == shimmerState && shimmerJob?.isActive == true) {
            return
        }

        shimmerJob?.cancel()
        currentShimmerState = shimmerState

        // The job is tied to the fragment's lifecycle, so it is cancelled when the fragment is
        // destroyed.
        shimmerJob = lifecycleScope.launch {
        }
    }

    private fun stopShimmerRotation() {
        shimmerJob?.cancel()
        currentShimmerState = null
    }

    fun showshimmerUI() {
        binding?.let { binding ->
        }
    }


    private fun showTextInterface() {
        invalidateGenerateButton()
    }

    /**
     * This is lazy because originalMoodList is declared after this property and is set during
     * construction. It must not be read before that point.
     */
    private val flatMoodListWithoutHeaders: List<MoodItem> by lazy {
        originalMoodList.flatMap { it.moods }
    }


    private val originalMoodList = listOf(
        MoodCategory(
            "Relaxing", listOf(
                MoodItem("Calm", R.drawable.mood_calm),

                MoodItem("Relaxed", R.drawable.mood_relaxed),
                MoodItem("Peaceful", R.drawable.mood_peaceful),

                MoodItem("Dreamy", R.drawable.mood_dreamy),

                )
        ), MoodCategory(
            "Good Vibes", listOf(
                MoodItem("Cheerful", R.drawable.mood_cheerful),

                MoodItem("Joyful", R.drawable.mood_joyful),

                MoodItem("Uplifting", R.drawable.mood_uplifting),
                MoodItem("Hopeful", R.drawable.mood_hopeful),

                MoodItem("Energetic", R.drawable.mood_energetic),

                )
        ), MoodCategory(
            "Emotional/Intense", listOf(
                MoodItem("Sad", R.drawable.mood_sad),

                MoodItem("Melancholic", R.drawable.mood_melancholic),

                MoodItem("Tense", R.drawable.mood_tense),

                MoodItem("Anxious", R.drawable.mood_anxious),

                MoodItem("Moody", R.drawable.mood_moody),

                MoodItem("Thrilling", R.drawable.mood_thrilling),

                MoodItem("Passionate", R.drawable.mood_passionate),
                MoodItem("Mysterious", R.drawable.mood_mysterious),

                MoodItem("Nostalgic", R.drawable.mood_nostalgic),

                MoodItem("Excited", R.drawable.mood_excited),

                MoodItem("Solemn", R.drawable.mood_solemn),
                )
        )
    )
    /**
     * The genre names must match the selected_genre extra and the view model's values exactly,
     * because all lookups compare moodName strings.
     */
    val originalGenreList = listOf(
        MoodItem("Pop", R.drawable.genre_pop),
        MoodItem("Rock", R.drawable.genre_rock),
        MoodItem("Hip-hop", R.drawable.genre_hiphop),
        MoodItem("Electronic", R.drawable.genre_electronic),
        MoodItem("Jazz", R.drawable.genre_jazz),
        MoodItem("Blues", R.drawable.genre_blues),
        MoodItem("Classical", R.drawable.genre_classical),
        MoodItem("Country", R.drawable.genre_country),
        MoodItem("Folk", R.drawable.genre_folk),
        MoodItem("R&B", R.drawable.genre_r_and_b),

        MoodItem("EDM", R.drawable.genre_edm),
        MoodItem("House", R.drawable.genre_house),
        MoodItem("Techno", R.drawable.genre_techno),
        MoodItem("D&B", R.drawable.genre_d_and_b),
        MoodItem("Dubstep", R.drawable.genre_dubstep),
        MoodItem("Trap[EDM]", R.drawable.genre_trap2),
        MoodItem("FutBass", R.drawable.genre_futbass),
        MoodItem("HardTech", R.drawable.genre_hard_techno),
        MoodItem("DH", R.drawable.genre_dh),
        MoodItem("T-House", R.drawable.genre_tech_house),

        MoodItem("Indie", R.drawable.genre_indie),
        MoodItem("Alt Rock", R.drawable.genre_alt_rock),
        MoodItem("Shoegaze", R.drawable.genre_shoegaze),
        MoodItem("Drmpop", R.drawable.genre_dream_pop),
        MoodItem("N-Wave", R.drawable.genre_new_wave),
        MoodItem("P-Punk", R.drawable.genre_pop_punk),
        MoodItem("P-Rock", R.drawable.genre_p_rock),
        MoodItem("Art-Rock", R.drawable.genre_art_rock),
        MoodItem("Synthpop", R.drawable.genre_synth_pop),
        MoodItem("Hyperpop", R.drawable.genre_hyper_pop),
        MoodItem("H-Rock", R.drawable.genre_h_rock),
        MoodItem("PunkR", R.drawable.genre_punk_rock),
        MoodItem("BluesR", R.drawable.genre_blues_rock),
        MoodItem("PsyRock", R.drawable.genre_psy_rock),
        MoodItem("GarRock", R.drawable.genre_garage_rock),
        MoodItem("Grunge", R.drawable.genre_grunge),
        MoodItem("Prog Rock", R.drawable.genre_prog_rock),

        MoodItem("AltMetal", R.drawable.genre_alt_metal),
        MoodItem("H-Metal", R.drawable.genre_heavy_metal),
        MoodItem("S-Metal", R.drawable.genre_symphonic_metal),

        MoodItem("Trap", R.drawable.rap_rock),
        MoodItem("G-Rap", R.drawable.genre_gangsta_rap),
        MoodItem("A-HH", R.drawable.genre_alternative_hiphop),
        MoodItem("Jazz Rap", R.drawable.genre_jazz_rap),
        MoodItem("Rap Rock", R.drawable.rap_rock),
        MoodItem("Phonk", R.drawable.genre_phonk),
        MoodItem("I-HH", R.drawable.genre_instrumental_hiphop),
        MoodItem("C-Rap", R.drawable.genre_conscious_rap),
        MoodItem("L-HH", R.drawable.genre_latin_hiphop),
        MoodItem("B-Bap", R.drawable.genre_boom_bap),

        MoodItem("Reggae", R.drawable.genre_reggae),
        MoodItem("Ska", R.drawable.genre_ska),
        MoodItem("Latin", R.drawable.genre_latin),
        MoodItem("Afrobeat", R.drawable.genre_afrobeat),
        MoodItem("K-pop", R.drawable.genre_reggae),
        MoodItem("J-pop", R.drawable.genre_jpop),

        MoodItem("Celtic", R.drawable.genre_latin),

        MoodItem("Ambient", R.drawable.genre_ambient),
        MoodItem("Minimal", R.drawable.genre_minimal_electronic),

        MoodItem("Orch", R.drawable.genre_orchestral),

        )

    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_CANCELED) {
            binding?.tvPrompt?.text = ""
            binding?.tvPrompt?.hint = getString(R.string.write_your_song_idea)
        }
    }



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

}
