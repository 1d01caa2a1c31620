/*
 * Looks up the drivers screen's views once, in the constructor, and keeps them as typed fields.
 * inflate creates the view tree and its binding together, and getRoot hands back the LinearLayout
 * to use as the content view.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.galnodor.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed handles to R.layout.activity_drivers, the driver lists in tabs.
 */
public final class ActivityDriversBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView confirmImage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Each field needs its id present in activity_drivers, because findViewById gives null for an
   * absent id.
   */
  private ActivityDriversBinding(@NonNull View root) {
    // The cast requires the layout's top element to be a LinearLayout; any other type throws
    // ClassCastException.
    rootView = (LinearLayout) root;
    backImage = root.findViewById(R.id.back_image);
    confirmImage = root.findViewById(R.id.confirm_image);
    tabLayout = root.findViewById(R.id.tab_layout);
    viewPager = root.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriversBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached, and its layout_
    // attributes become LayoutParams only when a container adds it.
    return new ActivityDriversBinding(inflater.inflate(R.layout.activity_drivers, null, false));
  }
}
