package com.galnodor.data.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galnodor.models.DetailItem

/** A place the passenger went to or saved, kept on the device to offer again. */
@Entity(tableName = "favorite_address")
data class FavoriteAddress(
        @PrimaryKey(autoGenerate = true) var id: Int = 0,
        @ColumnInfo(name = "name") var name: String = "",
        @ColumnInfo(name = "destination_address") var destinationAddress: String = "",
        @ColumnInfo(name = "lat") var lat: Double = 0.0,
        @ColumnInfo(name = "lon") var lon: Double = 0.0,
        @ColumnInfo(name = "created_at") var createdAt: Long = 0L
) {
    fun toRecentPlace() = DetailItem(name, destinationAddress, lat, lon)
}
