/*
 * Inflates or binds the address_search layout and gives callers one object with a typed reference
 * to each view they need, so no caller repeats findViewById or casts. inflate builds the view tree
 * from R.layout.address_search and passes its root to bind. bind looks up each child by id in a
 * fixed order. Only when every lookup succeeds does bind build the instance through the private
 * constructor. A missing view stops binding at once with a NullPointerException naming that id, so
 * a layout edit that drops or renames an id fails when the screen is bound rather than later when
 * the field is read. All fields are final and set once.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

/**
 * Every public field is non-null after construction, because bind returns an instance only after
 * all its lookups found a view, so callers can read the fields without null checks.
 */
public final class AddressSearchBinding implements ViewBinding {
  /**
   * The inflated root, kept private and exposed through getRoot; it is the same object as the
   * public rootLayout field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView addAddressManually;

  @NonNull
  public final LinearLayoutCompat addressContainer;

  /**
   * Filled from the view whose id is appCompatTextView6, not from an id named after this field, so
   * renaming that id in the layout also means changing the lookup in bind.
   */
  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final MaterialButton confirmChangeAddressButton;

  @NonNull
  public final LinearLayoutCompat emptyResultsContainer;

  @NonNull
  public final AppCompatTextView favoriteLabel;

  @NonNull
  public final LinearLayoutCompat favoritesAddressLayout;

  @NonNull
  public final AppCompatImageView firstCircle;

  @NonNull
  public final AppCompatImageView firstDottedLine;

  /**
   * Bound to R.id.guideline, while secondGuideline below is bound to R.id.guideline2.
   */
  @NonNull
  public final Guideline firstGuideline;

  @NonNull
  public final Guideline secondGuideline;

  @NonNull
  public final LinearLayoutCompat houseAddressLayout;

  @NonNull
  public final AppCompatTextView houseAddressText;

  @NonNull
  public final AppCompatImageView lastCircle;

  @NonNull
  public final AppCompatImageView lastDottedLine;

  /**
   * bind only checks that this RecyclerView exists and sets no adapter on it, so the caller must
   * attach one before any rows appear.
   */
  @NonNull
  public final RecyclerView listAddress;

  @NonNull
  public final ImageView poweredByGoogle;

  /**
   * Not looked up by id: bind casts the root view itself, so this field and getRoot() return the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialCardView savedLocationsButton;

  @NonNull
  public final MaterialButton searchAddressButton;

  @NonNull
  public final AppCompatTextView searchInOtherCity;

  @NonNull
  public final AppCompatImageView secondCircle;

  @NonNull
  public final AppCompatImageView secondDottedLine;

  @NonNull
  public final AppCompatImageView thirdCircle;

  /**
   * Each of the four places (origin and first, second and last destiny) has an input and a layout
   * pair. The TextInputEditText holds the typed text, while its TextInputLayout draws the hint and
   * error, so errors belong on the layout field.
   */
  @NonNull
  public final TextInputEditText txtFirstDestinyInput;

  @NonNull
  public final TextInputLayout txtFirstDestinyLayout;

  @NonNull
  public final TextInputEditText txtLastDestinyInput;

  @NonNull
  public final TextInputLayout txtLastDestinyLayout;

  @NonNull
  public final TextInputEditText txtOriginInput;

  @NonNull
  public final TextInputLayout txtOriginLayout;

  @NonNull
  public final TextInputEditText txtSecondDestinyInput;

  @NonNull
  public final TextInputLayout txtSecondDestinyLayout;

  @NonNull
  public final LinearLayoutCompat workAddressLayout;

  @NonNull
  public final AppCompatTextView workAddressText;

