/*
 * Binds the confirm_location layout, whose root must be a RelativeLayout, to five typed view
 * fields. inflate builds the tree and passes its root to bind. bind looks up back_button,
 * continue_button, skeleton_layout, text_address and user_marker in that order and throws a
 * NullPointerException naming the first id it cannot find. Only a fully successful bind reaches
 * the private constructor, so every field is non-null.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnodor.R;

public final class ConfirmLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton backButton;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * bind only checks that a SkeletonLayout exists at skeleton_layout and does not change its
   * skeleton state.
   */
  @NonNull
  public final SkeletonLayout skeletonLayout;

  @NonNull
  public final AppCompatTextView textAddress;

  @NonNull
  public final AppCompatImageView userMarker;

  private ConfirmLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton backButton, @NonNull MaterialButton continueButton,
      @NonNull SkeletonLayout skeletonLayout, @NonNull AppCompatTextView textAddress,
      @NonNull AppCompatImageView userMarker) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.skeletonLayout = skeletonLayout;
    this.textAddress = textAddress;
    this.userMarker = userMarker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, and parent only
    // supplies its layout params. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.confirm_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmLocationBinding bind(@NonNull View rootView) {
    int id;
    // Example: if text_address is absent, the first three lookups succeed, id is left at
    // R.id.text_address, and the exception names that id.
    missingId: {
      id = R.id.back_button;
      FloatingActionButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.skeleton_layout;
      SkeletonLayout skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }

      id = R.id.text_address;
      AppCompatTextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.user_marker;
      AppCompatImageView userMarker = ViewBindings.findChildViewById(rootView, id);
      if (userMarker == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a RelativeLayout, even when
      // all five lookups succeeded.
      return new ConfirmLocationBinding((RelativeLayout) rootView, backButton, continueButton,
          skeletonLayout, textAddress, userMarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
