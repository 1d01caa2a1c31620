/*
 * Inflates the driver_details layout and keeps a typed reference to each of its views, each looked
 * up once by id in the constructor. The only way to build it is inflate, which creates the view
 * tree without a parent and hands it to the private constructor. After that, getRoot and
 * driverDetailsRootView return the same FrameLayout.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

/**
 * Typed handles to R.layout.driver_details, one driver's profile. The root is driverDetailsRootView.
 */
public final class DriverDetailsBinding implements ViewBinding {
  /**
   * The inflated tree's top view, cast to FrameLayout. The cast fails with ClassCastException if
   * the layout's root is some other type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout achievementsContainer;

  @NonNull
  public final RecyclerView achievementsList;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RecyclerView badgesList;

  /**
   * Same object as rootView. The constructor copies it from rootView rather than looking it up by
   * id.
   */
  @NonNull
  public final FrameLayout driverDetailsRootView;

  @NonNull
  public final ImageView expandedImage;

  @NonNull
  public final TextView experienceLabelValue;

  @NonNull
  public final TextView experienceValue;

  @NonNull
  public final AppCompatImageView favoriteImageView;

  @NonNull
  public final TextView nickNameValue;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView ratingValue;

  @NonNull
  public final TextView ridesValue;

  @NonNull
  public final LinearLayout securityCheckContainer;

  private DriverDetailsBinding(@NonNull View root) {
    rootView = (FrameLayout) root;
    // Each lookup uses View.findViewById on the root, which searches the root and all its
    // descendants. The result is stored as returned, so a field is null when its id is absent from
    // the layout.
    achievementsContainer = root.findViewById(R.id.achievements_container);
    achievementsList = root.findViewById(R.id.achievements_list);
    backImage = root.findViewById(R.id.back_image);
    badgesList = root.findViewById(R.id.badges_list);
    driverDetailsRootView = rootView;
    expandedImage = root.findViewById(R.id.expanded_image);
    experienceLabelValue = root.findViewById(R.id.experience_label_value);
    experienceValue = root.findViewById(R.id.experience_value);
    favoriteImageView = root.findViewById(R.id.favorite_image_view);
    nickNameValue = root.findViewById(R.id.nick_name_value);
    profileName = root.findViewById(R.id.profile_name);
    ratingValue = root.findViewById(R.id.rating_value);
    ridesValue = root.findViewById(R.id.rides_value);
    securityCheckContainer = root.findViewById(R.id.security_check_container);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the returned root carries no LayoutParams built from its XML layout
    // attributes. A container that later adds it falls back on its own default ones.
    return new DriverDetailsBinding(inflater.inflate(R.layout.driver_details, null, false));
  }
}
