/*
 * Gives typed access to the views of one proposal_item layout, whose root is a card. inflate
 * inflates the layout detached, adds it to the parent when asked, and passes it to bind. bind can
 * also wrap a root that was inflated elsewhere. bind looks up all eleven child views, and either
 * returns a binding holding them or throws. A binding it returns therefore has no null field.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one driver proposal row, with its countdown bar.
 */
public final class ProposalItemBinding implements ViewBinding {
  /**
   * The card returned by getRoot. It is not looked up by id; bind only casts the view it is given.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatTextView address;

  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView phone;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatTextView rating;

  @NonNull
  public final AppCompatButton refuseButton;

  @NonNull
  public final AppCompatTextView route;

  @NonNull
  public final ProgressBar timerProgress;

  @NonNull
  public final AppCompatTextView trips;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private ProposalItemBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton acceptButton, @NonNull AppCompatTextView address,
      @NonNull AppCompatImageView avatar, @NonNull AppCompatTextView name,
      @NonNull AppCompatTextView phone, @NonNull AppCompatTextView price,
      @NonNull AppCompatTextView rating, @NonNull AppCompatButton refuseButton,
      @NonNull AppCompatTextView route, @NonNull ProgressBar timerProgress,
      @NonNull AppCompatTextView trips) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.address = address;
    this.avatar = avatar;
    this.name = name;
    this.phone = phone;
    this.price = price;
    this.rating = rating;
    this.refuseButton = refuseButton;
    this.route = route;
    this.timerProgress = timerProgress;
    this.trips = trips;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProposalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root by hand when attachToParent is true, so that case needs a
   * non-null parent. A given parent still shapes the root's layout params.
   */
  @NonNull
  public static ProposalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.proposal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProposalItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each step writes it before searching, so after a
    // break it names exactly the view that was missing.
    int id;
    // Labelled block. Any failed lookup breaks out to the error path below, and only reaching the
    // end returns a binding. Lookups run in field order and stop at the first miss. For example,
    // with no price view the five views before it are found, id is left as R.id.price, and the
    // last five are never searched.
    missingId: {
      id = R.id.accept_button;
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.address;
      AppCompatTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.avatar;
      AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      AppCompatTextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rating;
      AppCompatTextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.refuse_button;
      AppCompatButton refuseButton = ViewBindings.findChildViewById(rootView, id);
      if (refuseButton == null) {
        break missingId;
      }

      id = R.id.route;
      AppCompatTextView route = ViewBindings.findChildViewById(rootView, id);
      if (route == null) {
        break missingId;
      }

      id = R.id.timer_progress;
      ProgressBar timerProgress = ViewBindings.findChildViewById(rootView, id);
      if (timerProgress == null) {
        break missingId;
      }

      id = R.id.trips;
      AppCompatTextView trips = ViewBindings.findChildViewById(rootView, id);
      if (trips == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView. It runs after the lookups, so a
      // missing view is reported before a wrong root class.
      return new ProposalItemBinding((MaterialCardView) rootView, acceptButton, address, avatar,
          name, phone, price, rating, refuseButton, route, timerProgress, trips);
    }
    // getResourceName turns the missing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
