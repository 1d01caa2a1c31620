/*
 * Connects Java code to the views of one inflated layout. inflate builds the view tree from a
 * fixed layout resource and hands its root to bind, which looks up 36 descendant views by id and
 * passes them, with the root, to the private constructor. The resulting object only holds
 * references and does not create, change or listen to any view. Lookups run in a fixed sequence,
 * and the first one that finds nothing stops binding with a NullPointerException naming that id,
 * so an instance exists only when every view was found.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.card.MaterialCardView;
import com.galnodor.R;
import com.galnodor.ui.customviews.AdsDisplayView;
import com.galnodor.ui.customviews.CustomRatingBar;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; all other access goes
 * through the public final view fields, which are assigned once and never reassigned.
 */
public final class DriverRatingBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayoutCompat because bind casts the view it receives to that
   * type; callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public view field below holds the view that bind found under the matching R.id entry.
   * None can be null after construction, because bind throws before calling the constructor if any
   * lookup fails, so callers can use these fields without null checks.
   */
  @NonNull
  public final RecyclerView achievementsList;

  @NonNull
  public final AdsDisplayView adsDisplayView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final AppCompatTextView blockFavoriteDriverMessage;

  @NonNull
  public final LinearLayoutCompat btConfirm;

  @NonNull
  public final AppCompatTextView btConfirmTitle;

  @NonNull
  public final LinearLayoutCompat btnLayout;

  @NonNull
  public final AppCompatCheckBox checkBoxBlackList;

  @NonNull
  public final AppCompatCheckBox checkBoxFavoriteList;

  @NonNull
  public final RelativeLayout containerLoadingRating;

  @NonNull
  public final LinearLayoutCompat helmetRatingLayout;

  @NonNull
  public final ProgressBar loadingRatingBar;

  @NonNull
  public final AppCompatEditText opinion;

  @NonNull
  public final LinearLayoutCompat paymentMethodLayout;

  @NonNull
  public final AppCompatTextView paymentMethodText;

  @NonNull
  public final AppCompatTextView paymentMethodValue;

  @NonNull
  public final AppCompatImageView photoDriver;

  @NonNull
  public final MaterialCardView photoDriverCard;

  @NonNull
  public final AppCompatImageView photoVehicle;

  @NonNull
  public final MaterialCardView photoVehicleCard;

  @NonNull
  public final CustomRatingBar ratingHelmet;

  @NonNull
  public final CustomRatingBar ratingRace;

  @NonNull
  public final SkeletonLayout ratingSkeleton;

  @NonNull
  public final AppCompatTextView ratingTitle;

  @NonNull
  public final CustomRatingBar ratingVehicle;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final AppCompatTextView skip;

  @NonNull
  public final AppCompatTextView textHelmet;

  @NonNull
  public final AppCompatTextView textNameDriver;

  @NonNull
  public final AppCompatTextView textRatDriver;

  @NonNull
  public final AppCompatTextView textVehicle;

  @NonNull
  public final AppCompatTextView textVehicleColor;

  @NonNull
  public final AppCompatTextView textVehicleName;

  @NonNull
  public final AppCompatTextView valueCashback;

  @NonNull
  public final ConstraintLayout vehicleLayout;

  @NonNull
  public final LinearLayoutCompat vehicleRatingLayout;

  /**
   * Private, so bind is the only way to build an instance and the all-views-found check cannot be
   * bypassed. The parameter order must match the argument order of the single call in bind; since
   * many parameters share a type, such as the AppCompatTextView ones, swapping two of them would
   * still compile but wire the wrong views to the fields.
   */
  private DriverRatingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView achievementsList, @NonNull AdsDisplayView adsDisplayView,
      @NonNull AppCompatImageButton backPress, @NonNull AppCompatTextView blockFavoriteDriverMessage,
      @NonNull LinearLayoutCompat btConfirm, @NonNull AppCompatTextView btConfirmTitle,
      @NonNull LinearLayoutCompat btnLayout, @NonNull AppCompatCheckBox checkBoxBlackList,
      @NonNull AppCompatCheckBox checkBoxFavoriteList,
      @NonNull RelativeLayout containerLoadingRating,
      @NonNull LinearLayoutCompat helmetRatingLayout, @NonNull ProgressBar loadingRatingBar,
      @NonNull AppCompatEditText opinion, @NonNull LinearLayoutCompat paymentMethodLayout,
      @NonNull AppCompatTextView paymentMethodText, @NonNull AppCompatTextView paymentMethodValue,
      @NonNull AppCompatImageView photoDriver, @NonNull MaterialCardView photoDriverCard,
      @NonNull AppCompatImageView photoVehicle, @NonNull MaterialCardView photoVehicleCard,
      @NonNull CustomRatingBar ratingHelmet, @NonNull CustomRatingBar ratingRace,
      @NonNull SkeletonLayout ratingSkeleton, @NonNull AppCompatTextView ratingTitle,
      @NonNull CustomRatingBar ratingVehicle, @NonNull ScrollView scrollview,
      @NonNull AppCompatTextView skip, @NonNull AppCompatTextView textHelmet,
      @NonNull AppCompatTextView textNameDriver, @NonNull AppCompatTextView textRatDriver,
      @NonNull AppCompatTextView textVehicle, @NonNull AppCompatTextView textVehicleColor,
      @NonNull AppCompatTextView textVehicleName, @NonNull AppCompatTextView valueCashback,
      @NonNull ConstraintLayout vehicleLayout, @NonNull LinearLayoutCompat vehicleRatingLayout) {
    // Stores references only; no view is copied, inflated or modified here, so the binding shares
    // the views with the tree that owns them.
    this.rootView = rootView;
    this.achievementsList = achievementsList;
    this.adsDisplayView = adsDisplayView;
    this.backPress = backPress;
    this.blockFavoriteDriverMessage = blockFavoriteDriverMessage;
    this.btConfirm = btConfirm;
    this.btConfirmTitle = btConfirmTitle;
    this.btnLayout = btnLayout;
    this.checkBoxBlackList = checkBoxBlackList;
    this.checkBoxFavoriteList = checkBoxFavoriteList;
    this.containerLoadingRating = containerLoadingRating;
    this.helmetRatingLayout = helmetRatingLayout;
    this.loadingRatingBar = loadingRatingBar;
    this.opinion = opinion;
    this.paymentMethodLayout = paymentMethodLayout;
    this.paymentMethodText = paymentMethodText;
    this.paymentMethodValue = paymentMethodValue;
    this.photoDriver = photoDriver;
    this.photoDriverCard = photoDriverCard;
    this.photoVehicle = photoVehicle;
    this.photoVehicleCard = photoVehicleCard;
    this.ratingHelmet = ratingHelmet;
    this.ratingRace = ratingRace;
    this.ratingSkeleton = ratingSkeleton;
    this.ratingTitle = ratingTitle;
    this.ratingVehicle = ratingVehicle;
    this.scrollview = scrollview;
    this.skip = skip;
    this.textHelmet = textHelmet;
    this.textNameDriver = textNameDriver;
    this.textRatDriver = textRatDriver;
    this.textVehicle = textVehicle;
    this.textVehicleColor = textVehicleColor;
    this.textVehicleName = textVehicleName;
    this.valueCashback = valueCashback;
    this.vehicleLayout = vehicleLayout;
    this.vehicleRatingLayout = vehicleRatingLayout;
  }

  /**
   * Returns the same root that bind received, narrowed to LinearLayoutCompat, which the return
   * type allows because ViewBinding declares getRoot as returning View.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The inflated root gets no layout params generated by a
   * parent, and the caller is responsible for placing getRoot into a view hierarchy.
   */
  @NonNull
  public static DriverRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it is passed to the inflater so the root's layout attributes are turned
   * into layout params suited to that parent, even if attachToParent is false.
   */
  @NonNull
  public static DriverRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachment disabled, so inflate returns the layout's own
    // root rather than the parent. bind needs that root, because it casts it to LinearLayoutCompat
    // and searches under it.
    View root = inflater.inflate(2131623990, parent, false);
    // Attachment is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true; with a null parent this line would throw.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so if a view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts a view inflated from this layout by other means, such as a list item or a fragment
   * view. The view must be a LinearLayoutCompat, or the cast before construction fails, and every
   * looked-up id must exist beneath it.
   */
  @NonNull
  public static DriverRatingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Labeled block: any failed lookup breaks out of it to the error path after the block, and the
    // only normal exit is the return at its end. The id variable lives outside the block so the
    // error path still knows which lookup failed.
    missingId: {
      // The order of these lookups decides which id is reported. For example, if both opinion and
      // skip are absent, the opinion lookup fails first, the block is left at that point, and only
      // the opinion id appears in the message.
      id = R.id.achievementsList;
      RecyclerView achievementsList = ViewBindings.findChildViewById(rootView, id);
      if (achievementsList == null) {
        break missingId;
      }

      id = R.id.adsDisplayView;
      AdsDisplayView adsDisplayView = ViewBindings.findChildViewById(rootView, id);
      if (adsDisplayView == null) {
        break missingId;
      }

      id = R.id.backPress;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.blockFavoriteDriverMessage;
      AppCompatTextView blockFavoriteDriverMessage = ViewBindings.findChildViewById(rootView, id);
      if (blockFavoriteDriverMessage == null) {
        break missingId;
      }

      id = R.id.btConfirm;
      LinearLayoutCompat btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.btConfirmTitle;
      AppCompatTextView btConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmTitle == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      LinearLayoutCompat btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.checkBoxBlackList;
      AppCompatCheckBox checkBoxBlackList = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxBlackList == null) {
        break missingId;
      }

      id = R.id.checkBoxFavoriteList;
      AppCompatCheckBox checkBoxFavoriteList = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFavoriteList == null) {
        break missingId;
      }

      id = R.id.containerLoadingRating;
      RelativeLayout containerLoadingRating = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingRating == null) {
        break missingId;
      }

      id = R.id.helmetRatingLayout;
      LinearLayoutCompat helmetRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (helmetRatingLayout == null) {
        break missingId;
      }

      id = R.id.loadingRatingBar;
      ProgressBar loadingRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingRatingBar == null) {
        break missingId;
      }

      id = R.id.opinion;
      AppCompatEditText opinion = ViewBindings.findChildViewById(rootView, id);
      if (opinion == null) {
        break missingId;
      }

      id = R.id.paymentMethodLayout;
      LinearLayoutCompat paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      id = R.id.paymentMethodText;
      AppCompatTextView paymentMethodText = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodText == null) {
        break missingId;
      }

      id = R.id.paymentMethodValue;
      AppCompatTextView paymentMethodValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodValue == null) {
        break missingId;
      }

      id = R.id.photoDriver;
      AppCompatImageView photoDriver = ViewBindings.findChildViewById(rootView, id);
      if (photoDriver == null) {
        break missingId;
      }

      id = R.id.photoDriverCard;
      MaterialCardView photoDriverCard = ViewBindings.findChildViewById(rootView, id);
      if (photoDriverCard == null) {
        break missingId;
      }

      id = R.id.photoVehicle;
      AppCompatImageView photoVehicle = ViewBindings.findChildViewById(rootView, id);
      if (photoVehicle == null) {
        break missingId;
      }

      id = R.id.photoVehicleCard;
      MaterialCardView photoVehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (photoVehicleCard == null) {
        break missingId;
      }

      id = R.id.ratingHelmet;
      CustomRatingBar ratingHelmet = ViewBindings.findChildViewById(rootView, id);
      if (ratingHelmet == null) {
        break missingId;
      }

      id = R.id.ratingRace;
      CustomRatingBar ratingRace = ViewBindings.findChildViewById(rootView, id);
      if (ratingRace == null) {
        break missingId;
      }

      id = R.id.ratingSkeleton;
      SkeletonLayout ratingSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (ratingSkeleton == null) {
        break missingId;
      }

      id = R.id.ratingTitle;
      AppCompatTextView ratingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingTitle == null) {
        break missingId;
      }

      id = R.id.ratingVehicle;
      CustomRatingBar ratingVehicle = ViewBindings.findChildViewById(rootView, id);
      if (ratingVehicle == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.skip;
      AppCompatTextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.textHelmet;
      AppCompatTextView textHelmet = ViewBindings.findChildViewById(rootView, id);
      if (textHelmet == null) {
        break missingId;
      }

      id = R.id.textNameDriver;
      AppCompatTextView textNameDriver = ViewBindings.findChildViewById(rootView, id);
      if (textNameDriver == null) {
        break missingId;
      }

      id = R.id.textRatDriver;
      AppCompatTextView textRatDriver = ViewBindings.findChildViewById(rootView, id);
      if (textRatDriver == null) {
        break missingId;
      }

      id = R.id.textVehicle;
      AppCompatTextView textVehicle = ViewBindings.findChildViewById(rootView, id);
      if (textVehicle == null) {
        break missingId;
      }

      id = R.id.textVehicleColor;
      AppCompatTextView textVehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (textVehicleColor == null) {
        break missingId;
      }

      id = R.id.textVehicleName;
      AppCompatTextView textVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (textVehicleName == null) {
        break missingId;
      }

      id = R.id.valueCashback;
      AppCompatTextView valueCashback = ViewBindings.findChildViewById(rootView, id);
      if (valueCashback == null) {
        break missingId;
      }

      id = R.id.vehicleLayout;
      ConstraintLayout vehicleLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLayout == null) {
        break missingId;
      }

      id = R.id.vehicleRatingLayout;
      LinearLayoutCompat vehicleRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRatingLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast throws ClassCastException if the bound
      // root is not a LinearLayoutCompat, even though every child was found.
      return new DriverRatingBinding((LinearLayoutCompat) rootView, achievementsList, adsDisplayView,
          backPress, blockFavoriteDriverMessage, btConfirm, btConfirmTitle, btnLayout,
          checkBoxBlackList, checkBoxFavoriteList, containerLoadingRating, helmetRatingLayout,
          loadingRatingBar, opinion, paymentMethodLayout, paymentMethodText, paymentMethodValue,
          photoDriver, photoDriverCard, photoVehicle, photoVehicleCard, ratingHelmet, ratingRace,
          ratingSkeleton, ratingTitle, ratingVehicle, scrollview, skip, textHelmet, textNameDriver,
          textRatDriver, textVehicle, textVehicleColor, textVehicleName, valueCashback,
          vehicleLayout, vehicleRatingLayout);
    }
    // Turns the numeric id of the failed lookup into its full resource name, in package:type/entry
    // form, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // partially bound object. The message is the fixed prefix followed by the resource name from
    // the previous line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
