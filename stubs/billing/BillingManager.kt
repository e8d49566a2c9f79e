// Stand-in for Play Billing (billing-ktx), which cannot be reached here. It answers unpaid: a
// purchase is never completed and onPurchased is never called, unless a test's own code has set
// `paid = true` (nothing in the app sets it). A completed "Sub" purchase records the premium
// entitlement before onPurchased runs; callbacks run on the main thread.
package billing

import ads.ActivityUtils
import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting

object BillingManager {

    // PremiumActivity picks products by index: 0-1 onboarding, 2-4 splash, 7-9 main (7 is the
    // fallback), 12-14 first creation; 5, 6, 10 and 11 are credit packs.
    val productIds: List<String> = listOf(
        "weekly_sub_onboarding",
        "monthly_sub_onboarding",
        "weekly_sub_splash",
        "monthly_sub_splash",
        "yearly_sub_splash",
        "credits_pack_small",
        "credits_pack_medium",
        "weekly_sub",
        "monthly_sub",
        "yearly_sub",
        "credits_pack_large",
        "credits_pack_xlarge",
        "weekly_sub_first_creation",
        "monthly_sub_first_creation",
        "yearly_sub_first_creation",
    )

    /** Only tests set this; while false no purchase completes. */
    @VisibleForTesting
    var paid = false

    fun purchase(activity: Activity, productId: String, type: String, onPurchased: () -> Unit) {
        if (!paid) return
        Handler(Looper.getMainLooper()).post {
            if (type == "Sub") ActivityUtils.setPremium(activity, true)
            onPurchased()
        }
    }
}
