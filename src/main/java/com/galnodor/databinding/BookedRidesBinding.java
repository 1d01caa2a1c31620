/*
 * Inflates or wraps a layout whose root is a ConstraintLayout, and exposes five required child
 * views as final public fields. Both inflate overloads end in bind. Bind finds each child by id
 * and calls the private constructor only after all five are found, so an instance never holds a
 * null field. A layout that lacks any of them fails inside bind with a NullPointerException naming
 * the missing resource, not later at first use.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Same structure and same first three ids as ScheduleRidesBinding. Only the RecyclerView and
 * empty-text ids differ.
 */
public final class BookedRidesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout listContainer;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final RelativeLayout progressBarLoading;

  @NonNull
  public final RecyclerView bookedRidesList;

  @NonNull
  public final TextView noBookedRidesText;

  /**
   * Constructor parameters keep the lookup names while the fields are renamed, so rvBookedRides is
   * stored as bookedRidesList and textViewNoBookedRides as noBookedRidesText.
   */
  private BookedRidesBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout listContainer, @NonNull ConstraintLayout loading,
      @NonNull RelativeLayout progressBarLoading, @NonNull RecyclerView rvBookedRides,
      @NonNull TextView textViewNoBookedRides) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.loading = loading;
    this.progressBarLoading = progressBarLoading;
    this.bookedRidesList = rvBookedRides;
    this.noBookedRidesText = textViewNoBookedRides;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookedRidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false, so LayoutInflater returns the layout root itself,
   * which is what bind needs; parent only supplies layout params. With attachToParent true, parent
   * must be non-null because addView is called on it.
   */
  @NonNull
  public static BookedRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624071, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookedRidesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break skips the return and reaches the throw with id still holding the value set before
    // the failed lookup. For example, if the first three children are found and the RecyclerView
    // is not, the message names the fourth id.
    missingId: {
      id = 2131428085;
      SwipeRefreshLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = 2131428093;
      ConstraintLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = 2131428470;
      RelativeLayout progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = 2131428574;
      RecyclerView rvBookedRides = ViewBindings.findChildViewById(rootView, id);
      if (rvBookedRides == null) {
        break missingId;
      }

      id = 2131428759;
      TextView textViewNoBookedRides = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoBookedRides == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout throws ClassCastException here, not the missing-id error.
      return new BookedRidesBinding((ConstraintLayout) rootView, listContainer, loading,
          progressBarLoading, rvBookedRides, textViewNoBookedRides);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
