package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Feedback

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityFeedbackBinding
import feedback.FeedbackState
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SubmitResponseDTO
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.hazelmobile.cores.bases.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import dialogs.showNoInternetDialog
import ads.isNetworkAvailable
import extensions.showToast
import java.util.Locale
import kotlin.math.max

@AndroidEntryPoint(BaseActivity::class)
class FeedbackActivity : Hilt_FeedbackActivity<FeedbackViewModel, ActivityFeedbackBinding>(
    FeedbackViewModel::class.java,
    ActivityFeedbackBinding::inflate
) {

    private val selectedIssues: MutableSet<String> = mutableSetOf()
    private val chipViews = mutableListOf<TextView>() // TextView so both Chip and TextView are supported
    private val MIN_DESCRIPTION_LENGTH = 15 // Minimum characters required

    companion object {

        /**
         * Checks connectivity before submitting; offline it only shows the dialog and nothing is
         * queued for later.
         */
        fun onSubmitClick(expectedContext: FeedbackActivity, it: View){
            if (expectedContext.isNetworkAvailable()) {
                Log.d("FeedbackActivity", "Submit button clicked")
                expectedContext.submitFeedback()
            } else {
                expectedContext.showNoInternetDialog { }
            }

        }

        fun onFinishClick(expectedContext: FeedbackActivity, it: View){
            expectedContext.finish()

        }
    }

    private fun applySystemInset(
        root: View,
        applyLeftRight: Boolean = true,
        applyTopBottom: Boolean = true
    ) {
        // Insets are applied on every dispatch, so padding and margin track the keyboard opening
        // and closing instead of being fixed once.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->

            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())

            // bottom = max(nav inset, keyboard inset)
            val bottomInset = max(systemBars.bottom, ime.bottom)

            // top = status bar only
            val topInset = systemBars.top

            // Left, right and bottom padding are reset to zero here, so any padding set in the
            // layout on those sides is lost; the bottom space comes from the margin instead.
            view.setPadding(0, topInset, 0, 0)

            // Casts the root's layout params to MarginLayoutParams, so the root must sit in a
            // parent whose params support margins.
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = bottomInset
            }

            // Returns the insets unconsumed so child views still receive them.
            insets
        }
    }

    private fun getAppVersion(): String {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Falls back to "Unknown" when the package lookup fails as well as when versionName is
            // null.
            packageInfo.versionName ?: "Unknown" // versionName is nullable, so we're using elvis operator
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("FeedbackActivity", "Error getting app version", e)
            "Unknown" // return "Unknown" in case of an exception
        }
    }

    override fun ActivityFeedbackBinding.bindViews() {
        // Chips must be set up before the final button state check, because that check reads
        // selectedIssues and the description.
        applySystemInset(root)
        setupChips()
        setupObservers()
        setupClickListeners()
        updateSubmitButtonState()
    }


    private fun setupObservers() {
        lifecycleScope.launch {
            // Collection pauses below STARTED, so events arriving while the screen is stopped are
            // only seen as the latest state on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { event ->
                    Log.d("FeedbackActivity", "Received event: $event")
                    when (event) {
                        is FeedbackState.ShowLoading -> showLoading()
                        is FeedbackState.HideLoading -> hideLoading()
                        is FeedbackState.ShowError -> showError(event.message)
                        is FeedbackState.ShowSuccess -> {
                            Log.d("FeedbackActivity", "Feedback submitted successfully: ${event.message}")
                            showSuccess(event.message)
                        }
                        is FeedbackState.Idle -> {/* No action needed */
                        }

                    }
                }
            }
        }
    }



    fun showLoading() {

        binding!!.submitButton.isEnabled = false

    }

    /**
     * Re-evaluates the rules instead of simply re-enabling, so the button stays off if the
     * selection is still invalid.
     */
    fun hideLoading() {
        // Update button state
        updateSubmitButtonState()
    }


    fun showError(message: String) {
        // Hide loading indicator
        hideLoading()

        Toast.makeText(this, "Error: $message", Toast.LENGTH_LONG).show()


    }

    /**
     * Closes the screen after a successful submit.
     */
    fun showSuccess(message: String) {
        // Hide loading indicator
        hideLoading()

        Log.d("FeedbackActivity", "Feedback submitted successfully: $message")
        Toast.makeText(this, "Thank you for the feedback!", Toast.LENGTH_LONG).show()

        finish()
    }



    private fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun setupChips() {
        // Handle the chip views directly rather than through group selection
        val chipGroup = binding!!.chipGroup

        for (i in 0 until chipGroup.childCount) {
            val child = chipGroup.getChildAt(i)
            // Only TextView children are wired; other children of the group are ignored and never
            // become selectable.
            if (child is TextView) {
                chipViews.add(child)
                child.setOnClickListener {
                    toggleChipSelection(child)
                }
            }
        }

        // Watch for text changes in description input to update chip selection if needed
        binding!!.tvDescription.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // If user is writing "other" feedback, ensure that chip is selected
                if (s?.isNotEmpty() == true && chipViews.any { it.id == binding!!.chipOther.id && !it.isSelected }) {
                    binding!!.chipOther.isSelected = true
                    // Add "Other" to selected issues if not already there
                    selectedIssues.add(getString(R.string.other_suggestions))
                    updateSubmitButtonState()
                }
            }
        })
    }


    private fun setupClickListeners() {
        binding!!.submitButton.setOnClickListener {

            onSubmitClick(this, it)

        }

        binding!!.cancelButton.setOnClickListener {

            onFinishClick(this, it)

        }

        // A second watcher on the same field; both run, so the button state is recomputed on every
        // edit even when the Other chip is already selected.
        binding!!.tvDescription.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })
    }

    private fun toggleChipSelection(view: TextView) {
        // The chip's visible text is the key in selectedIssues, so all contains checks depend on
        // chip labels equalling the string resources.
        val chipText = view.text.toString()

        // Toggle the selected state of this chip
        val isSelected = !view.isSelected
        view.isSelected = isSelected

        // Update selectedIssues set
        if (isSelected) {
            selectedIssues.add(chipText)
        } else {
            selectedIssues.remove(chipText)
        }

        // Handle Other chip specifics
        if (view.id == R.id.chipOther) {
            if (isSelected) {
                binding!!.descriptionLayout.visibility = View.VISIBLE
            } else {
                // Clearing the text on deselect stops a hidden description from keeping the
                // minimum-length rule satisfied later.
                binding!!.descriptionLayout.visibility = View.GONE
                binding!!.tvDescription.text?.clear()
                hideKeyboard(binding!!.tvDescription)
            }
        }

        updateSubmitButtonState()
        Log.d("FeedbackActivity", "Selected issues: $selectedIssues")
    }

    fun updateSubmitButtonState() {
        // When Other is chosen, the trimmed description must reach MIN_DESCRIPTION_LENGTH, so 14
        // characters plus surrounding spaces still fails while 15 passes.
        val shouldEnable = if (selectedIssues.contains(getString(R.string.other_suggestions))) {
            // If "Other" is selected, check both selection and description
            val descriptionText = binding!!.tvDescription.text.toString().trim()
            selectedIssues.isNotEmpty() && descriptionText.length >= MIN_DESCRIPTION_LENGTH
        } else {
            // If any other chip is selected, enable submit
            selectedIssues.isNotEmpty()

        }



        // Update button appearance
        binding!!.submitButton.apply {
            // Half alpha mirrors the disabled state, since a plain disabled TextView may look
            // unchanged.
            alpha = if (shouldEnable) 1.0f else 0.5f
            setEnabled(shouldEnable)
        }
    }


    private fun submitFeedback() {
        val descriptionText = binding!!.tvDescription.text.toString().trim()

        // Validate feedback before submission
        if (selectedIssues.contains(getString(R.string.other_suggestions)) && descriptionText.length < MIN_DESCRIPTION_LENGTH) {
            showToast(this,"Description must be at least $MIN_DESCRIPTION_LENGTH characters")
            return
        }

        if (selectedIssues.isEmpty()) {
            showToast(this,"Please select at least one issue")
            return
        }

        // Check if description field is visible before including it in the submission
        val descriptionValue = if (binding!!.descriptionLayout.visibility == View.VISIBLE) {

            descriptionText
        } else {
            ""
        }

        // Each issue field is a fixed English label or null, independent of the localized chip
        // text used for matching.
        val model = SubmitResponseDTO(
            deviceManufacturer = Build.MANUFACTURER,
            androidVersion = Build.VERSION.RELEASE,
            language = Locale.getDefault().language, // Get system language
            appVersion = getAppVersion(),
            countryCode = Locale.getDefault().country, // Get device country name

            poorSoundQuality = if (selectedIssues.contains(getString(R.string.poor_sound_quality))) "Poor Sound Quality" else null,
            addNewFeatures = if (selectedIssues.contains(getString(R.string.add_new_features))) "Add New Features" else null,
            tooManyAds = if (selectedIssues.contains(getString(R.string.too_many_ads))) "Too Many Ads" else null,
            musicNotGenerating = if (selectedIssues.contains(getString(R.string.music_not_generating))) "Music Not Generating" else null,
            appCrash = if (selectedIssues.contains(getString(R.string.apps_crash))) "App Crash" else null,
            uiImprovement = if (selectedIssues.contains(getString(R.string.ui_improvement))) "Ui Improvement" else null,
            lyricsNotAccurate = if (selectedIssues.contains(getString(R.string.lyrics_not_accurate))) "Lyrics Not Accurate" else null,
            otherSuggestions = if (selectedIssues.contains(getString(R.string.other_suggestions))) "Other Suggestions" else null,

            feedbackDescription = descriptionValue
        )

        Log.d("FeedbackActivity", "Feedback request created: $model")
        viewModel.submitResponse(model)

    }




}
