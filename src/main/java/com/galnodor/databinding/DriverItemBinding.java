/*
 * Binds a LinearLayout-rooted layout holding an AppCompatImageButton, two TextViews and an
 * ImageView. Inflate creates the views unattached, adds the root to the parent only if asked, then
 * calls bind. Bind looks up the four children by id; the instance exists only when all four are
 * found, otherwise bind throws a NullPointerException naming the first missing resource.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DriverItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton deleteButton;

  @NonNull
  public final TextView modelDriver;

  @NonNull
  public final TextView nameDriver;

  @NonNull
  public final ImageView photo;

  /**
   * Two TextView parameters sit side by side, so swapping modelDriver and nameDriver in bind would
   * still compile; deleteBtn is stored as deleteButton.
   */
  private DriverItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton deleteBtn, @NonNull TextView modelDriver,
      @NonNull TextView nameDriver, @NonNull ImageView photo) {
    this.rootView = rootView;
    this.deleteButton = deleteBtn;
    this.modelDriver = modelDriver;
    this.nameDriver = nameDriver;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent supplies layout params to the inflated root; with attachToParent true the root is also
   * added to it, so parent must then be non-null.
   */
  @NonNull
  public static DriverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624065, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // For example, if the delete button and both TextViews are found but the ImageView is not, id
    // holds the fourth value when the break reaches the throw.
    missingId: {
      id = 2131427774;
      AppCompatImageButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = 2131428176;
      TextView modelDriver = ViewBindings.findChildViewById(rootView, id);
      if (modelDriver == null) {
        break missingId;
      }

      id = 2131428212;
      TextView nameDriver = ViewBindings.findChildViewById(rootView, id);
      if (nameDriver == null) {
        break missingId;
      }

      id = 2131428355;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, so a root of another type fails here with
      // ClassCastException.
      return new DriverItemBinding((LinearLayout) rootView, deleteBtn, modelDriver, nameDriver,
          photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
