/*
 * Holds typed references to eight child views of one inflated layout whose root is a
 * RelativeLayout, so callers reach them as fields instead of repeated findViewById calls. An
 * instance comes from inflate, which inflates the layout and hands its root to bind, or from
 * calling bind on a tree inflated elsewhere. bind looks up each required child by id in a fixed
 * order. It builds the object only when all of them are found, so every public field is non-null
 * afterwards; otherwise it throws, naming the first id it could not find.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ConfirmationCodeBinding implements ViewBinding {
  /**
   * The view handed to bind, returned unchanged by getRoot so callers can set it as content or add
   * it to a container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final AppCompatTextView confirmationCodeDescription;

  @NonNull
  public final AppCompatImageView confirmationCodeImage;

  @NonNull
  public final LinearLayoutCompat confirmationCodeSwitchField;

  @NonNull
  public final SwitchMaterial enableConfirmationCodeRide;

  @NonNull
  public final LinearLayoutCompat okPress;

  @NonNull
  public final RelativeLayout pageContent;

  @NonNull
  public final LinearLayoutCompat pageToolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ConfirmationCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress,
      @NonNull AppCompatTextView confirmationCodeDescription,
      @NonNull AppCompatImageView confirmationCodeImage,
      @NonNull LinearLayoutCompat confirmationCodeSwitchField,
      @NonNull SwitchMaterial enableConfirmationCodeRide, @NonNull LinearLayoutCompat okPress,
      @NonNull RelativeLayout pageContent, @NonNull LinearLayoutCompat pageToolbar) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.confirmationCodeDescription = confirmationCodeDescription;
    this.confirmationCodeImage = confirmationCodeImage;
    this.confirmationCodeSwitchField = confirmationCodeSwitchField;
    this.enableConfirmationCodeRide = enableConfirmationCodeRide;
    this.okPress = okPress;
    this.pageContent = pageContent;
    this.pageToolbar = pageToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to resolve the root's layout_ attributes
    // against, so they are dropped; use the three-argument form when the target container is
    // known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The integer is the layout resource id. attachToRoot stays false so inflate returns the
    // layout's own root rather than parent, which bind would otherwise try to cast; attaching is
    // done by hand below.
    View root = inflater.inflate(2131623972, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmationCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores its id before searching, so a break carries the failing id; when several
      // views are missing, only the first in this order is reported.
      id = 2131427508;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = 2131427708;
      AppCompatTextView confirmationCodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (confirmationCodeDescription == null) {
        break missingId;
      }

      id = 2131427709;
      AppCompatImageView confirmationCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmationCodeImage == null) {
        break missingId;
      }

      id = 2131427710;
      LinearLayoutCompat confirmationCodeSwitchField = ViewBindings.findChildViewById(rootView, id);
      if (confirmationCodeSwitchField == null) {
        break missingId;
      }

      id = 2131427856;
      SwitchMaterial enableConfirmationCodeRide = ViewBindings.findChildViewById(rootView, id);
      if (enableConfirmationCodeRide == null) {
        break missingId;
      }

      id = 2131428271;
      LinearLayoutCompat okPress = ViewBindings.findChildViewById(rootView, id);
      if (okPress == null) {
        break missingId;
      }

      id = 2131428316;
      RelativeLayout pageContent = ViewBindings.findChildViewById(rootView, id);
      if (pageContent == null) {
        break missingId;
      }

      id = 2131428317;
      LinearLayoutCompat pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException unless
      // the root is a RelativeLayout.
      return new ConfirmationCodeBinding((RelativeLayout) rootView, backPress,
          confirmationCodeDescription, confirmationCodeImage, confirmationCodeSwitchField,
          enableConfirmationCodeRide, okPress, pageContent, pageToolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
