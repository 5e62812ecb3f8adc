/*
 * Connects LoginActivity to its layout with ButterKnife. The constructor looks up each required
 * view, fills the activity's fields, and attaches listeners that forward clicks, long-clicks,
 * editor actions and focus changes to the matching activity methods. Each view that has a listener
 * is also kept in its own field, so that unbind can detach the listener and drop the reference.
 * unbind nulls the target first, so it can run only once and a second call throws.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private LoginActivity target;

  /**
   * Every view that carries a listener is kept here for unbind; the sign-up, clear and
   * forgot-password views have listeners but no field on the activity.
   */
  private View view2131296348;
  private View view2131296322;
  private View view2131296456;
  private View view2131296434;
  private View view2131296323;
  private View view2131296518;
  private View view2131296519;
  private View view2131296316;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so ids are looked up across the whole activity
    // layout, and the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text in its message if the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.civ_top_header, "field 'headPanel' and method 'onLongClick'");
    target.headPanel = view;
    view2131296348 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    target.submitPanel = Utils.findRequiredView(source, R.id.ll_submit_form, "field 'submitPanel'");
    target.loginForm = Utils.findRequiredView(source, R.id.ll_login_form, "field 'loginForm'");
    view = Utils.findRequiredView(source, R.id.btn_sing_in, "field 'signInButton' and method 'onSignInClick'");
    target.signInButton = view;
    view2131296322 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, which keeps a quick double tap
    // from sending two sign-in requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_username, "field 'usernameControl', method 'onEditorActionPasswordClick', and method 'onUsernameFocusChanged'");
    // castView checks that the view is an EditText before assigning it and fails with the field
    // description otherwise.
    target.usernameControl = Utils.castView(view, R.id.et_username, "field 'usernameControl'", EditText.class);
    view2131296456 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionPasswordClick(p0, p1, p2);
      }
    });
    // Both EditTexts send editor actions to the same activity method, while focus changes go to a
    // separate method for each field.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onUsernameFocusChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_password, "field 'passwordControl', method 'onEditorActionPasswordClick', and method 'onPasswordFocusChanged'");
    target.passwordControl = Utils.castView(view, R.id.et_password, "field 'passwordControl'", EditText.class);
    view2131296434 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionPasswordClick(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onPasswordFocusChanged(p1);
      }
    });
    // These views have listeners only: no activity field is set, just the reference kept here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_sing_up, "method 'onSignUpClick'");
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_password, "method 'onClearPassClick'");
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearPassClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_username, "method 'onClearLoginClick'");
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forgot_password, "method 'onForgotPasswordClick'");
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are nulled so that the activity no longer holds these views after
    // unbinding.
    target.headPanel = null;
    target.submitPanel = null;
    target.loginForm = null;
    target.signInButton = null;
    target.usernameControl = null;
    target.passwordControl = null;

    // The listeners are detached because each anonymous listener captures the activity through
    // target.
    view2131296348.setOnLongClickListener(null);
    view2131296348 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    ((TextView) view2131296456).setOnEditorActionListener(null);
    view2131296456.setOnFocusChangeListener(null);
    view2131296456 = null;
    ((TextView) view2131296434).setOnEditorActionListener(null);
    view2131296434.setOnFocusChangeListener(null);
    view2131296434 = null;
    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
  }
}
