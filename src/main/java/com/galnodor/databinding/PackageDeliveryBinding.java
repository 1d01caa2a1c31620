/*
 * Keeps typed references to the thirty child views of a layout whose root is a ScrollView. They
 * are a back button, a continue button, receive and send groups of cards, icons and text views, a
 * ConstraintLayout, a linear container and two Guideline views. The inflate overloads create the
 * root and call bind, which resolves each of the thirty ids in a fixed order and builds the holder
 * only when all are present. At the first absent id it throws a NullPointerException carrying that
 * id's resource name, so no field of a returned instance is null. The final fields are set once in
 * the constructor.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class PackageDeliveryBinding implements ViewBinding {
  /**
   * The ScrollView root is private, so callers reach it through getRoot. Its type is also what
   * bind casts rootView to, so the layout's root element must match it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatButton continueButton;

  /**
   * receivePackageButton and sendPackageButton are typed as MaterialCardView rather than as button
   * widgets. Code that uses them gets card methods, not the Button API.
   */
  @NonNull
  public final MaterialCardView receivePackageButton;

  @NonNull
  public final MaterialCardView sendPackageButton;

  @NonNull
  public final AppCompatImageView dottedLine;

  @NonNull
  public final ConstraintLayout formContainer;

  /**
   * guideline and secondGuideline are ConstraintLayout Guideline views. They are checked for
   * presence like every other field, so removing either one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline secondGuideline;

  @NonNull
  public final AppCompatImageView receiveIcon;

  @NonNull
  public final AppCompatImageView sendIcon;

  @NonNull
  public final LinearLayoutCompat linearLayout;

  @NonNull
  public final AppCompatTextView pageTitle;

  @NonNull
  public final MaterialCardView receiveContainer;

  @NonNull
  public final MaterialCardView receiveMessageContainer;

  @NonNull
  public final MaterialCardView receivingIconBackground;

  @NonNull
  public final MaterialCardView sendContainer;

  @NonNull
  public final MaterialCardView sendMessageContainer;

  @NonNull
  public final MaterialCardView sendingIconBackground;

  /**
   * The twelve text views form six receive and send pairs with matching suffixes. bind looks up
   * all six receive ones before any send one.
   */
  @NonNull
  public final AppCompatTextView receiveAddressText;

  @NonNull
  public final AppCompatTextView receiveDescriptionText;

  @NonNull
  public final AppCompatTextView receiveNameText;

  @NonNull
  public final AppCompatTextView receiveNumberText;

  @NonNull
  public final AppCompatTextView receivePackageText;

  @NonNull
  public final AppCompatTextView receiveTitleText;

  @NonNull
  public final AppCompatTextView sendAddressText;

  @NonNull
  public final AppCompatTextView sendDescriptionText;

  @NonNull
  public final AppCompatTextView sendNameText;

  @NonNull
  public final AppCompatTextView sendNumberText;

  @NonNull
  public final AppCompatTextView sendPackageText;

  @NonNull
  public final AppCompatTextView sendTitleText;

  /**
   * The constructor takes all thirty views by position, and many of them share a type. Swapping
   * two arguments of the same type here or in the call in bind would still compile but would store
   * views in the wrong fields.
   */
  private PackageDeliveryBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatButton continueButton,
      @NonNull MaterialCardView receivePackageButton,
      @NonNull MaterialCardView sendPackageButton, @NonNull AppCompatImageView dottedLine,
      @NonNull ConstraintLayout formContainer, @NonNull Guideline guideline,
      @NonNull Guideline secondGuideline, @NonNull AppCompatImageView receiveIcon,
      @NonNull AppCompatImageView sendIcon, @NonNull LinearLayoutCompat linearLayout,
      @NonNull AppCompatTextView pageTitle, @NonNull MaterialCardView receiveContainer,
      @NonNull MaterialCardView receiveMessageContainer,
      @NonNull MaterialCardView receivingIconBackground,
      @NonNull MaterialCardView sendContainer, @NonNull MaterialCardView sendMessageContainer,
      @NonNull MaterialCardView sendingIconBackground,
      @NonNull AppCompatTextView receiveAddressText,
      @NonNull AppCompatTextView receiveDescriptionText,
      @NonNull AppCompatTextView receiveNameText, @NonNull AppCompatTextView receiveNumberText,
      @NonNull AppCompatTextView receivePackageText, @NonNull AppCompatTextView receiveTitleText,
      @NonNull AppCompatTextView sendAddressText, @NonNull AppCompatTextView sendDescriptionText,
      @NonNull AppCompatTextView sendNameText, @NonNull AppCompatTextView sendNumberText,
      @NonNull AppCompatTextView sendPackageText, @NonNull AppCompatTextView sendTitleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.receivePackageButton = receivePackageButton;
    this.sendPackageButton = sendPackageButton;
    this.dottedLine = dottedLine;
    this.formContainer = formContainer;
    this.guideline = guideline;
    this.secondGuideline = secondGuideline;
    this.receiveIcon = receiveIcon;
    this.sendIcon = sendIcon;
    this.linearLayout = linearLayout;
    this.pageTitle = pageTitle;
    this.receiveContainer = receiveContainer;
    this.receiveMessageContainer = receiveMessageContainer;
    this.receivingIconBackground = receivingIconBackground;
    this.sendContainer = sendContainer;
    this.sendMessageContainer = sendMessageContainer;
    this.sendingIconBackground = sendingIconBackground;
    this.receiveAddressText = receiveAddressText;
    this.receiveDescriptionText = receiveDescriptionText;
    this.receiveNameText = receiveNameText;
    this.receiveNumberText = receiveNumberText;
    this.receivePackageText = receivePackageText;
    this.receiveTitleText = receiveTitleText;
    this.sendAddressText = sendAddressText;
    this.sendDescriptionText = sendDescriptionText;
    this.sendNameText = sendNameText;
    this.sendNumberText = sendNumberText;
    this.sendPackageText = sendPackageText;
    this.sendTitleText = sendTitleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the ScrollView detached and without layout parameters
   * derived from a parent until the caller adds it.
   */
  @NonNull
  public static PackageDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackageDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the inflater returns the ScrollView itself. Attachment, if
    // requested, happens in the addView below, which requires a non-null parent.
    View root = inflater.inflate(2131623975, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the ids in this order: the two buttons, the two package cards, the dotted line, the
   * form container, both guidelines, both icons, the linear container, the page title, the six
   * receive and send cards, and finally the twelve text views. For example, if receiveIcon and
   * sendTitleText were both absent, only receiveIcon's id would be reported, and none of the
   * lookups after it would run.
   */
  @NonNull
  public static PackageDeliveryBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    // The only ways out of this labelled block are a break, which skips the constructor and
    // reaches the error path, or the return at its end. Control therefore reaches the code below
    // only when some lookup failed.
    missingId: {
      id = 2131427508;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131427603;
      AppCompatButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = 2131427616;
      MaterialCardView receivePackageButton = ViewBindings.findChildViewById(rootView, id);
      if (receivePackageButton == null) {
        break missingId;
      }

      id = 2131427623;
      MaterialCardView sendPackageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendPackageButton == null) {
        break missingId;
      }

      id = 2131427814;
      AppCompatImageView dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = 2131427914;
      ConstraintLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      // The guideline lookups are required just like the visible views, so a layout variant that
      // lacks either guideline cannot be bound by this class.
      id = 2131427938;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131427939;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = 2131427965;
      AppCompatImageView receiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (receiveIcon == null) {
        break missingId;
      }

      id = 2131427966;
      AppCompatImageView sendIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendIcon == null) {
        break missingId;
      }

      id = 2131428083;
      LinearLayoutCompat linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131428320;
      AppCompatTextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      // The six card lookups run as three receive cards and then three send cards, the same order
      // in which the constructor takes them.
      id = 2131428508;
      MaterialCardView receiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiveContainer == null) {
        break missingId;
      }

      id = 2131428509;
      MaterialCardView receiveMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiveMessageContainer == null) {
        break missingId;
      }

      id = 2131428510;
      MaterialCardView receivingIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (receivingIconBackground == null) {
        break missingId;
      }

      id = 2131428628;
      MaterialCardView sendContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendContainer == null) {
        break missingId;
      }

      id = 2131428629;
      MaterialCardView sendMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageContainer == null) {
        break missingId;
      }

      id = 2131428630;
      MaterialCardView sendingIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (sendingIconBackground == null) {
        break missingId;
      }

      // The receive text views are resolved before the send ones, which matches the constructor's
      // argument order.
      id = 2131428785;
      AppCompatTextView receiveAddressText = ViewBindings.findChildViewById(rootView, id);
      if (receiveAddressText == null) {
        break missingId;
      }

      id = 2131428786;
      AppCompatTextView receiveDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (receiveDescriptionText == null) {
        break missingId;
      }

      id = 2131428787;
      AppCompatTextView receiveNameText = ViewBindings.findChildViewById(rootView, id);
      if (receiveNameText == null) {
        break missingId;
      }

      id = 2131428788;
      AppCompatTextView receiveNumberText = ViewBindings.findChildViewById(rootView, id);
      if (receiveNumberText == null) {
        break missingId;
      }

      id = 2131428789;
      AppCompatTextView receivePackageText = ViewBindings.findChildViewById(rootView, id);
      if (receivePackageText == null) {
        break missingId;
      }

      id = 2131428790;
      AppCompatTextView receiveTitleText = ViewBindings.findChildViewById(rootView, id);
      if (receiveTitleText == null) {
        break missingId;
      }

      id = 2131428795;
      AppCompatTextView sendAddressText = ViewBindings.findChildViewById(rootView, id);
      if (sendAddressText == null) {
        break missingId;
      }

      id = 2131428796;
      AppCompatTextView sendDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (sendDescriptionText == null) {
        break missingId;
      }

      id = 2131428797;
      AppCompatTextView sendNameText = ViewBindings.findChildViewById(rootView, id);
      if (sendNameText == null) {
        break missingId;
      }

      id = 2131428798;
      AppCompatTextView sendNumberText = ViewBindings.findChildViewById(rootView, id);
      if (sendNumberText == null) {
        break missingId;
      }

      id = 2131428799;
      AppCompatTextView sendPackageText = ViewBindings.findChildViewById(rootView, id);
      if (sendPackageText == null) {
        break missingId;
      }

      id = 2131428800;
      AppCompatTextView sendTitleText = ViewBindings.findChildViewById(rootView, id);
      if (sendTitleText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type makes this line
      // throw ClassCastException. The arguments must stay in the constructor's declared order,
      // because same-typed views can be swapped without any compile error.
      return new PackageDeliveryBinding((ScrollView) rootView, backButton, continueButton,
          receivePackageButton, sendPackageButton, dottedLine, formContainer, guideline,
          secondGuideline, receiveIcon, sendIcon, linearLayout, pageTitle, receiveContainer,
          receiveMessageContainer, receivingIconBackground, sendContainer, sendMessageContainer,
          sendingIconBackground, receiveAddressText, receiveDescriptionText, receiveNameText,
          receiveNumberText, receivePackageText, receiveTitleText, sendAddressText,
          sendDescriptionText, sendNameText, sendNumberText, sendPackageText, sendTitleText);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message. The
    // NullPointerException thrown next propagates to whoever called bind or either inflate
    // overload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
