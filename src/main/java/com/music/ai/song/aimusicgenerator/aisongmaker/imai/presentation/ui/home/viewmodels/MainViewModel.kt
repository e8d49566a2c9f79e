package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels

import ads.ActivityUtils
import analytics.AnalyticsRepository
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.hazelmobile.cores.bases.viewmodel.BaseViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import events.AnalyticsEventParams
import events.GenerateMusicEvent
import events.LogEvent
import events.MainEvent
import events.ShowProgressEvent
import generation.MusicGenerationRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import lyricsstate.LyricsError
import lyricsstate.LyricsIdle
import lyricsstate.LyricsLoading
import lyricsstate.LyricsState
import lyricsstate.LyricsSuccess
import musicdata.MusicRepository
import network.ApiManager
import prefs.PrefUtils
import taskstatus.TaskStatusResponse
import taskstatus.TaskStatusTracker
import javax.inject.Inject

/**
 * Queue and folder both mirror the full song list from the repository.
 */
data class QueueState(val items: List<SongEntity> = emptyList())

data class FolderState(val items: List<SongEntity> = emptyList())

data class MainState(
    val credits: Int = 0,
    val isPremium: Boolean = false,
    val generationInProgress: Boolean = false
)

/**
 * Mood, genre, credits and premium live in the default SharedPreferences (credits and premium
 * through ActivityUtils), so every instance of this view model sees the same values.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext private val ctx: Context,
    prefUtils: PrefUtils,
    private val analytics: AnalyticsRepository,
    private val musicRepository: MusicRepository,
    private val apiManager: ApiManager,
) : BaseViewModel<MainEvent, MainState>() {

    override val tag = "MainViewModel"
    val logTag = tag

    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx)

    /**
     * Missing keys give "" for the names and 0 for the icons.
     */
    private val _selectedMood = MutableStateFlow(prefs.getString(KEY_MOOD, "") ?: "")
    val selectedMood: StateFlow<String> = _selectedMood
    private val _selectedMoodIcon = MutableStateFlow(prefs.getInt(KEY_MOOD_ICON, 0))
    val selectedMoodIcon: StateFlow<Int> = _selectedMoodIcon
    private val _selectedGenre = MutableStateFlow(prefs.getString(KEY_GENRE, "") ?: "")
    val selectedGenre: StateFlow<String> = _selectedGenre
    private val _selectedGenreIcon = MutableStateFlow(prefs.getInt(KEY_GENRE_ICON, 0))
    val selectedGenreIcon: StateFlow<Int> = _selectedGenreIcon

    /**
     * Read once here; afterwards kept current by updateCredits, generateMusic and the preference
     * listener. creditCount is the same flow.
     */
    val creditCountFlow = MutableStateFlow(ActivityUtils.getCredits(ctx))
    val creditCount: MutableStateFlow<Int> = creditCountFlow
    val credits: LiveData<Int> = creditCountFlow.asLiveData()

    private val _isPremium = MutableStateFlow(ActivityUtils.isPremium(ctx))
    val isPremium: StateFlow<Boolean> = _isPremium
    val isPremiumUser: StateFlow<Boolean> = _isPremium

    /**
     * Eagerly keeps this current from creation, so queueState.value is the latest list when a song
     * is tapped; it is empty until the first query result.
     */
    val queueState: StateFlow<QueueState> = musicRepository.songs()
        .map { QueueState(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, QueueState())
    val folderState: StateFlow<FolderState> = musicRepository.songs()
        .map { FolderState(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, FolderState())

    private val _generationInProgress = MutableStateFlow(false)
    val generationInProgress: StateFlow<Boolean> = _generationInProgress

    val lyricsState = MutableStateFlow<LyricsState>(LyricsIdle)

    val musicStatus: StateFlow<TaskStatusResponse?> = TaskStatusTracker.state

    override val state: StateFlow<MainState> =
        combine(creditCountFlow, _isPremium, _generationInProgress) { credits, premium, inProgress ->
            MainState(credits, premium, inProgress)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, MainState())

    // Another instance (or screen) changing the stored values updates this one too
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            KEY_MOOD -> _selectedMood.value = prefs.getString(KEY_MOOD, "") ?: ""
            KEY_MOOD_ICON -> _selectedMoodIcon.value = prefs.getInt(KEY_MOOD_ICON, 0)
            KEY_GENRE -> _selectedGenre.value = prefs.getString(KEY_GENRE, "") ?: ""
            KEY_GENRE_ICON -> _selectedGenreIcon.value = prefs.getInt(KEY_GENRE_ICON, 0)
            // These two keys only take effect if they match the keys ActivityUtils writes into the
            // default preferences.
            KEY_CREDITS -> creditCountFlow.value = ActivityUtils.getCredits(ctx)
            KEY_PREMIUM -> _isPremium.value = ActivityUtils.isPremium(ctx)
        }
    }

    init {
        // SharedPreferences keeps listeners only weakly, so the listener must stay in a field to
        // keep receiving calls.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
        // In progress while a task is PENDING or IN_PROGRESS; the first emission only ever sets it
        viewModelScope.launch {
            var first = true
            // The first list can only turn progress on. An empty first list does not clear a flag
            // set by ShowProgressEvent or generateMusic before the query answered; later lists set
            // it either way.
            musicRepository.tasks().collect { tasks ->
                val active = tasks.any { it.status == "PENDING" || it.status == "IN_PROGRESS" }
                if (active || !first) _generationInProgress.value = active
                first = false
            }
        }
    }

    override fun onCleared() {
        // Unregistered here so a cleared view model gets no more preference callbacks.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
        super.onCleared()
    }

    override fun onEvent(event: MainEvent) {
        when (event) {
            is LogEvent -> analytics.logEvent(event.eventName, event.eventArgsValue)
            is ShowProgressEvent -> _generationInProgress.value = true
            is GenerateMusicEvent -> generateMusic(
                MusicGenerationRequest(
                    event.context.applicationContext,
                    event.genre,
                    event.mood,
                    event.vocals,
                    event.promptText,
                    event.lyricsText,
                    event.imageuri,
                    event.songFor,
                    event.connection,
                    event.somethingSpecial,
                    event.isFromLyricsGeneration
                )
            )
        }
    }

    fun selectMood(iconResId: Int, moodName: String) {
        _selectedMood.value = moodName
        _selectedMoodIcon.value = iconResId
        // The flows update at once; apply writes in the background and then fires the listener
        // with the same values.
        prefs.edit().putString(KEY_MOOD, moodName).putInt(KEY_MOOD_ICON, iconResId).apply()
    }

    fun selectGenre(iconResId: Int, genreName: String) {
        _selectedGenre.value = genreName
        _selectedGenreIcon.value = iconResId
        prefs.edit().putString(KEY_GENRE, genreName).putInt(KEY_GENRE_ICON, iconResId).apply()
    }

    /**
     * setMood, setGenre and saveSelectedMood are aliases with the same behaviour.
     */
    fun setMood(iconResId: Int, moodName: String) = selectMood(iconResId, moodName)

    fun setGenre(iconResId: Int, genreName: String) = selectGenre(iconResId, genreName)

    fun saveSelectedMood(iconResId: Int, moodName: String) = selectMood(iconResId, moodName)

    /**
     * Stores first, then updates the flow; the preference listener may then set the same value
     * again.
     */
    fun updateCredits(count: Int) {
        ActivityUtils.setCredits(count, ctx)
        creditCountFlow.value = count
    }

    /** Mirrors the stored entitlement into this view model; it does not grant anything. */
    fun setPremium(value: Boolean) {
        _isPremium.value = value
    }

    fun refreshPremiumState() {
        _isPremium.value = ActivityUtils.isPremium(ctx)
    }

    fun generateLyrics(prompt: String) {
        // Set before the coroutine starts, so observers see loading at once.
        lyricsState.value = LyricsLoading(null, null)
        viewModelScope.launch {
            apiManager.generateLyrics(prompt)
                .onSuccess { lyricsState.value = LyricsSuccess(it) }
                .onFailure { lyricsState.value = LyricsError(it.message) }
        }
    }

    /** Stores and submits the task; one credit is used once the backend accepts it. */
    fun generateMusic(request: MusicGenerationRequest) {
        // Shown at once; the task flow clears it when no task is PENDING or IN_PROGRESS.
        _generationInProgress.value = true
        musicRepository.startGeneration(request) {
            // Reads the stored count, not the flow, and never goes below 0: 3 becomes 2, and 0
            // stays 0.
            val left = (ActivityUtils.getCredits(ctx) - 1).coerceAtLeast(0)
            ActivityUtils.setCredits(left, ctx)
            creditCountFlow.value = left
        }
    }

    fun logEvent(p: AnalyticsEventParams) {
        analytics.logEvent(p.eventName, p.eventArgsValue)
    }

    /**
     * sendEvent and logAnalyticsEvent are aliases of logEvent.
     */
    fun sendEvent(p: AnalyticsEventParams) = logEvent(p)

    fun logAnalyticsEvent(p: AnalyticsEventParams) = logEvent(p)

    companion object {
        const val KEY_MOOD = "selected_mood"
        const val KEY_MOOD_ICON = "selected_mood_icon"
        const val KEY_GENRE = "selected_genre"
        const val KEY_GENRE_ICON = "selected_genre_icon"
        const val KEY_CREDITS = "credits"
        const val KEY_PREMIUM = "is_premium"
    }
}
