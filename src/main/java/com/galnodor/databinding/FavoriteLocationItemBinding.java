/*
 * Binds one row of the favorite_location_item layout: five required child views under a
 * LinearLayoutCompat root. inflate creates the row detached, adds it to a parent only when asked,
 * and delegates to bind. bind resolves every view by id and throws a NullPointerException naming
 * the first absent one. A returned binding therefore has all five fields set.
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

/**
 * Holds the views of one favourite location row: icon, name, address and distance.
 */
public final class FavoriteLocationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView address;

  @NonNull
  public final AppCompatTextView distance;

  /**
   * Kept as a reference separate from distance. bind requires both ids to be present.
   */
  @NonNull
  public final LinearLayoutCompat distanceContainer;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView name;

  private FavoriteLocationItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView address, @NonNull AppCompatTextView distance,
      @NonNull LinearLayoutCompat distanceContainer, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.address = address;
    this.distance = distance;
    this.distanceContainer = distanceContainer;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteLocationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment. The row then carries no LayoutParams
    // from its XML until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false here and done by addView below. A true attachToParent with a null
    // parent therefore throws a NullPointerException at that call.
    View root = inflater.inflate(R.layout.favorite_location_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteLocationItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go address, distance, distance_container, icon, name. That order decides which id
    // the error names when several are missing.
    missingId: {
      id = R.id.address;
      AppCompatTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.distance;
      AppCompatTextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distance_container;
      LinearLayoutCompat distanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root cast happens only after all five checks. A root that is not a LinearLayoutCompat
      // throws ClassCastException here.
      return new FavoriteLocationItemBinding((LinearLayoutCompat) rootView, address, distance,
          distanceContainer, icon, name);
    }
    // Only reached through a break. With distance_container absent, for example, id still holds
    // R.id.distance_container and the message ends in id/distance_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
