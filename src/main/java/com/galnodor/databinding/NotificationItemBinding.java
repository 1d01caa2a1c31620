/*
 * Binds the notification_item layout, rooted at a LinearLayout, to six typed view fields. inflate
 * builds the view tree and passes its root to bind. bind looks up each child by id, in
 * alphabetical order of the ids, and stops at the first missing one with a NullPointerException
 * carrying that id's resource name. Only when all six lookups succeed is the private constructor
 * called, so callers get either a complete binding or an exception.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galnodor.R;

public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView arrow;

  /**
   * Found by its own id like the other views; it is a child of the root, not the root itself,
   * which is the LinearLayout held in rootView.
   */
  @NonNull
  public final MaterialCardView notificationCard;

  @NonNull
  public final AppCompatTextView notificationDescription;

  @NonNull
  public final AppCompatImageView notificationImage;

  @NonNull
  public final AppCompatTextView notificationTime;

  @NonNull
  public final AppCompatTextView notificationTitle;

  /**
   * Several parameters share the types AppCompatTextView or AppCompatImageView, so the positional
   * call in bind must keep this order; swapping description and title would still compile but
   * would bind the wrong views.
   */
  private NotificationItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView arrow, @NonNull MaterialCardView notificationCard,
      @NonNull AppCompatTextView notificationDescription,
      @NonNull AppCompatImageView notificationImage, @NonNull AppCompatTextView notificationTime,
      @NonNull AppCompatTextView notificationTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.notificationCard = notificationCard;
    this.notificationDescription = notificationDescription;
    this.notificationImage = notificationImage;
    this.notificationTime = notificationTime;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this item's root; a non-null parent only
    // supplies layout params. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: if notification_time is missing, arrow through notification_image are bound, id is
    // R.id.notification_time when that lookup returns null, and the message names
    // notification_time.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.notification_card;
      MaterialCardView notificationCard = ViewBindings.findChildViewById(rootView, id);
      if (notificationCard == null) {
        break missingId;
      }

      id = R.id.notification_description;
      AppCompatTextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      id = R.id.notification_image;
      AppCompatImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notification_time;
      AppCompatTextView notificationTime = ViewBindings.findChildViewById(rootView, id);
      if (notificationTime == null) {
        break missingId;
      }

      id = R.id.notification_title;
      AppCompatTextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new NotificationItemBinding((LinearLayout) rootView, arrow, notificationCard,
          notificationDescription, notificationImage, notificationTime, notificationTitle);
    }
    // The numeric id left in id is turned into its readable resource name for the message, so a
    // layout that drops or renames an id fails here, at bind time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
