/*
 * Gathers the map screen's views into typed fields by id, all in one private constructor reached
 * only through inflate. The drawer menu is not flattened into this class: it arrives as a nested
 * MainMenuBinding bound from the included menu_scroll view. getRoot returns the CoordinatorLayout
 * that an Activity can pass as its content view.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for R.layout.activity_main: the map screen, its buttons and banners, the bottom sheet
 * and the drawer menu (R.layout.main_menu, included).
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root view itself, public here, and the same object that getRoot returns.
   */
  @NonNull public final CoordinatorLayout rootLayout;
  @NonNull public final FrameLayout mainBottomSheet;
  @NonNull public final AppCompatImageButton menuButton;
  @NonNull public final AppCompatImageButton fastRaceFab;
  @NonNull public final AppCompatImageButton refreshButton;
  @NonNull public final AppCompatImageButton myLocationButton;
  @NonNull public final AppCompatImageButton qrCodeRide;
  @NonNull public final AppCompatTextView qrCodeTooltip;
  @NonNull public final MaterialCardView cardConnection;
  @NonNull public final LinearLayout cardConnectionSuccess;
  @NonNull public final LinearLayout cardConnectionError;
  @NonNull public final LottieAnimationView connectionSuccessAnimation;
  @NonNull public final LottieAnimationView connectionErrorAnimation;
  @NonNull public final LinearLayout noInternetContainer;
  @NonNull public final LinearLayout airplaneModeContainer;
  @NonNull public final LottieAnimationView errorAnimation;
  @NonNull public final AppCompatButton airplaneModeSettingsButton;
  @NonNull public final LinearLayout mockLocationModeContainer;
  @NonNull public final AppCompatButton developerSettingsButton;
  /**
   * A nested binding rather than a view; the menu's views are reached through its fields.
   */
  @NonNull public final MainMenuBinding menu;

  private ActivityMainBinding(@NonNull View root) {
    // activity_main's top element must be a CoordinatorLayout, or this cast throws
    // ClassCastException before any lookup runs.
    rootLayout = (CoordinatorLayout) root;
    // Each lookup searches the whole tree under root, so views inside nested containers are found
    // as well; an id absent from the layout leaves its field null even though it is marked
    // @NonNull.
    mainBottomSheet = root.findViewById(R.id.main_bottom_sheet);
    menuButton = root.findViewById(R.id.menu_button);
    fastRaceFab = root.findViewById(R.id.fast_race_fab);
    refreshButton = root.findViewById(R.id.refresh_button);
    myLocationButton = root.findViewById(R.id.my_location_button);
    qrCodeRide = root.findViewById(R.id.qr_code_ride);
    qrCodeTooltip = root.findViewById(R.id.qr_code_tooltip);
    cardConnection = root.findViewById(R.id.card_connection);
    cardConnectionSuccess = root.findViewById(R.id.card_connection_success);
    cardConnectionError = root.findViewById(R.id.card_connection_error);
    connectionSuccessAnimation = root.findViewById(R.id.connection_success_animation);
    connectionErrorAnimation = root.findViewById(R.id.connection_error_animation);
    noInternetContainer = root.findViewById(R.id.no_internet_container);
    airplaneModeContainer = root.findViewById(R.id.airplane_mode_container);
    errorAnimation = root.findViewById(R.id.error_animation);
    airplaneModeSettingsButton = root.findViewById(R.id.airplane_mode_settings_button);
    mockLocationModeContainer = root.findViewById(R.id.mock_location_mode_container);
    developerSettingsButton = root.findViewById(R.id.developer_settings_button);
    // The included menu is bound from the view with id menu_scroll, so that view must be present
    // and of the type MainMenuBinding.bind accepts.
    menu = MainMenuBinding.bind(root.findViewById(R.id.menu_scroll));
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated without a parent and returned unattached, so the caller attaches it,
    // for example through setContentView(binding.getRoot()).
    return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
  }
}
