package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.bottomSheet

import analytics.AnalyticsRepository
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.LimitReachedDialogBinding
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hazelmobile.cores.bases.dialog.BaseBottomSheetDialogFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import ads.AdType
import ads.ActivityUtils
import ads.PaywallController
import dagger.hilt.android.AndroidEntryPoint
import extensions.showToast
import helpers.WindowHelper
import javax.inject.Inject

@AndroidEntryPoint(BaseBottomSheetDialogFragment::class)
class LimitReachedDialogFragment :
    Hilt_LimitReachedDialogFragment<LimitReachedDialogBinding>(LimitReachedDialogBinding::inflate) {

    private var originalTitle: String? = null
    private var originalSubtitle: String? = null
    private var wentBackground = false
    var goToPremium: (() -> Unit)? = null
    private var noThanksClicked = false
    var buyPack: (() -> Unit)? = null

    // Inject through Hilt
    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    private val sharedViewModel: MainViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Make dialog non-cancelable by touching outside
        dialog.setCanceledOnTouchOutside(false)

        // Dragging is switched off once the sheet view exists, so the only ways out are the
        // buttons; together with the non-cancelable dialog, back and outside taps do nothing.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.isDraggable = false
            }
            if (activity != null) {
                WindowHelper.setupWindow(requireActivity())
            }
        }
        return dialog
    }

    /**
     * Restores the window state that setupWindow changed when the sheet was shown.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (activity != null) {
            WindowHelper.restoreWindow(requireActivity())
        }
    }

    override fun LimitReachedDialogBinding.bindListeners() {
        btnWatchAd.setOnClickListener { v ->
            analyticsRepository.logEvent(
                "limit_reached_screen_reward_ad_req",
                "Limit Reached Screen Reward Ad Request"
            )

            // Cleared on each tap so a pause from an earlier attempt does not block the ad this
            // tap loads; only a pause after this point suppresses it.
            wentBackground = false
            // Saves the real texts only on the first tap, so a second tap while "loading" is
            // displayed does not save the placeholder as the text to restore.
            if (originalTitle == null) {
                originalTitle = tvTitle.text.toString()
                originalSubtitle = tvSubtitle.text.toString()
            }
            tvTitle.setText(getString(R.string.loading))
            tvSubtitle.setText(
                getString(R.string.please_wait))
            val controller = PaywallController.getInstance()
            // Prefer the ad type from the loaded ad config, falling back to the default one
            val adType:AdType = PaywallController.getInstance().getAdConfigEntry(
                AdType.SONG_REWARDED_AD.name)?.adType?:AdType.SONG_REWARDED_AD
            if (controller.isAdEnabled(adType)) {
                showRewarded()
            } else {
                // The click can arrive as the fragment is being removed; these checks keep
                // requireActivity and getString from running on a detached fragment.
                if (activity != null && isAdded && !isDetached) {
                    activity?.apply {
                        try {
                            if (!isFinishing && !isDestroyed) {
                                if (ActivityUtils.isNetworkConnected(requireActivity())) {
                                    activity?.let { showToast(it, getString(R.string.please_wait)) }
                                    loadRewarded()
                                } else {
                                    // With no network the ad cannot load, so the titles are put
                                    // back at once instead of staying on the loading text.
                                    activity?.let { WindowHelper.showToastOrRun(it) { } }
                                    resetRewardedText()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        btnBuyPack.setOnClickListener {
            buyPack?.invoke()
            // Callbacks run before the sheet is dismissed, while the fragment is still attached.
            dismissNow()
        }
        btnPremium.setOnClickListener {
            goToPremium?.invoke()
            dismissNow()
        }
        btnNoThanks.setOnClickListener {
            noThanksClicked = true
            dismissNow()
        }
    }

    override fun LimitReachedDialogBinding.bindViews() {
        analyticsRepository.logEvent(
            "limit_reached_screen_shown",
            "Limit Reached Screen Shown"
        )
        // The button is shown only when the remote config says so explicitly; a null config or a
        // false flag hides it.
        val config = AdType.SONG_REWARDED_AD.adConfig
            .fetchAdConfigFromRemote(AdType.SONG_REWARDED_AD.name)
        btnWatchAd.visibility = if (config?.isAdShow == true) View.VISIBLE else View.GONE
        dialog?.setCancelable(false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog ?: return
        val bottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return

        val layoutParams = bottomSheet.layoutParams
        // Wrap content plus expanded and skipCollapsed makes the sheet open at full content height
        // with no half-collapsed step.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheet.layoutParams = layoutParams

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        // Reset on every start so a decline from an earlier showing of this fragment does not
        // suppress the ad now.
        noThanksClicked = false
    }

    override fun onPause() {
        super.onPause()
        Log.e("TAG", "onPause: $noThanksClicked")
        // Leaving the screen counts the same as declining; onResume clears the flag again, but
        // wentBackground stays set until the next tap.
        noThanksClicked = true
        wentBackground = true
    }

    override fun onResume() {
        super.onResume()
        Log.e("TAG", "onResume: $noThanksClicked")

        noThanksClicked = false
    }

    private fun loadRewarded() {
        if (activity == null || !isAdded || isDetached) return

        activity?.apply {
            try {
                if (!isFinishing && !isDestroyed) {
                    PaywallController.getInstance().loadRewardedAd(
                        this@LimitReachedDialogFragment,
                        AdType.SONG_REWARDED_AD,
                        // Ad loaded
                        {
                            analyticsRepository.logEvent(
                                "limit_reached_screen_reward_ad_loaded",
                                "Limit Reached Screen Reward Ad Loaded"
                            )

                            // Shows the ad only if the user is still on this sheet: onPause sets
                            // both flags, so an ad that finishes loading after "No thanks", a
                            // dismiss or a trip to the background is kept unshown rather than
                            // popped over whatever is in front.
                            if (!noThanksClicked && !wentBackground) {
                                showRewarded()
                            }
                            resetRewardedText()
                        },
                        // Ad failed to load
                        { _ ->
                            activity?.let { showToast(it, "Rewarded Ad Load Failed ❌") }
                            resetRewardedText()
                        }
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun resetRewardedText() {
        // The view binding is null once the view is destroyed, and callbacks from the ad SDK may
        // still arrive after that.
        val binding = binding
        if (binding != null) {
            // Falls back to the loading texts when no original was saved, i.e. this runs before
            // any tap on the watch-ad button.
            binding.tvTitle.text = originalTitle ?: getString(R.string.loading_ad)
            binding.tvSubtitle.text = originalSubtitle ?: getString(R.string.please_wait_seconds)
        }
    }

    private fun showRewarded() {
        PaywallController.getInstance().showRewardedAd(
            activity as AppCompatActivity,
            AdType.SONG_REWARDED_AD,
            // Ad closed
            {
                activity?.let { showToast(it, "Rewarded Ad Closed ❌") }
                analyticsRepository.logEvent(
                    "limit_reached_screen_reward_ad_closed",
                    "Limit Reached Screen Reward Ad Closed"
                )
                resetRewardedText()
            },
            // Ad shown
            {
                activity?.let { showToast(it, "Rewarded Ad Shown ✅") }
                analyticsRepository.logEvent(
                    "limit_reached_screen_reward_ad_shown",
                    "Limit Reached Screen Reward Ad Shown"
                )
                resetRewardedText()
            },
            // Reward earned: grant one more credit
            { _ ->
                analyticsRepository.logEvent(
                    "limit_reached_screen_reward_ad_earned",
                    "Limit Reached Screen Reward Earned"
                )
                // Reads the stored count and adds one, e.g. 2 stored becomes 3, which is written
                // back and pushed to the shared view model so other screens see the same value.
                val currentCredits = ActivityUtils.getRewardCredits(requireActivity()) + 1
                ActivityUtils.setRewardCredits(currentCredits, requireActivity())
                sharedViewModel.updateCredits(currentCredits)
                activity?.let { showToast(it, "Reward Earned 🎉 +1 Credit") }
            },
            // Ad failed to show
            {
                activity?.let { showToast(it, "Rewarded Ad Show Failed ❌") }
                resetRewardedText()
            }
        )
    }

    companion object {
        fun newInstance(onBuyPackClicked: () -> Unit, onUpgradeClicked: () -> Unit) =
            LimitReachedDialogFragment().apply { buyPack = onBuyPackClicked; goToPremium = onUpgradeClicked }
    }
}
