/*
 * Inflates fragment_sign_in and collects its views into public fields, one findViewById per field
 * from the ScrollView root inside the private constructor. Both inflate overloads create the tree
 * detached, add it to a parent only when asked, and then cast the root and build the binding.
 * Nothing checks the lookups, so a field whose id is not in the layout is null. Fields typed as
 * View accept any widget class for their id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

/** Binding of layout fragment_sign_in: the views SignInFragment uses, looked up by id. */
public final class FragmentSignInBinding implements ViewBinding {
  /**
   * No field carries nullability annotations. Each holds exactly what findViewById returned, which
   * may be null.
   */
  private final ScrollView rootView;
  /**
   * Typed as plain View, like cardPhoneCode and buttonCountry, so the layout may use any widget
   * for this id without a cast failing.
   */
  public final View buttonBackPress;
  public final TextView textTitle;
  public final TextView textSubtitle;
  public final LinearLayout startContainer;
  public final Button buttonCreateAccount;
  public final Button buttonCancelStart;
  public final View line;
  public final TextView textOtherSocialMedias;
  public final Button buttonFacebook;
  public final LinearLayout loginContainer;
  public final LinearLayout phoneContainer;
  public final View cardPhoneCode;
  public final View buttonCountry;
  public final TextView textCountryName;
  public final TextInputLayout txtPhoneLayout;
  public final TextInputEditText txtPhoneInput;
  public final TextInputLayout txtCpfLayout;
  public final TextInputEditText txtCpfInput;
  public final TextInputLayout txtPasswordLayout;
  public final TextInputEditText txtPasswordInput;
  public final TextView buttonForgetPassword;
  public final Button buttonLogin;
  public final Button buttonCpfLogin;
  public final TextView buttonGetHelp;

  /**
   * findViewById also matches the root itself, so an id placed on the ScrollView would resolve to
   * the root.
   */
  private FragmentSignInBinding(ScrollView rootView) {
    this.rootView = rootView;
    buttonBackPress = rootView.findViewById(R.id.button_back_press);
    textTitle = rootView.findViewById(R.id.text_title);
    textSubtitle = rootView.findViewById(R.id.text_subtitle);
    startContainer = rootView.findViewById(R.id.start_container);
    buttonCreateAccount = rootView.findViewById(R.id.button_create_account);
    buttonCancelStart = rootView.findViewById(R.id.button_cancel_start);
    line = rootView.findViewById(R.id.line);
    textOtherSocialMedias = rootView.findViewById(R.id.text_other_social_medias);
    buttonFacebook = rootView.findViewById(R.id.button_facebook);
    loginContainer = rootView.findViewById(R.id.login_container);
    phoneContainer = rootView.findViewById(R.id.phone_container);
    cardPhoneCode = rootView.findViewById(R.id.card_phone_code);
    buttonCountry = rootView.findViewById(R.id.button_country);
    textCountryName = rootView.findViewById(R.id.text_country_name);
    txtPhoneLayout = rootView.findViewById(R.id.txt_phone_layout);
    txtPhoneInput = rootView.findViewById(R.id.txt_phone_input);
    txtCpfLayout = rootView.findViewById(R.id.txt_cpf_layout);
    txtCpfInput = rootView.findViewById(R.id.txt_cpf_input);
    txtPasswordLayout = rootView.findViewById(R.id.txt_password_layout);
    txtPasswordInput = rootView.findViewById(R.id.txt_password_input);
    buttonForgetPassword = rootView.findViewById(R.id.button_forget_password);
    buttonLogin = rootView.findViewById(R.id.button_login);
    buttonCpfLogin = rootView.findViewById(R.id.button_cpf_login);
    buttonGetHelp = rootView.findViewById(R.id.button_get_help);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attachment.
   */
  public static FragmentSignInBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSignInBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. When attachToParent is true it must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws ClassCastException if the layout's root is not a ScrollView. This happens after any
    // addView, so the view is already attached to the parent when the cast fails.
    return new FragmentSignInBinding((ScrollView) root);
  }
}
