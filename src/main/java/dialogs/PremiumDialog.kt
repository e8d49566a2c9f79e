package dialogs

import ads.ActivityUtils
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import billing.BillingManager
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R

/**
 * Retention offer shown when the paywall is closed: the plan in [selectedPackage] once more.
 * Subscribe buys it through BillingManager; only a completed purchase sets premium and adds the
 * plan's credits (weekly 10, monthly 40, annual 250), then closes. Every close calls [onDismiss].
 */
class PremiumDialog(
    private val activity: Activity,
    private val selectedPackage: String,
    private val from: String,
    private val onDismiss: () -> Unit
) : AlertDialog(activity) {

    /**
     * Index into BillingManager.productIds: 2, 3 and 4 when shown from the splash, otherwise 7, 8
     * and 9.
     */
    private val productIndex: Int
    private val credits: Int

    init {
        val splash = from == "splash"
        when (selectedPackage) {
            activity.getString(R.string.weekly) -> {
                productIndex = if (splash) 2 else 7
                credits = 10
            }
            activity.getString(R.string.monthly) -> {
                productIndex = if (splash) 3 else 8
                credits = 40
            }
            else -> {
                productIndex = if (splash) 4 else 9
                credits = 250
            }
        }
        setTitle(activity.getString(R.string.screens_premium_offer_title))
        setMessage(activity.getString(R.string.screens_premium_offer_message, selectedPackage, credits))
        // An empty handler still creates the button. show() replaces its listener afterwards.
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.screens_subscribe)) { _, _ -> }
        // No thanks closes the dialog, and that close fires onDismiss.
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no_thanks)) { _, _ -> }
        // Back can still cancel the dialog, which also runs onDismiss.
        setCanceledOnTouchOutside(false)
        setOnDismissListener { onDismiss() }
    }

    /**
     * getButton returns null until the dialog is shown, so the listener can only be set after
     * super.show().
     */
    override fun show() {
        super.show()
        // Subscribe keeps the dialog open until the purchase completes.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { buy() }
    }

    private fun buy() {
        BillingManager.purchase(activity, BillingManager.productIds[productIndex], "Sub") {
            ActivityUtils.setPremium(activity, true)
            // The plan's credits are added to the current balance, e.g. 5 + 40 = 45 for monthly.
            ActivityUtils.setCredits(ActivityUtils.getCredits(activity) + credits, activity)
            dismiss()
        }
    }
}
