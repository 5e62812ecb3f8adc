/*
 * Runs the inventory screen. A bottom bar switches one fragment container between a devices list,
 * a QR scan view and an email export view, while an InventoryHelper holds the devices and the
 * selection and reports changes back through callbacks. Every content fragment is placed under the
 * single FRAGMENT_TAG, so each lookup finds whichever one is showing. The list sits at the base
 * and is not added to the back stack, while scan and email are pushed on top of it. Selection
 * counts flow from fragment callbacks into the helper and back out to the bar's counters.
 */
package co.ralvenor.mobile.activities.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.fragments.inventory.DevicesListFragment;
import co.ralvenor.mobile.fragments.inventory.EmailExportFragment;
import co.ralvenor.mobile.fragments.inventory.ScanQrCodeFragment;
import co.ralvenor.mobile.helpers.InventoryHelper;
import co.ralvenor.mobile.listeners.BackPressListener;
import co.ralvenor.mobile.models.InventoryDevice;
import co.ralvenor.mobile.models.InventoryFilter;
import co.ralvenor.mobile.models.InventoryNotification;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.inventory.InventoryBottomBar;

import java.util.List;

public class InventoryActivity extends ActionBarBaseActivity implements
        DevicesListFragment.InventoryDevicesStateCallback, ScanQrCodeFragment.ScanDeviceCallback,
        InventoryHelper.InventoryHelperCallback {

    /**
     * One tag is shared by every fragment put in fl_container, so findFragmentByTag always returns
     * the one on screen. The class-name prefix keeps it apart from other tags.
     */
    private static final String FRAGMENT_TAG = InventoryActivity.class.getName() + ".FRAGMENT_TAG";

    @BindView(R.id.cv_bottom_bar)
    protected InventoryBottomBar bottomBar;

    private InventoryHelper inventoryHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        bottomBar.setBottomBarListener(createBottomBarListener());
        inventoryHelper = new InventoryHelper(this);
        inventoryHelper.setInventoryCallback(this);

        // The device list is reloaded only when the helper reports that it restored nothing from
        // the bundle, for example on a first launch with a null bundle.
        if (!inventoryHelper.restoreState(savedInstanceState)) {
            inventoryHelper.loadDevicesList();
        }
        bottomBar.restoreState(savedInstanceState);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Once the back stack is empty, for example after pressing back from scan or email, only
        // the list remains, so the bar's list tab is selected to match it.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    bottomBar.selectListTab();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        bottomBar.saveState(outState);
        inventoryHelper.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        inventoryHelper.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the whole activity instead of popping fragments.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showListFragment() {
        // Each call builds a fresh list fragment from the helper's current devices, which is how
        // onInventoryListUpdated refreshes the list.
        Fragment fragment = DevicesListFragment.newInstance(inventoryHelper.getInventoryDevices());
        showFragment(fragment);
    }

    private void showScanFragment() {
        Fragment fragment = new ScanQrCodeFragment();
        showFragment(fragment);
    }

    private void showEmailFragment() {
        // Export needs at least one selected device. With a count of zero the bar is sent back to
        // the list tab and a toast asks the user to select first. The bar call used depends on
        // whether the list fragment is already showing.
        final int selectedCount = inventoryHelper.getSelectedCount();
        if (selectedCount == 0) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (currentFragment instanceof DevicesListFragment) {
                bottomBar.checkListTab();
            } else {
                bottomBar.selectListTab();
            }
            ToastUtils.show(R.string.message_please_select_devices_first);
            return;
        }
        Fragment fragment = EmailExportFragment.newInstance(
                selectedCount,
                inventoryHelper.getSelectedDevices());
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // At most one scan or email entry is kept above the list. If one is showing, it is popped
        // before the replace, so going from scan to email and then pressing back returns to the
        // list, not to scan.
        final Fragment oldFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (oldFragment != null && !(oldFragment instanceof DevicesListFragment)) {
            fragmentManager.popBackStack();
        }
        transaction.replace(R.id.fl_container, fragment, FRAGMENT_TAG);
        // The list is never put on the back stack, so replacing it with a newer list, as
        // onInventoryListUpdated does, adds no entry.
        if (!(fragment instanceof DevicesListFragment)) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A fragment implementing BackPressListener gets the back press first. If it returns true,
        // the default handling is skipped.
        boolean interrupted = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment instanceof BackPressListener) {
            interrupted = ((BackPressListener) fragment).onBackPressed();
        }
        if (!interrupted) {
            super.onBackPressed();
        }
    }

    //
    // Callbacks from DevicesListFragment
    //

    @Override
    public void onDeviceSelectionChanged(boolean isChecked, InventoryDevice device) {
        // The helper returns the new selected count, which the bar then displays.
        int count = inventoryHelper.onDeviceSelectionChanged(device, isChecked);
        bottomBar.setSelectedDevicesCount(count);
    }

    @Override
    public void onAllSelected() {
        int count = inventoryHelper.selectAll();
        bottomBar.setSelectedDevicesCount(count);
    }

    //
    // BaseActivity implementation
    //


    @Override
    protected boolean isUpHavingActivity() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_inventory);
    }

    /**
     * Both bar counters are refreshed from the helper; this runs after every list update and every
     * scan response.
     */
    private void bindData() {
        bottomBar.setSelectedDevicesCount(inventoryHelper.getSelectedCount());
        bottomBar.setNewlyScannedCount(inventoryHelper.getNewItemsCount());
    }

    //
    // InventoryHelper Callback
    //

    @Override
    public void onInventoryListUpdated(List<InventoryDevice> devices) {
        // The list fragment is rebuilt only when it is the one showing, so an update that arrives
        // during a scan does not switch away from the scanner.
        hideProgress();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (currentFragment instanceof DevicesListFragment) {
            showListFragment();
        }
        bindData();
    }

    @Override
    public void onInventoryResponse(InventoryNotification inventoryNotification) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The scan result is passed on only when the scan fragment is current and visible. The
        // counters are refreshed in every case.
        if (currentFragment != null
                && currentFragment instanceof ScanQrCodeFragment
                && currentFragment.isVisible()) {
            ((ScanQrCodeFragment) currentFragment).onInventoryResultReceived(inventoryNotification);
        }
        bindData();
    }

    @Override
    public void onDeviceScanned(String barcode) {
        // The barcode goes to the helper, and its outcome comes back later through
        // onInventoryResponse.
        inventoryHelper.addToInventory(barcode);
    }

    @Override
    @NonNull
    public InventoryFilter getCurrentFilter() {
        return inventoryHelper.getCurrentFilter();
    }

    @Override
    public void onFilterApplied(@NonNull InventoryFilter filter) {
        inventoryHelper.applyFilter(filter);
    }

    @Override
    public void onUnlockClicked(InventoryDevice device) {
        ToastUtils.show("Under development");
    }

    @NonNull
    private InventoryBottomBar.BottomBarListener createBottomBarListener() {
        // Each bottom-bar tab maps to one of the three show methods.
        return new InventoryBottomBar.BottomBarListener() {
            @Override
            public void onListSelected() {
                showListFragment();
            }

            @Override
            public void onScanSelected() {
                showScanFragment();
            }

            @Override
            public void onEmailSelected() {
                showEmailFragment();
            }
        };
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, InventoryActivity.class));
    }
}
