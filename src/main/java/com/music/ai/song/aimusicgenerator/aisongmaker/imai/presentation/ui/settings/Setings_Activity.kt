package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.settings

import android.content.Intent
import com.hazelmobile.cores.bases.activity.BaseBindingActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivitySetingsBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Feedback.FeedbackActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Language.LanguageActivity

/** Settings: language (LanguageActivity, not from the splash) and feedback (FeedbackActivity). */
class Setings_Activity : BaseBindingActivity<ActivitySetingsBinding>(ActivitySetingsBinding::inflate) {

    override fun ActivitySetingsBinding.bindListeners() {
        btnBack.setOnClickListener { onBackPress() }
        // Started with no extras, so LanguageActivity opens as not coming from the splash.
        rowLanguage.setOnClickListener {
            startActivity(Intent(this@Setings_Activity, LanguageActivity::class.java))
        }
        rowFeedback.setOnClickListener {
            startActivity(Intent(this@Setings_Activity, FeedbackActivity::class.java))
        }
    }
}
