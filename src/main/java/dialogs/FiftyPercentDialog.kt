package dialogs

import ads.ActivityUtils
import android.app.Activity
import android.content.DialogInterface
import android.os.CountDownTimer
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import billing.BillingManager
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import java.util.Locale

/**
 * The 50 % exit offer (annual plan). Showing it stores the time under "exitDialogShow" (default
 * preferences, Long), which NewHomeActivity reads to offer it once a day. Claim buys through
 * BillingManager; only a completed purchase sets premium and adds the plan's credits. The offer
 * runs out with [countDownTimer]; every close calls [onDismiss].
 */
class FiftyPercentDialog(
    private val activity: Activity,
    private val onDismiss: () -> Unit
) : AlertDialog(activity) {

    var countDownTimer: CountDownTimer? = null

    init {
        setTitle(activity.getString(R.string.screens_fifty_title))
        setMessage(offerText(OFFER_MS))
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.screens_claim_offer)) { _, _ -> }
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no_thanks)) { _, _ -> }
        setCanceledOnTouchOutside(false)
        // Every close path (No thanks, back, timeout, purchase) cancels the timer and calls
        // onDismiss.
        setOnDismissListener {
            countDownTimer?.cancel()
            countDownTimer = null
            onDismiss()
        }
    }

    @Suppress("DEPRECATION")
    override fun show() {
        super.show()
        // Written on every show, so each showing starts a new one-day wait.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putLong("exitDialogShow", System.currentTimeMillis())
            .apply()
        // Claim keeps the dialog open until the purchase completes.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { buy() }
        countDownTimer?.cancel()
        // Restarts from the full five minutes on every show; onTick refreshes the countdown once a
        // second.
        countDownTimer = object : CountDownTimer(OFFER_MS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                setMessage(offerText(millisUntilFinished))
            }

            override fun onFinish() {
                if (isShowing) dismiss()
            }
        }.start()
    }

    private fun buy() {
        // Index 9 of BillingManager.productIds is the annual plan.
        BillingManager.purchase(activity, BillingManager.productIds[ANNUAL_PRODUCT], "Sub") {
            ActivityUtils.setPremium(activity, true)
            // Adds to the stored count: 10 credits become 260.
            ActivityUtils.setCredits(ActivityUtils.getCredits(activity) + ANNUAL_CREDITS, activity)
            dismiss()
        }
    }

    private fun offerText(millisLeft: Long): String {
        val seconds = millisLeft / 1000L
        // 299000 ms left gives "04:59".
        val time = String.format(Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L)
        return activity.getString(R.string.screens_fifty_message, ANNUAL_CREDITS, time)
    }

    private companion object {
        const val OFFER_MS = 5 * 60 * 1000L
        const val ANNUAL_PRODUCT = 9
        const val ANNUAL_CREDITS = 250
    }
}
