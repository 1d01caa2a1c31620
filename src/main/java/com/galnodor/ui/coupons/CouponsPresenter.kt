/*
 * Loads the signed-in user's promotions and redeems coupon codes for CouponsView, doing the
 * network work in a coroutine and handing results back on the main thread through runOnMain. Both
 * calls set the view loading first and clear it with hideLoading on success and on the failures
 * they catch.
 */
package com.galnodor.ui.coupons

import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.models.Promotion
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.runOnMain
import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.launch

class CouponsPresenter(private val view: CouponsView) : BasePresenter() {

    /** The user's promotions where they are; coupon is the code the screen was opened with. */
    fun loadCoupons(latitude: Double?, longitude: Double?, coupon: String?) {
        view.setLoading(true)
        launch {
            try {
                // A missing user becomes an exception, so the catch below shows the empty state
                // and the load error instead of a list.
                val user = AppCore.currentUser() ?: throw Exception("User is null")
                // A user with no city sends an empty city id.
                val list = Promotion.fetchPromotions(user.objectId, latitude, longitude, user.cityParseObject()?.objectId ?: "")
                runOnMain {
                    view.hideLoading()
                    // The list goes to the view even when null or empty, along with the code the
                    // screen was opened with; the empty state is added after it in that case.
                    view.showCoupons(list, coupon)
                    if (list.isNullOrEmpty()) view.showEmpty()
                }
            } catch (e: Exception) {
                runOnMain {
                    view.hideLoading()
                    view.showEmpty()
                    view.showError(R.string.coupons_load_error)
                }
            }
        }
    }

    /** The server checks the code and links its promotion to the user. */
    fun addCoupon(code: String) {
        view.setLoading(true)
        launch {
            try {
                val promotion = ParseCloud.callFunction<Promotion>("addCouponByCode", mapOf("code" to code))
                runOnMain {
                    view.hideLoading()
                    view.onCouponSelected(promotion, code)
                }
            } catch (e: ParseException) {
                runOnMain {
                    view.hideLoading()
                    // The Parse error code picks the message: not found and validation error each
                    // open a confirm dialog under the invalid-coupon title, and any other code
                    // shows the generic load error.
                    when (e.code) {
                        ParseException.OBJECT_NOT_FOUND -> view.showDialog(R.string.coupon_invalid_title, R.string.coupon_not_found, ConfirmDialogBuilder::class)
                        ParseException.VALIDATION_ERROR -> view.showDialog(R.string.coupon_invalid_title, R.string.coupon_expired, ConfirmDialogBuilder::class)
                        else -> view.showError(R.string.coupons_load_error)
                    }
                }
            }
        }
    }
}
