/*
 * Wraps otp_code_input, four digit boxes, their TextInputLayout views and a timer text, as a typed
 * holder. inflate builds the tree and delegates to bind. bind checks nine children in a fixed
 * order: the four edit texts, then the four layouts, then the timer. It throws for the first one
 * absent. If all are present, the root is cast to LinearLayoutCompat and every view is stored in a
 * final field.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the four digit boxes of the code input and its countdown text.
 */
public final class OtpCodeInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The edit fields digit1 to digit4 are exposed separately from the TextInputLayout fields
   * layout1 to layout4. Each of these eight views is found by its own id, so text is read from the
   * digit fields while the layout fields are distinct views.
   */
  @NonNull
  public final TextInputEditText digit1;

  @NonNull
  public final TextInputEditText digit2;

  @NonNull
  public final TextInputEditText digit3;

  @NonNull
  public final TextInputEditText digit4;

  @NonNull
  public final TextInputLayout layout1;

  @NonNull
  public final TextInputLayout layout2;

  @NonNull
  public final TextInputLayout layout3;

  @NonNull
  public final TextInputLayout layout4;

  /**
   * Exposed alongside the digit fields; this binding only holds it, and whatever text it shows is
   * set by callers.
   */
  @NonNull
  public final AppCompatTextView timerText;

  private OtpCodeInputBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextInputEditText digit1, @NonNull TextInputEditText digit2,
      @NonNull TextInputEditText digit3, @NonNull TextInputEditText digit4,
      @NonNull TextInputLayout layout1, @NonNull TextInputLayout layout2,
      @NonNull TextInputLayout layout3, @NonNull TextInputLayout layout4,
      @NonNull AppCompatTextView timerText) {
    this.rootView = rootView;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpCodeInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpCodeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned binding always wraps the layout root. When attachToParent
    // is true, the parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.otp_code_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpCodeInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is digit1 to digit4, then layout1 to layout4, then timer_text. The exception
      // names the first absent id in that order; for example, if digit3 and layout1 are both
      // missing, the message names digit3.
      id = R.id.digit1;
      TextInputEditText digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      TextInputEditText digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      TextInputEditText digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      TextInputEditText digit4 = ViewBindings.findChildViewById(rootView, id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.layout1;
      TextInputLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      TextInputLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      TextInputLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      TextInputLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.timer_text;
      AppCompatTextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view, so none of the holder's fields is
      // null.
      return new OtpCodeInputBinding((LinearLayoutCompat) rootView, digit1, digit2, digit3, digit4,
          layout1, layout2, layout3, layout4, timerText);
    }
    // id still holds the value assigned just before the lookup that failed, and that is what
    // getResourceName receives.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
