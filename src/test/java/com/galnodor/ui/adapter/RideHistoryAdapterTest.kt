/*
 * Checks the price label that the ride history list shows for each ride status. The priceShown
 * helper builds one Ride from a status pointer and a total. It binds that ride through a real
 * adapter row and reads back the price text. The single test then compares the label for several
 * status and total pairs.
 */
package com.galnodor.ui.adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.models.Ride
import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RideHistoryAdapterTest {

    /**
     * The status is set as a pointer made with createWithoutData, so only the status id is known
     * and no backend fetch is involved.
     */
    private fun priceShown(status: String, total: Number?): String {
        val ride = Ride().apply {
            setStatus(ParseObject.createWithoutData(ParseKeys.STATUS_CLASS, status))
            setTotalValue(total)
        }
        val adapter = RideHistoryAdapter {}.apply { setRides(listOf(ride)) }
        // The parent wraps the application in R.style.AppTheme, so the inflated row resolves the
        // app theme's attributes rather than the bare application context's.
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // getItemViewType(0) is passed through so the holder is created for whatever layout the
        // adapter picks for the only ride.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView.findViewById<TextView>(R.id.priceTextView).text.toString()
    }

    @Test
    fun priceLabelFollowsTheRideStatus() {
        // A completed ride's total is prefixed with "Total:" and uses a comma for decimals, so
        // 25.9 becomes "R$ 25,90".
        assertEquals("Total: R$ 25,90", priceShown(ParseKeys.STATUS_COMPLETED, 25.9))
        assertEquals("Sem valor", priceShown(ParseKeys.STATUS_PAID, null))
        // A canceled ride shows the bare amount when there is one and "Grátis" when the total is
        // null.
        assertEquals("R$ 25,90", priceShown(ParseKeys.STATUS_CANCELED, 25.9))
        assertEquals("Grátis", priceShown(ParseKeys.STATUS_CANCELED, null))
        // A started ride shows an empty label even with a total set.
        assertEquals("", priceShown(ParseKeys.STATUS_STARTED, 25.9))
    }
}
