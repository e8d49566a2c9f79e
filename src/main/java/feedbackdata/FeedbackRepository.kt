package feedbackdata

import aibackend.FeedbackBackend
import android.content.Context
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SubmitResponseDTO
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Singleton

/** Sends the user's feedback to the feedback backend. */
@Singleton
class FeedbackRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Runs on IO. Any exception, including the check failing on a false submit, becomes a failed
     * Result.
     */
    suspend fun submitResponse(request: SubmitResponseDTO): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            check(FeedbackBackend.submit(context, request)) { "Feedback was not accepted" }
        }
    }
}
