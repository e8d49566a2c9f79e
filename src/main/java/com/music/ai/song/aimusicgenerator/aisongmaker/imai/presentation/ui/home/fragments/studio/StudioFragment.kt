package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.studio

import android.content.Intent
import com.hazelmobile.cores.bases.fragment.BaseFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.FragmentStudioBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor.EditorActivity
import extensions.showToast

/**
 * AI Studio page: a song for someone. The name, the connection and something special go to the
 * editor as SpecialName, SpecialConnection and SomethingSpecial; name and connection are required.
 */
class StudioFragment : BaseFragment<FragmentStudioBinding>(FragmentStudioBinding::inflate) {

    override fun FragmentStudioBinding.bindListeners() {
        btnCreate.setOnClickListener {
            // Trimmed, so input made only of spaces counts as empty.
            val name = etName.text.toString().trim()
            val connection = etConnection.text.toString().trim()
            // Optional: an empty value is still sent as "".
            val special = etSpecial.text.toString().trim()
            if (name.isEmpty() || connection.isEmpty()) {
                showToast(requireContext(), getString(R.string.screens_studio_missing))
                return@setOnClickListener
            }
            // The extra keys are plain strings; the editor must read exactly these names.
            val intent = Intent(requireContext(), EditorActivity::class.java)
                .putExtra("SpecialName", name)
                .putExtra("SpecialConnection", connection)
                .putExtra("SomethingSpecial", special)
            startActivity(intent)
        }
    }
}
