/*
 * Shows the origin, destination and up to two intermediate stops of a route in a non-cancelable
 * dialog. Views are looked up by id on contentView after inflateLayout, so inflation must come
 * first. Both the OK view and the negative button dismiss, but only the negative button runs the
 * optional callback.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.galnodor.R
import com.galnodor.models.Place
import com.galnodor.utils.ViewUtils

class RouteDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindRoute(
        origin: Place,
        destination: Place,
        waypoints: List<String>,
        onConfirm: (() -> Unit)? = null
    ): RouteDialog {
        inflateLayout(R.layout.route_dialog)

        contentView.findViewById<AppCompatTextView>(R.id.origin)?.text = "${origin.address}"
        contentView.findViewById<AppCompatTextView>(R.id.destination)?.text = "${destination.address}"

        // With one waypoint, the waypoint block shows only the first entry and hides the second
        // line and indicator. With two, both show, and the second string goes into
        // waypoint2Indicator. Any other count leaves these views as the layout defines them.
        if(waypoints.size == 1) {
            ViewUtils.show(contentView.findViewById<View>(R.id.waypointLayout))

            contentView.findViewById<AppCompatTextView>(R.id.waypoint1)?.apply {
                text = waypoints[0]
                ViewUtils.show(this)
            }
            ViewUtils.hide(contentView.findViewById<View>(R.id.waypoint2Line))
            ViewUtils.hide(contentView.findViewById<View>(R.id.waypoint2Indicator))
        } else if(waypoints.size == 2) {
            ViewUtils.show(contentView.findViewById<View>(R.id.waypointLayout))

            contentView.findViewById<AppCompatTextView>(R.id.waypoint1)?.apply {
                text = waypoints[0]
                ViewUtils.show(this)
            }
            ViewUtils.show(contentView.findViewById<View>(R.id.waypoint2Line))
            contentView.findViewById<AppCompatTextView>(R.id.waypoint2Indicator)?.apply {
                text = waypoints[1]
                ViewUtils.show(this)
            }
        }

        // This view only dismisses and skips onConfirm.
        contentView.findViewById<AppCompatTextView>(R.id.okLayout).setOnClickListener {
            dismiss()
        }

        setNegativeButton {
            onConfirm?.invoke()
            dismiss()
        }
        setCancelable(false)

        return this
    }
}
