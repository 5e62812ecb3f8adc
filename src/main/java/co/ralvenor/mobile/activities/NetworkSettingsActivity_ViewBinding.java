/*
 * Binds NetworkSettingsActivity's views by id and sends clicks on the save button to
 * onNextButtonClicked, through a debouncing listener. unbind clears each bound field and the click
 * listener.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class NetworkSettingsActivity_ViewBinding implements Unbinder {

	private NetworkSettingsActivity target;
	private View saveBtnView;

	@UiThread
	public NetworkSettingsActivity_ViewBinding(NetworkSettingsActivity networkSettingsActivity) {
		// Uses the window's decor view as the root for every view lookup.
		this(networkSettingsActivity, networkSettingsActivity.getWindow().getDecorView());
	}

	@UiThread
	public NetworkSettingsActivity_ViewBinding(final NetworkSettingsActivity target, View source) {
		this.target = target;

		target.containerCountry = Utils.findRequiredView(source, R.id.container_country, "field 'containerCountry'");
		target.selectCountrySpinner = Utils.findRequiredViewAsType(source, R.id.sp_country_select, "field 'selectCountrySpinner'", Spinner.class);
		target.selectNetworkSpinner = Utils.findRequiredViewAsType(source, R.id.sp_network_select, "field 'selectNetworkSpinner'", Spinner.class);
		View view;
		// The save button is both a bound field and a click target, so its view is looked up once
		// and cast to a Button.
		view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'saveBtn' and method 'onNextButtonClicked'");
		target.saveBtn = Utils.castView(view, R.id.btn_next_step, "field 'saveBtn'", Button.class);
		saveBtnView = view;
		// A debouncing listener drops repeated clicks that follow too quickly, so a double tap
		// saves only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onNextButtonClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		NetworkSettingsActivity target = this.target;
		// A second unbind call throws, because the first call already cleared target.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.containerCountry = null;
		target.selectCountrySpinner = null;
		target.selectNetworkSpinner = null;
		target.saveBtn = null;

		saveBtnView.setOnClickListener(null);
		saveBtnView = null;
	}
}
