/*
 * Binds the address_dialog layout to typed view fields. inflate builds the view tree and passes
 * its root to bind, which looks up the address input, the name input and the save button by ID and
 * keeps them with the root. A returned instance holds all three views, because bind throws before
 * construction if any lookup fails.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of the bottom sheet that names and saves a favourite address.
 */
public final class AddressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputEditText nameAddressInput;

  @NonNull
  public final MaterialButton saveButton;

  private AddressDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextInputEditText addressInput, @NonNull TextInputEditText nameAddressInput,
      @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.nameAddressInput = nameAddressInput;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root. Attaching is
    // left to the next step, so root is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.address_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to the error path. id holds the ID last
    // tried, so the error names the first missing view.
    missingId: {
      id = R.id.address_input;
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.name_address_input;
      TextInputEditText nameAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (nameAddressInput == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new AddressDialogBinding((LinearLayoutCompat) rootView, addressInput, nameAddressInput,
          saveButton);
    }
    // For example, with no name_address_input view the message ends in its resource name, of the
    // form package:id/name_address_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
