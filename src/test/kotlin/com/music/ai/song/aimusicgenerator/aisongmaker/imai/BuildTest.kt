package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.TestSupport.app
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun pinnedIdsResolveToTheAppsResources() {
        // Literal resource ids: adding or renaming resources changes them, and this fails along
        // with the tests that use the same numbers.
        assertEquals(app.getString(R.string.please_enter_prompt), app.getString(2131952254))
        assertEquals(R.style.TextBold, 2132018351)
        assertEquals(R.id.btnSaveLyrics, 2131362027)
    }

    @Test
    fun songsAreStoredAndReadThroughTheAppsRoomDatabase() = runBlocking {
        val repo = app.musicRepository
        val id = repo.insertSong(
            SongEntity(
                title = "Rain song", title2 = null, artist = "Calm Pop", duration = 3000, filePath = "/x.wav",
                createdAt = 5, style = "Calm", genre = "Pop", vocals = "Random", lyrics = "[00:00.00] rain",
                songUrl = null, songUrl2 = null, imageUrl = null, imageUrl2 = null, customImageUri = null,
                specialName = null, specialConnection = null, specialDate = null, aiFlagInappropriate = 0,
                isSample = false, isNew = true
            )
        )
        assertEquals("Rain song", repo.getSong(id)!!.title)
        // songs() must hold only this row, so the database has to start empty in each test.
        assertEquals(listOf(id), repo.songs().first().map { it.id })
        // fetchMusic gives a Result whose value is typed more widely, hence the cast.
        assertEquals("Rain song", (repo.fetchMusic(id).getOrThrow() as SongEntity).title)
    }
}
