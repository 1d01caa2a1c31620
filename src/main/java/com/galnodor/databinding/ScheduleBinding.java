/*
 * Wraps the schedule layout: a ConstraintLayout root holding an image button with id backPress, a
 * LinearLayout with id page_toolbar, a ViewPager2 and a TabLayout. inflate builds the tree from
 * R.layout.schedule and passes its root to bind. bind looks up the four ids in order, throws with
 * the name of the first one absent, and otherwise returns a binding whose final fields point into
 * that tree.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.galnodor.R;

public final class ScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final ViewPager2 pagerSchedule;

  @NonNull
  public final TabLayout tabsSchedule;

  private ScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull LinearLayout pageToolbar,
      @NonNull ViewPager2 pagerSchedule, @NonNull TabLayout tabsSchedule) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.pageToolbar = pageToolbar;
    this.pagerSchedule = pagerSchedule;
    this.tabsSchedule = tabsSchedule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it only shapes the root's layout parameters; attaching
    // happens on the next lines, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // id is set before each lookup, so after a break it holds the absent view's id; e.g. if only
    // tabsSchedule is missing, the first three lookups pass and the message names tabsSchedule.
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pagerSchedule;
      ViewPager2 pagerSchedule = ViewBindings.findChildViewById(rootView, id);
      if (pagerSchedule == null) {
        break missingId;
      }

      id = R.id.tabsSchedule;
      TabLayout tabsSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tabsSchedule == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four children are found, so a root of
      // another type fails here with ClassCastException instead of the missing-id error.
      return new ScheduleBinding((ConstraintLayout) rootView, backPress, pageToolbar, pagerSchedule,
          tabsSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
