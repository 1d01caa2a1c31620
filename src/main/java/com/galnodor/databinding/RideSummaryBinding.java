/*
 * Binds a LinearLayoutCompat-rooted layout with a negative text control, a positive button, an
 * icon, a title and three label and value pairs of text views for distance, price and time.
 * inflate creates the root and hands it to bind. bind resolves the ten children in field order and
 * builds the binding only when all are present. A missing child short-circuits to a
 * NullPointerException naming its resource, so callers get either a fully populated holder or an
 * exception, never null fields.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RideSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as AppCompatTextView, unlike positiveButton, so the two controls do not share a widget
   * class.
   */
  @NonNull
  public final AppCompatTextView negativeButton;

  @NonNull
  public final AppCompatButton positiveButton;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Each label and its value are separate views found by separate IDs, so setting a value leaves
   * its label untouched.
   */
  @NonNull
  public final AppCompatTextView distanceLabel;

  @NonNull
  public final AppCompatTextView distanceValue;

  @NonNull
  public final AppCompatTextView priceLabel;

  @NonNull
  public final AppCompatTextView priceValue;

  @NonNull
  public final AppCompatTextView timeLabel;

  @NonNull
  public final AppCompatTextView timeValue;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Argument names differ from field names: buttonNegative, buttonPositive and the new-prefixed
   * label and value arguments fill negativeButton, positiveButton and the plain-named label and
   * value fields.
   */
  private RideSummaryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView buttonNegative, @NonNull AppCompatButton buttonPositive,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView newDistanceLabel,
      @NonNull AppCompatTextView newDistanceValue, @NonNull AppCompatTextView newPriceLabel,
      @NonNull AppCompatTextView newPriceValue, @NonNull AppCompatTextView newTimeLabel,
      @NonNull AppCompatTextView newTimeValue, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.negativeButton = buttonNegative;
    this.positiveButton = buttonPositive;
    this.icon = icon;
    this.distanceLabel = newDistanceLabel;
    this.distanceValue = newDistanceValue;
    this.priceLabel = newPriceLabel;
    this.priceValue = newPriceValue;
    this.timeLabel = newTimeLabel;
    this.timeValue = newTimeValue;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RideSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for layout params and does not attach. Attaching happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(2131624049, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideSummaryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives each failed lookup a single exit that keeps id pointing at the view
    // that was not found.
    missingId: {
      id = 2131427612;
      AppCompatTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = 2131427615;
      AppCompatButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = 2131427967;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The six label and value lookups run distance, price, time, with each label before its
      // value. When several are missing, the earliest in that order is the one reported.
      id = 2131428234;
      AppCompatTextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = 2131428235;
      AppCompatTextView distanceValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = 2131428236;
      AppCompatTextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = 2131428237;
      AppCompatTextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = 2131428238;
      AppCompatTextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = 2131428239;
      AppCompatTextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      id = 2131428819;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All ten lookups have succeeded. The cast requires the root to be a LinearLayoutCompat, or
      // a ClassCastException is thrown.
      return new RideSummaryBinding((LinearLayoutCompat) rootView, negativeButton, positiveButton,
          icon, distanceLabel, distanceValue, priceLabel, priceValue, timeLabel, timeValue,
          titleText);
    }
    // getResourceName converts the integer in id into a readable resource name, so the exception
    // names the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
