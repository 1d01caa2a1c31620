/*
 * Binds one country_item row: inflate creates it, and bind finds the flag and name text views by
 * ID under its root. bind returns an instance only when both views exist.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

/**
 * Holds the views of one row of the country list: the flag and the name with its dial code.
 */
public final class CountryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView countryFlag;

  @NonNull
  public final AppCompatTextView countryName;

  private CountryItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView countryFlag, @NonNull AppCompatTextView countryName) {
    this.rootView = rootView;
    this.countryFlag = countryFlag;
    this.countryName = countryName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the row layout params for that container. With
    // attachToParent false, the row stays detached.
    View root = inflater.inflate(R.layout.country_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryItemBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so the error path can name exactly the ID that failed.
    int id;
    missingId: {
      id = R.id.country_flag;
      AppCompatTextView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.country_name;
      AppCompatTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      // Both views were found here; the root must be a LinearLayoutCompat or this cast throws
      // ClassCastException.
      return new CountryItemBinding((LinearLayoutCompat) rootView, countryFlag, countryName);
    }
    // Example: a row without country_flag ends here. The message is "Missing required view with
    // ID: " followed by that ID's name in the package:id/country_flag form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
