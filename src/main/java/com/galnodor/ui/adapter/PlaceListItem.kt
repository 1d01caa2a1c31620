/*
 * Sealed row model for PlaceListAdapter: either a saved Place or a button labelled by a string
 * resource. Each kind carries the view type number the adapter switches on.
 */
package com.galnodor.ui.adapter

import androidx.annotation.StringRes
import com.galnodor.models.Place

sealed class PlaceListItem {

    data class PlaceItem(
        val place: Place,
    ) : PlaceListItem() {
        companion object {
            const val VIEW_TYPE_PLACE = 1
        }
    }

    data class PlaceButtonItem(
        @StringRes val description: Int,
    ) : PlaceListItem() {
        companion object {
            const val VIEW_TYPE_BUTTON = 2
        }
    }
}
