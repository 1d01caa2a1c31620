package com.galnodor.models

import java.io.Serializable

/**
 * The driver of a ride as the ride screen, the driver details, the driver lists, the chat and the
 * proposal dialog show it; it travels between screens as a Serializable extra.
 */
class Driver(
    var name: String? = null,
    var nickname: String = "",
    var phone: String? = null,
    var photoUrl: String? = null,
    var rating: Double = 0.0,
    var totalRides: Int = 0,
    var experienceMonths: Int = 0,
    var brand: String? = null,
    var plate: String? = null,
    var vehicleType: String? = null,
    var carColor: String? = null,
    /** Security check keys (ItemModel.fromKey) and whether the driver passed each. */
    var securityChecks: HashMap<String, Boolean> = hashMapOf(),
    /** Achievement keys (Badge.fromKey). */
    var achievements: ArrayList<String> = arrayListOf()
) : Serializable {
    /** The profile photo under the name the driver details screen reads it by. */
    val imageUrl: String?
        get() = photoUrl
}
