package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Language

import ads.ActivityUtils
import ads.AdType
import ads.PaywallController
import android.content.Intent
import android.preference.PreferenceManager
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.hazelmobile.cores.bases.activity.BaseBindingActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityLanguageBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.mood.MoodActivity

/**
 * Lists the app's languages. A tap stores the choice under "app_language" and applies it as the
 * app's locale. From the splash (isFromSplash) the onboarding goes on to MoodActivity; from
 * settings the screen just closes.
 */
class LanguageActivity : BaseBindingActivity<ActivityLanguageBinding>(ActivityLanguageBinding::inflate) {

    private var isFromSplash = false

    override fun ActivityLanguageBinding.bindViews() {
        isFromSplash = intent.getBooleanExtra("isFromSplash", false)
        // names and codes are parallel arrays: one list position indexes both. They must match in
        // length and order.
        val names = resources.getStringArray(R.array.screens_language_names)
        val codes = resources.getStringArray(R.array.screens_language_codes)
        listLanguages.adapter = ArrayAdapter(
            this@LanguageActivity, android.R.layout.simple_list_item_single_choice, names
        )
        // This is -1 when no code is stored or the stored code is not listed; then no row is
        // checked.
        val current = codes.indexOf(storedLanguage())
        if (current >= 0) listLanguages.setItemChecked(current, true)
    }

    override fun ActivityLanguageBinding.bindListeners() {
        listLanguages.setOnItemClickListener { _, _, position, _ ->
            val codes = resources.getStringArray(R.array.screens_language_codes)
            onLanguageChosen(codes[position])
        }
    }

    override fun ActivityLanguageBinding.loadAds() {
        // The splash preloads this slot for the language screen; the ad stand-in shows nothing.
        if (!ActivityUtils.isPremium(this@LanguageActivity)) {
            PaywallController.showNativeAd(AdType.LANGUAGE_NATIVE_AD, adFrame)
        }
    }

    @Suppress("DEPRECATION")
    private fun storedLanguage(): String? =
        PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_LANGUAGE, null)

    @Suppress("DEPRECATION")
    private fun onLanguageChosen(code: String) {
        // apply() writes to disk asynchronously; the new value is readable in memory at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KEY_LANGUAGE, code).apply()
        if (isFromSplash) {
            // From the splash, the next onboarding step starts before this screen finishes.
            startActivity(Intent(this, MoodActivity::class.java).putExtra("isFromSplash", true))
        }
        finish()
        // Applied after finish(), so that the recreation a locale change causes does not bring
        // this screen back.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(code))
    }

    companion object {
        const val KEY_LANGUAGE = "app_language"
    }
}
