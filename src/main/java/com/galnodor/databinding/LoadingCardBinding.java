/*
 * Wraps a MaterialCardView-rooted layout holding four text views, two ConstraintLayout containers
 * and a CircularProgressIndicator, giving each a typed final field. inflate builds the view tree
 * and passes the root to bind. bind looks up all seven ids in a fixed order and returns a binding
 * only when each one is present; otherwise it throws with the resource name of the first absent
 * one.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The four text views are told apart only by number; since all share one type, swapping two of
   * their ids in the layout would still bind without error.
   */
  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final AppCompatTextView appCompatTextView3;

  @NonNull
  public final AppCompatTextView appCompatTextView4;

  @NonNull
  public final ConstraintLayout inDriveLoadingContainer;

  /**
   * Typed as CircularProgressIndicator; if the view under its id is another class, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator lottieAnimation;

  @NonNull
  public final ConstraintLayout proposalRefuseContainer;

  private LoadingCardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2,
      @NonNull AppCompatTextView appCompatTextView3, @NonNull AppCompatTextView appCompatTextView4,
      @NonNull ConstraintLayout inDriveLoadingContainer,
      @NonNull CircularProgressIndicator lottieAnimation,
      @NonNull ConstraintLayout proposalRefuseContainer) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView2 = appCompatTextView2;
    this.appCompatTextView3 = appCompatTextView3;
    this.appCompatTextView4 = appCompatTextView4;
    this.inDriveLoadingContainer = inDriveLoadingContainer;
    this.lottieAnimation = lottieAnimation;
    this.proposalRefuseContainer = proposalRefuseContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: the root's layout_ attributes are dropped because there is no
    // container to resolve them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout resource id; attachToRoot false keeps the return value the card root that bind casts
    // to MaterialCardView.
    View root = inflater.inflate(2131624056, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The text views are checked first in suffix order, then the containers and indicator; the
      // first null stops the search and is the only id reported.
      id = 2131427467;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = 2131427468;
      AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = 2131427469;
      AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView3 == null) {
        break missingId;
      }

      id = 2131427470;
      AppCompatTextView appCompatTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView4 == null) {
        break missingId;
      }

      id = 2131427998;
      ConstraintLayout inDriveLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (inDriveLoadingContainer == null) {
        break missingId;
      }

      id = 2131428103;
      CircularProgressIndicator lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = 2131428474;
      ConstraintLayout proposalRefuseContainer = ViewBindings.findChildViewById(rootView, id);
      if (proposalRefuseContainer == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast fails unless the root is a
      // MaterialCardView.
      return new LoadingCardBinding((MaterialCardView) rootView, appCompatTextView,
          appCompatTextView2, appCompatTextView3, appCompatTextView4, inDriveLoadingContainer,
          lottieAnimation, proposalRefuseContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
