/*
 * Binds a card layout that holds a ViewFlipper, exposing the card and the flipper as typed fields.
 * Either inflate overload inflates the layout, adds it to the parent if asked, and hands the root
 * to bind. bind looks up the flipper and builds the instance, or throws a NullPointerException
 * naming the missing resource.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class AdsCarouselBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView adsContainer;

  @NonNull
  public final ViewFlipper adsFlipper;

  private AdsCarouselBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView adsContainer, @NonNull ViewFlipper adsFlipper) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.adsFlipper = adsFlipper;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached by the inflater, so parent only
    // supplies layout params and the inflated view itself is returned. addView then attaches it
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(2131624227, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsCarouselBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out while id still holds the ID being searched,
    // so the code after the block can report exactly that view.
    missingId: {
      // The root card also serves as the ads container
      MaterialCardView adsContainer = (MaterialCardView) rootView;

      id = 2131427450;
      ViewFlipper adsFlipper = ViewBindings.findChildViewById(rootView, id);
      if (adsFlipper == null) {
        break missingId;
      }

      // The cast needs the root to be a MaterialCardView, or a ClassCastException is thrown.
      return new AdsCarouselBinding((MaterialCardView) rootView, adsContainer, adsFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
