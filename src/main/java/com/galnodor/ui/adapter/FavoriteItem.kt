package com.galnodor.ui.adapter

import androidx.annotation.StringRes
import com.galnodor.models.Place

/** A row of FavoritesAdapter: a saved place (Entry) or a menu row (Action). */
sealed class FavoriteItem {
    data class Entry(val favorite: Place) : FavoriteItem() {
        val address get() = favorite
    }

    data class Action(@StringRes val labelRes: Int) : FavoriteItem() {
        val titleRes get() = labelRes
    }
}
