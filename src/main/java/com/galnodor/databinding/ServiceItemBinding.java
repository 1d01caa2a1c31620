/*
 * Gives typed access to the views of one service_item layout, whose root is a card. inflate
 * inflates the layout detached, adds it to the parent when asked, and hands it to bind. bind can
 * also wrap a root that was inflated elsewhere. bind finds the eleven child views by id and
 * returns a binding, or throws naming the first view it could not find. getRoot and serviceCard
 * expose the same card object.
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
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one service row with its normal or in-drive price; the card itself is the
 * root.
 */
public final class ServiceItemBinding implements ViewBinding {
  /**
   * The same card object as serviceCard; both come from the view passed to bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView changeValueIcon;

  @NonNull
  public final AppCompatTextView changeValueText;

  /**
   * One of three LinearLayoutCompat containers. A caller can show or hide a whole group of views
   * through one of them rather than view by view.
   */
  @NonNull
  public final LinearLayoutCompat discountContainer;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final LinearLayoutCompat inDrivePriceContainer;

  @NonNull
  public final AppCompatTextView inDrivePriceValue;

  @NonNull
  public final LinearLayoutCompat normalPriceContainer;

  @NonNull
  public final AppCompatTextView otherValue;

  @NonNull
  public final AppCompatTextView priceValue;

  /**
   * Not looked up by id. bind fills it with the root itself, so it is identical to getRoot().
   */
  @NonNull
  public final MaterialCardView serviceCard;

  @NonNull
  public final AppCompatImageView serviceImage;

  @NonNull
  public final AppCompatTextView serviceName;

  /**
   * Only bind calls this, and only once every lookup has returned a view.
   */
  private ServiceItemBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView changeValueIcon, @NonNull AppCompatTextView changeValueText,
      @NonNull LinearLayoutCompat discountContainer, @NonNull AppCompatTextView discountText,
      @NonNull LinearLayoutCompat inDrivePriceContainer,
      @NonNull AppCompatTextView inDrivePriceValue,
      @NonNull LinearLayoutCompat normalPriceContainer, @NonNull AppCompatTextView otherValue,
      @NonNull AppCompatTextView priceValue, @NonNull MaterialCardView serviceCard,
      @NonNull AppCompatImageView serviceImage, @NonNull AppCompatTextView serviceName) {
    this.rootView = rootView;
    this.changeValueIcon = changeValueIcon;
    this.changeValueText = changeValueText;
    this.discountContainer = discountContainer;
    this.discountText = discountText;
    this.inDrivePriceContainer = inDrivePriceContainer;
    this.inDrivePriceValue = inDrivePriceValue;
    this.normalPriceContainer = normalPriceContainer;
    this.otherValue = otherValue;
    this.priceValue = priceValue;
    this.serviceCard = serviceCard;
    this.serviceImage = serviceImage;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root by hand when attachToParent is true, so that case needs a
   * non-null parent. A given parent still shapes the root's layout params.
   */
  @NonNull
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.service_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceItemBinding bind(@NonNull View rootView) {
    // The root is cast first, so a root that is not a MaterialCardView throws ClassCastException
    // before any id is checked. The same card later fills serviceCard.
    MaterialCardView serviceCard = (MaterialCardView) rootView;
    // Written before each lookup, so after a break it holds the id of the view that was not found.
    int id;
    // Labelled block. A failed lookup breaks to the error path, and only reaching the end returns.
    // Lookups stop at the first miss. For example, with no in_drive_price_value view, the five
    // views before it are found, id stays R.id.in_drive_price_value, and the last five are never
    // searched.
    missingId: {
      id = R.id.change_value_icon;
      AppCompatImageView changeValueIcon = ViewBindings.findChildViewById(rootView, id);
      if (changeValueIcon == null) {
        break missingId;
      }

      id = R.id.change_value_text;
      AppCompatTextView changeValueText = ViewBindings.findChildViewById(rootView, id);
      if (changeValueText == null) {
        break missingId;
      }

      id = R.id.discount_container;
      LinearLayoutCompat discountContainer = ViewBindings.findChildViewById(rootView, id);
      if (discountContainer == null) {
        break missingId;
      }

      id = R.id.discount_text;
      AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.in_drive_price_container;
      LinearLayoutCompat inDrivePriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (inDrivePriceContainer == null) {
        break missingId;
      }

      id = R.id.in_drive_price_value;
      AppCompatTextView inDrivePriceValue = ViewBindings.findChildViewById(rootView, id);
      if (inDrivePriceValue == null) {
        break missingId;
      }

      id = R.id.normal_price_container;
      LinearLayoutCompat normalPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (normalPriceContainer == null) {
        break missingId;
      }

      id = R.id.other_value;
      AppCompatTextView otherValue = ViewBindings.findChildViewById(rootView, id);
      if (otherValue == null) {
        break missingId;
      }

      id = R.id.price_value;
      AppCompatTextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.service_image;
      AppCompatImageView serviceImage = ViewBindings.findChildViewById(rootView, id);
      if (serviceImage == null) {
        break missingId;
      }

      id = R.id.service_name;
      AppCompatTextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      // rootView is cast again here. serviceCard is the same object, so the binding's root and
      // serviceCard are one view.
      return new ServiceItemBinding((MaterialCardView) rootView, changeValueIcon, changeValueText,
          discountContainer, discountText, inDrivePriceContainer, inDrivePriceValue,
          normalPriceContainer, otherValue, priceValue, serviceCard, serviceImage, serviceName);
    }
    // getResourceName gives the missing id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a caller never holds a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
