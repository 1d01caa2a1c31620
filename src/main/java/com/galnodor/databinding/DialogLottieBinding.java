/*
 * Binds a layout whose LinearLayoutCompat root holds an animation view, a title, a description and
 * two action views, exposing each as a final field. inflate creates the tree from a fixed layout
 * id and hands the root to bind, which finds the five children by id in order and throws a
 * NullPointerException naming the first one missing, so no partial binding is returned.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class DialogLottieBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LottieAnimationView animation;

  /**
   * Typed as AppCompatTextView; the lookup under R.id.button_negative casts whatever view carries
   * that id to this type.
   */
  @NonNull
  public final AppCompatTextView buttonNegative;

  /**
   * Filled from the view under R.id.button_positive; the constructor names this parameter
   * buttonPositive.
   */
  @NonNull
  public final AppCompatButton positiveButton;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView title;

  private DialogLottieBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LottieAnimationView animation, @NonNull AppCompatTextView buttonNegative,
      @NonNull AppCompatButton buttonPositive, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.animation = animation;
    this.buttonNegative = buttonNegative;
    this.positiveButton = buttonPositive;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLottieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLottieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Literal layout resource id; attachToRoot is false so inflate returns the new root itself,
    // and attaching, which needs a non-null parent, is done by addView.
    View root = inflater.inflate(2131624063, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLottieBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view, id holds the id that was not found
    missingId: {
      // Each step sets id before searching so the throw below can name the failing id; lookups
      // stop at the first null.
      id = R.id.animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.button_negative;
      AppCompatTextView buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.button_positive;
      AppCompatButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast fails with ClassCastException
      // if the layout root is not a LinearLayoutCompat.
      return new DialogLottieBinding((LinearLayoutCompat) rootView, animation, buttonNegative,
          positiveButton, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
