package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home

import logtree.LogTree
import analytics.AnalyticsLogger.logEvent
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import coil.imageLoader
import coil.request.ImageRequest
import com.example.inappupdate.InAppUpdateManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.hm.admanagerx.AdConfig
import com.i.a.k.update
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.MusicApplication
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.framework.mediaservice.MusicPlaybackService
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.musicPlayer.MusicPlayerNew1
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.InAppModel
import common.AdLoadTrigger
import common.PermissionHelper
import helpers.WindowHelper.showPermissionDialog
import ads.AdType
import ads.PaywallController as AdsManager
import ads.ActivityUtils as AppPrefs
import com.hazelmobile.cores.bases.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityNewHomeBinding
import dialogs.FiftyPercentDialog
import events.ShowProgressEvent
import exit.showExitDialog
import feedback.performViewFeedback
import extensions.getInAppModel
import extensions.gone
import homescreen.HomePageChangeListener
import homescreen.MiniPlayerListener
import kotlinx.coroutines.launch
import logging.logDebug
import timber.log.Timber
import extensions.showToast
import updates.notifyUpdateAvailable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

@AndroidEntryPoint(BaseActivity::class)
class NewHomeActivity : Hilt_NewHomeActivity<MainViewModel, ActivityNewHomeBinding>(
    MainViewModel::class.java, ActivityNewHomeBinding::inflate
) {
    val tag = "Home_Activity"
    private var onCameraGranted: (() -> Unit)? = null
    var PAGE_TEXT = 0
    val PAGE_IMAGE = 1
    val PAGE_EXPLORE = 2
    val PAGE_STUDIO = 3
    val PAGE_LIBRARY = 4

    var isMiniPlayerManuallyClosed = false
    private lateinit var controllerFuture: ListenableFuture<MediaController>
    var mediaController: MediaController? = null
    val progressUpdateHandler = Handler(Looper.getMainLooper())
    var isAppOpenLoaded = false
    private var isExitAdLoaded = false
    private var doubleBackToExitPressedOnce = false

    private fun cameraPermissionGranted() {
        onCameraGranted?.invoke()
    }

    override fun ActivityNewHomeBinding.bindViews() {

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            insets
        }
        binding.viewPager.adapter = HomePagerAdapter(supportFragmentManager)

        logDebug("bindViews: " + intent.extras, tag)

        // Observe Ad Load State
        AdLoadTrigger.shouldLoadAds.observe(this@NewHomeActivity) { ready ->
            if (ready && !isAdLoadedOrRequested) {
                Timber.tag(tag)
                LogTree.log()
                // Loading is delayed by one second after the trigger reports ready.
                // isAdLoadedOrRequested is set only inside loadAds, so repeated true emissions
                // within that second can each schedule a load.
                window.decorView.postDelayed({ loadAds() }, 1000L)
            }
        }

        // Handle Notification Intent
        val intent = getIntent()

        // Only a notification that asks to open the player directly is deferred with post, so it
        // runs after the first layout pass; other intents are handled at once.
        if (intent != null && intent.getBooleanExtra("open_player_directly", false)) {
            binding.root.post {
                handleNotificationIntent(getIntent())
            }
        } else {
            handleNotificationIntent(getIntent())
        }

    }

    override fun ActivityNewHomeBinding.bindObservers() {
        lifecycleScope.launch {
            getViewModel().queueState.collect {
                updateMiniPlayerUi(mediaController?.currentMediaItem)
            }
        }
    }

    private fun handleNotificationIntent(intent: Intent?) {
        if (intent == null) return


        // Without extras there is nothing to route, so a plain launch intent changes nothing here.
        val extras = intent.extras ?: return
        Log.e(tag, "========================================")
        Log.e(tag, "Checking intent for notification click")
        Log.e(tag, "Bundle keys: ${extras.keySet()}")
        extras.keySet().forEach { key ->
            Log.e(tag, "  Intent[$key] = ${extras.get(key)}")
        }

        // 1. Check for standard generation notification IDs
        val taskId = extras.getLong("extra_task_id", -1L)
        val isCompleted = extras.getBoolean("extra_is_completed", false)

        // Task ids from the local generation notification are taken as valid only when positive.
        // The -1 default means the extra was absent. This branch returns early, so the backend
        // keys below are not read.
        if (taskId > 0) {
            Log.e(tag, "✅ Music generation notification clicked!")
            Log.e(tag, "Task ID: $taskId")
            Log.e(tag, "Is Completed: $isCompleted")

            if (isCompleted) {
                lifecycleScope.launch {
                    moveToPage(PAGE_LIBRARY)
                }
            } else {
                Log.e(tag, "Showing in-progress state...")
                getViewModel().onEvent(ShowProgressEvent)
                // Switch to the library page to show the progress
                moveToPage(PAGE_LIBRARY)
            }
            Log.e(tag, "========================================")
            return
        }

        // 2. Check for backend notification data
        val backendTaskId = extras.getString("task_id")
        val outputLink = extras.getString("output_link")
        val status = extras.getString("status")

        // Both task_id and output_link must be non-blank. status is optional and defaults to
        // "completed" in the map handed to the notification handler.
        if (!backendTaskId.isNullOrBlank() && !outputLink.isNullOrBlank()) {
            Log.e(tag, "✅ Backend notification data found in intent")
            Log.e(tag, "task_id: $backendTaskId")
            Log.e(tag, "output_link: $outputLink")

            val data = mapOf(
                "task_id" to backendTaskId,
                "output_link" to outputLink,
                "status" to (status ?: "completed")
            )

            (application as? MusicApplication)?.musicNotificationHandler?.handleNotificationData(data)

            getViewModel().onEvent(ShowProgressEvent)
            moveToPage(PAGE_LIBRARY)
        }
        Log.e(tag, "========================================")
    }

    override fun ActivityNewHomeBinding.bindListeners() {
        binding.bottomNav.setOnItemSelectedListener { menuItem ->
            performViewFeedback(binding.bottomNav)
            val targetIndex = when (menuItem.itemId) {
                R.id.nav_ai -> PAGE_TEXT
                R.id.nav_image -> PAGE_IMAGE
                R.id.nav_explore -> PAGE_EXPLORE
                R.id.nav_ai_studio -> PAGE_STUDIO
                R.id.nav_library -> PAGE_LIBRARY
                else -> PAGE_TEXT
            }
            // Reselecting the current tab neither logs an analytics event nor resets the pager.
            // The listener still returns true, so the item stays selected.
            if (binding.viewPager.currentItem != targetIndex) {
                when (menuItem.itemId) {
                    R.id.nav_image -> {
                        logEvent("mvp_image_tab_click", "MVP Image Tab Clicked", getViewModel())
                    }
                    R.id.nav_explore -> {
                        logEvent("mvp_explore_tab_click", "MVP Explore Tab Clicked", getViewModel())
                    }
                    R.id.nav_ai_studio -> {
                        logEvent("mvp_ai_studio_tab_click", "MVP AI Studio Tab Clicked", getViewModel())
                    }
                    R.id.nav_library -> {
                        logEvent("mvp_library_tab_click", "MVP Library Tab Clicked", getViewModel())
                    }
                }
                // Tab changes jump without animation. moveToPage animates.
                binding.viewPager.setCurrentItem(targetIndex, false)
            }
            true
        }

        binding.viewPager.addOnPageChangeListener(
            HomePageChangeListener(
                this@NewHomeActivity,
                binding
            )
        )



        // Bind Mini Player Listeners
        logDebug("bindListeners", tag)
        binding.miniPlayer.btnPlayPause.setOnClickListener { onPlayerControlClickInternal() }
        binding.miniPlayer.btnPrevious.setOnClickListener { onPreviousClickInternal() }
        binding.miniPlayer.btnNext.setOnClickListener { onNextClickInternal() }
        binding.miniPlayer.btnClose.setOnClickListener { onCloseMiniPlayerClick() }
        binding.miniPlayer.playerInfo.setOnClickListener { onMiniPlayerOpenClick() }

    }

    private fun onPlayerControlClickInternal() {
        val mc = mediaController ?: return
        if (mc.isPlaying) mc.pause() else mc.play()
    }

    private fun onPreviousClickInternal() {
        if (!binding.miniPlayer.btnPrevious.isEnabled) return
        val mc = mediaController ?: return

        val currentQueue = getViewModel().queueState.value
        val activeFolderState = getViewModel().folderState.value

        // Previous and next act only when the view model holds a queue or folder list, not just
        // when the controller has items.
        if (currentQueue.items.isNotEmpty() || activeFolderState.items.isNotEmpty()) {
            if (mc.hasPreviousMediaItem()) {
                mc.seekToPreviousMediaItem()
            }
        }
    }

    private fun onNextClickInternal() {
        if (!binding.miniPlayer.btnNext.isEnabled) return
        val mc = mediaController ?: return

        // Check if we have a queue
        val currentQueue = getViewModel().queueState.value
        val activeFolderState = getViewModel().folderState.value

        if (currentQueue.items.isNotEmpty() || activeFolderState.items.isNotEmpty()) {
            // If playing for more than 3s, restart the current item
            if (mc.currentPosition > 3000L) {
                mc.seekTo(0L)
            } else if (mc.hasNextMediaItem()) {
                mc.seekToNextMediaItem()
            }
        }
    }

    private fun onCloseMiniPlayerClick() {
        // This flag keeps the mini player hidden across later UI updates until the user opens the
        // player again, or the current item becomes null.
        isMiniPlayerManuallyClosed = true
        binding.miniPlayer.root.gone()
    }

    private fun onMiniPlayerOpenClick() {
        logEvent("mvp_mini_player_click", "MVP Mini Player Clicked", getViewModel())
        isMiniPlayerManuallyClosed = false
        binding.miniPlayer.root.visibility = View.VISIBLE

        val intent = Intent(this, MusicPlayerNew1::class.java)


        startActivity(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            applyOpenTransition(this)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_up_bottom_sheet, R.anim.slide_out_bottom_sheet)
        }
    }


    override fun onStart() {
        super.onStart()
        val sessionToken = SessionToken(this, ComponentName(this, MusicPlaybackService::class.java))
        // The controller is built asynchronously for each onStart. The listener runs on whichever
        // thread completes the future, through directExecutor.
        controllerFuture = MediaController.Builder(this, sessionToken).buildAsync().also {
            it.addListener({ onControllerConnected() }, MoreExecutors.directExecutor())
        }
    }

    private fun onControllerConnected() {
        try {
            // get() does not block here because the listener runs only after the future has
            // completed. A failed connection, or one cancelled by onStop before it completed, leaves
            // mediaController null, and the mini player controls then do nothing.
            mediaController = controllerFuture.get()
            setupControllerCallbacks()
        } catch (e: ExecutionException) {
            logDebug("Error connecting to MediaSession: ${e.cause}", "NewHomeActivity")
        } catch (e: CancellationException) {
            logDebug("MediaSession connection cancelled", "NewHomeActivity")
        }
    }

    private val playerListener = MiniPlayerListener(this)

    private fun setupControllerCallbacks() {
        val controller = mediaController ?: return
        controller.addListener(playerListener)

        // Initial UI update
        val count = controller.mediaItemCount
        val hasMedia = count > 0
        // The bar is visible only when the controller has media and the user has not closed it
        // manually.
        binding.miniPlayer.root.visibility =
            if (hasMedia && !isMiniPlayerManuallyClosed) View.VISIBLE else View.GONE
        if (hasMedia && !isMiniPlayerManuallyClosed) {
            updateMiniPlayerUi(controller.currentMediaItem)
            binding.miniPlayer.btnPlayPause.setImageResource(if (controller.isPlaying) R.drawable.pause_white_icon else R.drawable.play_white_icon)
            if (controller.isPlaying) startProgressUpdater() else stopProgressUpdater()
        }
    }

    fun startProgressUpdater() {
        updateMiniPlayerProgress()
        // Reschedules itself every 1000 ms until stopProgressUpdater clears the handler. Calling
        // this twice without a stop queues two loops that both keep running.
        progressUpdateHandler.postDelayed({ startProgressUpdater() }, 1000)
    }

    fun stopProgressUpdater() {
        // Passing null removes every pending callback and message on this handler, not just the
        // progress loop.
        progressUpdateHandler.removeCallbacksAndMessages(null)
    }

    fun updateMiniPlayerProgress() {
        val mc = mediaController ?: return
        val duration = mc.duration
        // Clamp the divisor to at least 1 so a zero or negative duration (unknown or not prepared)
        // cannot divide by zero. Example: position 45000 ms over duration 180000 ms gives 25.
        val safeDuration = if (duration < 1L) 1L else duration
        val progress = (mc.currentPosition * 100 / safeDuration).toInt()
        binding.miniPlayer.progressBar.setProgress(progress)
    }

    fun updateMiniPlayerUi(item: MediaItem?) {
        if (item == null) {
            binding.miniPlayer.root.visibility = View.GONE
            // With no current item the bar is hidden and the manual-close flag is cleared, so the
            // next track shows the bar again.
            isMiniPlayerManuallyClosed = false
            return
        }
        if (!isMiniPlayerManuallyClosed) binding.miniPlayer.root.visibility = View.VISIBLE
        val metadata = item.mediaMetadata
        binding.miniPlayer.tvTitle.text = metadata.title?.toString() ?: ""
        binding.miniPlayer.tvArtist.text = metadata.artist?.toString() ?: ""

        // Load poster
        val poster = metadata.artworkUri
        val posterView = binding.miniPlayer.ivPoster
        val imageLoader = posterView.context.imageLoader
        val request = ImageRequest.Builder(posterView.context)
            .data(poster)
            .target(posterView)
            .apply {
                crossfade(true)
            }
            .build()
        imageLoader.enqueue(request)

        val hasQueue = getViewModel().queueState.value.items.isNotEmpty() ||
            getViewModel().folderState.value.items.isNotEmpty()
        val mc = mediaController
        if (mc != null) {
            if (hasQueue) {
                binding.miniPlayer.btnPrevious.visibility = View.VISIBLE
                binding.miniPlayer.btnNext.visibility = View.VISIBLE
                val previousEnabled = mc.hasPreviousMediaItem()
                binding.miniPlayer.btnPrevious.isEnabled = previousEnabled
                binding.miniPlayer.btnPrevious.alpha = if (previousEnabled) 1.0f else 0.5f
                val nextEnabled = mc.hasNextMediaItem() || mc.currentPosition > 3000L
                binding.miniPlayer.btnNext.isEnabled = nextEnabled
                binding.miniPlayer.btnNext.alpha = if (nextEnabled) 1.0f else 0.5f
                return
            }
            binding.miniPlayer.btnPrevious.visibility = View.GONE
            binding.miniPlayer.btnNext.visibility = View.GONE
            return
        }
        binding.miniPlayer.btnPrevious.visibility = View.GONE
        binding.miniPlayer.btnNext.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        // The listener is removed and the future released before mediaController is cleared. Each
        // onStart builds a fresh controller.
        mediaController?.removeListener(playerListener)
        MediaController.releaseFuture(controllerFuture)
        stopProgressUpdater()
        mediaController = null
    }

    private var currentActivity: AppCompatActivity? = null

    private var fiftyPercentDialog: FiftyPercentDialog? = null
    override fun onResume() {
        update.ok(this)
        super.onResume()
        InAppUpdateManager.instance?.let {
            if (InAppUpdateManager.isUpdateAvailabe) {
                notifyUpdateAvailable {
                    InAppUpdateManager.completeUpdate()
                }
                // Resume the update if the download stalled
                InAppUpdateManager.instance?.resumeIfStalledInternal()
            }
        }

        // SYNC CREDITS ON RESUME
        val vm = getViewModel()
        // Credits are re-read from preferences on every resume and pushed to both view model
        // holders, so they stay in step after other screens change them.
        val count = AppPrefs.getCreditCount(this)
        vm.creditCountFlow.value = count

        vm.creditCount.value = count
        logDebug("Credit count updated to: $count", vm.logTag)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls see the new notification intent.
        setIntent(intent) // Update the intent so getIntent() returns the new one
        Log.e(tag, "onNewIntent called")
        handleNotificationIntent(intent)
    }

    override fun onBackPress() {

        when (binding.viewPager.currentItem) {
            PAGE_TEXT -> {
                // The back press exits only from the first page. Any other page returns to page 0.
                if (AppPrefs.shouldShowExitDialog(this)) {
                    val isAdLoaded = isExitAdLoaded
                    val doubleBackPressed = doubleBackToExitPressedOnce
                    val onDoubleBackChanged: (Boolean) -> Unit = { doubleBackToExitPressedOnce = it }
                    val onExit: () -> Unit = { finishAffinity() }
                    val model: InAppModel = getInAppModel()
                    // The discount offer is skipped for premium users or when disabled remotely
                    val skipDiscountOffer = AppPrefs.isPremiumUser(this) || !model.exitPopUp24HrEnabled
                    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                    val dayPassed =
                        System.currentTimeMillis() - prefs.getLong("exitDialogShow", 0L) >= 86400000L
                    if (skipDiscountOffer) {
                        showExitDialog(this, isAdLoaded, doubleBackPressed, onDoubleBackChanged, onExit)
                    } else if (dayPassed) {
                        fiftyPercentDialog = FiftyPercentDialog(this) {
                            // This reads isExitAdLoaded when the dialog's callback runs, not when
                            // the dialog was created, so an ad that finishes loading meanwhile is
                            // used.
                            showExitDialog(this, isExitAdLoaded, doubleBackPressed, onDoubleBackChanged, onExit)
                        }.apply { show() }
                    } else {
                        showExitDialog(this, isAdLoaded, doubleBackPressed, onDoubleBackChanged, onExit)
                    }

                } else {
                    finishAffinity()
                }
            }
            else -> {
                moveToPage(PAGE_TEXT)
            }
        }
    }


    fun moveToPage(page: Int) {
        // isProgrammatic is reset here before any page change.
        isProgrammatic = false
        // Skips setCurrentItem when already on the page, so no page-change callback fires for a
        // no-op move.
        if (binding.viewPager.currentItem != page) {
            binding.viewPager.setCurrentItem(page, true)
        }
    }

    private var isProgrammatic: Boolean = false

    override fun onDestroy() {
        AdsManager.destroyAd(AdType.NATIVE_EXIT)
        super.onDestroy()

        // Unregister update listener
        if (InAppUpdateManager.instance != null) {
            InAppUpdateManager.instance?.unregisterListener()
            InAppUpdateManager.instance = null
            InAppUpdateManager.isUpdateAvailabe = false
        }

        fiftyPercentDialog?.let {

            it.countDownTimer?.cancel()
            if (it.isShowing)
                it.dismiss()
        }
        fiftyPercentDialog = null
    }

    fun checkAndRequestCameraPermission(onGranted: () -> Unit) {
        // The callback is stored first so that a grant from either launcher result can invoke it
        // later.
        onCameraGranted = onGranted
        if (PermissionHelper.hasCameraPermission(this)) {
            cameraPermissionGranted()
        } else {
            if (PermissionHelper.cameraPermissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
                permissionLauncher.launch(PermissionHelper.cameraPermissions)
            } else if (PermissionHelper.shouldShowSettingsDialog(
                    this,
                    android.Manifest.permission.CAMERA
                )
            ) {
                showPermissionDialog(
                    this,
                    getString(R.string.msg_camera_permission)
                ) { PermissionHelper.openAppSettings(this, settingLauncher) }
            } else {
                // Marks that the camera permission has been requested at least once, before
                // launching the request.
                val prefs = getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
                prefs.edit()
                    .putBoolean("isFirstRequest_${android.Manifest.permission.CAMERA}", false)
                    .apply()
                permissionLauncher.launch(PermissionHelper.cameraPermissions)
            }
        }
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (PermissionHelper.hasCameraPermission(this)) {
                cameraPermissionGranted()
            } else {
                showToast(
                    this,
                    getString(R.string.camera_denied)
                )
            }
        }

    private val settingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (PermissionHelper.hasCameraPermission(this)) cameraPermissionGranted()
        }

    override fun ActivityNewHomeBinding.loadAds() {
        toloadAppOpenAd(this@NewHomeActivity)
        // An exit native ad that is already loaded is reused without a new request.
        if (!AdsManager.isAdLoaded(AdType.NATIVE_EXIT)) {
            isAdLoadedOrRequested = true
            isExitAdLoaded = false
            AdsManager.loadNativeAd(
                this@NewHomeActivity,
                AdType.NATIVE_EXIT,
                onLoaded = { onAdLoaded() },
                onFailed = { onAdLoadFailedAction(it) },
                onComplete = {
                    Timber.tag("CustomDialog")
                    LogTree.log()
                }
            )
        } else {
            isExitAdLoaded = true
        }




    }

    private var isAdLoadedOrRequested = false
    private fun onAdLoaded() {
        isExitAdLoaded = true
        Timber.tag("CustomDialog")
        LogTree.log()
    }

    private fun onAdLoadFailedAction(it: String) {
        isExitAdLoaded = false
        // A failure clears the requested flag, so a later ready signal from AdLoadTrigger can
        // retry.
        isAdLoadedOrRequested = false
        Timber.tag("CustomDialog")
        LogTree.log()
    }

    fun toloadAppOpenAd(activity: Activity) {
        try {
            // The app-open ad is requested only until one load succeeds in this activity instance,
            // and only when the remote config allows it to show.
            if (!isAppOpenLoaded) {
                val adType = AdType.PAUSE_RESUME_APP_OPEN_AD
                val configUpdate: AdConfig? =
                    adType.adConfig.fetchAdConfigFromRemote("PAUSE_RESUME_APP_OPEN_AD")
                if (configUpdate?.isAdShow == true) {
                    adType.adConfig.adType = 4
                    AdsManager.loadAppOpenAd(
                        activity as AppCompatActivity,
                        adType,
                        onAdLoaded = {
                            isAppOpenLoaded = true
                        },
                        onAdLoadFailed = {
                        },
                        onAdFailedToShow = {
                        })
                }

            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }
}
