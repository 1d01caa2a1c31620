/*
 * Binds a card-rooted message layout with a cancel control, a confirm button, subtitle and title
 * texts, and the card itself exposed again as container. inflate produces the root and forwards it
 * to bind. bind finds the cancel and confirm controls, takes the container straight from the root,
 * then finds the subtitle and title. Any missing child stops binding with a NullPointerException
 * naming its resource.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class MessageCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The cancel control is an AppCompatTextView, not a button class, unlike confirmButton.
   */
  @NonNull
  public final AppCompatTextView cancelButton;

  @NonNull
  public final AppCompatButton confirmButton;

  /**
   * Holds the same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Argument names differ from field names: buttonCancel, buttonPositive, textSubtitle and
   * textTitle fill cancelButton, confirmButton, subtitleText and titleText.
   */
  private MessageCardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView buttonCancel, @NonNull AppCompatButton buttonPositive,
      @NonNull MaterialCardView container, @NonNull AppCompatTextView textSubtitle,
      @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.cancelButton = buttonCancel;
    this.confirmButton = buttonPositive;
    this.container = container;
    this.subtitleText = textSubtitle;
    this.titleText = textTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching. When attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(2131624047, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131427601;
      AppCompatTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131427615;
      AppCompatButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The root card also serves as the container
      MaterialCardView container = (MaterialCardView) rootView;

      // findChildViewById searches only below the root, so the container could not be found that
      // way and is taken by cast instead. The lookups resume here with the subtitle.
      id = 2131428803;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131428807;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast again for the rootView field and refers to the same view as container.
      return new MessageCardBinding((MaterialCardView) rootView, cancelButton, positiveButton,
          container, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
