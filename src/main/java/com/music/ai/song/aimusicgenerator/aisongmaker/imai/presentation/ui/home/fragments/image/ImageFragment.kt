package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.image

import ads.ActivityUtils
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.hazelmobile.cores.bases.fragment.BaseFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.FragmentImageBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.editor.EditorActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import dagger.hilt.android.AndroidEntryPoint
import dialogs.showNoInternetDialog
import extensions.showToast
import kotlinx.coroutines.launch
import network.ApiManager
import java.io.File
import javax.inject.Inject

/**
 * Image page: a picture from the gallery or the camera, lyrics for it from the AI backend, then
 * the editor with ImageLyrics and SpecialUri.
 */
@AndroidEntryPoint(BaseFragment::class)
class ImageFragment : Hilt_ImageFragment<FragmentImageBinding>(FragmentImageBinding::inflate) {

    @Inject
    lateinit var apiManager: ApiManager

    /**
     * GetContent gives null on cancel, which is ignored.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onImagePicked(it) }
    }

    /**
     * A cancelled capture gives a null bitmap and a failed save a null Uri; either ends the chain
     * with no request.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { saveToCache(it) }?.let { onImagePicked(it) }
    }

    override fun FragmentImageBinding.bindListeners() {
        btnGallery.setOnClickListener { pickImage.launch("image/*") }
        btnCamera.setOnClickListener {
            (activity as? NewHomeActivity)?.checkAndRequestCameraPermission {
                // The permission result can arrive after the fragment is detached; isAdded skips
                // the launch then.
                if (isAdded) takePhoto.launch(null)
            }
        }
    }

    private fun onImagePicked(uri: Uri) {
        val host = activity ?: return
        // Checked before any state change, so offline neither the loading state nor the request
        // happens.
        if (!ActivityUtils.isNetworkAvailable(host)) {
            host.showNoInternetDialog { }
            return
        }
        // A missing or blank hint becomes an empty string.
        val hint = binding?.etHint?.text?.toString()?.trim().orEmpty()
        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = apiManager.lyricsForImage(uri, hint)
            // Loading is cleared before either outcome is handled, so the buttons come back on
            // success and failure alike.
            setLoading(false)
            result.onSuccess { lyrics ->
                val intent = Intent(host, EditorActivity::class.java)
                    .putExtra("ImageLyrics", lyrics)
                    .putExtra("SpecialUri", uri.toString())
                startActivity(intent)
            }.onFailure {
                showToast(host, getString(R.string.screens_image_failed))
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        val b = binding ?: return
        b.progressBar.isVisible = loading
        b.btnGallery.isEnabled = !loading
        b.btnCamera.isEnabled = !loading
    }

    /** The camera preview comes back as a bitmap; it is kept as a file so the editor gets a Uri. */
    private fun saveToCache(bitmap: Bitmap): Uri? = runCatching {
        // The timestamped name keeps successive photos from overwriting each other. JPEG quality
        // is 90 of 100, and any I/O failure returns null.
        val file = File(requireContext().cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Uri.fromFile(file)
    }.getOrNull()
}
