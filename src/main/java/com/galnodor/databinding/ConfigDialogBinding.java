/*
 * Binds the config_dialog layout: inflate builds the sheet and bind looks up its eight views under
 * the root. The lookup order is arrow icon, confirm button, country name, country picker, name
 * input, phone input, phone prefix layout and submit label. The confirm button and the country
 * picker are typed as LinearLayoutCompat containers rather than buttons. Any failed lookup stops
 * bind with a NullPointerException naming that ID, so no instance exists with a missing view.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of the bottom sheet that asks for the name and phone, with a country picker that
 * sets the phone prefix.
 */
public final class ConfigDialogBinding implements ViewBinding {
  /**
   * Root of the sheet, and also the view that all eight IDs are searched under.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final LinearLayoutCompat confirmButton;

  @NonNull
  public final AppCompatTextView countryName;

  @NonNull
  public final LinearLayoutCompat countryPicker;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText phoneInput;

  /**
   * The TextInputLayout wrapping the phone prefix, held as the layout itself rather than an inner
   * edit text.
   */
  @NonNull
  public final TextInputLayout phonePrefixLayout;

  @NonNull
  public final AppCompatTextView submitLabel;

  private ConfigDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView arrowIcon, @NonNull LinearLayoutCompat confirmButton,
      @NonNull AppCompatTextView countryName, @NonNull LinearLayoutCompat countryPicker,
      @NonNull TextInputEditText nameInput, @NonNull TextInputEditText phoneInput,
      @NonNull TextInputLayout phonePrefixLayout, @NonNull AppCompatTextView submitLabel) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.confirmButton = confirmButton;
    this.countryName = countryName;
    this.countryPicker = countryPicker;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.phonePrefixLayout = phonePrefixLayout;
    this.submitLabel = submitLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the inflater returns the layout's
    // root. The parent only supplies layout params, and addView below performs the attach.
    View root = inflater.inflate(R.layout.config_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. If both name_input and phone_input
    // were missing, only name_input would be reported, since it is tried first.
    missingId: {
      id = R.id.arrow_icon;
      AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      LinearLayoutCompat confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.country_name;
      AppCompatTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.country_picker;
      LinearLayoutCompat countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_prefix_layout;
      TextInputLayout phonePrefixLayout = ViewBindings.findChildViewById(rootView, id);
      if (phonePrefixLayout == null) {
        break missingId;
      }

      id = R.id.submit_label;
      AppCompatTextView submitLabel = ViewBindings.findChildViewById(rootView, id);
      if (submitLabel == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires the root to be a
      // LinearLayoutCompat.
      return new ConfigDialogBinding((LinearLayoutCompat) rootView, arrowIcon, confirmButton,
          countryName, countryPicker, nameInput, phoneInput, phonePrefixLayout, submitLabel);
    }
    // The numeric id is converted to its resource name, so the message reads as package:id/entry
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
