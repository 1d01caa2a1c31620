package com.galnodor.data.db

import com.galnodor.data.db.models.BookedRide
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Ride2
import com.galnodor.utils.PlacesRepository
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppRoomDatabaseTest {
    private val db = AppRoomDatabase.getInstance(RuntimeEnvironment.getApplication())

    /** Room refuses queries on the main thread, where the test runs. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun bookedRideRoundTripsThroughTheRideDao() {
        val read = offMain {
            db.rideDao().insert(BookedRide("r1", "Rua A, 10", "Rua B, 20", 25.9, 1_700_000_000_000, 1_690_000_000_000))
            db.rideDao().getRideById("r1")!!.toModel()
        }
        assertEquals(Ride2("r1", "Rua A, 10", "Rua B, 20", 25.9, Date(1_700_000_000_000), Date(1_690_000_000_000)), read)
    }

    @Test
    fun recentPlacesAreTheNewestNearTheLocation() = runBlocking {
        // the database is the app's one instance, which earlier tests in this JVM may have filled
        db.openHelper.writableDatabase.execSQL("DELETE FROM favorite_address")
        listOf(Triple("Casa", -25.43, 1L), Triple("Praia", -27.6, 3L), Triple("Trabalho", -25.44, 2L), Triple("Mercado", -25.42, 0L))
            .forEach { (name, lat, at) -> PlacesRepository.saveFavoriteAddress(db, FavoriteAddress(name = name, lat = lat, lon = -49.27, createdAt = at)) }
        val places = PlacesRepository.getRecentPlaces(db, LatLng(-25.43, -49.27), limit = 2).getOrThrow()
        assertEquals(listOf("Trabalho", "Casa"), places.map { it.name })
    }
}
