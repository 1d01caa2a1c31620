/*
 * Binds a ConstraintLayout-rooted layout holding a SwipeRefreshLayout, a ConstraintLayout, a
 * RelativeLayout, a RecyclerView and a TextView. Inflate produces the root and hands it to bind.
 * Bind looks up the five children by id in a fixed order and builds the instance only when all are
 * present. A missing child stops the lookups and throws a NullPointerException naming its
 * resource, so no public field is ever null.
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

public final class ScheduleRidesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout listContainer;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final RelativeLayout progressBarLoading;

  @NonNull
  public final RecyclerView scheduleRidesList;

  @NonNull
  public final TextView noRequestsText;

  /**
   * Two fields are renamed from their parameters: rvScheduleRides is stored as scheduleRidesList
   * and textViewNoRequestsAvailable as noRequestsText. All five child types differ, so the
   * compiler rejects a misordered call from bind.
   */
  private ScheduleRidesBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout listContainer, @NonNull ConstraintLayout loading,
      @NonNull RelativeLayout progressBarLoading, @NonNull RecyclerView rvScheduleRides,
      @NonNull TextView textViewNoRequestsAvailable) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.loading = loading;
    this.progressBarLoading = progressBarLoading;
    this.scheduleRidesList = rvScheduleRides;
    this.noRequestsText = textViewNoRequestsAvailable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleRidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false so the inflated root itself is returned for bind; parent only
   * supplies layout params unless attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ScheduleRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624070, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout root, since only its descendants are searched, and it is cast to
   * ConstraintLayout once every lookup succeeds.
   */
  @NonNull
  public static ScheduleRidesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The break leaves id holding the value of the lookup that failed. For example, a missing
    // TextView means all four earlier views were found and the message names the fifth id.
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

      id = 2131428575;
      RecyclerView rvScheduleRides = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduleRides == null) {
        break missingId;
      }

      id = 2131428760;
      TextView textViewNoRequestsAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoRequestsAvailable == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all lookups,
      // not the missing-id error.
      return new ScheduleRidesBinding((ConstraintLayout) rootView, listContainer, loading,
          progressBarLoading, rvScheduleRides, textViewNoRequestsAvailable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
