package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.onboarding

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.OnboardingBinding
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import com.hazelmobile.cores.bases.activity.BaseActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.premium.PremiumActivity
import ads.AdType
import ads.PaywallController
import dagger.hilt.android.AndroidEntryPoint
import events.AnalyticsEventParams
import javax.inject.Inject
import kotlinx.coroutines.launch
import analytics.AnalyticsLogger
import navigation.ActivityExitHelper
import common.ConnectivityChecker
import prefs.PrefUtils
import musicdata.MusicRepository

/**
 * Onboarding screen that holds the user's selected song options (character, mood and genre).
 *
 * - Logs a screen-shown event and shows a native ad in [bindViews].
 * - On back press, forwards the selections and the matching demo song to [PremiumActivity]
 *   when the device is online, otherwise exits.
 */
@AndroidEntryPoint(BaseActivity::class)
class OnboardingActivity :
    Hilt_OnboardingActivity<MainViewModel, OnboardingBinding>(
        MainViewModel::class.java, OnboardingBinding::inflate
    ) {
    private var selectedGender: String = "Random"
    private var selectedOption1: String = "My Love"
    private var selectedOption2: String = "Cheerful"
    private var selectedOption3: String = "Jazz"
    /**
     * This starts out as the same drawable the character mapping uses for random and unknown
     * values.
     */
    private var selectedIcon1: Int = R.drawable.ic_character_raandomw

    private val tag = "Onboarding_Activity"

    @Inject
    lateinit var prefUtils: PrefUtils

    @Inject
    lateinit var repository: MusicRepository
    override fun OnboardingBinding.bindViews() {
        AnalyticsLogger.logEvent("onboarding_screen_shown", "Onboarding Screen Shown", getViewModel())
        PaywallController.instance.showNativeAd(AdType.NATIVE_PREMIUM_FIRST_CREATION, nativeAdContainer)
    }

    /**
     * Lifecycle hook called when the back button is pressed.
     *
     * Behavior:
     * - Fires an analytics event for back press.
     * - When the device is online, navigates to the premium screen with the currently selected
     *   option/icon pairs and the matching song; otherwise exits via [ActivityExitHelper].
     */
    override fun onBackPressed() {
        // The default back handling (which finishes) does not run: both branches below leave the
        // screen themselves.
        getViewModel().logAnalyticsEvent(AnalyticsEventParams(eventName = "onboarding_backpress", eventArgsValue = "Onboarding Backpress Clicked"))
        // Connectivity is checked at press time, so the same screen can either continue to the
        // premium screen or exit, depending on the network at that moment.
        if (ConnectivityChecker.isConnected(this)) {
            navigateToPremium(getSelectedSongUrl())
        } else {
            ActivityExitHelper.exit(this)
        }
    }

    /**
     * When the device is online, launches a coroutine in the lifecycle scope.
     */
    override fun OnboardingBinding.bindListeners() {
        // When offline, no listener block is launched at all, and nothing here retries once the
        // network comes back.
        if (ConnectivityChecker.isConnected(this@OnboardingActivity))
            lifecycleScope.launch {
                // The block runs inside the lifecycle scope, so it is cancelled when the activity
                // is destroyed.
                OnboardingListenerBlock(this@OnboardingActivity)
            }
    }


    /**
     * The match is by exact equality with localized strings. Example: "Jazz" maps to the jazz icon
     * only if R.string.genre_jazz resolves to "Jazz" in the current locale.
     */
    private fun getGenreIconResId(genre: String): Int {
        return when (genre) {
            getString(R.string.genre_jazz) -> R.drawable.jazz_genre
            getString(R.string.genre_pop) -> R.drawable.pop_genre
            else -> R.drawable.r_b_genre
        }
    }

    /**
     * Both the romantic match and the fallback give the same drawable, so a mood that is not
     * romantic, cheerful or emotional still gets a valid icon.
     */
    private fun getMoodIconResId(mood: String): Int {
        return when (mood) {
            getString(R.string.mood_romantic) -> R.drawable.ic_romantic_mood
            getString(R.string.mood_cheerful) -> R.drawable.ic_mood_cheerful
            getString(R.string.mood_emotional) -> R.drawable.ic_mood_emotional
            else -> R.drawable.ic_romantic_mood
        }
    }

    /**
     * The random branch and the fallback return the same drawable. Only male and female produce a
     * different icon.
     */
    private fun getCharacterIconResId(character: String): Int {
        return when (character) {
            getString(R.string.character_male) -> R.drawable.ic_character_male
            getString(R.string.character_female) -> R.drawable.ic_character_female
            getString(R.string.character_random) -> R.drawable.ic_character_raandomw
            else -> R.drawable.ic_character_raandomw
        }
    }

    /**
     * Returns a [MediaUrls] object containing the song URL, image URL, and lyrics
     * based on the currently selected options.
     *
     * The UI stores the three selected option strings in the following properties:
     * - `selectedOption1` (character)
     * - `selectedOption2` (mood)
     * - `selectedOption3` (genre)
     *
     * Notes:
     * - Comparisons use exact string equality with the current UI string values.
     * - Any combination without a dedicated song falls back to a default track.
     *
     * @return MediaUrls containing songUrl, imageUrl, and lyrics
     */
    private fun getSelectedSongUrl(): MediaUrls {
        // Branches are tested top to bottom and the first match wins. Female and random characters
        // pick a track by genre alone, ignoring mood. Male characters need both mood and genre to
        // match. Everything else reaches the else branch, for example a male character with the
        // emotional mood, or any genre other than jazz or pop. The comparisons read string
        // resources at runtime, so a branch matches only when the stored selection equals the
        // current localized text exactly.
        return when {
            // Female character with jazz, for any mood. This branch sits above the male branches,
            // but since the character strings differ the order between them does not change the
            // result.
            selectedOption1 == getString(R.string.character_female) && selectedOption3 == getString(R.string.genre_jazz) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/f6704dfc-1038-4295-be06-be44e98342fd-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9841627/f48f29cd-f58e-4468-97b9-371115d0abbe-image.png",
                    lyrics = "Midnight eyes, a velvet nose. You greet the dawn before it shows. " +
                            "A furry shadow at my feet. Your playful paws, a rhythmic beat. " +
                            "Remember walks along the shore. The Frisbee flying, wanting more. " +
                            "Your happy yaps, a joyful sound. The bestest friend on solid ground. " +
                            "Through sun-drenched days and rainy nights, you fill my world with pure delights. " +
                            "My loyal love, my furry friend. Our bond of love will never end. (instrumental music plays) " +
                            "Oh, my sweet dog, my heart's desire. Your love's a flame, a burning fire. " +
                            "With every lick, a soulful plea. My faithful friend, you're all to me. " +
                            "My sweet dog. My heart's desire. My heart's desire. " +
                            "A love like ours forever higher. (instrumental music plays)"
                )
            }

            // Female character with pop, for any mood.
            selectedOption1 == getString(R.string.character_female) && selectedOption3 == getString(R.string.genre_pop) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/6b912851-458b-48a9-9cb4-6805f7271bb4-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9841627/f48f29cd-f58e-4468-97b9-371115d0abbe-image.png",
                    lyrics = "Yeah. Yo, check the mic, one, two. This ain't no diss track, see. " +
                            "This for my dog, my loyal friend, eternally. From puppy paws to grown dog stride, we've been through thick and thin. " +
                            "Shared secrets whispered in the dark when shadows start to spin. Remember those late night walks, the moon a hazy gleam. " +
                            "Your head upon my lap, lost in a silent dream. Through rainy days and sunny skies, your love's a constant fire. " +
                            "A furry four-legged angel, raising my heart higher. You chase the squirrels, you guard the house, a king within your domain. " +
                            "My truest confidant erasing all the pain. My dog, my brother, my best friend true. " +
                            "This ain't just a song, it's a feeling breaking through. Unconditional love and every lick and playful bite. " +
                            "Forever grateful for your presence, shining ever so bright. My dog, my brother, yeah. That's what you are to me. " +
                            "Are to me, are to me. A bond unbreakable for all eternity. Eternity, eternity, eternity. (instrumental music plays) " +
                            "Yo, check the mic, one, two. This ain't no diss track, see. " +
                            "This for my dog, my loyal friend eternally. From puppy paws to grown dogs stride, we've been through thick and thin. " +
                            "Shared secrets whispered in the dark when shadows start to spin. Remember those late night walks, the moon a hazy gleam. " +
                            "Your head upon my lap, lost in a silent dream. Through rainy days and sunny skies, your love's a constant fire. " +
                            "A furry four-legged angel, raising my heart higher. You chase the squirrels, you guard the house, a king within your domain. " +
                            "My truest confidant erasing all the pain. My dog, my brother, my best friend true. " +
                            "This ain't just a song, it's a feeling breaking through. Unconditional love and every lick and playful bite. " +
                            "Forever grateful for your presence, shining ever so bright. My dog, my brother, yeah. That's what you are to me. " +
                            "Are to me, are to me. A bond unbreakable for all eternity. Eternity, eternity, eternity. (instrumental music plays) " +
                            "A bond unbreakable for all eternity. Eternity, eternity, eternity. " +
                            "My dog, my brother, my best friend true. This ain't just a song, it's a feeling breaking through. " +
                            "Unconditional love and every lick and playful bite. Forever grateful for your presence, shining ever so bright. " +
                            "My dog, my brother, my best friend true. This ain't just a song, it's a feeling breaking through. " +
                            "Unconditional love and every lick and playful bite. Forever grateful for your presence, shining ever so bright. " +
                            "My dog, my brother, yeah. That's what you are to me. Are to me, are to me. " +
                            "A bond unbreakable for all eternity. Eternity, eternity, eternity. " +
                            "For all eternity. For all eternity. For all eternity."
                )
            }

            // Male character needs all three values to match. Romantic mood with jazz gives this
            // track.
            selectedOption1 == getString(R.string.character_male) && selectedOption2 == getString(R.string.mood_romantic) && selectedOption3 == getString(R.string.genre_jazz) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/52b65ac8-e64e-4c13-87ee-5051d450fb45-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9967681/b0412107-bbf5-4947-9069-82bd55564e00-image.png",
                    lyrics = "(cheerful music) Sunrise paints the kitchen gold. Just like your laughter used to, dad. " +
                            "Momma humming by the stove, a melody so sweetly mad. Remember rainy afternoons, " +
                            "Monopoly and steaming tea. Building castles out of blankets, just you, mom, and me. " +
                            "But those scraped knees and whispered secrets shared beneath the summer sun, the lessons learned, " +
                            "the love you gave, a life so well-begun. Now the years have spun their magic, silver threads within your hair. " +
                            "But the warmth within this family remains beyond compare. To my mom and dad, a jazzy tune, a heartfelt, joyful sound. " +
                            "For all the love you've showered down upon this hallowed ground. Your guiding lights, your steady hands have shaped my life's design. " +
                            "A grateful heart, a loving son, this melody is mine. (cheerful music) To mom and dad, a toast we raise to futures bright and bold. " +
                            "A legacy of love you've made, a story to be told. Your guiding lights, your steady hands have shaped my life's design. " +
                            "A grateful heart, a loving son, this melody is mine. To mom and dad, a toast we raise to futures bright and bold. " +
                            "A legacy of love you've made, a story to be told. (cheerful music)"
                )
            }

            // Male character with romantic mood and pop.
            selectedOption1 == getString(R.string.character_male) && selectedOption2 == getString(R.string.mood_romantic) && selectedOption3 == getString(R.string.genre_pop) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/f64f93f6-3103-4eeb-b023-2abd0b168fb4-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/10339548/0a0c3423-6c32-4af1-afcf-dba822df191a-image.png",
                    lyrics = "(instrumental music plays) Yo, check the mic, one-two, this ain't no diss track, it's true. " +
                            "This one's for mom and dad, the OG crew. Remember scraped knees and bedtime stories read, " +
                            "your unwavering love, a constant guiding creed. From carpool lines to college tuition paid, " +
                            "your sacrifices, a legacy I've made. Now I'm standing tall, looking back at the climb. " +
                            "Gratitude's the rhythm, beating on time. You built a foundation strong and bold, " +
                            "a story of family more precious than gold. Mama and Papa, yeah, this one's for you, " +
                            "my heart's a beatbox singing praises true. Through thick and thin, you held my hand tight, " +
                            "showing me the sunshine even in the darkest night. My guiding stars, my heroes always near, " +
                            "your love's the soundtrack, clear and ever dear. So raise a glass, let the good times roll, " +
                            "thank you, Mom and Dad, you made me whole."
                )
            }

            // Male character with cheerful mood and jazz.
            selectedOption1 == getString(R.string.character_male) && selectedOption2 == getString(R.string.mood_cheerful) && selectedOption3 == getString(R.string.genre_jazz) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/48c2e2a4-d936-4945-8cc6-3580fa4ec534-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9420507/a3e738ff-fc27-4270-b42f-e1755536821b-image.png",
                    lyrics = "(slow music) Sunrise paints the kitchen gold, just like it always did. " +
                            "Coffee brewing, stories told of futures we have bid. Remember scraped knees and whispered fears beneath the summer moon. " +
                            "Your steady hands wiped away my tears beneath the afternoon. Now the years have spun their thread, a tapestry of grace, " +
                            "and though the path ahead is spread, I see your love's embrace. Your quiet strength, the guiding light through shadows deep and wide, " +
                            "leading me towards the morning light with nowhere left to hide. To my mom and dad, my guiding stars, a love beyond compare. " +
                            "Your gentle hearts have mended scars and carried me with care. Through every step, every rise and fall, your love has been my stay. " +
                            "To you, my parents, I give my all, come what may. Come what may. Come what may."
                )
            }

            // Male character with cheerful mood and pop.
            selectedOption1 == getString(R.string.character_male) && selectedOption2 == getString(R.string.mood_cheerful) && selectedOption3 == getString(R.string.genre_pop) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/557b9f82-d945-4a34-829f-95e2b829df67-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9888751/4ace6ec8-a9c8-4b2c-8cf5-06435b387182-image.png",
                    lyrics = "Yo, check it. Sun sinking low, painting the sky gold. Another day done, story unfolds. " +
                            "Thinking about you two, mom and dad. Yeah, that's the truth. Your tireless hustle built my youth. " +
                            "From scraped knees to graduation gown. You held my hand, never let me down. Remember late night talks, " +
                            "whispered dreams we shared. Your unwavering love, a constant prayer. Built a foundation strong and true. " +
                            "Everything I am, I owe to you. Mama, Papa. Yeah, this one's for you. My guiding stars forever shining through. " +
                            "Through every stumble, every victory won. Your love's the rhythm keeps my spirit spun. This ain't just a song, " +
                            "it's a heartfelt thank you, see. For the family we built eternally. My roots run deep, planted by your grace. " +
                            "Forever grateful in this sacred space. (instrumental music plays) No, no, no. No, no, no, no, no. No, no. Yeah. " +
                            "Mama, Papa. Yeah, this one's for you. This one's for you. My guiding stars forever shining through. Whoa, oh. " +
                            "Through every stumble, every victory won. Your love's the rhythm keeps my spirit spun. This ain't just a song, " +
                            "it's a heartfelt thank you, see. For the family we built eternally. My roots run deep, planted by your grace. " +
                            "Forever grateful in this sacred space. (instrumental music plays) Mom, Mama, Papa. Yeah, this one's for you. " +
                            "Our guiding stars forever shining through. Through every stumble, every victory won. Your love's the rhythm keeps " +
                            "my spirit spun. This ain't just a song, it's a heartfelt thank you, see. For the family we built eternally. " +
                            "My roots run deep, planted by your grace. Forever grateful in this sacred space."
                )
            }

            // Random character with jazz, for any mood. Its song URL is the same as the else
            // branch, but the lyrics text differs in its stage notes.
            selectedOption1 == getString(R.string.character_random) && selectedOption3 == getString(R.string.genre_jazz) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/65861129-f741-40f4-a93d-513066175101-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/10082559/d01e1c4d-b42e-4648-addb-d403eb537117-image.png",
                    lyrics = "The rain falls soft on city streets. A rhythm to my weary feet. " +
                            "Searching for your silhouette. A memory I can't forget. (harmonic music plays) " +
                            "The smoky haze of a dimly lit club echoes with the beat of our love. " +
                            "A stolen glance, a whispered word. A promise softly heard and preferred. " +
                            "Each note a sigh, each chord a tear, for all the moments held so dear. " +
                            "My heart beats on a restless drum. Until the moment you've come. " +
                            "The city sleeps, but my soul's awake. Longing for the love we make. " +
                            "Oh, my darling, my love, my life's sweet song. Where we belong, where we've been all along. " +
                            "Through the nights embrace, your laughter's light burns ever bright, a passionate sight. " +
                            "My love, my love. A jazz tune's sweet sway carries me away with you, come what may. " +
                            "(harmonic music plays) Oh my darling, my love, my life's sweet song. Where we belong, " +
                            "where we've been all along. Through the nights embrace, your laughter's light burns ever bright, " +
                            "a passionate sight. My love, my love. A jazz tune's sweet sway carries me away with you, come what may. " +
                            "(harmonic music plays) With you, come what may."
                )
            }

            // Random character with pop, for any mood.
            selectedOption1 == getString(R.string.character_random) && selectedOption3 == getString(R.string.genre_pop) -> {
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/edadb139-791a-4da9-90ea-bbdcbbb9e581-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9841627/f48f29cd-f58e-4468-97b9-371115d0abbe-image.png",
                    lyrics = "(soft pop music) Street lights paint the city gold. Another late night story told. " +
                            "Remember huddled in the rain. Whispered secrets, easing pain. " +
                            "Your laughter, a rhythm in the beat, a pulse that keeps my heart aflame. " +
                            "From stolen glances shy and sweet to promises we couldn't keep. " +
                            "Now the city's hum is our own song. Proven all the doubters wrong. " +
                            "We built a fortress brick by brick, strong enough to handle any quick-shifting sands, " +
                            "the tidal pull. Our love's a fire burning full. My love, my queen, my everything. " +
                            "This passion's melody we sing. Oh, this feeling fierce and bold. A story yet to be untold. " +
                            "Your name a whisper on my tongue. A love like ours forever young. " +
                            "Through the highs and through the lows, this heartbeat only truly knows the depth of love that burns " +
                            "so bright, a guiding star in darkest night. My love, my queen, forever true. This passionate song is for you. " +
                            "Through the highs and through the lows, this heartbeat only truly knows, the depth of love that burns so bright, " +
                            "a guiding star in darkest night. My love, my queen, forever true. This passionate song is for you. " +
                            "Oh, this feeling fierce and bold. A story yet to be untold. Your name a whisper on my tongue. " +
                            "A love like ours forever young. Through the highs and through the lows, this heartbeat only truly knows, " +
                            "the depth of love that burns so bright, a guiding star in darkest night. " +
                            "My love, my queen, forever true. This passionate song is for you."
                )
            }

            else -> {
                // Default song for any other combination
                MediaUrls(
                    songUrl = "https://files.topmediai.com/aimusic/api/65861129-f741-40f4-a93d-513066175101-audio.mp3",
                    imageUrl = "https://files.topmediai.com/aimusic/9841627/f48f29cd-f58e-4468-97b9-371115d0abbe-image.png",
                    lyrics = "The rain falls soft on city streets. A rhythm to my weary feet. " +
                            "Searching for your silhouette. A memory I can't forget. (harmonic harmonica playing) " +
                            "The smoky haze of a dimly lit club echoes with the beat of our love. " +
                            "A stolen glance, a whispered word. A promise softly heard and preferred. " +
                            "Each note a sigh, each chord a tear, for all the moments held so dear. " +
                            "My heart beats on a restless drum. Until the moment you've come. " +
                            "The city sleeps, but my soul's awake. Longing for the love we make. " +
                            "Oh, my darling, my love, my life's sweet song. Where we belong, where we've been all along. " +
                            "Through the nights embrace, your laughter's light burns ever bright, a passionate sight. " +
                            "My love, my love. A jazz tune's sweet sway carries me away with you, come what may. " +
                            "(harmonic harmonica playing) Oh, my darling, my love, my life's sweet song. Where we belong, " +
                            "where we've been all along. Through the nights embrace, your laughter's light burns ever bright, " +
                            "a passionate sight. My love, my love. A jazz tune's sweet sway carries me away with you, come what may. " +
                            "(harmonic harmonica playing) With you, come what may."
                )
            }
        }
    }



    /**
     * Navigates to [PremiumActivity] and forwards the currently selected options and the given media URLs.
     *
     * Intent extras included:
     * - "from": String — marker indicating the source of navigation (set to "onboarding").
     * - "SELECTED_OPTION_1": String — character option.
     * - "SELECTED_OPTION_1_ICON": Int — drawable resource id for the character icon.
     * - "SELECTED_OPTION_2": String — mood option.
     * - "SELECTED_OPTION_2_ICON": Int — drawable resource id for the mood icon.
     * - "SELECTED_OPTION_3": String — genre option.
     * - "SELECTED_OPTION_3_ICON": Int — drawable resource id for the genre icon.
     * - "SONG_URL": String — URL of the selected song.
     * - "IMAGE_URL": String — URL of the selected image.
     * - "LYRICS": String — lyrics text for the selected track.
     *
     * Behavior/side-effects:
     * - Starts [PremiumActivity], applies a simple fade overridePendingTransition, and finishes the current activity.
     */
    private fun navigateToPremium(mediaUrls: MediaUrls) {
        // These extra keys are a contract with the receiving screen. Renaming a key here without
        // changing where it is read drops that value silently. The icons are derived from the
        // strings at send time, so each icon always agrees with the text sent beside it.
        val intent = Intent(this, PremiumActivity::class.java).apply {
            putExtra("from", "onboarding")
            putExtra("SELECTED_OPTION_1", selectedOption1)
            // An unrecognized character string falls back to the random-character icon instead of
            // failing.
            putExtra("SELECTED_OPTION_1_ICON", getCharacterIconResId(selectedOption1))
            putExtra("SELECTED_OPTION_2", selectedOption2)
            // An unrecognized mood falls back to the romantic icon, so an emotional or unknown
            // mood never arrives without an icon.
            putExtra("SELECTED_OPTION_2_ICON", getMoodIconResId(selectedOption2))
            putExtra("SELECTED_OPTION_3", selectedOption3)
            // Any genre other than jazz or pop, including an empty string, maps to the R&B icon.
            putExtra("SELECTED_OPTION_3_ICON", getGenreIconResId(selectedOption3))
            putExtra("SONG_URL", mediaUrls.songUrl)
            putExtra("IMAGE_URL", mediaUrls.imageUrl)
            putExtra("LYRICS", mediaUrls.lyrics)
        }
        startActivity(intent)
        // This is called right after startActivity so the fade applies to this transition rather
        // than the default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Finishing removes onboarding from the back stack, so leaving the premium screen does not
        // return here.
        finish()
    }

    @Keep
    data class MediaUrls(val songUrl: String, val imageUrl: String, val lyrics: String)

    /**
     * Starts the [NewHomeActivity] and finishes this activity.
     */
    private fun gotoHomeActivity() {
        /**
         * Finishing after the start keeps onboarding out of the back stack behind the home screen.
         */
        startActivity(Intent(this, NewHomeActivity::class.java))
        finish()
    }

    /**
     * Attaches the incoming context with font scaling fixed for this Activity.
     *
     * Implementation detail:
     * - Sets `configuration.fontScale = 1.0f` on a copy of the incoming configuration so that
     *   the Activity UI does not follow system-wide font scaling.
     * - Uses `createConfigurationContext` to produce a Context with the modified configuration and
     *   forwards it to super.attachBaseContext.
     */
    override fun attachBaseContext(newBase: Context) {
        // Always apply fixed scale for onboarding regardless of user settings
        val configuration = android.content.res.Configuration(newBase.resources.configuration)
        // The scale is set before the configuration context is created, so every resource and
        // layout resolved through this activity measures text at 1.0 whatever the system setting
        // is.
        configuration.fontScale = 1f
        // The returned context carries the changed configuration. Only this activity is affected;
        // the application context is not.
        val override = newBase.createConfigurationContext(configuration)
        super.attachBaseContext(override)
    }

    /**
     * Keeps the font scale at 1.0f when the configuration changes.
     *
     * If the new configuration has a different font scale, it is reset to 1.0f and applied
     * to the Activity's resources together with the current display metrics.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        // The framework handling runs first. The font scale is only forced back afterwards, when
        // it differs.
        super.onConfigurationChanged(newConfig)
        // If font scale changed, revert it and update resources so the Activity keeps using scale = 1.0f
        if (newConfig.fontScale != 1.0f) {
            // Resetting only when the scale is not 1.0 avoids updating resources on unrelated
            // configuration changes such as rotation.
            newConfig.fontScale = 1.0f
            // Current display metrics are passed along so that density and size stay unchanged
            // while only the font scale is reset.
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
    }
}
