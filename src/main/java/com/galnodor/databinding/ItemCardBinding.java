/*
 * Inflates or binds the item_card layout, where the MaterialCardView root is itself exposed as
 * cardContainer alongside the brand image and three text views. bind casts the root first, then
 * looks up the four children in order and throws a NullPointerException naming the first missing
 * id. Otherwise it returns a binding with every field set.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one credit card row; the card itself is the root.
 */
public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView. bind takes it from the root instead of looking it up by id.
   */
  @NonNull
  public final MaterialCardView cardContainer;

  @NonNull
  public final AppCompatImageView ivCardBrand;

  @NonNull
  public final AppCompatTextView tvCardInfo;

  @NonNull
  public final AppCompatTextView tvCardNumber;

  @NonNull
  public final AppCompatTextView tvCardTitle;

  private ItemCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardContainer, @NonNull AppCompatImageView ivCardBrand,
      @NonNull AppCompatTextView tvCardInfo, @NonNull AppCompatTextView tvCardNumber,
      @NonNull AppCompatTextView tvCardTitle) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.ivCardBrand = ivCardBrand;
    this.tvCardInfo = tvCardInfo;
    this.tvCardNumber = tvCardNumber;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. Attaching is done by addView and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root of another type throws ClassCastException even when every
    // child is present, and no missing-id error is reported for it.
    MaterialCardView cardContainer = (MaterialCardView) rootView;
    int id;
    missingId: {
      // Each id is stored before its lookup so the error after the block can name the view that
      // was not found.
      id = R.id.iv_card_brand;
      AppCompatImageView ivCardBrand = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBrand == null) {
        break missingId;
      }

      id = R.id.tv_card_info;
      AppCompatTextView tvCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardInfo == null) {
        break missingId;
      }

      id = R.id.tv_card_number;
      AppCompatTextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      AppCompatTextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      // This second cast of rootView repeats the one at the top and cannot fail at this point.
      return new ItemCardBinding((MaterialCardView) rootView, cardContainer, ivCardBrand,
          tvCardInfo, tvCardNumber, tvCardTitle);
    }
    // Example: with tv_card_number absent, id still holds R.id.tv_card_number and the message ends
    // in id/tv_card_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
