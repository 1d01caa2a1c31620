/*
 * Wraps option_selection, a dialog with three radio options, their RadioGroup, a send button and a
 * cancel text, as a typed holder. inflate creates the tree and delegates to bind. bind checks six
 * children in a fixed order and throws for the first one absent. If all six exist, it casts the
 * root to LinearLayoutCompat and builds the holder.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

/**
 * Holds the views of the dialog that asks how the trip was.
 */
public final class OptionSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnTextSend;

  /**
   * Typed as a text view, not a button; it reacts to clicks only through a listener the caller
   * sets on it.
   */
  @NonNull
  public final AppCompatTextView cancelButton;

  /**
   * The three options are exposed one by one as well as through radioGroup, so a caller can read
   * each option's checked state directly or use the group's checked id.
   */
  @NonNull
  public final RadioButton optionBadResult;

  @NonNull
  public final RadioButton optionCloseResult;

  @NonNull
  public final RadioButton optionGoodResult;

  @NonNull
  public final RadioGroup radioGroup;

  private OptionSelectionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnTextSend, @NonNull AppCompatTextView cancelButton,
      @NonNull RadioButton optionBadResult, @NonNull RadioButton optionCloseResult,
      @NonNull RadioButton optionGoodResult, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.btnTextSend = btnTextSend;
    this.cancelButton = cancelButton;
    this.optionBadResult = optionBadResult;
    this.optionCloseResult = optionCloseResult;
    this.optionGoodResult = optionGoodResult;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent, if there is one, only shapes LayoutParams. A true
    // attachToParent requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.option_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_text_send;
      AppCompatButton btnTextSend = ViewBindings.findChildViewById(rootView, id);
      if (btnTextSend == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      AppCompatTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // These three ids are camel case in the layout, so the R.id names keep that same spelling,
      // unlike the snake-case ids around them.
      id = R.id.optionBadResult;
      RadioButton optionBadResult = ViewBindings.findChildViewById(rootView, id);
      if (optionBadResult == null) {
        break missingId;
      }

      id = R.id.optionCloseResult;
      RadioButton optionCloseResult = ViewBindings.findChildViewById(rootView, id);
      if (optionCloseResult == null) {
        break missingId;
      }

      id = R.id.optionGoodResult;
      RadioButton optionGoodResult = ViewBindings.findChildViewById(rootView, id);
      if (optionGoodResult == null) {
        break missingId;
      }

      // radio_group is looked up last. For example, if both optionGoodResult and radio_group are
      // absent, the message names optionGoodResult.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      return new OptionSelectionBinding((LinearLayoutCompat) rootView, btnTextSend, cancelButton,
          optionBadResult, optionCloseResult, optionGoodResult, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
