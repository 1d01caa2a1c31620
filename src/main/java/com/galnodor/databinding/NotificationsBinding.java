/*
 * Gives typed access to the notification list screen: a back button, a ViewFlipper, a loading
 * container, a RecyclerView and a progress bar for more items. inflate is the only entry point. It
 * inflates without a parent, and the constructor casts the root to LinearLayout and then fills
 * each field by findViewById with no null check.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

/**
 * Typed handles to R.layout.notifications, the paged notification list.
 */
public final class NotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btBack;

  @NonNull
  public final FrameLayout containerLoading;

  @NonNull
  public final ProgressBar moreItemsBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ViewFlipper viewFlipper;

  private NotificationsBinding(@NonNull View root) {
    // Throws ClassCastException if the layout root is not a LinearLayout, and this happens before
    // any lookup runs.
    rootView = (LinearLayout) root;
    btBack = root.findViewById(R.id.bt_back);
    containerLoading = root.findViewById(R.id.container_loading);
    moreItemsBar = root.findViewById(R.id.more_items_bar);
    recyclerView = root.findViewById(R.id.recycler_view);
    viewFlipper = root.findViewById(R.id.view_flipper);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root gets no LayoutParams from its layout_ attributes. The
    // caller must attach getRoot() itself.
    return new NotificationsBinding(inflater.inflate(R.layout.notifications, null, false));
  }
}
