/*
 * Binds the activity's views: it looks up the network list RecyclerView into its field and wires
 * the rescan button to onScanButtonClick through a debouncing click listener. unbind clears both
 * and then the base bindings.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class WifiNetworksListActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
	private WifiNetworksListActivity target;

	private View view2131296318;

	@UiThread
	public WifiNetworksListActivity_ViewBinding(WifiNetworksListActivity target) {
		// Uses the window's decor view as the root for the view lookups.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public WifiNetworksListActivity_ViewBinding(final WifiNetworksListActivity target, View source) {
		super(target, source);

		this.target = target;

		target.wirelessNetworksListView = Utils.findRequiredViewAsType(source, R.id.rv_wireless_networks_list, "field 'wirelessNetworksListView'", RecyclerView.class);
		view2131296318 = Utils.findRequiredView(source, R.id.btn_network_rescan, "method 'onScanButtonClick'");
		view2131296318.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onScanButtonClick();
			}
		});
	}

	@Override
	public void unbind() {
		WifiNetworksListActivity target = this.target;
		// A second unbind throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.wirelessNetworksListView = null;

		view2131296318.setOnClickListener(null);
		view2131296318 = null;

		super.unbind();
	}
}
