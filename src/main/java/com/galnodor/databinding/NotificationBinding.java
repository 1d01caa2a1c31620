/*
 * Gives typed access to the notification screen's views: a back button, coupon and link buttons,
 * an image inside a card, and three texts. The only entry point inflates the layout without a
 * parent and hands the root to the constructor. The constructor casts the root to LinearLayout and
 * fills every field with an unchecked findViewById, so an absent id leaves its field null.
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
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Typed handles to R.layout.notification, the screen of one push notification.
 */
public final class NotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btBack;

  @NonNull
  public final Button btCoupon;

  @NonNull
  public final Button btLink;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialCardView imageCard;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTimeAgo;

  @NonNull
  public final TextView tvTitle;

  private NotificationBinding(@NonNull View root) {
    // Throws ClassCastException if the layout root is not a LinearLayout, and this happens before
    // any field is looked up.
    rootView = (LinearLayout) root;
    btBack = root.findViewById(R.id.bt_back);
    btCoupon = root.findViewById(R.id.bt_coupon);
    btLink = root.findViewById(R.id.bt_link);
    image = root.findViewById(R.id.image);
    imageCard = root.findViewById(R.id.image_card);
    tvMessage = root.findViewById(R.id.tv_message);
    tvTimeAgo = root.findViewById(R.id.tv_time_ago);
    tvTitle = root.findViewById(R.id.tv_title);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Because the parent is null, the root's layout_ attributes yield no LayoutParams, so the
    // container that later receives getRoot() supplies them. Attaching the view is left to the
    // caller.
    return new NotificationBinding(inflater.inflate(R.layout.notification, null, false));
  }
}
