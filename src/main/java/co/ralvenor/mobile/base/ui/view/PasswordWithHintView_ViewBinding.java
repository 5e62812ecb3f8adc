/*
 * Connects PasswordWithHintView to its layout. The constructor finds the icon and password views
 * by id, stores them in the target's fields and attaches a TextWatcher that forwards onTextChanged
 * to onPasswordChanged. unbind reverses all of this and clears every reference, and a second call
 * throws IllegalStateException.
 */
package co.ralvenor.mobile.base.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class PasswordWithHintView_ViewBinding implements Unbinder {
  private PasswordWithHintView target;

  /**
   * Kept so unbind can detach the watcher from the same view after the target's field has been
   * cleared.
   */
  private View view2131296435;

  private TextWatcher view2131296435TextWatcher;

  @UiThread
  public PasswordWithHintView_ViewBinding(PasswordWithHintView target) {
    // The target view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public PasswordWithHintView_ViewBinding(final PasswordWithHintView target, View source) {
    this.target = target;

    View view;
    target.showHideControl = Utils.findRequiredViewAsType(source, R.id.iv_show_password, "field 'showHideControl'", ImageView.class);
    // Fails with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.et_password_view, "field 'passwordControl' and method 'onPasswordChanged'");
    target.passwordControl = Utils.castView(view, R.id.et_password_view, "field 'passwordControl'", EditText.class);
    view2131296435 = view;
    view2131296435TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPasswordChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296435TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordWithHintView target = this.target;
    // Guards against unbinding twice, since target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showHideControl = null;
    target.passwordControl = null;

    ((TextView) view2131296435).removeTextChangedListener(view2131296435TextWatcher);
    view2131296435TextWatcher = null;
    view2131296435 = null;
  }
}
