/*
 * Connects the license-key prompt layout to PromptUseLicenseKeyActivity through Butter Knife. The
 * constructor sets the network-name and keys-available text views on the activity. It then routes
 * taps on the skip and use-key buttons to onSkipPressed and onUseKey. unbind clears those fields
 * and listeners before the base binding releases its own.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class PromptUseLicenseKeyActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
  private PromptUseLicenseKeyActivity target;

  /**
   * The skip button's view, kept so unbind can remove its listener; the following field holds the
   * use-key button.
   */
  private View view7f0b0144;

  private View view7f0b0146;

  @UiThread
  public PromptUseLicenseKeyActivity_ViewBinding(PromptUseLicenseKeyActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromptUseLicenseKeyActivity_ViewBinding(final PromptUseLicenseKeyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, with the quoted field or
    // method name in the message.
    target.networkNameView = Utils.findRequiredViewAsType(source, R.id.tv_network_name, "field 'networkNameView'", TextView.class);
    target.unlockCodeView = Utils.findRequiredViewAsType(source, R.id.tv_keys_available, "field 'unlockCodeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onSkipPressed'");
    view7f0b0144 = view;
    // Debouncing keeps a quick double tap from sending two unlock-code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use_key, "method 'onUseKey'");
    view7f0b0146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseKey();
      }
    });
  }

  @Override
  public void unbind() {
    PromptUseLicenseKeyActivity target = this.target;
    // Throws if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkNameView = null;
    target.unlockCodeView = null;

    view7f0b0144.setOnClickListener(null);
    view7f0b0144 = null;
    view7f0b0146.setOnClickListener(null);
    view7f0b0146 = null;

    // Base bindings are released only after this class has cleared its own references.
    super.unbind();
  }
}
