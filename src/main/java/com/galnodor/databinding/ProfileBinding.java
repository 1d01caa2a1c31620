/*
 * Gives typed access to the views of the profile layout. Either inflate overload inflates the
 * layout and hands its root to the private constructor. The constructor looks up each view by id
 * once and stores it in a public final field. getRoot returns that same root, so a caller shows it
 * and then reads the fields. The lookups run only in the constructor, so the fields keep pointing
 * at the views of one inflation.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

/** Binding of layout profile: the views ProfileActivity uses, looked up by id. */
public final class ProfileBinding implements ViewBinding {
  /**
   * The inflated root. Every field below is found under it, and getRoot hands it out.
   */
  private final RelativeLayout rootView;
  /**
   * Typed as plain View, as are backButton, takePhotoIcon and countryButton, so only View methods
   * are available on them without a cast.
   */
  public final View headerBackground;
  public final LinearLayout headerContent;
  public final View backButton;
  public final ImageView profileImage;
  public final View takePhotoIcon;
  public final TextView headerName;
  public final TextView ratingText;
  public final TextView ridesText;
  public final TextView memberSinceText;
  public final LinearLayout editButtonsLayout;
  public final Button editDataButton;
  public final LinearLayout saveOrCancelLayout;
  public final Button cancelButton;
  public final Button saveButton;
  public final TextInputLayout txtNameLayout;
  public final TextInputEditText nameInput;
  public final MaterialCardView phoneCard;
  public final View countryButton;
  public final TextView countryText;
  public final TextInputLayout txtNumberLayout;
  public final TextInputEditText phoneInput;
  public final TextView errorPhoneText;
  public final TextView emailLabel;
  public final TextInputLayout txtEmailLayout;
  public final TextInputEditText emailInput;
  public final TextView genderLabel;
  public final TextInputLayout txtGenderLayout;
  public final AutoCompleteTextView genderInput;
  public final TextView birthdateLabel;
  public final TextInputLayout txtBirthdateLayout;
  public final TextInputEditText birthdateInput;
  public final TextInputLayout txtPhoneVisibilityLayout;
  public final AutoCompleteTextView phoneVisibilityInput;
  public final TextView referrerLabel;
  public final TextInputLayout txtReferrerLayout;
  public final TextInputEditText referrerInput;
  public final Button logoutButton;
  public final TextView versionText;

  /**
   * Private, so instances come only from inflate. findViewById matches the root itself or any
   * descendant. It returns null when no view has the id, so a field can be null without the
   * constructor failing. Each assignment takes findViewById's generic result, so a view of a
   * different class than the field throws ClassCastException here.
   */
  private ProfileBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    headerBackground = rootView.findViewById(R.id.header_background);
    headerContent = rootView.findViewById(R.id.header_content);
    backButton = rootView.findViewById(R.id.back_button);
    profileImage = rootView.findViewById(R.id.profile_image);
    takePhotoIcon = rootView.findViewById(R.id.take_photo_icon);
    headerName = rootView.findViewById(R.id.header_name);
    ratingText = rootView.findViewById(R.id.rating_text);
    ridesText = rootView.findViewById(R.id.rides_text);
    memberSinceText = rootView.findViewById(R.id.member_since_text);
    editButtonsLayout = rootView.findViewById(R.id.edit_buttons_layout);
    editDataButton = rootView.findViewById(R.id.edit_data_button);
    saveOrCancelLayout = rootView.findViewById(R.id.save_or_cancel_layout);
    cancelButton = rootView.findViewById(R.id.cancel_button);
    saveButton = rootView.findViewById(R.id.save_button);
    txtNameLayout = rootView.findViewById(R.id.txt_name_layout);
    nameInput = rootView.findViewById(R.id.name_input);
    phoneCard = rootView.findViewById(R.id.phone_card);
    countryButton = rootView.findViewById(R.id.country_button);
    countryText = rootView.findViewById(R.id.country_text);
    txtNumberLayout = rootView.findViewById(R.id.txt_number_layout);
    phoneInput = rootView.findViewById(R.id.phone_input);
    errorPhoneText = rootView.findViewById(R.id.error_phone_text);
    emailLabel = rootView.findViewById(R.id.email_label);
    txtEmailLayout = rootView.findViewById(R.id.txt_email_layout);
    emailInput = rootView.findViewById(R.id.email_input);
    genderLabel = rootView.findViewById(R.id.gender_label);
    txtGenderLayout = rootView.findViewById(R.id.txt_gender_layout);
    genderInput = rootView.findViewById(R.id.gender_input);
    birthdateLabel = rootView.findViewById(R.id.birthdate_label);
    txtBirthdateLayout = rootView.findViewById(R.id.txt_birthdate_layout);
    birthdateInput = rootView.findViewById(R.id.birthdate_input);
    txtPhoneVisibilityLayout = rootView.findViewById(R.id.txt_phone_visibility_layout);
    phoneVisibilityInput = rootView.findViewById(R.id.phone_visibility_input);
    referrerLabel = rootView.findViewById(R.id.referrer_label);
    txtReferrerLayout = rootView.findViewById(R.id.txt_referrer_layout);
    referrerInput = rootView.findViewById(R.id.referrer_input);
    logoutButton = rootView.findViewById(R.id.logout_button);
    versionText = rootView.findViewById(R.id.version_text);
  }

  @Override
  public RelativeLayout getRoot() {
    // The root passed to the constructor, so callers attach or show this same RelativeLayout.
    return rootView;
  }

  /**
   * Passes no parent, so the inflater gives the root no layout params from a container, and
   * nothing is attached.
   */
  public static ProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached and then added by hand. Passing a parent still lets the
   * inflater build layout params for that parent's type. attachToParent true needs a non-null
   * parent, because addView is called on it.
   */
  public static ProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a RelativeLayout; any other root class makes this cast throw
    // ClassCastException.
    return new ProfileBinding((RelativeLayout) root);
  }
}
