/*
 * Gives typed access to main_menu, a drawer whose root is a NestedScrollView. It holds the profile
 * block, the menu_user_off and menu_user_on entry groups, contact and social buttons, and a
 * version label. There is no inflate: callers pass an existing tree to bind, which hands it to the
 * private constructor. Each field is filled once by a findViewById on the root, in declaration
 * order. Nothing is checked and no exception is thrown for an absent id.
 */
package com.galnodor.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;
import com.google.android.material.card.MaterialCardView;

/** Binding for R.layout.main_menu, the main screen's drawer: the user, the entries and the footer. */
public final class MainMenuBinding implements ViewBinding {
  /**
   * This is the root itself, and getRoot returns this field; there is no separate rootView field.
   */
  @NonNull public final NestedScrollView menuScroll;
  @NonNull public final MaterialCardView profilePhotoCard;
  @NonNull public final AppCompatImageView profilePhoto;
  @NonNull public final AppCompatTextView userName;
  @NonNull public final AppCompatTextView userMessageHeader;
  @NonNull public final LinearLayout userInfos;
  @NonNull public final AppCompatTextView userRating;
  @NonNull public final AppCompatTextView userDetails;
  @NonNull public final LinearLayout menuUserOff;
  @NonNull public final AppCompatTextView btnActionLogin;
  @NonNull public final LinearLayout menuUserOn;
  @NonNull public final AppCompatTextView btnActionSettings;
  @NonNull public final AppCompatTextView btnActionRideHistory;
  @NonNull public final AppCompatTextView btnActionMyScheduledRides;
  @NonNull public final AppCompatTextView btnActionRetrospective;
  @NonNull public final AppCompatTextView btnActionNotifications;
  @NonNull public final AppCompatTextView btnActionWallet;
  @NonNull public final AppCompatTextView btnActionInvite;
  @NonNull public final AppCompatTextView btnActionCoupons;
  @NonNull public final AppCompatTextView btnActionDrivers;
  @NonNull public final AppCompatTextView btnActionSendEmail;
  @NonNull public final AppCompatTextView btnActionContactOn;
  @NonNull public final AppCompatTextView btnActionContact;
  @NonNull public final AppCompatTextView btnActionContactWhatsapp;
  @NonNull public final AppCompatTextView btnActionHelp;
  @NonNull public final AppCompatTextView btnActionRate;
  @NonNull public final AppCompatImageButton btnFacebook;
  @NonNull public final AppCompatImageButton btnInstagram;
  @NonNull public final AppCompatTextView versionText;

  /**
   * findViewById searches the root and all of its descendants and returns the first match. An id
   * missing from the tree therefore leaves that field null here instead of stopping construction.
   */
  private MainMenuBinding(@NonNull View root) {
    // Throws ClassCastException if the given root is not a NestedScrollView, and this happens
    // before any lookup runs.
    menuScroll = (NestedScrollView) root;
    profilePhotoCard = root.findViewById(R.id.profile_photo_card);
    profilePhoto = root.findViewById(R.id.profile_photo);
    userName = root.findViewById(R.id.user_name);
    userMessageHeader = root.findViewById(R.id.user_message_header);
    userInfos = root.findViewById(R.id.user_infos);
    userRating = root.findViewById(R.id.user_rating);
    userDetails = root.findViewById(R.id.user_details);
    menuUserOff = root.findViewById(R.id.menu_user_off);
    btnActionLogin = root.findViewById(R.id.btn_action_login);
    menuUserOn = root.findViewById(R.id.menu_user_on);
    btnActionSettings = root.findViewById(R.id.btn_action_settings);
    btnActionRideHistory = root.findViewById(R.id.btn_action_ride_history);
    btnActionMyScheduledRides = root.findViewById(R.id.btn_action_my_scheduled_rides);
    btnActionRetrospective = root.findViewById(R.id.btn_action_retrospective);
    btnActionNotifications = root.findViewById(R.id.btn_action_notifications);
    btnActionWallet = root.findViewById(R.id.btn_action_wallet);
    btnActionInvite = root.findViewById(R.id.btn_action_invite);
    btnActionCoupons = root.findViewById(R.id.btn_action_coupons);
    btnActionDrivers = root.findViewById(R.id.btn_action_drivers);
    btnActionSendEmail = root.findViewById(R.id.btn_action_send_email);
    btnActionContactOn = root.findViewById(R.id.btn_action_contact_on);
    btnActionContact = root.findViewById(R.id.btn_action_contact);
    btnActionContactWhatsapp = root.findViewById(R.id.btn_action_contact_whatsapp);
    btnActionHelp = root.findViewById(R.id.btn_action_help);
    btnActionRate = root.findViewById(R.id.btn_action_rate);
    btnFacebook = root.findViewById(R.id.btn_facebook);
    btnInstagram = root.findViewById(R.id.btn_instagram);
    versionText = root.findViewById(R.id.version_text);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return menuScroll;
  }

  /**
   * Takes a root that has already been inflated and neither inflates nor attaches anything. All
   * lookups are done once, at this call.
   */
  @NonNull
  public static MainMenuBinding bind(@NonNull View rootView) {
    return new MainMenuBinding(rootView);
  }
}
