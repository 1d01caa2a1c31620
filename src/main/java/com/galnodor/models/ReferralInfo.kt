package com.galnodor.models

/** One side of the referral programme (referrer or referred), read from the config by Gson. */
data class ReferralInfo(
    val isEnabled: Boolean = false,
    val amount: Double = 0.0,
    val isInvited: Boolean = false,
    val isReferrer: Boolean = false
)
