/*
 * Feature flags decide which entries the app menu shows: fromSessionManager copies them from the
 * stored local config, and the computed properties turn the raw flags into the choices the menu
 * needs. isHiddenFastRace and isCustomToolbarVisible are not set there and keep false.
 */
package com.galnodor.models

import com.galnodor.data.AppPreferences
import com.galnodor.ui.retrospective.RetrospectiveHelper

data class MenuConfig(
    var isHiddenFastRace: Boolean = false,
    var isCustomToolbarVisible: Boolean = false,
    var showReferrerMenu: Boolean = false,
    var blackListDriverEnable: Boolean =false,
    var favoriteListDriverEnable: Boolean =false,
    var isShowDriverButton: Boolean = false,
    var showScheduleRides: Boolean = false,
    var showRetrospective: Boolean = false,
    var hideContactsButtons: Boolean = false,
    var hideEmailContactButton: Boolean= false,
    var contactIsWhatsapp:Boolean = false,
    var instagramLink: String?= null,
    var facebookLink: String?= null,
    var supportChat: String? = null
    ) {

    // The drawer as MainActivity reads it: help only with a support chat, phone contact by call or
    // WhatsApp, drivers listing when a list is enabled.
    val showHelpButton get() = !supportChat.isNullOrBlank()
    /**
     * Phone call and WhatsApp are exclusive: a blank contact phone hides both, otherwise
     * contactIsWhatsapp picks one, e.g. phone set and WhatsApp true gives useWhatsappContact true
     * and useContactButton false.
     */
    val useContactButton get() = !hideContactsButtons && !contactIsWhatsapp
    val useWhatsappContact get() = !hideContactsButtons && contactIsWhatsapp
    val hideEmailContact get() = hideEmailContactButton
    val showScheduledRides get() = showScheduleRides
    val showInvite get() = showReferrerMenu
    /**
     * Either driver list being enabled is enough to show the drivers entry.
     */
    val showDrivers get() = favoriteListDriverEnable || blackListDriverEnable
    val driverSignupEnabled get() = isShowDriverButton

    companion object {
        fun fromSessionManager(sessionManager: AppPreferences): MenuConfig {
            // The config is read once here, so a later change to preferences needs a new call.
            val config = sessionManager.getLocalConfig()
            return MenuConfig(
                showReferrerMenu = config.isReferrerMenuEnabled(),
                favoriteListDriverEnable = config.isFavoriteDriversEnabled(),
                blackListDriverEnable = config.isBlackListDriversEnabled(),
                isShowDriverButton = config.isDriverButtonVisible(),
                showScheduleRides = config.isScheduleRidesEnabled(),
                showRetrospective = RetrospectiveHelper.shouldShowRetrospective(sessionManager),
                hideContactsButtons =config.getContactPhone().isBlank(),
                hideEmailContactButton =config.getContactEmail().isBlank(),
                contactIsWhatsapp = config.isContactWhatsapp(),
                instagramLink =  config.getInstagramLink(),
                facebookLink =  config.getFacebookLink(),
                supportChat = config.supportChat

            )
        }
    }

}
