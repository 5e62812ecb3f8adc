/*
 * A horizontal three-tab bar (devices list, scan, email) built from InventoryActionView items.
 * Clicks reach onTabSelected, which ignores the already selected tab and otherwise calls
 * selectTab. selectTab records lastSelectedViewId, marks exactly one item selected and, when asked
 * and a listener is set, calls the matching BottomBarListener method. The last tab id is saved to
 * and restored from a Bundle, with 0 meaning none.
 */
package co.ralvenor.mobile.views.inventory;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;

public class InventoryBottomBar extends LinearLayout {

	private static final String EXTRA_LAST_TAB_ID = InventoryBottomBar.class.getName() + ".EXTRA_LAST_TAB_ID";

	@BindView(R.id.cv_ic_devices_list)
	protected InventoryActionView devicesListBtn;

	@BindView(R.id.cv_ic_scan)
	protected InventoryActionView scanBtn;

	@BindView(R.id.cv_ic_mail)
	protected InventoryActionView emailBtn;

	public InventoryBottomBar(Context context) {
		super(context);
		init();
	}

	public InventoryBottomBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InventoryBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public InventoryBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_bar, this, true);
		ButterKnife.bind(this);
	}

	/**
	 * 0 means no tab has been chosen yet. Otherwise this holds the view id of one of the three
	 * tabs.
	 */
	private int lastSelectedViewId = 0;

	public void setSelectedDevicesCount(int devicesCount) {
		// For example, 3 shows "3" on the email item, while 0 or a negative count passes null and
		// so hides the badge.
		emailBtn.setText(devicesCount > 0 ? String.valueOf(devicesCount) : null);
	}

	public void setNewlyScannedCount(int devicesCount) {
		devicesListBtn.setText(devicesCount > 0 ? String.valueOf(devicesCount) : null);
	}

	private BottomBarListener bottomBarListener;

	public void setBottomBarListener(BottomBarListener bottomBarListener) {
		this.bottomBarListener = bottomBarListener;
	}

	@OnClick({ R.id.cv_ic_devices_list, R.id.cv_ic_scan, R.id.cv_ic_mail })
	protected void onTabSelected(View view) {

		boolean needChangeTab = lastSelectedViewId != view.getId();
		if (!needChangeTab) return;

		selectTab(view.getId(), true);
	}

	private void selectTab(int viewId, boolean notifyListener) {
		lastSelectedViewId = viewId;
		scanBtn.setSelected(false);
		emailBtn.setSelected(false);
		devicesListBtn.setSelected(false);

		switch (viewId) {
			case R.id.cv_ic_devices_list:
				devicesListBtn.setSelected(true);
				break;
			case R.id.cv_ic_scan:
				scanBtn.setSelected(true);
				break;
			case R.id.cv_ic_mail:
				emailBtn.setSelected(true);
				break;
		}

		if (bottomBarListener != null && notifyListener) {
			switch (viewId) {
				case R.id.cv_ic_devices_list:
					bottomBarListener.onListSelected();
					break;
				case R.id.cv_ic_scan:
					bottomBarListener.onScanSelected();
					break;
				case R.id.cv_ic_mail:
					bottomBarListener.onEmailSelected();
					break;
			}
		}
	}

	public void selectListTab() {
		onTabSelected(devicesListBtn);
	}

	/**
	 * Marks and records the list tab without firing any listener callback.
	 */
	public void checkListTab() {
		selectTab(devicesListBtn.getId(), false);
	}

	public void restoreState(Bundle savedState) {
		// A missing Bundle or key gives 0, which falls back to the list tab through onTabSelected.
		// Because lastSelectedViewId was just set to 0, the id check passes and the listener
		// fires.
		lastSelectedViewId = (savedState != null) ? savedState.getInt(EXTRA_LAST_TAB_ID, 0) : 0;
		if (lastSelectedViewId == 0) {
			selectListTab();
			return;
		}
		// A restored id goes straight to selectTab, so the listener fires even though the id
		// already equals lastSelectedViewId.
		selectTab(lastSelectedViewId, true);
	}

	public void saveState(Bundle outState) {
		outState.putInt(EXTRA_LAST_TAB_ID, lastSelectedViewId);
	}

	public interface BottomBarListener {
		void onListSelected();

		void onEmailSelected();

		void onScanSelected();
	}
}
