/*
 * Checks that recent places are the newest saved addresses near a location, using the shared app
 * database.
 */
package com.galnodor.data.db

import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.utils.PlacesRepository
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppRoomDatabaseTest {
    private val db = AppRoomDatabase.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun recentPlacesAreTheNewestNearTheLocation() = runBlocking {
        // the database is the app's one instance, which earlier tests in this JVM may have filled
        db.openHelper.writableDatabase.execSQL("DELETE FROM favorite_address")
        // Praia is the newest but lies far from the point, so it is left out. Of the three near
        // ones, limit 2 keeps Trabalho (2) and Casa (1) and drops Mercado (0), the oldest.
        listOf(Triple("Casa", -25.43, 1L), Triple("Praia", -27.6, 3L), Triple("Trabalho", -25.44, 2L), Triple("Mercado", -25.42, 0L))
            .forEach { (name, lat, at) -> PlacesRepository.saveFavoriteAddress(db, FavoriteAddress(name = name, lat = lat, lon = -49.27, createdAt = at)) }
        val places = PlacesRepository.getRecentPlaces(db, LatLng(-25.43, -49.27), limit = 2).getOrThrow()
        assertEquals(listOf("Trabalho", "Casa"), places.map { it.name })
    }
}
