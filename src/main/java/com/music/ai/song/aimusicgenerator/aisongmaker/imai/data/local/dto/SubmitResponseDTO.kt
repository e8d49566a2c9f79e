package com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto

import androidx.annotation.Keep

/**
 * Keep preserves field names, which reflection-based serializers use as keys; the nullable
 * feedback fields default to null when absent.
 */
@Keep
data class SubmitResponseDTO(
    val deviceManufacturer: String,
    val androidVersion: String,
    val language: String,
    val appVersion: String,
    val countryCode: String,

    val poorSoundQuality: String? = null,
    val addNewFeatures: String? = null,
    val tooManyAds: String? = null,
    val musicNotGenerating: String? = null,
    val appCrash: String? = null,
    val uiImprovement: String? = null,
    val lyricsNotAccurate: String? = null,
    val otherSuggestions: String? = null,
    val feedbackDescription: String? = null
)
