package com.galnodor.models

import com.google.android.gms.maps.model.LatLng
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The model layer's calls against the running stand-in backend (stubs/). */
@RunWith(RobolectricTestRunner::class)
class BackendModelsTest {

    @Before
    fun connect() = TestBackend.connect()

    @Test
    fun favoritePlaceIsSavedListedAndDeleted() = runBlocking {
        val user = TestBackend.newUser()
        val saved = FavoriteLocation.saveFavorite("Rua XV de Novembro, Centro", "Trabalho", LatLng(-25.4296, -49.2713), user.objectId)
        assertNotNull(saved)

        val listed = FavoriteLocation.fetchAllFavorites(user.objectId)
        assertEquals(listOf(saved), listed)

        FavoriteLocation.deleteFavorite(saved!!.id, ParseUser.getCurrentUser().sessionToken)
        assertTrue(FavoriteLocation.fetchAllFavorites(user.objectId).isEmpty())
    }

    @Test
    fun adsAreLoadedForTheScreenAndCity() = runBlocking {
        val ads = Advertisement.loadAds(Advertisement.SCREEN_HOME_BANNER, "CuritibaPR")
        assertFalse(ads.isEmpty())
        assertTrue(ads.all { it.format == Advertisement.SCREEN_HOME_BANNER && it.imagesUri != null })
        assertTrue(Advertisement.loadAds(Advertisement.SCREEN_RIDE_FINISHED, null).isEmpty())
    }

    @Test
    fun notificationsComeInPagesOfTen() {
        val first = PushNotificationLog.fetchNotifications(0, "CuritibaPR", "nobody")
        val second = PushNotificationLog.fetchNotifications(10, "CuritibaPR", "nobody")
        assertEquals(10, first.size)
        assertTrue(second.isNotEmpty() && second.size < 10)
        assertTrue(first.none { a -> second.any { it.objectId == a.objectId } })
        assertTrue(first.all { it.title.isNotEmpty() })
    }

    @Test
    fun integrationsAreFoundOnlyForAKnownSigningHash() = runBlocking {
        val integrations = AppConfig.fetchIntegrations("stubHashKey")
        assertTrue(integrations.containsKey("smsAPI"))
        try {
            AppConfig.fetchIntegrations("unknown-hash")
            fail("an unknown hash must be refused")
        } catch (e: ParseException) {
            assertEquals(ParseException.SCRIPT_ERROR, e.code)
        }
    }
}
