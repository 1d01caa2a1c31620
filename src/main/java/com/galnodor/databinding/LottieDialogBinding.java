/*
 * Binds a card-rooted layout that pairs a Lottie animation view with a title, a description and an
 * accept button. inflate creates the root and forwards it to bind, which resolves the accept
 * button, description, animation view and title in that order. The first lookup that returns null
 * ends the search. The method then throws a NullPointerException carrying that view's resource
 * name instead of returning a partly filled binding.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class LottieDialogBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, which sets every field to a found view. The
   * descriptionText argument becomes the description field.
   */
  private LottieDialogBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton acceptButton, @NonNull TextView descriptionText,
      @NonNull LottieAnimationView lottieView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.description = descriptionText;
    this.lottieView = lottieView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root the parent's layout params. The attach step
    // below requires parent to be non-null.
    View root = inflater.inflate(2131624048, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131427555;
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = 2131427778;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131428103;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = 2131428819;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Every child has been found; the root must also be a MaterialCardView for this cast to
      // succeed.
      return new LottieDialogBinding((MaterialCardView) rootView, acceptButton, descriptionText,
          lottieView, titleText);
    }
    // id still holds the ID assigned just before the failed lookup, so the message names the
    // missing view and not an earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