  /**
   * Private, so instances come only from bind, which passes only non-null views found under
   * rootView. Arguments are matched by position, and many neighbours share a type, so swapping two
   * of them in the call in bind would still compile but would bind the wrong view.
   */
  private AddressSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView addAddressManually, @NonNull LinearLayoutCompat addressContainer,
      @NonNull AppCompatTextView headerText, @NonNull AppCompatImageButton backPress,
      @NonNull MaterialButton confirmChangeAddressButton,
      @NonNull LinearLayoutCompat emptyResultsContainer, @NonNull AppCompatTextView favoriteLabel,
      @NonNull LinearLayoutCompat favoritesAddressLayout, @NonNull AppCompatImageView firstCircle,
      @NonNull AppCompatImageView firstDottedLine, @NonNull Guideline firstGuideline,
      @NonNull Guideline secondGuideline, @NonNull LinearLayoutCompat houseAddressLayout,
      @NonNull AppCompatTextView houseAddressText, @NonNull AppCompatImageView lastCircle,
      @NonNull AppCompatImageView lastDottedLine, @NonNull RecyclerView listAddress,
      @NonNull ImageView poweredByGoogle, @NonNull ConstraintLayout rootLayout,
      @NonNull MaterialCardView savedLocationsButton,
      @NonNull MaterialButton searchAddressButton, @NonNull AppCompatTextView searchInOtherCity,
      @NonNull AppCompatImageView secondCircle, @NonNull AppCompatImageView secondDottedLine,
      @NonNull AppCompatImageView thirdCircle, @NonNull TextInputEditText txtFirstDestinyInput,
      @NonNull TextInputLayout txtFirstDestinyLayout,
      @NonNull TextInputEditText txtLastDestinyInput, @NonNull TextInputLayout txtLastDestinyLayout,
      @NonNull TextInputEditText txtOriginInput, @NonNull TextInputLayout txtOriginLayout,
      @NonNull TextInputEditText txtSecondDestinyInput,
      @NonNull TextInputLayout txtSecondDestinyLayout,
      @NonNull LinearLayoutCompat workAddressLayout, @NonNull AppCompatTextView workAddressText) {
    this.rootView = rootView;
    this.addAddressManually = addAddressManually;
    this.addressContainer = addressContainer;
    this.headerText = headerText;
    this.backPress = backPress;
    this.confirmChangeAddressButton = confirmChangeAddressButton;
    this.emptyResultsContainer = emptyResultsContainer;
    this.favoriteLabel = favoriteLabel;
    this.favoritesAddressLayout = favoritesAddressLayout;
    this.firstCircle = firstCircle;
    this.firstDottedLine = firstDottedLine;
    this.firstGuideline = firstGuideline;
    this.secondGuideline = secondGuideline;
    this.houseAddressLayout = houseAddressLayout;
    this.houseAddressText = houseAddressText;
    this.lastCircle = lastCircle;
    this.lastDottedLine = lastDottedLine;
    this.listAddress = listAddress;
    this.poweredByGoogle = poweredByGoogle;
    this.rootLayout = rootLayout;
    this.savedLocationsButton = savedLocationsButton;
    this.searchAddressButton = searchAddressButton;
    this.searchInOtherCity = searchInOtherCity;
    this.secondCircle = secondCircle;
    this.secondDottedLine = secondDottedLine;
    this.thirdCircle = thirdCircle;
    this.txtFirstDestinyInput = txtFirstDestinyInput;
    this.txtFirstDestinyLayout = txtFirstDestinyLayout;
    this.txtLastDestinyInput = txtLastDestinyInput;
    this.txtLastDestinyLayout = txtLastDestinyLayout;
    this.txtOriginInput = txtOriginInput;
    this.txtOriginLayout = txtOriginLayout;
    this.txtSecondDestinyInput = txtSecondDestinyInput;
    this.txtSecondDestinyLayout = txtSecondDestinyLayout;
    this.workAddressLayout = workAddressLayout;
    this.workAddressText = workAddressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not turned into layout params. Callers that know the container should
    // use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself rather than parent.
    // A non-null parent still supplies layout params for that root. Attaching is done by hand
    // below, which is why attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.address_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if an id is missing the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static AddressSearchBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a lookup fails and the block is
    // left, the code after the block still knows which view was missing.
    int id;
    // Labeled block used as an early exit: each null result breaks out to the throw below, and
    // only a path that passes every check reaches the return. For example, if first_circle were
    // missing, the lookups from add_address_manually through favorites_address_layout succeed, id
    // is set to R.id.first_circle, and the lookup returns null. The exception then names
    // first_circle, and later ids are never checked, so only the first missing id in this order is
    // reported.
    missingId: {
      id = R.id.add_address_manually;
      // findChildViewById searches the views under rootView and returns null when none has this
      // id. If a view with the id exists but is not of the declared class, assigning it to the
      // typed local throws ClassCastException instead.
      AppCompatTextView addAddressManually = ViewBindings.findChildViewById(rootView, id);
      if (addAddressManually == null) {
        break missingId;
      }

      id = R.id.address_container;
      LinearLayoutCompat addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      // This id, appCompatTextView6, is what fills the headerText field.
      id = R.id.appCompatTextView6;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.back_press;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.confirm_change_address_button;
      MaterialButton confirmChangeAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmChangeAddressButton == null) {
        break missingId;
      }

      id = R.id.empty_results_container;
      LinearLayoutCompat emptyResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultsContainer == null) {
        break missingId;
      }

      id = R.id.favorite_label;
      AppCompatTextView favoriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabel == null) {
        break missingId;
      }

      id = R.id.favorites_address_layout;
      LinearLayoutCompat favoritesAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoritesAddressLayout == null) {
        break missingId;
      }

      id = R.id.first_circle;
      AppCompatImageView firstCircle = ViewBindings.findChildViewById(rootView, id);
      if (firstCircle == null) {
        break missingId;
      }

      id = R.id.first_dotted_line;
      AppCompatImageView firstDottedLine = ViewBindings.findChildViewById(rootView, id);
      if (firstDottedLine == null) {
        break missingId;
      }

      // guideline feeds firstGuideline, and guideline2 below feeds secondGuideline.
      id = R.id.guideline;
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.house_address_layout;
      LinearLayoutCompat houseAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (houseAddressLayout == null) {
        break missingId;
      }

      id = R.id.house_address_text;
      AppCompatTextView houseAddressText = ViewBindings.findChildViewById(rootView, id);
      if (houseAddressText == null) {
        break missingId;
      }

      id = R.id.last_circle;
      AppCompatImageView lastCircle = ViewBindings.findChildViewById(rootView, id);
      if (lastCircle == null) {
        break missingId;
      }

      id = R.id.last_dotted_line;
      AppCompatImageView lastDottedLine = ViewBindings.findChildViewById(rootView, id);
      if (lastDottedLine == null) {
        break missingId;
      }

      id = R.id.list_address;
      RecyclerView listAddress = ViewBindings.findChildViewById(rootView, id);
      if (listAddress == null) {
        break missingId;
      }

      id = R.id.powered_by_google;
      ImageView poweredByGoogle = ViewBindings.findChildViewById(rootView, id);
      if (poweredByGoogle == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so bind accepts only a ConstraintLayout root.
      // Any other root type throws ClassCastException here, after the lookups above have already
      // passed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.saved_locations_button;
      MaterialCardView savedLocationsButton = ViewBindings.findChildViewById(rootView, id);
      if (savedLocationsButton == null) {
        break missingId;
      }

      id = R.id.search_address_button;
      MaterialButton searchAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressButton == null) {
        break missingId;
      }

      id = R.id.search_in_other_city;
      AppCompatTextView searchInOtherCity = ViewBindings.findChildViewById(rootView, id);
      if (searchInOtherCity == null) {
        break missingId;
      }

      id = R.id.second_circle;
      AppCompatImageView secondCircle = ViewBindings.findChildViewById(rootView, id);
      if (secondCircle == null) {
        break missingId;
      }

      id = R.id.second_dotted_line;
      AppCompatImageView secondDottedLine = ViewBindings.findChildViewById(rootView, id);
      if (secondDottedLine == null) {
        break missingId;
      }

      id = R.id.third_circle;
      AppCompatImageView thirdCircle = ViewBindings.findChildViewById(rootView, id);
      if (thirdCircle == null) {
        break missingId;
      }

      id = R.id.txt_first_destiny_input;
      TextInputEditText txtFirstDestinyInput = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstDestinyInput == null) {
        break missingId;
      }

      id = R.id.txt_first_destiny_layout;
      TextInputLayout txtFirstDestinyLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstDestinyLayout == null) {
        break missingId;
      }

      id = R.id.txt_last_destiny_input;
      TextInputEditText txtLastDestinyInput = ViewBindings.findChildViewById(rootView, id);
      if (txtLastDestinyInput == null) {
        break missingId;
      }

      id = R.id.txt_last_destiny_layout;
      TextInputLayout txtLastDestinyLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtLastDestinyLayout == null) {
        break missingId;
      }

      id = R.id.txt_origin_input;
      TextInputEditText txtOriginInput = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginInput == null) {
        break missingId;
      }

      id = R.id.txt_origin_layout;
      TextInputLayout txtOriginLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginLayout == null) {
        break missingId;
      }

      id = R.id.txt_second_destiny_input;
      TextInputEditText txtSecondDestinyInput = ViewBindings.findChildViewById(rootView, id);
      if (txtSecondDestinyInput == null) {
        break missingId;
      }

      id = R.id.txt_second_destiny_layout;
      TextInputLayout txtSecondDestinyLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtSecondDestinyLayout == null) {
        break missingId;
      }

      id = R.id.work_address_layout;
      LinearLayoutCompat workAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (workAddressLayout == null) {
        break missingId;
      }

      id = R.id.work_address_text;
      AppCompatTextView workAddressText = ViewBindings.findChildViewById(rootView, id);
      if (workAddressText == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view. The root is cast again for the rootView
      // argument, so rootView and rootLayout end up as one object.
      return new AddressSearchBinding((ConstraintLayout) rootView, addAddressManually,
          addressContainer, headerText, backPress, confirmChangeAddressButton, emptyResultsContainer,
          favoriteLabel, favoritesAddressLayout, firstCircle, firstDottedLine, firstGuideline,
          secondGuideline, houseAddressLayout, houseAddressText, lastCircle, lastDottedLine,
          listAddress, poweredByGoogle, rootLayout, savedLocationsButton, searchAddressButton,
          searchInOtherCity, secondCircle, secondDottedLine, thirdCircle, txtFirstDestinyInput,
          txtFirstDestinyLayout, txtLastDestinyInput, txtLastDestinyLayout, txtOriginInput,
          txtOriginLayout, txtSecondDestinyInput, txtSecondDestinyLayout, workAddressLayout,
          workAddressText);
    }
    // getResourceName turns the numeric id left in id into its full resource name, which ends in
    // id/ followed by the id's name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Here the NullPointerException signals a required view absent from the layout, not a null
    // argument passed by the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
