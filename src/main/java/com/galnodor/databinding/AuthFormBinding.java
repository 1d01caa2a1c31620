/*
 * Gives typed, direct access to the views of one inflated layout whose root is a ScrollView. A
 * caller either calls inflate, which builds the tree from a fixed layout id and passes its root to
 * bind, or calls bind on a tree that already exists. bind searches for each required child by
 * resource id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find, so a binding is only created when all lookups succeed. All fields are final and point into
 * that single tree, and rootView and scrollView hold the same ScrollView.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;
import com.galnodor.ui.customviews.OtpCodeInputView;

/**
 * Instances come only from bind, since the constructor is private; each one wraps exactly one view
 * tree and never changes which views it points to.
 */
public final class AuthFormBinding implements ViewBinding {
  /**
   * The tree's root, returned by getRoot; bind stores the same object in scrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton buttonBackPress;

  @NonNull
  public final AppCompatTextView buttonCancel;

  @NonNull
  public final AppCompatButton buttonLogin;

  @NonNull
  public final AppCompatTextView buttonResendCode;

  @NonNull
  public final AppCompatTextView buttonResendCodeWhatsapp;

  @NonNull
  public final AppCompatButton buttonSend;

  @NonNull
  public final AppCompatButton buttonSendCode;

  @NonNull
  public final AppCompatButton buttonSendNewPassword;

  @NonNull
  public final AppCompatButton buttonUseEmail;

  @NonNull
  public final AppCompatButton buttonUsePhone;

  @NonNull
  public final LinearLayoutCompat codeContainer;

  @NonNull
  public final LinearLayoutCompat emailOptionsContainer;

  /**
   * Filled from the local formContainer in bind, which finds it under R.id.form.
   */
  @NonNull
  public final RelativeLayout form;

  /**
   * Filled from the local formLayout in bind, which finds it under R.id.input_container.
   */
  @NonNull
  public final LinearLayoutCompat inputContainer;

  /**
   * Typed as the app's own OtpCodeInputView; the lookup under R.id.otp_input casts to it, so a
   * view of another class there fails with ClassCastException.
   */
  @NonNull
  public final OtpCodeInputView otpInput;

  @NonNull
  public final LinearLayoutCompat passwordContainer;

  @NonNull
  public final AppCompatImageView primaryImage;

