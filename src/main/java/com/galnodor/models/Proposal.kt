package com.galnodor.models

import com.google.gson.Gson
import org.json.JSONObject

/** What a proposal message says: a driver's new offer, or a driver's or passenger's answer. */
enum class ProposalAction {
    ACTION_NEW_PROPOSAL, ACTION_DRIVER_ACCEPT, ACTION_DRIVER_REFUSE, ACTION_PASSENGER_ACCEPT, ACTION_PASSENGER_REFUSE
}

/** Who sent a proposal message. */
enum class ProposalOrigin { DRIVER, PASSENGER }

/**
 * A driver's price offer on an in-drive ride, exchanged over the realtime channel. Proposals are
 * equal when their proposalId is, whatever their action, sender or countdown.
 * distance is in km, duration in minutes; remainingTime is the time left to answer, in ms.
 */
data class Proposal(
    val proposalId: String,
    val rideId: String,
    val clientId: String,
    val driver: DriverInfo,
    val price: Double,
    val distance: Double,
    val duration: Double,
    val action: ProposalAction,
    val sender: ProposalOrigin,
    var remainingTime: Long,
    var isSatisfactoryClient: Boolean = false
) {
    data class DriverInfo(
        val name: String?,
        val photoUrl: String?,
        val address: String?,
        val phone: String?,
        val rating: Double?,
        val tripsCount: Int
    )

    val id get() = proposalId

    /** What the driver learns about the client with the passenger's answers. */
    fun setDriverInfo(isSatisfactoryClient: Boolean) {
        this.isSatisfactoryClient = isSatisfactoryClient
    }

    fun toJson() = JSONObject()
        .put("proposalId", proposalId).put("rideId", rideId).put("clientId", clientId)
        .put("price", price).put("distance", distance).put("duration", duration)
        .put("action", action.name).put("sender", sender.name)
        .put("isSatisfactoryClient", isSatisfactoryClient)

    override fun equals(other: Any?) = other is Proposal && other.proposalId == proposalId

    override fun hashCode() = proposalId.hashCode()

    companion object {
        /** A proposal message's data, as the driver sends it (toJson's fields, with the driver's). */
        fun fromJson(json: JSONObject): Proposal = Gson().fromJson(json.toString(), Proposal::class.java)
    }
}
