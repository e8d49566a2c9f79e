package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.dialogs

import ads.ActivityUtils
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import billing.BillingManager
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel

/**
 * The credit packs. A tap buys the pack through BillingManager; only a completed purchase adds
 * its credits to the one balance (and to the host screen's credit label).
 */
class BuyPackDialogFragment : DialogFragment() {

    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Labels follow PACKS order, so the tapped index maps straight back to its pack.
        val labels = PACKS.map { getString(R.string.screens_credit_pack, it.credits) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.screens_buy_credits_title)
            .setItems(labels) { _, which -> buy(PACKS[which]) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private fun buy(pack: Pack) {
        val activity = requireActivity()
        // Captured before the purchase starts, so the completion callback does not go through the
        // fragment.
        val viewModel = mainViewModel
        BillingManager.purchase(activity, BillingManager.productIds[pack.productIndex], "InApp") {
            // Reads the stored balance at completion, e.g. 40 + 25 = 65 for the 25-credit pack. It
            // then stores and shows that same total.
            val total = ActivityUtils.getCredits(activity) + pack.credits
            ActivityUtils.setCredits(total, activity)
            viewModel.updateCredits(total)
        }
    }

    private class Pack(val productIndex: Int, val credits: Int)

    private companion object {
        // BillingManager.productIds 5, 6, 10 and 11 are the credit packs.
        val PACKS = listOf(Pack(5, 10), Pack(6, 25), Pack(10, 50), Pack(11, 100))
    }
}
