/*
 * Binds a LoginView's fields to the views of its layout. These are the title and descriptions, the
 * email and password inputs, the password show/hide toggle, and the login, register, recover and
 * back-to-login controls. The constructor fills every field or throws, and unbind clears them all
 * again so the view no longer holds its children. No click listeners are attached here, so unbind
 * has nothing to detach.
 */
package com.renrovo.android.pgatour.screens.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;

public final class LoginView_ViewBinding implements Unbinder {
  private LoginView target;

  @UiThread
  public LoginView_ViewBinding(LoginView target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of another type throws
    // IllegalStateException naming the field, and the fields after it are left unset.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEditText'", EditText.class);
    target.showHidePasswordBtn = Utils.findRequiredViewAsType(source, R.id.btn_password_show, "field 'showHidePasswordBtn'", ImageButton.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'loginBtn'", Button.class);
    // recoverPasswordBtn and backToLoginBtn are typed as TextView, so the layout may put a Button
    // or any other TextView subclass at these ids.
    target.recoverPasswordBtn = Utils.findRequiredViewAsType(source, R.id.btn_recover_password, "field 'recoverPasswordBtn'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.subDescription = Utils.findRequiredViewAsType(source, R.id.sub_description, "field 'subDescription'", TextView.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerBtn'", Button.class);
    target.recoverBtn = Utils.findRequiredViewAsType(source, R.id.btn_recover, "field 'recoverBtn'", Button.class);
    target.backToLoginBtn = Utils.findRequiredViewAsType(source, R.id.btn_back_to_login, "field 'backToLoginBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginView target = this.target;
    // The first call nulls target, so a repeated unbind throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.showHidePasswordBtn = null;
    target.loginBtn = null;
    target.recoverPasswordBtn = null;
    target.description = null;
    target.subDescription = null;
    target.registerBtn = null;
    target.recoverBtn = null;
    target.backToLoginBtn = null;
  }
}