  /**
   * Not looked up by id: bind fills it with the cast root itself, so it is always the object
   * getRoot returns.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatImageView successImage;

  @NonNull
  public final AppCompatTextView successText;

  @NonNull
  public final LinearLayoutCompat successView;

  @NonNull
  public final AppCompatTextView textSubTitle;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final TextInputEditText txtConfirmPasswordInput;

  @NonNull
  public final TextInputLayout txtConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText txtIdentifierInput;

  @NonNull
  public final TextInputLayout txtIdentifierLayout;

  @NonNull
  public final TextInputEditText txtPasswordInput;

  @NonNull
  public final TextInputLayout txtPasswordLayout;

  /**
   * The parameter root fills scrollView.
   * Argument order must match the call in bind, because many neighbouring parameters share a type
   * and a swap would still compile.
   */
  private AuthFormBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton buttonBackPress, @NonNull AppCompatTextView buttonCancel,
      @NonNull AppCompatButton buttonLogin, @NonNull AppCompatTextView buttonResendCode,
      @NonNull AppCompatTextView buttonResendCodeWhatsapp, @NonNull AppCompatButton buttonSend,
      @NonNull AppCompatButton buttonSendCode, @NonNull AppCompatButton buttonSendNewPassword,
      @NonNull AppCompatButton buttonUseEmail, @NonNull AppCompatButton buttonUsePhone,
      @NonNull LinearLayoutCompat codeContainer,
      @NonNull LinearLayoutCompat emailOptionsContainer, @NonNull RelativeLayout form,
      @NonNull LinearLayoutCompat inputContainer, @NonNull OtpCodeInputView otpInput,
      @NonNull LinearLayoutCompat passwordContainer, @NonNull AppCompatImageView primaryImage,
      @NonNull ScrollView root, @NonNull AppCompatImageView successImage,
      @NonNull AppCompatTextView successText, @NonNull LinearLayoutCompat successView,
      @NonNull AppCompatTextView textSubTitle, @NonNull AppCompatTextView textTitle,
      @NonNull TextInputEditText txtConfirmPasswordInput,
      @NonNull TextInputLayout txtConfirmPasswordLayout,
      @NonNull TextInputEditText txtIdentifierInput,
      @NonNull TextInputLayout txtIdentifierLayout,
      @NonNull TextInputEditText txtPasswordInput,
      @NonNull TextInputLayout txtPasswordLayout) {
    this.rootView = rootView;
    this.buttonBackPress = buttonBackPress;
    this.buttonCancel = buttonCancel;
    this.buttonLogin = buttonLogin;
    this.buttonResendCode = buttonResendCode;
    this.buttonResendCodeWhatsapp = buttonResendCodeWhatsapp;
    this.buttonSend = buttonSend;
    this.buttonSendCode = buttonSendCode;
    this.buttonSendNewPassword = buttonSendNewPassword;
    this.buttonUseEmail = buttonUseEmail;
    this.buttonUsePhone = buttonUsePhone;
    this.codeContainer = codeContainer;
    this.emailOptionsContainer = emailOptionsContainer;
    this.form = form;
    this.inputContainer = inputContainer;
    this.otpInput = otpInput;
    this.passwordContainer = passwordContainer;
    this.primaryImage = primaryImage;
    this.scrollView = root;
    this.successImage = successImage;
    this.successText = successText;
    this.successView = successView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
    this.txtConfirmPasswordInput = txtConfirmPasswordInput;
    this.txtConfirmPasswordLayout = txtConfirmPasswordLayout;
    this.txtIdentifierInput = txtIdentifierInput;
    this.txtIdentifierLayout = txtIdentifierLayout;
    this.txtPasswordInput = txtPasswordInput;
    this.txtPasswordLayout = txtPasswordLayout;
  }

  /**
   * Satisfies ViewBinding while narrowing the return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the new root is not attached and no layout params are generated from
   * its layout attributes; the caller must add it to a view hierarchy.
   */
  @NonNull
  public static AuthFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static AuthFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal is the layout resource id. attachToRoot is always false here so inflate returns
    // the inflated root rather than parent, which is what bind needs; passing parent still lets
    // the inflater create layout params matching the parent's type.
    View root = inflater.inflate(2131623979, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent.
      parent.addView(root);
    }
    // bind runs after attaching, so if a child id is missing the exception is thrown with the root
    // already in parent.
    return bind(root);
  }

  /**
   * Needs a root that is a ScrollView and contains every listed id; the tree is only read, never
   * changed.
   */
  @NonNull
  public static AuthFormBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value is still in scope after a break.
    int id;
    // On a missing view, id holds the id that was not found
    missingId: {
      // Each step sets id, searches, and on null breaks straight to the throw below with id naming
      // that step. With several views missing, only the first in this order, starting from
      // button_back_press, is reported.
      id = R.id.button_back_press;
      // findChildViewById is generic, so the cast to the local's type happens at this assignment;
      // a view of another class under this id raises ClassCastException instead of the
      // missing-view error.
      AppCompatImageButton buttonBackPress = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackPress == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      AppCompatTextView buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_login;
      AppCompatButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.button_resend_code;
      AppCompatTextView buttonResendCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonResendCode == null) {
        break missingId;
      }

      id = R.id.button_resend_code_whatsapp;
      AppCompatTextView buttonResendCodeWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonResendCodeWhatsapp == null) {
        break missingId;
      }

      id = R.id.button_send;
      AppCompatButton buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.button_send_code;
      AppCompatButton buttonSendCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendCode == null) {
        break missingId;
      }

      id = R.id.button_send_new_password;
      AppCompatButton buttonSendNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendNewPassword == null) {
        break missingId;
      }

      id = R.id.button_use_email;
      AppCompatButton buttonUseEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonUseEmail == null) {
        break missingId;
      }

      id = R.id.button_use_phone;
      AppCompatButton buttonUsePhone = ViewBindings.findChildViewById(rootView, id);
      if (buttonUsePhone == null) {
        break missingId;
      }

      id = R.id.code_container;
      LinearLayoutCompat codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.email_options_container;
      LinearLayoutCompat emailOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailOptionsContainer == null) {
        break missingId;
      }

      id = R.id.form;
      // Local names differ from fields from here on: formContainer becomes form, formLayout
      // becomes inputContainer and otpCodeInput becomes otpInput in the constructor call.
      RelativeLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayoutCompat formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.otp_input;
      OtpCodeInputView otpCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (otpCodeInput == null) {
        break missingId;
      }

      id = R.id.password_container;
      LinearLayoutCompat passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.primary_image;
      AppCompatImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no null check and id is left
      // unchanged; a root of another type fails here with ClassCastException, after the earlier
      // lookups have run.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.success_image;
      AppCompatImageView successImage = ViewBindings.findChildViewById(rootView, id);
      if (successImage == null) {
        break missingId;
      }

      id = R.id.success_text;
      AppCompatTextView successText = ViewBindings.findChildViewById(rootView, id);
      if (successText == null) {
        break missingId;
      }

      id = R.id.success_view;
      LinearLayoutCompat successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.text_sub_title;
      AppCompatTextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.txt_confirm_password_input;
      TextInputEditText txtConfirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.txt_confirm_password_layout;
      TextInputLayout txtConfirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.txt_identifier_input;
      TextInputEditText txtIdentifierInput = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentifierInput == null) {
        break missingId;
      }

      id = R.id.txt_identifier_layout;
      TextInputLayout txtIdentifierLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentifierLayout == null) {
        break missingId;
      }

      id = R.id.txt_password_input;
      TextInputEditText txtPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordInput == null) {
        break missingId;
      }

      id = R.id.txt_password_layout;
      TextInputLayout txtPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The root goes in twice, first cast as rootView and
      // later as scrollView, so both fields hold one object.
      return new AuthFormBinding((ScrollView) rootView, buttonBackPress, buttonCancel, buttonLogin,
          buttonResendCode, buttonResendCodeWhatsapp, buttonSend, buttonSendCode, buttonSendNewPassword,
          buttonUseEmail, buttonUsePhone, codeContainer, emailOptionsContainer, formContainer,
          formLayout, otpCodeInput, passwordContainer, primaryImage, scrollView, successImage,
          successText, successView, textSubTitle, textTitle, txtConfirmPasswordInput,
          txtConfirmPasswordLayout, txtIdentifierInput, txtIdentifierLayout, txtPasswordInput,
          txtPasswordLayout);
    }
    // Reached only through a break, so id is the failing lookup; getResourceName turns it into the
    // package:type/entry form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
