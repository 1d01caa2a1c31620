/*
 * Gives typed access to the favorite_location screen's four required views under a
 * LinearLayoutCompat root. Each inflate overload inflates detached, attaches to the parent only on
 * request, and hands the tree to bind. bind looks up the add button, back button, empty text and
 * list in that order and stops at the first one missing, throwing a NullPointerException that
 * carries that view's resource name. Otherwise it returns a binding with every field set.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.google.android.material.button.MaterialButton;

/**
 * The favorite places screen: the list of saved places, its empty text, back and add.
 */
public final class FavoriteLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A MaterialButton from the Material Components library, not an AppCompat widget. The view with
   * id add_button must be that class or a subclass, or the typed assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView emptyList;

  @NonNull
  public final RecyclerView favoriteLocationsList;

  private FavoriteLocationBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialButton addButton,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatTextView emptyList,
      @NonNull RecyclerView favoriteLocationsList) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.backButton = backButton;
    this.emptyList = emptyList;
    this.favoriteLocationsList = favoriteLocationsList;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is passed only so inflation can build LayoutParams for the root.
    // Attaching happens through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.favorite_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteLocationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If both empty_list and favorite_locations_list are absent, the
    // error names empty_list because it is checked first.
    missingId: {
      id = R.id.add_button;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_list;
      AppCompatTextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.favorite_locations_list;
      RecyclerView favoriteLocationsList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationsList == null) {
        break missingId;
      }

      return new FavoriteLocationBinding((LinearLayoutCompat) rootView, addButton, backButton, emptyList,
          favoriteLocationsList);
    }
    // Reached only by a break, with id still holding the view that was not found. getResourceName
    // gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
