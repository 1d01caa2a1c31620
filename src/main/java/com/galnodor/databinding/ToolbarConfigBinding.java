/*
 * Binds a ConstraintLayout-rooted layout with a back button, a title and a FrameLayout; bind
 * checks each by id and throws with the first missing id's name. The back button id matches
 * ConfirmationCodeBinding and CouponCodeBinding, and the title id matches both dialog bindings.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  /**
   * bind only checks that this frame exists and puts nothing in it, so any content is added by the
   * caller.
   */
  @NonNull
  public final FrameLayout configFrame;

  @NonNull
  public final AppCompatTextView title;

  private ToolbarConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull FrameLayout configFrame,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.configFrame = configFrame;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout resource id; attachToRoot false so the returned view is the ConstraintLayout root
    // that bind casts.
    View root = inflater.inflate(2131623971, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarConfigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of checks decides the reported id when several views are missing: back button,
      // then frame, then title.
      id = 2131427508;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = 2131427703;
      FrameLayout configFrame = ViewBindings.findChildViewById(rootView, id);
      if (configFrame == null) {
        break missingId;
      }

      id = 2131428819;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new ToolbarConfigBinding((ConstraintLayout) rootView, backPress, configFrame, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
