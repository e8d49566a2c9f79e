package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.mood

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityMoodBinding
import models.MoodListItem
import extensions.ViewExtensions
import analytics.AnalyticsLogger
import adapters.MoodAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.hazelmobile.cores.bases.activity.BaseActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodCategory
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodItem
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.NetworkLiveData
import ads.AdType
import ads.ActivityUtils
import ads.PaywallController
import dagger.hilt.android.AndroidEntryPoint
import events.AnalyticsEventParams
import timber.log.Timber
import logtree.LogTree
import navigation.ActivityExitHelper
import kotlin.math.max

@AndroidEntryPoint(BaseActivity::class)
class MoodActivity : Hilt_MoodActivity<MainViewModel, ActivityMoodBinding>(
    MainViewModel::class.java,ActivityMoodBinding::inflate) {
    private val tag = "MoodActivity"
    private var isFromSplash = false
    private var isFrom: String? = null
    private var previouslySelectedMood: String? = null

    val originalMoodList = listOf(
        MoodCategory("Relaxing", listOf(
            MoodItem("Calm", R.drawable.ic_mood_calm),
            MoodItem("Relaxed", R.drawable.ic_mood_relaxed),
            MoodItem("Peaceful", R.drawable.ic_mood_peaceful),
            MoodItem("Dreamy", R.drawable.ic_mood_dreamy),
        )),
        MoodCategory("Good Vibes", listOf(
            MoodItem("Cheerful", R.drawable.ic_mood_cheerful),
            MoodItem("Joyful", R.drawable.ic_mood_joyful),
            MoodItem("Uplifting", R.drawable.ic_mood_uplifting),
            MoodItem("Hopeful", R.drawable.ic_mood_hopeful),
            MoodItem("Energetic", R.drawable.ic_mood_energetic)
        )),
        MoodCategory("Emotional/Intense", listOf(
            MoodItem("Sad", R.drawable.ic_mood_sad),
            MoodItem("Melancholic", R.drawable.ic_mood_melancholic),
            MoodItem("Tense", R.drawable.ic_mood_tense),
            MoodItem("Anxious", R.drawable.ic_mood_anxious),
            MoodItem("Moody", R.drawable.ic_mood_moody),
            MoodItem("Thrilling", R.drawable.ic_mood_thrilling),
            MoodItem("Passionate", R.drawable.ic_mood_passionate),
            MoodItem("Mysterious", R.drawable.ic_mood_mysterious),
            MoodItem("Nostalgic", R.drawable.ic_mood_nostalgic),
            MoodItem("Excited", R.drawable.ic_mood_excited),
            MoodItem("Solemn", R.drawable.ic_mood_solemn),
        ))
    )


    /**
     * Each category contributes one Header followed by its Items, in declaration order. Adapter
     * positions depend on this ordering.
     */
    val flatMoodList: List<MoodListItem> by lazy {
        val list = mutableListOf<MoodListItem>()
        originalMoodList.forEach { category ->
            list.add(MoodListItem.Header(category.categoryName))
            category.moods.forEach { mood -> list.add(MoodListItem.Item(mood)) }
        }
        list
    }

    var adapter: MoodAdapter? = null
    private var networkLiveData: NetworkLiveData? = null


    private fun gotoPremiumActivity(isFrom:String){
        val intent = Intent(this, PremiumActivity::class.java)
        intent.putExtra("from", isFrom)
        startActivity(intent)
    }

    // ── Apply button: grey when nothing is selected ───────────────────────────

    /**
     * Called after every selection change to keep the Apply button visually in sync:
     * enabled (α 1.0) while a mood item is selected, disabled (α 0.5) otherwise.
     */
    private fun updateApplyButtonState() {
        val pos = adapter?.selectedPosition ?: RecyclerView.NO_POSITION
        // Only a real mood item counts as a selection; a header row, an out-of-range index or
        // NO_POSITION all leave the button disabled.
        val isItem = (adapter?.items?.getOrNull(pos) as? MoodListItem.Item)?.item != null
        binding!!.btnSelect.isEnabled = isItem
        binding!!.btnSelect.alpha = if (isItem) 1.0f else 0.5f
    }
    override fun ActivityMoodBinding.bindViews(){
        isFromSplash = intent.getBooleanExtra("isFromSplash",false)
        if(isFromSplash){
            ViewExtensions.hide(btnClose)
        }else{
            btnClose.visibility = View.VISIBLE
        }
        AnalyticsLogger.logEvent("mvp_mood_screen_shown", "Mood Screen Shown", viewModel)

        val rootLayout = main
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

            v.setPadding(
                statusBarInsets.left,
                statusBarInsets.top,
                statusBarInsets.right,
                0
            )

            val adContainer = adFrame
            val applyButton = btnSelect

            // This reads the ad container's visibility at the moment insets are dispatched. If
            // loadAds later hides or shows the container, the margins stay as they were until the
            // next inset pass.
            if(adContainer.visibility == View.VISIBLE){
                // The ad container takes whichever bottom inset is larger, system bars or
                // keyboard, so it sits above both. The root itself gets no bottom padding.
                val bottomInset = max(statusBarInsets.bottom, imeInsets.bottom)
                val params = adContainer.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = bottomInset
                adContainer.layoutParams = params
            }else{
                // Without a visible ad the Apply button carries the bottom inset instead, plus 12
                // extra pixels. For example, a 48 px navigation bar with the keyboard hidden gives
                // a 60 px margin.
                val bottomInset = max(statusBarInsets.bottom, imeInsets.bottom)+12
                val params = applyButton.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = bottomInset
                applyButton.layoutParams = params
            }
            insets
        }


        previouslySelectedMood = viewModel.selectedMood.value
        // With no stored mood, "Calm" is preselected. If the stored name matches no item,
        // indexOfFirst gives -1, nothing is selected, and the Apply button starts disabled.
        val sel = previouslySelectedMood?.ifBlank { null } ?: "Calm"
        // Positions index flatMoodList, including header rows. The first item, "Calm", is at 1,
        // because the "Relaxing" header is at 0.
        val initialPos = flatMoodList.indexOfFirst { it is MoodListItem.Item && it.item.moodName == sel }

        val layoutManager = FlexboxLayoutManager(this@MoodActivity).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        recyclerView.layoutManager = layoutManager

        // The adapter starts with [initialPos] as its selected position.
        adapter = MoodAdapter(flatMoodList.toMutableList(), initialPos) { updateApplyButtonState() }
        recyclerView.adapter = adapter
        // Called once here so the button reflects the initial selection before any click.
        updateApplyButtonState()
        // Scrolling is posted so it runs after the first layout pass, once positions exist.
        if (initialPos != -1) recyclerView.post { recyclerView.scrollToPosition(initialPos) }

        networkLiveData = NetworkLiveData(this@MoodActivity)
        // Set when the connection drops, so ads are reloaded once it comes back.
        var wasDisconnected = false
        networkLiveData?.observe(this@MoodActivity) { isConnected ->
            if(!isConnected){
                wasDisconnected = true
            }else if(wasDisconnected){
                wasDisconnected = false
                Timber.tag(tag)
                LogTree.log()
                // There is a one-second delay after reconnecting before ads are requested again.
                window.decorView.postDelayed({ loadAds() }, 1000L)
            }
        }
    }

    override fun ActivityMoodBinding.bindListeners() {
        btnSelect.setOnClickListener {
            val id = adapter?.selectedPosition ?: RecyclerView.NO_POSITION
            val selectedItem = (adapter?.items?.getOrNull(id) as? MoodListItem.Item)?.item

            // If nothing valid is selected, the current view-model values are passed on. The
            // result therefore repeats the existing mood rather than clearing it.
            val moodName = selectedItem?.moodName ?: viewModel.selectedMood.value
            val iconResId = selectedItem?.iconResId ?: viewModel.selectedMoodIcon.value

            // The choice is only persisted through the view model in the onboarding flow.
            // Otherwise it is returned to the caller through the result intent.
            if (isFromSplash) {
                viewModel.saveSelectedMood(iconResId, moodName)
            }
            AnalyticsLogger.logEvent("mvp_mood_screen_select", "Mood Screen Select Button Clicked", viewModel)
            if (isFromSplash) {
                when {
                    // A premium flag in local storage skips the paywall entirely. Otherwise the
                    // remote decision in shouldShowPremium picks between the paywall and exiting.
                    ActivityUtils.isPremiumUserInLocalStorage(this@MoodActivity) -> ActivityExitHelper.exit(this@MoodActivity)
                    ActivityUtils.shouldShowPremium(this@MoodActivity) -> gotoPremiumActivity("onboarding")
                    else -> ActivityExitHelper.exit(this@MoodActivity)
                }
            } else {
                val resultIntent = Intent().apply {
                    putExtra("selection_type", "mood")
                    putExtra("selected_mood", moodName)
                    putExtra("selected_mood_icon", iconResId)
                }
                setResult(RESULT_OK, resultIntent)
                // This calls the base back handling directly, bypassing this class's override, so
                // the back-press analytics event and the onboarding branching are skipped.
                super@MoodActivity.onBackPress()
            }
        }
        btnClose.setOnClickListener {
            viewModel.logEvent(
                AnalyticsEventParams(
                    "mvp_mood_screen_btn_close",
                    "Mood Screen Close Button Clicked"
                )
            )
            onBackPress()
        }
        val searchView = binding.searchLayout.searchView
        searchView.setOnClickListener {
            searchView.requestFocus()
            // Focus is requested first so the keyboard has a focused target when showSoftInput is
            // called.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchView.findViewById(androidx.appcompat.R.id.search_src_text), 0)
        }
        // This reaches into the internal text field of the AppCompat SearchView by its library id
        // to restyle the hint and the text.
        val queryEditText = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        queryEditText.hint = getString(R.string.search_here)
        queryEditText.setHintTextColor(ContextCompat.getColor(this@MoodActivity, R.color.light_gray))
        queryEditText.setTextColor(Color.WHITE)
        val closeButton = searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        closeButton?.setOnClickListener {
            searchView.setQuery("", false)
            searchView.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchView.windowToken, 0)
        }
        searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            // Returning false leaves query events to the default SearchView behaviour; no
            // filtering is done here.
            override fun onQueryTextSubmit(query: String?) = false
            override fun onQueryTextChange(newText: String?) = false
        })
    }

    override fun ActivityMoodBinding.loadAds() {
        Timber.tag(tag)
        LogTree.log()
        // Premium status is taken from either the live view-model value or local storage, and
        // either one is enough to hide the ad slot.
        if((viewModel as MainViewModel).isPremiumUser.value || ActivityUtils.isPremiumUserInLocalStorage(this@MoodActivity)){
            Timber.tag(tag)
            LogTree.log()
            adFrame.visibility = View.GONE
        }else{
            Timber.tag(tag)
            LogTree.log()
            // If remote config is absent, type 2 is used, meaning the native ad. Any other value
            // shows the banner.
            val adTypePreference = AdType.MOOD_NATIVE_BANNER_HANDLER.adConfig.fetchAdConfigFromRemote("MOOD_NATIVE_BANNER_HANDLER")?.adType ?: 2
            Timber.tag(tag)
            LogTree.log(adTypePreference)
            if (adTypePreference == 2) {
                val adType = AdType.NATIVE_AD_MOOD_SCREEN
                // An ad that was already loaded, for example by an earlier call, is shown
                // immediately instead of being requested again.
                if (!PaywallController.isNativeAdLoaded(adType)) {
                    PaywallController.loadNativeAd(
                        this@MoodActivity,
                        adType,
                        adFrame,
                        {
                            Timber.tag(tag)
                            LogTree.log()
                            PaywallController.showNativeAd(AdType.NATIVE_AD_MOOD_SCREEN, adFrame)
                        },
                        {
                            Timber.tag(tag)
                            LogTree.log()
                            adFrame.visibility = View.GONE
                        },  // Hide ad container on failure
                        {},
                        {
                            Timber.tag(tag)
                            LogTree.log()
                            adFrame.visibility = View.GONE
                        }
                    )
                } else {
                    PaywallController.showNativeAd(adType, adFrame)
                }
            } else {
                // For the banner path, the container is made visible before loading, and is hidden
                // again on either failure callback.
                adFrame.visibility = View.VISIBLE
                val adType = AdType.BANNER_AD_MOOD_SCREEN
                if (!PaywallController.isBannerAdLoaded(adType)) {
                    PaywallController.loadBannerAd(
                        this@MoodActivity,
                        adType,
                        adFrame,
                        {
                            Timber.tag(tag)
                            LogTree.log()
                        },
                        {
                            adFrame.visibility = View.GONE
                            Timber.tag(tag)
                            LogTree.log()
                        },
                        {
                            adFrame.visibility = View.GONE
                            Timber.tag(tag)
                            LogTree.log()
                        }
                    )
                }
            }
        }
    }

    override fun ActivityMoodBinding.loadData() {

    }

    override fun onBackPress() {
        AnalyticsLogger.logEvent("mvp_mood_screen_backpressed", "Mood Screen Back Pressed", viewModel)
        // From onboarding, back behaves like Apply without saving. The user still goes through the
        // premium check and exit, and never returns to the splash screen.
        if (isFromSplash) {
            when {
                ActivityUtils.isPremiumUserInLocalStorage(this) -> ActivityExitHelper.exit(this)
                ActivityUtils.shouldShowPremium(this) -> gotoPremiumActivity("onboarding")
                else -> ActivityExitHelper.exit(this)
            }
        } else {
            super.onBackPress()
        }
        }

    /**
     * Destroy every ad currently held by this Activity.
     */
    override fun onDestroy() {
        // Both ad kinds are checked, because which one was loaded depends on the remote config.
        // The ads are released before the base teardown runs.
        if (PaywallController.hasAd(AdType.NATIVE_AD_MOOD_SCREEN)) {
            PaywallController.destroyNativeAd(AdType.NATIVE_AD_MOOD_SCREEN)
        }
        if (PaywallController.hasAd(AdType.BANNER_AD_MOOD_SCREEN)) {
            PaywallController.destroyBannerAd(AdType.BANNER_AD_MOOD_SCREEN)
        }
        super.onDestroy()
    }

}
