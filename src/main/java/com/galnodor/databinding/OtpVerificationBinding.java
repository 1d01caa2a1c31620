/*
 * Binds a layout rooted at a ScrollView holding an AppCompatButton, an OtpCodeInputView, an
 * AppCompatImageView and five AppCompatTextViews. Inflate produces the root view and passes it to
 * bind. Bind resolves all eight children by id in a fixed order before calling the private
 * constructor, so every public field is non-null once an instance exists. The first child that
 * cannot be found stops the remaining lookups and raises a NullPointerException naming that
 * resource.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.ui.customviews.OtpCodeInputView;

public final class OtpVerificationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton sendButton;

  @NonNull
  public final AppCompatTextView buttonResendCodeWhatsapp;

  @NonNull
  public final AppCompatTextView helpMessage;

  @NonNull
  public final AppCompatTextView needHelp;

  /**
   * Typed as the app's own OtpCodeInputView, so the view under this id in the layout must be that
   * class or a subclass of it.
   */
  @NonNull
  public final OtpCodeInputView otpInput;

  @NonNull
  public final AppCompatImageView primaryImage;

  @NonNull
  public final AppCompatTextView sendToText;

  @NonNull
  public final AppCompatTextView descriptionText;

  /**
   * Five parameters are AppCompatTextViews, so only the order in which bind passes them ties each
   * view to its field; a mix-up compiles silently. helpMessageBox becomes helpMessage, sendToTxt
   * becomes sendToText, textView4 becomes descriptionText, and btnSend becomes sendButton.
   */
  private OtpVerificationBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton btnSend,
      @NonNull AppCompatTextView buttonResendCodeWhatsapp, @NonNull AppCompatTextView helpMessageBox,
      @NonNull AppCompatTextView needHelp, @NonNull OtpCodeInputView otpInput,
      @NonNull AppCompatImageView primaryImage, @NonNull AppCompatTextView sendToTxt,
      @NonNull AppCompatTextView textView4) {
    this.rootView = rootView;
    this.sendButton = btnSend;
    this.buttonResendCodeWhatsapp = buttonResendCodeWhatsapp;
    this.helpMessage = helpMessageBox;
    this.needHelp = needHelp;
    this.otpInput = otpInput;
    this.primaryImage = primaryImage;
    this.sendToText = sendToTxt;
    this.descriptionText = textView4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached so the ScrollView root itself is returned for bind; parent
   * gives layout params, and when attachToParent is true it must be non-null for addView.
   */
  @NonNull
  public static OtpVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131623985, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each found view is assigned to a typed local. A view of the wrong class under an id, for
   * instance a plain view where OtpCodeInputView is expected, therefore throws ClassCastException
   * rather than the missing-id error.
   */
  @NonNull
  public static OtpVerificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // With eight lookups, a missing OtpCodeInputView breaks out at the fifth id. The three lookups
    // after it never run, and the message names that fifth resource.
    missingId: {
      id = 2131427589;
      AppCompatButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = 2131427618;
      AppCompatTextView buttonResendCodeWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonResendCodeWhatsapp == null) {
        break missingId;
      }

      id = 2131427945;
      AppCompatTextView helpMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (helpMessageBox == null) {
        break missingId;
      }

      id = 2131428229;
      AppCompatTextView needHelp = ViewBindings.findChildViewById(rootView, id);
      if (needHelp == null) {
        break missingId;
      }

      id = 2131428308;
      OtpCodeInputView otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = 2131428458;
      AppCompatImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      id = 2131428627;
      AppCompatTextView sendToTxt = ViewBindings.findChildViewById(rootView, id);
      if (sendToTxt == null) {
        break missingId;
      }

      id = 2131428758;
      AppCompatTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after all eight lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new OtpVerificationBinding((ScrollView) rootView, btnSend, buttonResendCodeWhatsapp,
          helpMessageBox, needHelp, otpInput, primaryImage, sendToTxt, textView4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
