/*
 * Binds a layout with a ConstraintLayout root holding an AppCompatButton, an AppCompatImageView, a
 * LinearLayoutCompat and two AppCompatTextViews. Inflate creates the views and passes the root to
 * bind. Bind looks up the five children by id in order and calls the private constructor only when
 * every one is present. Otherwise it throws a NullPointerException naming the first resource not
 * found, so a built instance has no null fields.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PermissionRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton requestPermissionButton;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final LinearLayoutCompat linearLayout;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Fields are renamed from the parameters: btnRequestPermission becomes requestPermissionButton
   * and linearLayout4 becomes linearLayout. Message and title are both AppCompatTextViews, so
   * their order in the call from bind must match this list.
   */
  private PermissionRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnRequestPermission, @NonNull AppCompatImageView image,
      @NonNull LinearLayoutCompat linearLayout4, @NonNull AppCompatTextView message,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.requestPermissionButton = btnRequestPermission;
    this.image = image;
    this.linearLayout = linearLayout4;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached so bind receives the ConstraintLayout itself; attachToParent
   * true adds it to parent afterwards and needs a non-null parent.
   */
  @NonNull
  public static PermissionRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131623984, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups assign to typed locals, so a view of the wrong class under one of these ids throws
   * ClassCastException before any missing-id check can report it.
   */
  @NonNull
  public static PermissionRequestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // For example, if the button, image and LinearLayoutCompat are found but the message view is
    // not, the break reaches the throw with id set to the fourth value and the title is never
    // looked up.
    missingId: {
      id = 2131427586;
      AppCompatButton btnRequestPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPermission == null) {
        break missingId;
      }

      id = 2131427986;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428081;
      LinearLayoutCompat linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131428154;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = 2131428819;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found; any other
      // root type throws ClassCastException here.
      return new PermissionRequestBinding((ConstraintLayout) rootView, btnRequestPermission, image,
          linearLayout, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
