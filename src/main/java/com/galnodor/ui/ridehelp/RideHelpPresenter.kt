/*
 * Builds the question list for one ride type inside a coroutine started with BasePresenter's
 * launch, and hands it to RideHelpView on the main thread. An empty result and any exception both
 * end in the view's error message instead of a list.
 */
package com.galnodor.ui.ridehelp

import android.util.Log
import com.galnodor.R
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.ParseKeys
import com.galnodor.models.Question
import com.galnodor.utils.ViewUtils
import kotlinx.coroutines.launch

class RideHelpPresenter(val view: RideHelpView) : BasePresenter() {

    companion object {
        const val TAG = "RideHelpPresenter"
    }



    /**
     * Example: for a regular ride only the four button topics are removed. For any other type, or
     * null, REVIEW_MY_CANCELLATION_FEE is removed as well.
     */
    fun loadQuestions(rideType: String?) {
        Log.d(TAG, "loadQuestions")
        launch {
            try {
                // Questions with their own buttons are left out of the list
                val list = ArrayList(Question.values().filterNot { q ->
                    ( rideType != ParseKeys.RIDE_TYPE_REGULAR && q == Question.REVIEW_MY_CANCELLATION_FEE)
                        || q == Question.REVISION_OF_VALUES_OR_RATES ||
                        q == Question.I_GOT_INVOLVED_IN_AN_ACCIDENT ||
                        q == Question.LOST_ITEMS ||
                        q == Question.SOMETHING_DIFFERENT_HAPPENED }.toList())
                // An empty result is treated as a failure, so the user sees the error message
                // instead of a blank list.
                if( list.isEmpty() ) { throw Exception("list is empty!")}
                // Both view callbacks update the UI, so they are posted to the main thread.
                ViewUtils.runOnMain {
                    view.showQuestions(list)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showMessage(R.string.error_when_get_questions)
                }
            }
        }
    }

}
