/*
 * Inflates the fragment_drivers layout and keeps references to its switcher, list and progress
 * bar, found by id from the FrameLayout root in the constructor. Its single inflate needs a
 * non-null parent whenever attachToParent is true and adds the root to it before building the
 * binding.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

/**
 * Typed handles to R.layout.fragment_drivers, one driver list with its empty view.
 */
public final class FragmentDriversBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewSwitcher contentSwitcher;

  @NonNull
  public final RecyclerView driversList;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentDriversBinding(@NonNull View root) {
    // A root of another type fails here with ClassCastException. The lookups below store
    // findViewById's result as is, so an id absent from the layout leaves its field null.
    rootView = (FrameLayout) root;
    contentSwitcher = root.findViewById(R.id.content_switcher);
    driversList = root.findViewById(R.id.drivers_list);
    progressBar = root.findViewById(R.id.progress_bar);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams during inflation. Attaching is done by the addView
    // call that follows.
    View root = inflater.inflate(R.layout.fragment_drivers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentDriversBinding(root);
  }
}
