/*
 * Keeps typed references to the nine child views of a layout whose root is a LinearLayoutCompat,
 * so callers can reach them without looking each one up again. Both inflate overloads inflate the
 * layout resource and pass the resulting root to bind. bind looks up each child id in a fixed
 * order and builds the holder only when every lookup succeeds. When a child is missing, binding
 * stops with a NullPointerException that carries that id's resource name, so a returned instance
 * never has a null field. The holder's only state is the view references, which the constructor
 * sets once.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class DestinationLimitBinding implements ViewBinding {
  /**
   * The root of the inflated tree is private, and getRoot is the only way to reach it, so callers
   * attach or show the whole tree rather than a single child.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView expirationText;

  @NonNull
  public final MaterialCardView firstRideCard;

  @NonNull
  public final LinearLayoutCompat limitedByDestinationContainer;

  @NonNull
  public final MaterialCardView limitedOnePerUserCard;

  @NonNull
  public final RecyclerView destinationsList;

  @NonNull
  public final LinearLayoutCompat pageToolbar;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * The constructor is private so that every instance comes from bind, which has already checked
   * that none of these views is null.
   */
  private DestinationLimitBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatTextView expirationText,
      @NonNull MaterialCardView firstRideCard,
      @NonNull LinearLayoutCompat limitedByDestinationContainer,
      @NonNull MaterialCardView limitedOnePerUserCard, @NonNull RecyclerView destinationsList,
      @NonNull LinearLayoutCompat pageToolbar, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.expirationText = expirationText;
    this.firstRideCard = firstRideCard;
    this.limitedByDestinationContainer = limitedByDestinationContainer;
    this.limitedOnePerUserCard = limitedOnePerUserCard;
    this.destinationsList = destinationsList;
    this.pageToolbar = pageToolbar;
    this.title = title;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a parent and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static DestinationLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so that it uses parent only for layout parameters and returns the
   * inflated root itself. Attaching is then done by the addView call, so parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static DestinationLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131623974, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in declaration order and stops at the first one that is absent. For
   * example, if both the title and valueText lookups would fail, the exception names the title id,
   * because title is checked first and valueText is never looked up. rootView must be a
   * LinearLayoutCompat, or the cast in the return statement throws ClassCastException.
   */
  @NonNull
  public static DestinationLimitBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = 2131427508;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131427764;
      AppCompatTextView expirationText = ViewBindings.findChildViewById(rootView, id);
      if (expirationText == null) {
        break missingId;
      }

      id = 2131427894;
      MaterialCardView firstRideCard = ViewBindings.findChildViewById(rootView, id);
      if (firstRideCard == null) {
        break missingId;
      }

      id = 2131428019;
      LinearLayoutCompat limitedByDestinationContainer = ViewBindings.findChildViewById(rootView, id);
      if (limitedByDestinationContainer == null) {
        break missingId;
      }

      id = 2131428020;
      MaterialCardView limitedOnePerUserCard = ViewBindings.findChildViewById(rootView, id);
      if (limitedOnePerUserCard == null) {
        break missingId;
      }

      id = 2131428086;
      RecyclerView destinationsList = ViewBindings.findChildViewById(rootView, id);
      if (destinationsList == null) {
        break missingId;
      }

      id = 2131428317;
      LinearLayoutCompat pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = 2131428826;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131428931;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new DestinationLimitBinding((LinearLayoutCompat) rootView, backButton,
          expirationText, firstRideCard, limitedByDestinationContainer, limitedOnePerUserCard,
          destinationsList, pageToolbar, title, valueText);
    }
    // Converts the numeric id into its resource name, so the message identifies the missing view
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
