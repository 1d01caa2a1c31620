/*
 * Resolves the views of the help-centre screen by id once, in the constructor, and exposes them as
 * typed fields. inflate creates the layout and the binding in one step, and getRoot gives the
 * LinearLayout root to show.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

/**
 * Typed handles to R.layout.activity_ride_help_center, the help centre of one ride.
 */
public final class ActivityRideHelpCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button accidentButton;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView destinationCircle;

  @NonNull
  public final TextView destinyAddressText;

  /**
   * Declared as plain View, so whatever view carries divider_address is accepted without a cast.
   */
  @NonNull
  public final View dividerAddress;

  @NonNull
  public final Button lostItemsButton;

  @NonNull
  public final Button otherButton;

  /**
   * A RecyclerView draws nothing until it has been given an adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView questionsList;

  @NonNull
  public final Button revisionButton;

  @NonNull
  public final TextView titleText;

  /**
   * The lookups do not depend on one another. Each gives null if its id is absent from
   * activity_ride_help_center.
   */
  private ActivityRideHelpCenterBinding(@NonNull View root) {
    // The layout's top element must be a LinearLayout, or this cast throws ClassCastException.
    rootView = (LinearLayout) root;
    accidentButton = root.findViewById(R.id.accident_button);
    backButton = root.findViewById(R.id.back_button);
    dateText = root.findViewById(R.id.date_text);
    descriptionText = root.findViewById(R.id.description_text);
    destinationCircle = root.findViewById(R.id.destination_circle);
    destinyAddressText = root.findViewById(R.id.destiny_address_text);
    dividerAddress = root.findViewById(R.id.divider_address);
    lostItemsButton = root.findViewById(R.id.lost_items_button);
    otherButton = root.findViewById(R.id.other_button);
    questionsList = root.findViewById(R.id.questions_list);
    revisionButton = root.findViewById(R.id.revision_button);
    titleText = root.findViewById(R.id.title_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRideHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached from any parent, so its LayoutParams come from whichever
    // container later adds it.
    return new ActivityRideHelpCenterBinding(inflater.inflate(R.layout.activity_ride_help_center, null, false));
  }
}
