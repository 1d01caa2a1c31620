/*
 * Binds the dialog_service layout: inflate builds the dialog, and bind looks up eleven views under
 * its root. These are the cancel and confirm views, the service name, and a container with its own
 * text view for each of height, value, weight and width. Each limit thus has a container reachable
 * as one view apart from its text. bind throws a NullPointerException naming the first ID it
 * cannot find, so a built instance holds all eleven views.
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

import com.galnodor.R;

/**
 * Holds the views of the dialog that shows a service with its limits of value, weight and size.
 */
public final class DialogServiceBinding implements ViewBinding {
  /**
   * The dialog's root; all eleven views below are searched for under it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView cancelButton;

  @NonNull
  public final AppCompatButton confirmButton;

  /**
   * The four limit containers are typed LinearLayoutCompat and the four limit texts
   * AppCompatTextView, and each is found by its own ID.
   */
  @NonNull
  public final LinearLayoutCompat maxHeightContainer;

  @NonNull
  public final AppCompatTextView maxHeightText;

  @NonNull
  public final LinearLayoutCompat maxValueContainer;

  @NonNull
  public final AppCompatTextView maxValueText;

  @NonNull
  public final LinearLayoutCompat maxWeightContainer;

  @NonNull
  public final AppCompatTextView maxWeightText;

  @NonNull
  public final LinearLayoutCompat maxWidthContainer;

  @NonNull
  public final AppCompatTextView maxWidthText;

  @NonNull
  public final AppCompatTextView serviceName;

  /**
   * Parameters follow bind's lookup order, which is alphabetical by ID. Reordering them means
   * changing the constructor call in bind as well.
   */
  private DialogServiceBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView cancelButton, @NonNull AppCompatButton confirmButton,
      @NonNull LinearLayoutCompat maxHeightContainer, @NonNull AppCompatTextView maxHeightText,
      @NonNull LinearLayoutCompat maxValueContainer, @NonNull AppCompatTextView maxValueText,
      @NonNull LinearLayoutCompat maxWeightContainer, @NonNull AppCompatTextView maxWeightText,
      @NonNull LinearLayoutCompat maxWidthContainer, @NonNull AppCompatTextView maxWidthText,
      @NonNull AppCompatTextView serviceName) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.maxHeightContainer = maxHeightContainer;
    this.maxHeightText = maxHeightText;
    this.maxValueContainer = maxValueContainer;
    this.maxValueText = maxValueText;
    this.maxWeightContainer = maxWeightContainer;
    this.maxWeightText = maxWeightText;
    this.maxWidthContainer = maxWidthContainer;
    this.maxWidthText = maxWidthText;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, so the returned view is the
    // dialog's own root. addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.dialog_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServiceBinding bind(@NonNull View rootView) {
    int id;
    // All eleven lookups share one error path: each miss breaks out of this block with id still
    // set to the failed ID, skipping the constructor.
    missingId: {
      id = R.id.cancel_button;
      AppCompatTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Example: if max_height_container is missing but both buttons exist, bind reaches this
      // check and breaks out. The message then names max_height_container, and the later views are
      // never looked up.
      id = R.id.max_height_container;
      LinearLayoutCompat maxHeightContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxHeightContainer == null) {
        break missingId;
      }

      id = R.id.max_height_text;
      AppCompatTextView maxHeightText = ViewBindings.findChildViewById(rootView, id);
      if (maxHeightText == null) {
        break missingId;
      }

      id = R.id.max_value_container;
      LinearLayoutCompat maxValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxValueContainer == null) {
        break missingId;
      }

      id = R.id.max_value_text;
      AppCompatTextView maxValueText = ViewBindings.findChildViewById(rootView, id);
      if (maxValueText == null) {
        break missingId;
      }

      id = R.id.max_weight_container;
      LinearLayoutCompat maxWeightContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxWeightContainer == null) {
        break missingId;
      }

      id = R.id.max_weight_text;
      AppCompatTextView maxWeightText = ViewBindings.findChildViewById(rootView, id);
      if (maxWeightText == null) {
        break missingId;
      }

      id = R.id.max_width_container;
      LinearLayoutCompat maxWidthContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxWidthContainer == null) {
        break missingId;
      }

      id = R.id.max_width_text;
      AppCompatTextView maxWidthText = ViewBindings.findChildViewById(rootView, id);
      if (maxWidthText == null) {
        break missingId;
      }

      id = R.id.service_name;
      AppCompatTextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      // Reached only with all eleven views non-null; the cast requires a LinearLayoutCompat root
      // or throws ClassCastException.
      return new DialogServiceBinding((LinearLayoutCompat) rootView, cancelButton, confirmButton,
          maxHeightContainer, maxHeightText, maxValueContainer, maxValueText, maxWeightContainer,
          maxWeightText, maxWidthContainer, maxWidthText, serviceName);
    }
    // getResourceName gives the package:id/entry name of the failed ID for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
