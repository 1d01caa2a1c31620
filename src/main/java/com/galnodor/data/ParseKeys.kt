package com.galnodor.data

import com.parse.ParseObject

/**
 * Keys the server's rides carry: the objectIds of the ride statuses (class StatusCorrida, the
 * ride's "status" pointer; AppPreferences.lastRaceStatus keeps the same ids) and the ride types.
 */
object ParseKeys {
    const val STATUS_CLASS = "StatusCorrida"
    const val STATUS_REQUESTED = "requested"
    const val STATUS_AWAITING_PROPOSALS = "awaitingProposals"
    const val STATUS_RESPONSE = "response"
    const val STATUS_STARTED = "started"
    const val STATUS_ARRIVED = "arrived"
    const val STATUS_IN_PROGRESS = "inProgress"
    const val STATUS_COMPLETED = "completed"
    const val STATUS_PAID = "paid"
    const val STATUS_CANCELED = "canceled"
    const val STATUS_CANCELABLE = "cancelable"
    const val STATUS_CANCELED_BY_DRIVER = "canceledByDriver"
    const val STATUS_CANCELED_BY_PASSENGER = "canceledByPassenger"

    const val RIDE_TYPE_REGULAR = "regular"
    const val RIDE_TYPE_SCHEDULED = "scheduled"
    const val RIDE_TYPE_AIRPORT = "airport"

    /** The canceled status, as the pointer a ride's "status" takes. */
    fun canceledStatus(): ParseObject = ParseObject.createWithoutData(STATUS_CLASS, STATUS_CANCELED)
}
