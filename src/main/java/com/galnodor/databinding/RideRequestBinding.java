/*
 * Binds a ConstraintLayout-rooted layout holding two image buttons, a plain View, three image
 * views and four text views, exposed under names such as acceptButton, originAddress and
 * valueText. inflate produces the root and passes it to bind. bind resolves the ten children one
 * at a time in the order the fields are declared. The first lookup that comes back null jumps past
 * the constructor to the error path, which throws a NullPointerException naming that view's
 * resource. Otherwise a binding with every field set is returned.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RideRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton acceptButton;

  @NonNull
  public final ImageButton declineButton;

  /**
   * Declared as a plain View, so a view of any class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView dottedLine;

  @NonNull
  public final ImageView placeIcon;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView destinyAddress;

  @NonNull
  public final TextView originAddress;

  @NonNull
  public final TextView valueText;

  private RideRequestBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton acceptButton,
      @NonNull ImageButton declineButton, @NonNull View divider, @NonNull ImageView dottedLine,
      @NonNull ImageView placeIcon, @NonNull ImageView targetIcon, @NonNull TextView dateText,
      @NonNull TextView destinyAddress, @NonNull TextView originAddress,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.divider = divider;
    this.dottedLine = dottedLine;
    this.placeIcon = placeIcon;
    this.targetIcon = targetIcon;
    this.dateText = dateText;
    this.destinyAddress = destinyAddress;
    this.originAddress = originAddress;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the inflated root itself. A null parent
    // is allowed only when attachToParent is false.
    View root = inflater.inflate(2131624220, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideRequestBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups share one id variable. Each assignment overwrites it before its search, so on
    // failure it names the view just searched and not an earlier one.
    missingId: {
      id = 2131427555;
      ImageButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = 2131427578;
      ImageButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = 2131427805;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Each of the three image views is required, so a layout lacking any one of them fails here
      // at bind time rather than later when the field is used.
      id = 2131428025;
      ImageView dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = 2131428026;
      ImageView placeIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeIcon == null) {
        break missingId;
      }

      id = 2131428027;
      ImageView targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = 2131428843;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131428845;
      TextView destinyAddress = ViewBindings.findChildViewById(rootView, id);
      if (destinyAddress == null) {
        break missingId;
      }

      id = 2131428847;
      TextView originAddress = ViewBindings.findChildViewById(rootView, id);
      if (originAddress == null) {
        break missingId;
      }

      id = 2131428849;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. A layout with another root type passes every
      // lookup and then fails with ClassCastException.
      return new RideRequestBinding((ConstraintLayout) rootView, acceptButton, declineButton,
          divider, dottedLine, placeIcon, targetIcon, dateText, destinyAddress, originAddress,
          valueText);
    }
    // Example: if the first nine views are found but valueText is missing, id holds the last ID
    // assigned and the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
