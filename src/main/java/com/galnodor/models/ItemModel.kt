package com.galnodor.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galnodor.R

/** A security check a driver passed (the driver's securityChecks keys), shown on the driver's page. */
data class ItemModel(val option: Option, val isSelected: Boolean = true) {

    enum class Option(val key: String, @StringRes val titleRes: Int, @DrawableRes val iconRes: Int) {
        BACKGROUND_CHECK("backgroundCheck", R.string.security_check_background, R.drawable.ic_security_check),
        DOCUMENTS("documents", R.string.security_check_documents, R.drawable.ic_security_check),
        VEHICLE("vehicle", R.string.security_check_vehicle, R.drawable.ic_security_check)
    }

    companion object {
        /** Null for a key the app does not know. */
        fun fromKey(key: String) = Option.entries.firstOrNull { it.key == key }?.let { ItemModel(it) }
    }
}
