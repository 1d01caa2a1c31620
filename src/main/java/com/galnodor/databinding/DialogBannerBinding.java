/*
 * Binds a LinearLayout-rooted layout with a banner image and a LinearLayoutCompat used as the
 * close control. inflate creates the root and passes it to bind. bind finds the image first and
 * then the close control. The first one absent stops the search and raises a NullPointerException
 * with that view's resource name.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView bannerImage;

  @NonNull
  public final LinearLayoutCompat closeButton;

  private DialogBannerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView bannerImage,
      @NonNull LinearLayoutCompat negativeButton) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.closeButton = negativeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than through the inflater keeps the returned view the
    // inflated root, never the parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(2131624046, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131427512;
      // findChildViewById returns null when no view below the root has the ID, and that null is
      // what sends control to the error path.
      AppCompatImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = 2131427580;
      LinearLayoutCompat negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // Both lookups have passed by here. The cast still requires the root to be a LinearLayout,
      // or a ClassCastException is thrown.
      return new DialogBannerBinding((LinearLayout) rootView, bannerImage, negativeButton);
    }
    // id holds the ID of the lookup that failed. For example, if the image is found but the close
    // control is not, it is the second ID assigned, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
