package com.galnodor.ui.home

import androidx.annotation.DrawableRes
import com.galnodor.R

/**
 * The referral message a passenger is shown (HomePresenter.getReferralStep): as the referrer or the
 * invited, with the bonus of one side or both. code is what AppPreferences keeps once it was shown.
 */
enum class ReferralStep(val code: String, @DrawableRes val iconRes: Int) {
    MessageOne("1", R.drawable.ic_referral),
    MessageTwo("2", R.drawable.ic_referral),
    MessageThree("3", R.drawable.ic_referral),
    MessageFour("4", R.drawable.ic_referral),
    MessageFive("5", R.drawable.ic_referral),
    MessageSix("6", R.drawable.ic_referral)
}
