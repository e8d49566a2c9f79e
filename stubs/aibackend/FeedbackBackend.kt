// Stand-in for the feedback backend: each submitted SubmitResponseDTO is stored as one JSON line
// in the app's files (feedback.jsonl) and the answer is success.
package aibackend

import android.content.Context
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SubmitResponseDTO
import org.json.JSONObject
import java.io.File

object FeedbackBackend {

    const val FILE_NAME = "feedback.jsonl"

    /** Stores the feedback and answers true (accepted). */
    fun submit(context: Context, request: SubmitResponseDTO): Boolean {
        val json = JSONObject()
        fun put(name: String, value: String?) { json.put(name, value ?: JSONObject.NULL) }
        put("deviceManufacturer", request.deviceManufacturer)
        put("androidVersion", request.androidVersion)
        put("language", request.language)
        put("appVersion", request.appVersion)
        put("countryCode", request.countryCode)
        put("poorSoundQuality", request.poorSoundQuality)
        put("addNewFeatures", request.addNewFeatures)
        put("tooManyAds", request.tooManyAds)
        put("musicNotGenerating", request.musicNotGenerating)
        put("appCrash", request.appCrash)
        put("uiImprovement", request.uiImprovement)
        put("lyricsNotAccurate", request.lyricsNotAccurate)
        put("otherSuggestions", request.otherSuggestions)
        put("feedbackDescription", request.feedbackDescription)
        json.put("receivedAt", System.currentTimeMillis())
        synchronized(this) {
            File(context.applicationContext.filesDir, FILE_NAME).appendText(json.toString() + "\n")
        }
        return true
    }
}
