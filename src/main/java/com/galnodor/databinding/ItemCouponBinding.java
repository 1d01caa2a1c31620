/*
 * Wraps the item_coupon layout as a typed holder for its card, icon and two texts. Callers either
 * inflate the layout with inflate, which passes the new tree to bind, or hand an existing tree
 * straight to bind. bind looks up each child by id and throws with the resource name of the first
 * one it cannot find. When every child is found, it builds the immutable holder. The card root is
 * stored twice, as rootView and as couponCard.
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
 * Holds the views of one coupon row; the card itself is the root.
 */
public final class ItemCouponBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * This is the same object as rootView, because bind casts the root once and passes that cast to
   * both constructor parameters.
   */
  @NonNull
  public final MaterialCardView couponCard;

  @NonNull
  public final AppCompatImageView couponIcon;

  @NonNull
  public final AppCompatTextView couponTitleText;

  @NonNull
  public final AppCompatTextView couponValidText;

  private ItemCouponBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView couponCard, @NonNull AppCompatImageView couponIcon,
      @NonNull AppCompatTextView couponTitleText, @NonNull AppCompatTextView couponValidText) {
    this.rootView = rootView;
    this.couponCard = couponCard;
    this.couponIcon = couponIcon;
    this.couponTitleText = couponTitleText;
    this.couponValidText = couponValidText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams, so the container the
    // view is later added to supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root and not the
    // parent; the parent only lends LayoutParams. A true attachToParent needs a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.item_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException before any id is checked.
    MaterialCardView couponCard = (MaterialCardView) rootView;
    int id;
    // id always holds the id that was looked up last, so leaving the block reports the first
    // missing view in lookup order. For example, if the icon is present and coupon_title_text is
    // absent, the message names coupon_title_text.
    missingId: {
      id = R.id.coupon_icon;
      AppCompatImageView couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }

      id = R.id.coupon_title_text;
      AppCompatTextView couponTitleText = ViewBindings.findChildViewById(rootView, id);
      if (couponTitleText == null) {
        break missingId;
      }

      id = R.id.coupon_valid_text;
      AppCompatTextView couponValidText = ViewBindings.findChildViewById(rootView, id);
      if (couponValidText == null) {
        break missingId;
      }

      return new ItemCouponBinding((MaterialCardView) rootView, couponCard, couponIcon,
          couponTitleText, couponValidText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
