/*
 * Binds the five child views of a NetworkStateView to its fields, failing at once if any is
 * missing, and clears all five on unbind.
 */
package co.ralvenor.mobile.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class NetworkStateView_ViewBinding implements Unbinder {
  private NetworkStateView target;

  @UiThread
  public NetworkStateView_ViewBinding(NetworkStateView target) {
    // Searches the view itself for its children.
    this(target, target);
  }

  @UiThread
  public NetworkStateView_ViewBinding(NetworkStateView target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source, or, for the typed lookups, if the
    // view has another type; the wrapper is taken as a plain View.
    target.networkIconView = Utils.findRequiredViewAsType(source, R.id.iv_network_icon, "field 'networkIconView'", ImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userNameView'", TextView.class);
    target.networkNameView = Utils.findRequiredViewAsType(source, R.id.tv_network_name, "field 'networkNameView'", TextView.class);
    target.networkStateView = Utils.findRequiredViewAsType(source, R.id.tv_connection_state, "field 'networkStateView'", TextView.class);
    target.dataWrapper = Utils.findRequiredView(source, R.id.rl_wrapper, "field 'dataWrapper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkStateView target = this.target;
    // Because target is cleared first, a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkIconView = null;
    target.userNameView = null;
    target.networkNameView = null;
    target.networkStateView = null;
    target.dataWrapper = null;
  }
}
