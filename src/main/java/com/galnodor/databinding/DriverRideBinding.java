/*
 * Wraps one inflated driver_ride layout: a CoordinatorLayout root plus a final, typed reference to
 * each of thirty-seven views inside it. Callers either use one of the two inflate overloads, which
 * both end in bind, or pass an already inflated root straight to bind. bind looks up every
 * required id in a fixed order, stops at the first one that is absent and throws with that id's
 * resource name. When every id is found, bind hands all the views to the private constructor. The
 * references never change after construction, and each field points into the same view tree that
 * getRoot returns.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnodor.R;
import com.galnodor.ui.customviews.AdsDisplayView;

/**
 * The constructor is private, so instances come only from bind, and holding one means every listed
 * view was found under the root.
 */
public final class DriverRideBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the given root to CoordinatorLayout, so
   * this is the same object passed to bind or produced by inflate.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View addressDivider;

  @NonNull
  public final AdsDisplayView adsDisplayViewInside;

  @NonNull
  public final AdsDisplayView adsDisplayViewOutside;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final FloatingActionButton buttonCallDriver;

  /**
   * Holds the view with id button_focus_on_my_location; the field name differs from the id, so
   * search the driver_ride layout for that id, not for this name.
   */
  @NonNull
  public final FloatingActionButton buttonRecenter;

  /**
   * Holds the view with id button_open_chat.
   */
  @NonNull
  public final FloatingActionButton buttonChat;

  /**
   * Holds the view with id button_open_security_resources.
   */
  @NonNull
  public final FloatingActionButton buttonSecurity;

  @NonNull
  public final FloatingActionButton buttonSecondRaceAlert;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayoutCompat containerOptions;

  @NonNull
  public final SkeletonLayout contentSkeletonLayout;

  @NonNull
  public final LinearLayoutCompat driverContainer;

  @NonNull
  public final LinearLayoutCompat driverDetailsContainer;

  @NonNull
  public final AppCompatImageView driverPhoto;

  @NonNull
  public final AppCompatImageButton editDestinyAddress;

  @NonNull
  public final AppCompatImageButton editOriginAddress;

  @NonNull
  public final ViewFlipper noticeBoard;

  @NonNull
  public final LinearLayoutCompat pinCodeContainer;

  @NonNull
  public final AppCompatImageView serviceIcon;

  @NonNull
  public final AppCompatTextView textDestinyAddress;

  @NonNull
  public final AppCompatTextView textDriverName;

  @NonNull
  public final AppCompatTextView textDriverRating;

  @NonNull
  public final AppCompatTextView textDriverRidesCounter;

  @NonNull
  public final AppCompatTextView textEtaNoticeBoard;

  @NonNull
  public final AppCompatTextView textOriginAddress;

  @NonNull
  public final AppCompatTextView textPaymentInfo;

  @NonNull
  public final AppCompatTextView textPinFirstDigit;

  @NonNull
  public final AppCompatTextView textPinFourthDigit;

  @NonNull
  public final AppCompatTextView textPinSecondDigit;

  @NonNull
  public final AppCompatTextView textPinThirdDigit;

  @NonNull
  public final AppCompatTextView textStateNoticeBoard;

  @NonNull
  public final AppCompatTextView textTimeBoardingCounter;

  @NonNull
  public final AppCompatTextView textVehicleModel;

  @NonNull
  public final AppCompatTextView vehiclePlate;

  /**
   * Holds the plain View with id R.id.view; like every other field it is required, so bind throws
   * if the layout has no view with that id.
   */
  @NonNull
  public final View extraView;

  private DriverRideBinding(@NonNull CoordinatorLayout rootView, @NonNull View addressDivider,
      @NonNull AdsDisplayView adsDisplayViewInside, @NonNull AdsDisplayView adsDisplayViewOutside,
      @NonNull FrameLayout bottomSheet, @NonNull FloatingActionButton buttonCallDriver,
      @NonNull FloatingActionButton buttonFocusOnMyLocation,
      @NonNull FloatingActionButton buttonOpenChat,
      @NonNull FloatingActionButton buttonOpenSecurityResources,
      @NonNull FloatingActionButton buttonSecondRaceAlert, @NonNull AppCompatButton cancelButton,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayoutCompat containerOptions,
      @NonNull SkeletonLayout contentSkeletonLayout, @NonNull LinearLayoutCompat driverContainer,
      @NonNull LinearLayoutCompat driverDetailsContainer, @NonNull AppCompatImageView driverPhoto,
      @NonNull AppCompatImageButton editDestinyAddress,
      @NonNull AppCompatImageButton editOriginAddress, @NonNull ViewFlipper noticeBoard,
      @NonNull LinearLayoutCompat pinCodeContainer, @NonNull AppCompatImageView serviceIcon,
      @NonNull AppCompatTextView textDestinyAddress, @NonNull AppCompatTextView textDriverName,
      @NonNull AppCompatTextView textDriverRating,
      @NonNull AppCompatTextView textDriverRidesCounter,
      @NonNull AppCompatTextView textEtaNoticeBoard, @NonNull AppCompatTextView textOriginAddress,
      @NonNull AppCompatTextView textPaymentInfo, @NonNull AppCompatTextView textPinFirstDigit,
      @NonNull AppCompatTextView textPinFourthDigit, @NonNull AppCompatTextView textPinSecondDigit,
      @NonNull AppCompatTextView textPinThirdDigit, @NonNull AppCompatTextView textStateNoticeBoard,
      @NonNull AppCompatTextView textTimeBoardingCounter,
      @NonNull AppCompatTextView textVehicleModel, @NonNull AppCompatTextView vehiclePlate,
      @NonNull View extraView) {
    this.rootView = rootView;
    this.addressDivider = addressDivider;
    this.adsDisplayViewInside = adsDisplayViewInside;
    this.adsDisplayViewOutside = adsDisplayViewOutside;
    this.bottomSheet = bottomSheet;
    this.buttonCallDriver = buttonCallDriver;
    // Parameter buttonFocusOnMyLocation becomes field buttonRecenter; the next two lines likewise
    // map buttonOpenChat to buttonChat and buttonOpenSecurityResources to buttonSecurity.
    this.buttonRecenter = buttonFocusOnMyLocation;
    this.buttonChat = buttonOpenChat;
    this.buttonSecurity = buttonOpenSecurityResources;
    this.buttonSecondRaceAlert = buttonSecondRaceAlert;
    this.cancelButton = cancelButton;
    this.constraintLayout = constraintLayout;
    this.containerOptions = containerOptions;
    this.contentSkeletonLayout = contentSkeletonLayout;
    this.driverContainer = driverContainer;
    this.driverDetailsContainer = driverDetailsContainer;
    this.driverPhoto = driverPhoto;
    this.editDestinyAddress = editDestinyAddress;
    this.editOriginAddress = editOriginAddress;
    this.noticeBoard = noticeBoard;
    this.pinCodeContainer = pinCodeContainer;
    this.serviceIcon = serviceIcon;
    this.textDestinyAddress = textDestinyAddress;
    this.textDriverName = textDriverName;
    this.textDriverRating = textDriverRating;
    this.textDriverRidesCounter = textDriverRidesCounter;
    this.textEtaNoticeBoard = textEtaNoticeBoard;
    this.textOriginAddress = textOriginAddress;
    this.textPaymentInfo = textPaymentInfo;
    this.textPinFirstDigit = textPinFirstDigit;
    this.textPinFourthDigit = textPinFourthDigit;
    this.textPinSecondDigit = textPinSecondDigit;
    this.textPinThirdDigit = textPinThirdDigit;
    this.textStateNoticeBoard = textStateNoticeBoard;
    this.textTimeBoardingCounter = textTimeBoardingCounter;
    this.textVehicleModel = textVehicleModel;
    this.vehiclePlate = vehiclePlate;
    this.extraView = extraView;
  }

  /**
   * Returns the same root on every call; it is the top of the tree all other fields point into, so
   * it is the view to add to a hierarchy when inflate was called without attaching.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is built without parent-derived layout parameters and is
   * not attached anywhere; the caller decides where it goes.
   */
  @NonNull
  public static DriverRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates driver_ride and binds it; when attachToParent is true, parent must be non-null,
   * because it is dereferenced to add the root.
   */
  @NonNull
  public static DriverRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters suited to parent without
    // adding the view; passing true would make inflate return parent, while bind needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.driver_ride, parent, false);
    // The root is added before bind runs, so if an id is missing the exception is thrown after the
    // root is already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree that is already inflated; rootView must be a CoordinatorLayout and must
   * contain all thirty-seven ids, or this throws.
   */
  @NonNull
  public static DriverRideBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null the break leaves the
    // block with id still naming that view. Example: if address_divider and adsDisplayViewInside
    // are present but adsDisplayViewOutside is not, the third step breaks with id equal to
    // R.id.adsDisplayViewOutside, and no later id is checked.
    missingId: {
      id = R.id.address_divider;
      View addressDivider = ViewBindings.findChildViewById(rootView, id);
      if (addressDivider == null) {
        break missingId;
      }

      id = R.id.adsDisplayViewInside;
      AdsDisplayView adsDisplayViewInside = ViewBindings.findChildViewById(rootView, id);
      if (adsDisplayViewInside == null) {
        break missingId;
      }

      id = R.id.adsDisplayViewOutside;
      AdsDisplayView adsDisplayViewOutside = ViewBindings.findChildViewById(rootView, id);
      if (adsDisplayViewOutside == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.button_call_driver;
      // The lookup result is cast to the type of the local it is assigned to, so a view of another
      // class under button_call_driver fails with a ClassCastException here rather than with the
      // missing-id error.
      FloatingActionButton buttonCallDriver = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallDriver == null) {
        break missingId;
      }

      // The lookup uses id button_focus_on_my_location; the found view is passed on as
      // buttonFocusOnMyLocation and ends up in field buttonRecenter.
      id = R.id.button_focus_on_my_location;
      FloatingActionButton buttonFocusOnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (buttonFocusOnMyLocation == null) {
        break missingId;
      }

      id = R.id.button_open_chat;
      FloatingActionButton buttonOpenChat = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenChat == null) {
        break missingId;
      }

      id = R.id.button_open_security_resources;
      FloatingActionButton buttonOpenSecurityResources = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenSecurityResources == null) {
        break missingId;
      }

      id = R.id.button_second_race_alert;
      FloatingActionButton buttonSecondRaceAlert = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecondRaceAlert == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.containerOptions;
      LinearLayoutCompat containerOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerOptions == null) {
        break missingId;
      }

      id = R.id.contentSkeletonLayout;
      SkeletonLayout contentSkeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentSkeletonLayout == null) {
        break missingId;
      }

      id = R.id.driverContainer;
      LinearLayoutCompat driverContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverContainer == null) {
        break missingId;
      }

      id = R.id.driverDetailsContainer;
      LinearLayoutCompat driverDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverDetailsContainer == null) {
        break missingId;
      }

      id = R.id.driverPhoto;
      AppCompatImageView driverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (driverPhoto == null) {
        break missingId;
      }

      id = R.id.edit_destiny_address;
      AppCompatImageButton editDestinyAddress = ViewBindings.findChildViewById(rootView, id);
      if (editDestinyAddress == null) {
        break missingId;
      }

      id = R.id.edit_origin_address;
      AppCompatImageButton editOriginAddress = ViewBindings.findChildViewById(rootView, id);
      if (editOriginAddress == null) {
        break missingId;
      }

      id = R.id.noticeBoard;
      ViewFlipper noticeBoard = ViewBindings.findChildViewById(rootView, id);
      if (noticeBoard == null) {
        break missingId;
      }

      id = R.id.pinCodeContainer;
      LinearLayoutCompat pinCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeContainer == null) {
        break missingId;
      }

      id = R.id.serviceIcon;
      AppCompatImageView serviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = R.id.text_destiny_address;
      AppCompatTextView textDestinyAddress = ViewBindings.findChildViewById(rootView, id);
      if (textDestinyAddress == null) {
        break missingId;
      }

      id = R.id.text_driver_name;
      AppCompatTextView textDriverName = ViewBindings.findChildViewById(rootView, id);
      if (textDriverName == null) {
        break missingId;
      }

      id = R.id.text_driver_rating;
      AppCompatTextView textDriverRating = ViewBindings.findChildViewById(rootView, id);
      if (textDriverRating == null) {
        break missingId;
      }

      id = R.id.text_driver_rides_counter;
      AppCompatTextView textDriverRidesCounter = ViewBindings.findChildViewById(rootView, id);
      if (textDriverRidesCounter == null) {
        break missingId;
      }

      id = R.id.text_eta_notice_board;
      AppCompatTextView textEtaNoticeBoard = ViewBindings.findChildViewById(rootView, id);
      if (textEtaNoticeBoard == null) {
        break missingId;
      }

      id = R.id.text_origin_address;
      AppCompatTextView textOriginAddress = ViewBindings.findChildViewById(rootView, id);
      if (textOriginAddress == null) {
        break missingId;
      }

      id = R.id.text_payment_info;
      AppCompatTextView textPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentInfo == null) {
        break missingId;
      }

      // The four pin digit views are looked up in first, fourth, second, third order, not digit
      // order; this order only decides which id is reported when more than one is missing, e.g.
      // with both the second and fourth absent, the message names text_pin_fourth_digit.
      id = R.id.text_pin_first_digit;
      AppCompatTextView textPinFirstDigit = ViewBindings.findChildViewById(rootView, id);
      if (textPinFirstDigit == null) {
        break missingId;
      }

      id = R.id.text_pin_fourth_digit;
      AppCompatTextView textPinFourthDigit = ViewBindings.findChildViewById(rootView, id);
      if (textPinFourthDigit == null) {
        break missingId;
      }

      id = R.id.text_pin_second_digit;
      AppCompatTextView textPinSecondDigit = ViewBindings.findChildViewById(rootView, id);
      if (textPinSecondDigit == null) {
        break missingId;
      }

      id = R.id.text_pin_third_digit;
      AppCompatTextView textPinThirdDigit = ViewBindings.findChildViewById(rootView, id);
      if (textPinThirdDigit == null) {
        break missingId;
      }

      id = R.id.text_state_notice_board;
      AppCompatTextView textStateNoticeBoard = ViewBindings.findChildViewById(rootView, id);
      if (textStateNoticeBoard == null) {
        break missingId;
      }

      id = R.id.text_time_boarding_counter;
      AppCompatTextView textTimeBoardingCounter = ViewBindings.findChildViewById(rootView, id);
      if (textTimeBoardingCounter == null) {
        break missingId;
      }

      id = R.id.text_vehicle_model;
      AppCompatTextView textVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (textVehicleModel == null) {
        break missingId;
      }

      id = R.id.vehicle_plate;
      AppCompatTextView vehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (vehiclePlate == null) {
        break missingId;
      }

      // The id here is the bare name view; the result is stored as extraView.
      id = R.id.view;
      View extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      // Reached only when all thirty-seven lookups succeeded; the cast to CoordinatorLayout runs
      // last, so a root of another type throws ClassCastException only after every child was
      // found.
      return new DriverRideBinding((CoordinatorLayout) rootView, addressDivider,
          adsDisplayViewInside, adsDisplayViewOutside, bottomSheet, buttonCallDriver,
          buttonFocusOnMyLocation, buttonOpenChat, buttonOpenSecurityResources,
          buttonSecondRaceAlert, cancelButton, constraintLayout, containerOptions,
          contentSkeletonLayout, driverContainer, driverDetailsContainer, driverPhoto,
          editDestinyAddress, editOriginAddress, noticeBoard, pinCodeContainer, serviceIcon,
          textDestinyAddress, textDriverName, textDriverRating, textDriverRidesCounter,
          textEtaNoticeBoard, textOriginAddress, textPaymentInfo, textPinFirstDigit,
          textPinFourthDigit, textPinSecondDigit, textPinThirdDigit, textStateNoticeBoard,
          textTimeBoardingCounter, textVehicleModel, vehiclePlate, extraView);
    }
    // Reached only through a break; getResourceName turns the int id back into its
    // package:type/entry name so the message is readable, e.g. ending in id/vehicle_plate when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException, so callers of bind and of both
    // inflate overloads see it only at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
