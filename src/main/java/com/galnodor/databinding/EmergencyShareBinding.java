/*
 * Binds a layout with a RelativeLayout root, exposing the root a second time as container plus
 * nine child views found by id. inflate builds the tree from a fixed layout id and calls bind;
 * bind casts the root first, then looks up each child in order, throwing a NullPointerException
 * with the resource name of the first id not found. The view under R.id.view3 is exposed as
 * titleDivider.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class EmergencyShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final LinearLayoutCompat emergencyItem;

  @NonNull
  public final AppCompatTextView emergencyItemInfo;

  /**
   * A Guideline; the lookup casts whatever view carries R.id.guideline to that type, so another
   * class there gives ClassCastException.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayoutCompat shareRideItem;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Found under R.id.view3; the constructor takes it as the parameter view3.
   */
  @NonNull
  public final View titleDivider;

  private EmergencyShareBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull AppCompatButton closeButton, @NonNull View divider1, @NonNull View divider2,
      @NonNull LinearLayoutCompat emergencyItem, @NonNull AppCompatTextView emergencyItemInfo,
      @NonNull Guideline guideline,
      @NonNull LinearLayoutCompat shareRideItem, @NonNull AppCompatTextView title,
      @NonNull View view3) {
    this.rootView = rootView;
    this.container = container;
    this.closeButton = closeButton;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.emergencyItem = emergencyItem;
    this.emergencyItemInfo = emergencyItemInfo;
    this.guideline = guideline;
    this.shareRideItem = shareRideItem;
    this.title = title;
    this.titleDivider = view3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Literal layout resource id; attachToRoot is false so the inflated root itself reaches bind,
    // and attaching, which needs a non-null parent, is done by addView.
    View root = inflater.inflate(2131624061, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyShareBinding bind(@NonNull View rootView) {
    // The cast comes before the labeled block, so a root that is not a RelativeLayout fails with
    // ClassCastException before any lookup and id is never read.
    RelativeLayout container = (RelativeLayout) rootView;
    int id;
    // On a missing view, id holds the id that was not found
    missingId: {
      // Each step sets id before searching, so a null result breaks to the throw below with id
      // naming that step.
      id = R.id.close_button;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.emergency_item;
      LinearLayoutCompat emergencyItem = ViewBindings.findChildViewById(rootView, id);
      if (emergencyItem == null) {
        break missingId;
      }

      id = R.id.emergency_item_info;
      AppCompatTextView emergencyItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (emergencyItemInfo == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.share_ride_item;
      LinearLayoutCompat shareRideItem = ViewBindings.findChildViewById(rootView, id);
      if (shareRideItem == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Last lookup; a null here still leaves id naming view3 for the message.
      id = R.id.view3;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      // The root is passed twice, cast again as rootView and already cast as container, so both
      // fields hold the same object.
      return new EmergencyShareBinding((RelativeLayout) rootView, container, closeButton, divider1,
          divider2, emergencyItem, emergencyItemInfo, guideline, shareRideItem, title,
          titleDivider);
    }
    // Only reached by a break, with id holding the failed lookup; getResourceName gives its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
