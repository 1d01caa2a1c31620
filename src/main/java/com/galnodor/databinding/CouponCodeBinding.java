/*
 * Gives typed access to twelve child views of a RelativeLayout-rooted layout: a toolbar and back
 * button, a card view, code entry views (title, description, edit text, submit and cancel), and a
 * coupon section with a RecyclerView and a separate no-coupons view. inflate inflates the layout
 * and passes the root to bind. bind resolves each id in a fixed order and returns a binding whose
 * fields are all non-null, or throws with the resource name of the first missing id. The backPress
 * and pageToolbar ids are the same values ConfirmationCodeBinding uses.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class CouponCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final AppCompatTextView cancelTextBtn;

  @NonNull
  public final LinearLayoutCompat codeboxContent;

  @NonNull
  public final AppCompatTextView codeboxDescription;

  @NonNull
  public final AppCompatEditText codeboxEdittext;

  @NonNull
  public final AppCompatButton codeboxSubmit;

  @NonNull
  public final AppCompatTextView codeboxTitle;

  @NonNull
  public final LinearLayoutCompat couponsLayout;

  /**
   * bind gives it no adapter or layout manager; a RecyclerView lacking either displays no items,
   * so the caller must set both.
   */
  @NonNull
  public final RecyclerView couponsList;

  /**
   * bind sets no visibility, so choosing between this view and couponsList is left to the caller.
   */
  @NonNull
  public final LinearLayoutCompat noCouponsAlert;

  @NonNull
  public final MaterialCardView pageCodebox;

  @NonNull
  public final LinearLayoutCompat pageToolbar;

  /**
   * Private; only bind calls it, after every argument has passed its null check.
   */
  private CouponCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull AppCompatTextView cancelTextBtn,
      @NonNull LinearLayoutCompat codeboxContent,
      @NonNull AppCompatTextView codeboxDescription,
      @NonNull AppCompatEditText codeboxEdittext, @NonNull AppCompatButton codeboxSubmit,
      @NonNull AppCompatTextView codeboxTitle, @NonNull LinearLayoutCompat couponsLayout,
      @NonNull RecyclerView couponsList, @NonNull LinearLayoutCompat noCouponsAlert,
      @NonNull MaterialCardView pageCodebox, @NonNull LinearLayoutCompat pageToolbar) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.cancelTextBtn = cancelTextBtn;
    this.codeboxContent = codeboxContent;
    this.codeboxDescription = codeboxDescription;
    this.codeboxEdittext = codeboxEdittext;
    this.codeboxSubmit = codeboxSubmit;
    this.codeboxTitle = codeboxTitle;
    this.couponsLayout = couponsLayout;
    this.couponsList = couponsList;
    this.noCouponsAlert = noCouponsAlert;
    this.pageCodebox = pageCodebox;
    this.pageToolbar = pageToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root's layout_ attributes cannot be resolved and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout resource id, inflated with attachToRoot false so inflate returns the layout root that
    // bind casts, not parent.
    View root = inflater.inflate(2131623973, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Same id as backPress in ConfirmationCodeBinding and ToolbarConfigBinding; the lookups
      // below follow the field order, and the first one that returns null decides which id is
      // reported.
      id = 2131427508;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = 2131427633;
      AppCompatTextView cancelTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextBtn == null) {
        break missingId;
      }

      id = 2131427683;
      LinearLayoutCompat codeboxContent = ViewBindings.findChildViewById(rootView, id);
      if (codeboxContent == null) {
        break missingId;
      }

      id = 2131427684;
      AppCompatTextView codeboxDescription = ViewBindings.findChildViewById(rootView, id);
      if (codeboxDescription == null) {
        break missingId;
      }

      id = 2131427685;
      AppCompatEditText codeboxEdittext = ViewBindings.findChildViewById(rootView, id);
      if (codeboxEdittext == null) {
        break missingId;
      }

      id = 2131427686;
      AppCompatButton codeboxSubmit = ViewBindings.findChildViewById(rootView, id);
      if (codeboxSubmit == null) {
        break missingId;
      }

      id = 2131427687;
      AppCompatTextView codeboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (codeboxTitle == null) {
        break missingId;
      }

      id = 2131427752;
      LinearLayoutCompat couponsLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponsLayout == null) {
        break missingId;
      }

      id = 2131427754;
      RecyclerView couponsList = ViewBindings.findChildViewById(rootView, id);
      if (couponsList == null) {
        break missingId;
      }

      id = 2131428242;
      LinearLayoutCompat noCouponsAlert = ViewBindings.findChildViewById(rootView, id);
      if (noCouponsAlert == null) {
        break missingId;
      }

      id = 2131428315;
      // The generic lookup is checked against the declared type here, so a view of another class
      // under this id throws ClassCastException instead of breaking out.
      MaterialCardView pageCodebox = ViewBindings.findChildViewById(rootView, id);
      if (pageCodebox == null) {
        break missingId;
      }

      id = 2131428317;
      LinearLayoutCompat pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      // All twelve lookups succeeded; the cast requires the root to be a RelativeLayout.
      return new CouponCodeBinding((RelativeLayout) rootView, backPress, cancelTextBtn,
          codeboxContent, codeboxDescription, codeboxEdittext, codeboxSubmit, codeboxTitle,
          couponsLayout, couponsList, noCouponsAlert, pageCodebox, pageToolbar);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
