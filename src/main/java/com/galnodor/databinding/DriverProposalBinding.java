/*
 * Builds a checked set of typed references to the driver_proposal layout: eighteen child views
 * plus the LinearLayoutCompat root. Both inflate overloads create the tree detached, optionally
 * add it to a parent, and then pass it to bind. bind looks up every view by id in a fixed order.
 * It either returns a binding whose fields are all non-null or throws a NullPointerException
 * naming the first id it could not find, so callers never receive a half-filled binding. All
 * fields are final once the constructor has run.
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

import com.galnodor.R;

/**
 * Holds the views of the dialog that presents the driver of a proposal, with an optional PIN code
 * and a feedback form.
 */
public final class DriverProposalBinding implements ViewBinding {
  /**
   * Top of the tree. It is cast from the bound view only after every child lookup has succeeded.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton badButton;

  @NonNull
  public final AppCompatButton buttonPositive;

  @NonNull
  public final AppCompatTextView categoryText;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView driverImage;

  @NonNull
  public final AppCompatTextView driverName;

  @NonNull
  public final AppCompatButton goodButton;

  @NonNull
  public final LinearLayoutCompat inDriveFormButtons;

  @NonNull
  public final AppCompatTextView inDriveFormTitle;

  @NonNull
  public final LinearLayoutCompat pinCodeContainer;

  @NonNull
  public final AppCompatTextView pinCodeMessage;

  /**
   * pinDigit1 to pinDigit4 are four separate text views, one per digit position, each checked on
   * its own in bind.
   */
  @NonNull
  public final AppCompatTextView pinDigit1;

  @NonNull
  public final AppCompatTextView pinDigit2;

  @NonNull
  public final AppCompatTextView pinDigit3;

  @NonNull
  public final AppCompatTextView pinDigit4;

  @NonNull
  public final AppCompatTextView rating;

  @NonNull
  public final AppCompatTextView skipButton;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Only bind calls this, and only after checking every view for null. It stores them without
   * further checks, so bind is the one path that makes the NonNull annotations hold.
   */
  private DriverProposalBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton badButton, @NonNull AppCompatButton buttonPositive,
      @NonNull AppCompatTextView categoryText, @NonNull AppCompatTextView description,
      @NonNull AppCompatImageView driverImage, @NonNull AppCompatTextView driverName,
      @NonNull AppCompatButton goodButton, @NonNull LinearLayoutCompat inDriveFormButtons,
      @NonNull AppCompatTextView inDriveFormTitle, @NonNull LinearLayoutCompat pinCodeContainer,
      @NonNull AppCompatTextView pinCodeMessage, @NonNull AppCompatTextView pinDigit1,
      @NonNull AppCompatTextView pinDigit2, @NonNull AppCompatTextView pinDigit3,
      @NonNull AppCompatTextView pinDigit4, @NonNull AppCompatTextView rating,
      @NonNull AppCompatTextView skipButton, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.badButton = badButton;
    this.buttonPositive = buttonPositive;
    this.categoryText = categoryText;
    this.description = description;
    this.driverImage = driverImage;
    this.driverName = driverName;
    this.goodButton = goodButton;
    this.inDriveFormButtons = inDriveFormButtons;
    this.inDriveFormTitle = inDriveFormTitle;
    this.pinCodeContainer = pinCodeContainer;
    this.pinCodeMessage = pinCodeMessage;
    this.pinDigit1 = pinDigit1;
    this.pinDigit2 = pinDigit2;
    this.pinDigit3 = pinDigit3;
    this.pinDigit4 = pinDigit4;
    this.rating = rating;
    this.skipButton = skipButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverProposalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverProposalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach, so the parent is
    // used only to build the root's LayoutParams. The explicit addView below then does the
    // attaching. Passing attachToParent true with a null parent makes parent.addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.driver_proposal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a required view is missing, the exception is thrown after
    // the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static DriverProposalBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is assigned before each lookup so that, when a break leaves
    // the block, it still names the view that was missing.
    int id;
    // Labeled block used as a forward jump. Every failed lookup breaks out to the error code after
    // the block, and reaching the return at its end means all views were found.
    missingId: {
      id = R.id.bad_button;
      // ViewBindings.findChildViewById searches among rootView's descendants and returns null when
      // no view has the id. The assignment to a typed local fails with ClassCastException if the
      // view found is of another class.
      AppCompatButton badButton = ViewBindings.findChildViewById(rootView, id);
      if (badButton == null) {
        break missingId;
      }

      id = R.id.button_positive;
      AppCompatButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.category_text;
      AppCompatTextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.driver_image;
      AppCompatImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driver_name;
      AppCompatTextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.good_button;
      AppCompatButton goodButton = ViewBindings.findChildViewById(rootView, id);
      if (goodButton == null) {
        break missingId;
      }

      id = R.id.in_drive_form_buttons;
      LinearLayoutCompat inDriveFormButtons = ViewBindings.findChildViewById(rootView, id);
      if (inDriveFormButtons == null) {
        break missingId;
      }

      id = R.id.in_drive_form_title;
      AppCompatTextView inDriveFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (inDriveFormTitle == null) {
        break missingId;
      }

      id = R.id.pin_code_container;
      LinearLayoutCompat pinCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeContainer == null) {
        break missingId;
      }

      id = R.id.pin_code_message;
      AppCompatTextView pinCodeMessage = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeMessage == null) {
        break missingId;
      }

      id = R.id.pin_digit1;
      AppCompatTextView pinDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit1 == null) {
        break missingId;
      }

      id = R.id.pin_digit2;
      AppCompatTextView pinDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit2 == null) {
        break missingId;
      }

      id = R.id.pin_digit3;
      AppCompatTextView pinDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit3 == null) {
        break missingId;
      }

      id = R.id.pin_digit4;
      AppCompatTextView pinDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit4 == null) {
        break missingId;
      }

      id = R.id.rating;
      AppCompatTextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.skip_button;
      AppCompatTextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast happens here, after all lookups. A root that is not a LinearLayoutCompat
      // throws ClassCastException instead of the missing-id error.
      return new DriverProposalBinding((LinearLayoutCompat) rootView, badButton, buttonPositive,
          categoryText, description, driverImage, driverName, goodButton, inDriveFormButtons,
          inDriveFormTitle, pinCodeContainer, pinCodeMessage, pinDigit1, pinDigit2, pinDigit3,
          pinDigit4, rating, skipButton, titleText);
    }
    // Only reached through a break. getResourceName turns the int id into its package:type/entry
    // name, so a missing pin_digit3 gives a message ending in id/pin_digit3. Only the first
    // missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
