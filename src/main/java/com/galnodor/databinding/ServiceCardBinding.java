/*
 * Binds a layout rooted in a MaterialCardView and exposes seven of its children as final fields: a
 * button, an icon, four text views and a value container. inflate builds it from a fixed layout id
 * and passes the root to bind, which searches for each child by id in a set order and throws a
 * NullPointerException naming the first id absent. The card root is cast only in the constructor
 * call, so a root of another type fails only after all lookups succeed.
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

import com.google.android.material.card.MaterialCardView;
import com.galnodor.R;

public final class ServiceCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Found under R.id.button_positive; the constructor names this parameter buttonPositive.
   */
  @NonNull
  public final AppCompatButton positiveButton;

  @NonNull
  public final AppCompatTextView serviceDescription;

  @NonNull
  public final AppCompatImageView serviceIcon;

  /**
   * Found under R.id.service_instructions; the constructor takes it as serviceInstructions and
   * stores it here under a different name.
   */
  @NonNull
  public final AppCompatTextView instructionsText;

  @NonNull
  public final AppCompatTextView serviceName;

  @NonNull
  public final AppCompatTextView servicePrice;

  @NonNull
  public final LinearLayoutCompat serviceValueBox;

  private ServiceCardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton buttonPositive, @NonNull AppCompatTextView serviceDescription,
      @NonNull AppCompatImageView serviceIcon, @NonNull AppCompatTextView serviceInstructions,
      @NonNull AppCompatTextView serviceName, @NonNull AppCompatTextView servicePrice,
      @NonNull LinearLayoutCompat serviceValueBox) {
    this.rootView = rootView;
    this.positiveButton = buttonPositive;
    this.serviceDescription = serviceDescription;
    this.serviceIcon = serviceIcon;
    this.instructionsText = serviceInstructions;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
    this.serviceValueBox = serviceValueBox;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Literal layout resource id; attachToRoot is false so inflate returns the new root, not
    // parent, for bind.
    View root = inflater.inflate(2131624062, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching, the root is added before bind checks children, so a failed bind leaves it in
    // parent.
    return bind(root);
  }

  @NonNull
  public static ServiceCardBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view, id holds the id that was not found
    missingId: {
      // id is set before each search so the throw below names the lookup that returned null; later
      // lookups are skipped.
      id = R.id.button_positive;
      AppCompatButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.service_description;
      AppCompatTextView serviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (serviceDescription == null) {
        break missingId;
      }

      id = R.id.service_icon;
      AppCompatImageView serviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = R.id.service_instructions;
      AppCompatTextView serviceInstructions = ViewBindings.findChildViewById(rootView, id);
      if (serviceInstructions == null) {
        break missingId;
      }

      id = R.id.service_name;
      AppCompatTextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.service_price;
      AppCompatTextView servicePrice = ViewBindings.findChildViewById(rootView, id);
      if (servicePrice == null) {
        break missingId;
      }

      id = R.id.service_value_box;
      LinearLayoutCompat serviceValueBox = ViewBindings.findChildViewById(rootView, id);
      if (serviceValueBox == null) {
        break missingId;
      }

      // The MaterialCardView cast happens here, after every lookup, so a wrong root type gives
      // ClassCastException rather than the missing-view error.
      return new ServiceCardBinding((MaterialCardView) rootView, positiveButton, serviceDescription,
          serviceIcon, serviceInstructions, serviceName, servicePrice, serviceValueBox);
    }
    // Reached only by a break; getResourceName gives the full package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
