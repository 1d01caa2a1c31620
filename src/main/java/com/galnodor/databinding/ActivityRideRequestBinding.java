/*
 * Turns one inflated layout into a typed object that holds a direct reference to each view it
 * binds by id. Callers either use inflate, which inflates the layout and then hands the root to
 * bind, or call bind on a hierarchy they already have. bind looks up each id under the root, stops
 * at the first one that is absent and throws with that id's resource name, and otherwise passes
 * every view to the private constructor. The object only stores references; its fields are final
 * and it keeps no other state.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;
import com.galnodor.ui.customviews.AdsDisplayView;

/**
 * Instances come only from bind, because the constructor is private, and both inflate overloads
 * end in bind. So holding an instance means every lookup succeeded and the root was a
 * CoordinatorLayout.
 */
public final class ActivityRideRequestBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot. bind assigns the same object to
   * requestRideContainer, so these two fields always point to one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up under R.id.ServicesLayout, an id that starts with a capital letter even though the
   * field does not; the two names differ only in that letter, so search for the id spelling when
   * tracing it.
   */
  @NonNull
  public final LinearLayout servicesLayout;

  @NonNull
  public final View addressDivider;

  /**
   * adsInsideDisplayView and adsOutsideDisplayView share the type AdsDisplayView but are bound
   * from separate ids, so each field refers to its own view.
   */
  @NonNull
  public final AdsDisplayView adsInsideDisplayView;

  @NonNull
  public final AdsDisplayView adsOutsideDisplayView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final FloatingActionButton backButton;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final AppCompatImageButton btnSchedule;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final MaterialCardView cardCurrentLocationInfo;

  @NonNull
  public final LinearLayout cardServices;

  @NonNull
  public final AppCompatImageButton changePassenger;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final LinearLayout continueLayout;

  @NonNull
  public final MaterialButton couponButton;

  @NonNull
  public final AppCompatTextView destinyAddress;

  @NonNull
  public final TextView distanceAndTimeText;

  @NonNull
  public final View dividerFour;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final TextView higherPrices;

  @NonNull
  public final SwitchMaterial inDriveAutoAccept;

  @NonNull
  public final RecyclerView inDriveProposals;

  @NonNull
  public final AppCompatButton increaseProposalButton;

  @NonNull
  public final LinearLayoutCompat increaseProposalLayout;

  @NonNull
  public final AppCompatTextView increaseProposalMessage;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final ViewFlipper noticeBoard;

  @NonNull
  public final LinearLayoutCompat optionsContainer;

  @NonNull
  public final AppCompatTextView originAddress;

  @NonNull
  public final AppCompatImageView originMaker;

  @NonNull
  public final AppCompatTextView paymentInfo;

  @NonNull
  public final LinearLayout paymentInfoContainer;

  @NonNull
  public final AppCompatTextView paymentMethod;

  @NonNull
  public final ConstraintLayout paymentMethodContainer;

  @NonNull
  public final AppCompatImageView paymentMethodIcon;

  @NonNull
  public final AppCompatTextView paymentMethodLabel;

  @NonNull
  public final TextView priceMayChangeAlert;

  @NonNull
  public final LottieAnimationView requestLoading;

  @NonNull
  public final AppCompatButton requestRideButton;

  /**
   * Not found by an id lookup: bind fills it by casting the root, so it is the same
   * CoordinatorLayout object as rootView.
   */
  @NonNull
  public final CoordinatorLayout requestRideContainer;

  @NonNull
  public final AppCompatTextView rideRequestCancel;

  @NonNull
  public final AppCompatButton rideScheduleButton;

  @NonNull
  public final AppCompatTextView rideScheduleCancelButton;

  @NonNull
  public final LinearLayout scheduleLayout;

  @NonNull
  public final LinearLayout searchInProgress;

  @NonNull
  public final AppCompatTextView searchingDriverInfo;

  @NonNull
  public final TextView selectDate;

  @NonNull
  public final TextView selectTime;

  @NonNull
  public final AppCompatImageView serviceIcon;

  @NonNull
  public final AppCompatTextView serviceLabel;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final TextView textCurrentLocation;

  @NonNull
  public final AppCompatTextView txtAddress;

  @NonNull
  public final TextInputEditText txtComplementInput;

  /**
   * Last in both the declaration order and the lookup order in bind, so its id is reported as
   * missing only when every other required view was found.
   */
  @NonNull
  public final TextInputLayout txtComplementLayout;

  private ActivityRideRequestBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout servicesLayout, @NonNull View addressDivider,
      @NonNull AdsDisplayView adsInsideDisplayView, @NonNull AdsDisplayView adsOutsideDisplayView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull FloatingActionButton backButton,
      @NonNull FrameLayout bottomSheet, @NonNull AppCompatImageButton btnSchedule,
      @NonNull AppCompatButton cancelButton, @NonNull LinearLayout cardContainer,
      @NonNull MaterialCardView cardCurrentLocationInfo, @NonNull LinearLayout cardServices,
      @NonNull AppCompatImageButton changePassenger, @NonNull MaterialButton continueButton,
      @NonNull LinearLayout continueLayout, @NonNull MaterialButton couponButton,
      @NonNull AppCompatTextView destinyAddress, @NonNull TextView distanceAndTimeText,
      @NonNull View dividerFour, @NonNull View dividerThree, @NonNull View dividerTwo,
      @NonNull TextView higherPrices, @NonNull SwitchMaterial inDriveAutoAccept,
      @NonNull RecyclerView inDriveProposals, @NonNull AppCompatButton increaseProposalButton,
      @NonNull LinearLayoutCompat increaseProposalLayout,
      @NonNull AppCompatTextView increaseProposalMessage,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull ViewFlipper noticeBoard,
      @NonNull LinearLayoutCompat optionsContainer, @NonNull AppCompatTextView originAddress,
      @NonNull AppCompatImageView originMaker, @NonNull AppCompatTextView paymentInfo,
      @NonNull LinearLayout paymentInfoContainer, @NonNull AppCompatTextView paymentMethod,
      @NonNull ConstraintLayout paymentMethodContainer, @NonNull AppCompatImageView paymentMethodIcon,
      @NonNull AppCompatTextView paymentMethodLabel, @NonNull TextView priceMayChangeAlert,
      @NonNull LottieAnimationView requestLoading, @NonNull AppCompatButton requestRideButton,
      @NonNull CoordinatorLayout requestRideContainer,
      @NonNull AppCompatTextView rideRequestCancel, @NonNull AppCompatButton rideScheduleButton,
      @NonNull AppCompatTextView rideScheduleCancelButton,
      @NonNull LinearLayout scheduleLayout, @NonNull LinearLayout searchInProgress,
      @NonNull AppCompatTextView searchingDriverInfo, @NonNull TextView selectDate,
      @NonNull TextView selectTime, @NonNull AppCompatImageView serviceIcon,
      @NonNull AppCompatTextView serviceLabel, @NonNull RecyclerView serviceList,
      @NonNull TextView textCurrentLocation, @NonNull AppCompatTextView txtAddress,
      @NonNull TextInputEditText txtComplementInput,
      @NonNull TextInputLayout txtComplementLayout) {
    // Each assignment takes the parameter of the same name; only references are stored, so the
    // fields and the view hierarchy share the very same view objects.
    this.rootView = rootView;
    this.servicesLayout = servicesLayout;
    this.addressDivider = addressDivider;
    this.adsInsideDisplayView = adsInsideDisplayView;
    this.adsOutsideDisplayView = adsOutsideDisplayView;
    this.appCompatImageView = appCompatImageView;
    this.backButton = backButton;
    this.bottomSheet = bottomSheet;
    this.btnSchedule = btnSchedule;
    this.cancelButton = cancelButton;
    this.cardContainer = cardContainer;
    this.cardCurrentLocationInfo = cardCurrentLocationInfo;
    this.cardServices = cardServices;
    this.changePassenger = changePassenger;
    this.continueButton = continueButton;
    this.continueLayout = continueLayout;
    this.couponButton = couponButton;
    this.destinyAddress = destinyAddress;
    this.distanceAndTimeText = distanceAndTimeText;
    this.dividerFour = dividerFour;
    this.dividerThree = dividerThree;
    this.dividerTwo = dividerTwo;
    this.higherPrices = higherPrices;
    this.inDriveAutoAccept = inDriveAutoAccept;
    this.inDriveProposals = inDriveProposals;
    this.increaseProposalButton = increaseProposalButton;
    this.increaseProposalLayout = increaseProposalLayout;
    this.increaseProposalMessage = increaseProposalMessage;
    this.linearLayoutCompat = linearLayoutCompat;
    this.noticeBoard = noticeBoard;
    this.optionsContainer = optionsContainer;
    this.originAddress = originAddress;
    this.originMaker = originMaker;
    this.paymentInfo = paymentInfo;
    this.paymentInfoContainer = paymentInfoContainer;
    this.paymentMethod = paymentMethod;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodIcon = paymentMethodIcon;
    this.paymentMethodLabel = paymentMethodLabel;
    this.priceMayChangeAlert = priceMayChangeAlert;
    this.requestLoading = requestLoading;
    this.requestRideButton = requestRideButton;
    this.requestRideContainer = requestRideContainer;
    this.rideRequestCancel = rideRequestCancel;
    this.rideScheduleButton = rideScheduleButton;
    this.rideScheduleCancelButton = rideScheduleCancelButton;
    this.scheduleLayout = scheduleLayout;
    this.searchInProgress = searchInProgress;
    this.searchingDriverInfo = searchingDriverInfo;
    this.selectDate = selectDate;
    this.selectTime = selectTime;
    this.serviceIcon = serviceIcon;
    this.serviceLabel = serviceLabel;
    this.serviceList = serviceList;
    this.textCurrentLocation = textCurrentLocation;
    this.txtAddress = txtAddress;
    this.txtComplementInput = txtComplementInput;
    this.txtComplementLayout = txtComplementLayout;
  }

  /**
   * Satisfies ViewBinding by returning the stored root with its concrete type, CoordinatorLayout,
   * rather than plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root is detached and,
   * with no parent given to the inflater, gets no layout parameters generated from one.
   */
  @NonNull
  public static ActivityRideRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null, since
   * the root is added to it directly; with false, parent may be null or may serve only to supply
   * layout parameters.
   */
  @NonNull
  public static ActivityRideRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so this call
    // returns the new root itself rather than the parent, which is what bind needs; a non-null
    // parent still lets the inflater build layout parameters that fit it.
    View root = inflater.inflate(2131623991, parent, false);
    // Attaching happens here, after inflation but before binding, so if a required view is missing
    // the exception from bind comes after the root has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child or wrong root type surfaces from bind, not from inflation.
    return bind(root);
  }

  /**
   * Binds a hierarchy inflated elsewhere. rootView must be a CoordinatorLayout, or the root cast
   * throws ClassCastException once the lookups before it pass. Each id must also resolve to a view
   * of the local's type, because the generic lookup result is cast on assignment; a view with the
   * right id but another class throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityRideRequestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block cannot complete normally: the success path returns from inside it, so the
    // statements after the closing brace run only after a break, with id still holding the value
    // set just before the failed lookup.
    missingId: {
      // Setting id before each lookup is what lets the error path report the right view; a lookup
      // added without first assigning id would be reported under the previous view's id.
      id = R.id.ServicesLayout;
      // Searches the views under rootView; a null result is the only failure signal. Ids are
      // checked in this fixed order, so when several are absent only the first in this order is
      // reported: if couponButton and txtAddress were both missing, the message would name
      // couponButton.
      LinearLayout servicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (servicesLayout == null) {
        break missingId;
      }

      id = R.id.addressDivider;
      View addressDivider = ViewBindings.findChildViewById(rootView, id);
      if (addressDivider == null) {
        break missingId;
      }

      id = R.id.adsInsideDisplayView;
      AdsDisplayView adsInsideDisplayView = ViewBindings.findChildViewById(rootView, id);
      if (adsInsideDisplayView == null) {
        break missingId;
      }

      id = R.id.adsOutsideDisplayView;
      AdsDisplayView adsOutsideDisplayView = ViewBindings.findChildViewById(rootView, id);
      if (adsOutsideDisplayView == null) {
        break missingId;
      }

      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      // Ids here mix naming styles, such as back_button, bottom_sheet, change_passenger and
      // continue_button beside camelCase ids, while the fields are camelCase either way; match a
      // field to the layout by its R.id constant, not by the field name.
      id = R.id.back_button;
      FloatingActionButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.btnSchedule;
      AppCompatImageButton btnSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnSchedule == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardCurrentLocationInfo;
      MaterialCardView cardCurrentLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentLocationInfo == null) {
        break missingId;
      }

      id = R.id.cardServices;
      LinearLayout cardServices = ViewBindings.findChildViewById(rootView, id);
      if (cardServices == null) {
        break missingId;
      }

      id = R.id.change_passenger;
      AppCompatImageButton changePassenger = ViewBindings.findChildViewById(rootView, id);
      if (changePassenger == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueLayout;
      LinearLayout continueLayout = ViewBindings.findChildViewById(rootView, id);
      if (continueLayout == null) {
        break missingId;
      }

      id = R.id.couponButton;
      MaterialButton couponButton = ViewBindings.findChildViewById(rootView, id);
      if (couponButton == null) {
        break missingId;
      }

      id = R.id.destinyAddress;
      AppCompatTextView destinyAddress = ViewBindings.findChildViewById(rootView, id);
      if (destinyAddress == null) {
        break missingId;
      }

      id = R.id.distanceAndTimeText;
      TextView distanceAndTimeText = ViewBindings.findChildViewById(rootView, id);
      if (distanceAndTimeText == null) {
        break missingId;
      }

      // dividerFour, dividerThree and dividerTwo are all plain View, so the cast on assignment
      // catches no mix-up between them; only the id read decides which view each field gets.
      id = R.id.dividerFour;
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      id = R.id.dividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = R.id.dividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.higherPrices;
      TextView higherPrices = ViewBindings.findChildViewById(rootView, id);
      if (higherPrices == null) {
        break missingId;
      }

      id = R.id.inDriveAutoAccept;
      SwitchMaterial inDriveAutoAccept = ViewBindings.findChildViewById(rootView, id);
      if (inDriveAutoAccept == null) {
        break missingId;
      }

      id = R.id.inDriveProposals;
      RecyclerView inDriveProposals = ViewBindings.findChildViewById(rootView, id);
      if (inDriveProposals == null) {
        break missingId;
      }

      id = R.id.increaseProposalButton;
      AppCompatButton increaseProposalButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseProposalButton == null) {
        break missingId;
      }

      id = R.id.increaseProposalLayout;
      LinearLayoutCompat increaseProposalLayout = ViewBindings.findChildViewById(rootView, id);
      if (increaseProposalLayout == null) {
        break missingId;
      }

      id = R.id.increaseProposalMessage;
      AppCompatTextView increaseProposalMessage = ViewBindings.findChildViewById(rootView, id);
      if (increaseProposalMessage == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.noticeBoard;
      ViewFlipper noticeBoard = ViewBindings.findChildViewById(rootView, id);
      if (noticeBoard == null) {
        break missingId;
      }

      id = R.id.optionsContainer;
      LinearLayoutCompat optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.originAddress;
      AppCompatTextView originAddress = ViewBindings.findChildViewById(rootView, id);
      if (originAddress == null) {
        break missingId;
      }

      id = R.id.originMaker;
      AppCompatImageView originMaker = ViewBindings.findChildViewById(rootView, id);
      if (originMaker == null) {
        break missingId;
      }

      id = R.id.paymentInfo;
      AppCompatTextView paymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfo == null) {
        break missingId;
      }

      id = R.id.paymentInfoContainer;
      LinearLayout paymentInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethod;
      AppCompatTextView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.paymentMethodContainer;
      ConstraintLayout paymentMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethodIcon;
      AppCompatImageView paymentMethodIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodIcon == null) {
        break missingId;
      }

      id = R.id.paymentMethodLabel;
      AppCompatTextView paymentMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLabel == null) {
        break missingId;
      }

      id = R.id.priceMayChangeAlert;
      TextView priceMayChangeAlert = ViewBindings.findChildViewById(rootView, id);
      if (priceMayChangeAlert == null) {
        break missingId;
      }

      id = R.id.requestLoading;
      LottieAnimationView requestLoading = ViewBindings.findChildViewById(rootView, id);
      if (requestLoading == null) {
        break missingId;
      }

      id = R.id.requestRideButton;
      AppCompatButton requestRideButton = ViewBindings.findChildViewById(rootView, id);
      if (requestRideButton == null) {
        break missingId;
      }

      // No id is set and no lookup is done here: the root itself is cast, so id still names
      // requestRideButton. That value is never used on this path, because a failing cast throws
      // ClassCastException at once instead of breaking out of the block.
      CoordinatorLayout requestRideContainer = (CoordinatorLayout) rootView;

      id = R.id.rideRequestCancel;
      AppCompatTextView rideRequestCancel = ViewBindings.findChildViewById(rootView, id);
      if (rideRequestCancel == null) {
        break missingId;
      }

      id = R.id.rideScheduleButton;
      AppCompatButton rideScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (rideScheduleButton == null) {
        break missingId;
      }

      id = R.id.rideScheduleCancelButton;
      AppCompatTextView rideScheduleCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (rideScheduleCancelButton == null) {
        break missingId;
      }

      id = R.id.scheduleLayout;
      LinearLayout scheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLayout == null) {
        break missingId;
      }

      id = R.id.searchInProgress;
      LinearLayout searchInProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchInProgress == null) {
        break missingId;
      }

      id = R.id.searchingDriverInfo;
      AppCompatTextView searchingDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (searchingDriverInfo == null) {
        break missingId;
      }

      id = R.id.selectDate;
      TextView selectDate = ViewBindings.findChildViewById(rootView, id);
      if (selectDate == null) {
        break missingId;
      }

      id = R.id.selectTime;
      TextView selectTime = ViewBindings.findChildViewById(rootView, id);
      if (selectTime == null) {
        break missingId;
      }

      id = R.id.serviceIcon;
      AppCompatImageView serviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = R.id.serviceLabel;
      AppCompatTextView serviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceLabel == null) {
        break missingId;
      }

      id = R.id.serviceList;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.textCurrentLocation;
      TextView textCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentLocation == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      AppCompatTextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txtComplementInput;
      TextInputEditText txtComplementInput = ViewBindings.findChildViewById(rootView, id);
      if (txtComplementInput == null) {
        break missingId;
      }

      // Final lookup; once it passes, every local holds a non-null view of its declared type and
      // the constructor call below can proceed.
      id = R.id.txtComplementLayout;
      TextInputLayout txtComplementLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtComplementLayout == null) {
        break missingId;
      }

      // The root is passed twice, once cast again as rootView and once as requestRideContainer, so
      // both fields end up holding the same object.
      return new ActivityRideRequestBinding((CoordinatorLayout) rootView, servicesLayout, addressDivider,
          adsInsideDisplayView, adsOutsideDisplayView, appCompatImageView, backButton, bottomSheet,
          btnSchedule, cancelButton, cardContainer, cardCurrentLocationInfo, cardServices,
          changePassenger, continueButton, continueLayout, couponButton, destinyAddress,
          distanceAndTimeText, dividerFour, dividerThree, dividerTwo, higherPrices,
          inDriveAutoAccept, inDriveProposals, increaseProposalButton, increaseProposalLayout,
          increaseProposalMessage, linearLayoutCompat, noticeBoard, optionsContainer, originAddress,
          originMaker, paymentInfo, paymentInfoContainer, paymentMethod, paymentMethodContainer,
          paymentMethodIcon, paymentMethodLabel, priceMayChangeAlert, requestLoading,
          requestRideButton, requestRideContainer, rideRequestCancel, rideScheduleButton,
          rideScheduleCancelButton, scheduleLayout, searchInProgress, searchingDriverInfo,
          selectDate, selectTime, serviceIcon, serviceLabel, serviceList, textCurrentLocation,
          txtAddress, txtComplementInput, txtComplementLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:type/entry, for example ending in id/couponButton when that view was the
    // first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind and inflate get either a fully
    // populated binding or an exception, never a partly filled one; concat appends the resolved
    // name to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
