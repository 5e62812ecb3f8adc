/*
 * Lets the user pick a device type, C5 or G2, on a two-page pager and then leads into configuring
 * it. Tapping Configure or a page image runs loadPresets, which starts both cloud preset loaders
 * and tracks them in waitingLoaders. When both have reported, the progress hides and, unless the
 * last one was cancelled, Wi-Fi selection opens. After a network is chosen, G2 opens its home
 * screen and C5 sends a status request through c5Commander. The status reply then leads to IP
 * entry, password entry, a locked warning that starts ResettingConnectionActivity, or the C5 home
 * screen.
 */
package co.ralvenor.mobile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.base.InteractDeviceBaseActivity;
import co.ralvenor.mobile.activities.unlock.C5HomeActivity;
import co.ralvenor.mobile.fragments.BaseEnterIpDialogFragment;
import co.ralvenor.mobile.fragments.BaseEnterPasswordDialogFragment;
import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.C5PresetsLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.async.cloud.G2PresetsLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.callbacks.AccessC5CallbackAdapter;
import co.ralvenor.mobile.tools.commander.c5.C5Commander;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.G2PresetsHelper;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

/**
 * Shows Device selection page.
 */
public class SelectDeviceActivity extends InteractDeviceBaseActivity implements BaseEnterIpDialogFragment.IpChangedListener,
        BaseEnterPasswordDialogFragment.PasswordChangedListener {

    /**
     * Only this code is matched in onActivityResult, and only with RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_NETWORK_ID = 1004;
    public static final int REQUEST_CODE_SELECT_NETWORK = 1003;
    private static final int UNDEFINED_NETWORK_ID = -1;

    @BindView(R.id.btn_next_step)
    protected Button btnConfigure;
    @BindView(R.id.container)
    protected ViewPager mViewPager;
    @BindView(R.id.tab_dots)
    protected TabLayout mTabDotsLayout;
    @BindView(R.id.iw_arrow_left)
    protected ImageView iwArrowLeft;
    @BindView(R.id.iw_arrow_right)
    protected ImageView iwArrowRight;
    @BindView(R.id.tv_device_name)
    protected TextView tvDeviceName;

    /**
     * Maps pager positions to device types; the screen's titles, arrows and network branch all
     * depend on it.
     */
    private DeviceTypesPagerAdapter mDeviceTypesPagerAdapter;
    /**
     * Connected in onCreate and disconnected in onDestroy; its status replies arrive in
     * createC5StateCallback.
     */
    private C5Commander c5Commander;
    private C5PresetsLoader c5PresetsLoader;
    private G2PresetsLoader g2PresetsLoader;

    /**
     * Device types whose preset load has not reported yet. The progress indicator stays up until
     * this set is empty.
     */
    private Set<DeviceType> waitingLoaders = new ConcurrentSkipListSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        mDeviceTypesPagerAdapter = new DeviceTypesPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mDeviceTypesPagerAdapter);
        // Title and arrows are set directly for the starting page instead of waiting for a
        // page-change event.
        tvDeviceName.setText(getDeviceTitle(0));
        // With the second argument true, the dot tabs refresh when the adapter's content changes.
        mTabDotsLayout.setupWithViewPager(mViewPager, true);
        btnConfigure.setText(R.string.configure);
        mViewPager.setCurrentItem(0, false);
        checkArrowsVisibility();

        c5PresetsLoader = new C5PresetsLoader(this, createC5LoaderCallback());
        g2PresetsLoader = new G2PresetsLoader(this, createG2LoaderCallback());

        c5Commander = new C5Commander(this, createC5StateCallback(), null);
        c5Commander.connectService();
    }

    private void loadPresets() {
        // A non-positive id means no network is stored, so network settings open instead of
        // loading presets.
        long networkId = SessionHelper.getInstance().getNetworkId();
        if (networkId > 0) {
            showProgress(R.string.progress_loading_data, false);
            // Both types are added before either load starts, so a fast first callback cannot
            // empty the set while the other load is pending.
            waitingLoaders.add(DeviceType.C5);
            waitingLoaders.add(DeviceType.G2);

            // Narrows the long id to int for the loaders.
            c5PresetsLoader.loadPresets((int) networkId);
            g2PresetsLoader.loadPresets((int) networkId);
        } else {
            NetworkSettingsActivity.start(SelectDeviceActivity.this);
        }
    }

    /**
     * Example: C5 reports first, leaving {G2}, so the progress stays. G2 then reports, the set is
     * empty, the progress hides and Wi-Fi selection opens. Only the cancelled flag of the last
     * report decides whether selection opens.
     */
    private void onPresetLoadFinished(boolean cancelled, DeviceType deviceType) {
        waitingLoaders.remove(deviceType);
        if (waitingLoaders.isEmpty()) {
            hideProgress();
        }
        if (waitingLoaders.isEmpty() && !cancelled) {
            showWiFiSelection(R.string.device);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with connectService in onCreate.
        c5Commander.disconnect();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.device);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen, and the event is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnPageChange(R.id.container)
    protected void onPageChange(int position) {
        tvDeviceName.setText(getDeviceTitle(position));
        checkArrowsVisibility();
    }

    /**
     * position must be 0 or 1. getDeviceType returns null otherwise, and switching on null throws
     * NullPointerException.
     */
    private String getDeviceTitle(int position) {
        DeviceType deviceType = mDeviceTypesPagerAdapter.getDeviceType(position);
        switch (deviceType) {
            case C5:
                return getString(R.string.c5_model);
            case G2:
                return getString(R.string.g2);
            default:
                return deviceType.toString();
        }
    }

    @OnClick(R.id.iw_arrow_left)
    protected void onLeftClick() {
        // Bounds check keeps the pager from being asked for a page before the first.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        }
        checkArrowsVisibility();
    }

    @OnClick(R.id.iw_arrow_right)
    protected void onRightClick() {
        // Bounds check keeps the pager from being asked for a page past the last.
        if (mViewPager.getCurrentItem() < mDeviceTypesPagerAdapter.getCount() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
        checkArrowsVisibility();
    }

    /**
     * Both arrows are reset to visible, then hidden at the ends. With two pages exactly one arrow
     * shows. INVISIBLE keeps the layout space, so the title does not shift.
     */
    private void checkArrowsVisibility() {
        iwArrowLeft.setVisibility(View.VISIBLE);
        iwArrowRight.setVisibility(View.VISIBLE);
        if (mViewPager.getCurrentItem() == 0) {
            iwArrowLeft.setVisibility(View.INVISIBLE);
        }
        if (mViewPager.getCurrentItem() == mDeviceTypesPagerAdapter.getCount() - 1) {
            iwArrowRight.setVisibility(View.INVISIBLE);
        }

    }

    @OnClick(R.id.btn_next_step)
    protected void onConfigure() {
        loadPresets();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from network-id selection with OK retries the whole preset load; other results
        // are ignored here.
        if (requestCode == REQUEST_CODE_SELECT_NETWORK_ID && resultCode == RESULT_OK) {
            loadPresets();
        }
    }

    /**
     * The progress cannot be cancelled by the user; onStatusReceived hides it when the reply
     * arrives.
     */
    private void sendGetC5StatusCommand() {
        showProgress(R.string.connecting_to_c5, false);
        c5Commander.requestStatus();
    }

    protected void showEnterC5IpDialog() {
        showEnterIpDialog(DeviceType.C5);
    }

    protected void showEnterC5PasswordDialog() {
        showEnterPasswordDialog(DeviceType.C5);
    }

    @Override
    public void onIPChanged(boolean ipChanged, String ip, DeviceType deviceType) {
        super.onIPChanged(ipChanged, ip, deviceType);
        // A new C5 address retries the status request, while a declined IP change returns to Wi-Fi
        // selection. A changed G2 address gets no further handling here.
        if (ipChanged && deviceType == DeviceType.C5) {
            sendGetC5StatusCommand();
        } else if (!ipChanged) {
            showWiFiSelection();
        }
    }

    @Override
    public void onPasswordChanged(boolean acceptedChanges, String newPassword, DeviceType deviceType) {
        super.onPasswordChanged(acceptedChanges, newPassword, deviceType);
        // Password results for other device types end after super.
        if (deviceType != DeviceType.C5) {
            return;
        }

        // Declined password: the saved unlock SSID is cleared and the phone reconnects through
        // ResettingConnectionActivity.
        if (!acceptedChanges) {
            SPUtils.getInstance().clearValue("extra_unlock_network_ssid");
            hideProgress();
            ResettingConnectionActivity.start(this);
        } else {
            sendGetC5StatusCommand();
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean networkSelected) {
        // A cancelled network selection leaves the user on this screen.
        if (!networkSelected) {
            return;
        }
        // Branches on the page currently shown; other types do nothing.
        switch (mDeviceTypesPagerAdapter.getDeviceType(mViewPager.getCurrentItem())) {
            case C5:
                // The stored C5 password is reset before every status request that follows a
                // network selection.
                Credentials.resetC5Password();
                sendGetC5StatusCommand();
                break;
            case G2:
                startActivity(new Intent(SelectDeviceActivity.this, G2HomeActivity.class));
                break;
        }
    }

    @NonNull
    private CloudLoader.CloudLoadingCallback<List<DeviceC5Configuration>> createC5LoaderCallback() {
        return new CloudLoader.CloudLoadingCallback<List<DeviceC5Configuration>>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<List<DeviceC5Configuration>>> loader,
                                       InteractionResult<List<DeviceC5Configuration>> interactionResult) {
                // error code 16: presets come from the local cache
                boolean cachedData = interactionResult.getErrorCode() == ERROR_CODE_NO_INTERNET_ACCESS;
                // Both a successful load and a cached fallback replace the saved configs. Any
                // other error keeps the earlier ones, yet the flow still continues through
                // onPresetLoadFinished.
                if (interactionResult.isSuccessful() || cachedData) {
                    C5PresetsHelper.getInstance().replaceSavedOnServerConfigs(interactionResult.getPayload());
                }
                if (cachedData) {
                    ToastUtils.show(R.string.message_no_internet_access_using_cache);
                }
                // Reported as not cancelled even when the load failed, so Wi-Fi selection can
                // still open.
                onPresetLoadFinished(false, DeviceType.C5);
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<List<DeviceC5Configuration>>> loader) {
                onPresetLoadFinished(true, DeviceType.C5);
            }
        };
    }

    @NonNull
    private CloudLoader.CloudLoadingCallback<List<DeviceG2Configuration>> createG2LoaderCallback() {
        return new CloudLoader.CloudLoadingCallback<List<DeviceG2Configuration>>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<List<DeviceG2Configuration>>> loader,
                                       InteractionResult<List<DeviceG2Configuration>> interactionResult) {
                // Same rule as the C5 callback, except that no cache toast is shown for G2.
                boolean cachedData = interactionResult.getErrorCode() == ERROR_CODE_NO_INTERNET_ACCESS;
                if (interactionResult.isSuccessful() || cachedData) {

                    G2PresetsHelper.getInstance().replaceSavedOnServerConfigs(interactionResult.getPayload());
                }
                onPresetLoadFinished(false, DeviceType.G2);
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<List<DeviceG2Configuration>>> loader) {
                onPresetLoadFinished(true, DeviceType.G2);
            }
        };
    }

    @NonNull
    private AccessC5CallbackAdapter createC5StateCallback() {
        return new AccessC5CallbackAdapter() {
            @Override
            public void onStatusReceived(boolean success, int resultCode, C5Status status) {
                // Checks run in order: no status, unreachable, cannot authenticate, locked, then
                // success. Example: a reachable device that accepts authentication but is locked
                // shows the warning, and OK starts the reconnection screen and closes this one.
                hideProgress();
                if (status == null) {
                    ToastUtils.show("Sorry, an error occurred. Please try again");
                    showEnterC5IpDialog();
                } else {
                    if (!status.isReachable()) {
                        showEnterC5IpDialog();
                    } else if (!status.isCanAuth()) {
                        showEnterC5PasswordDialog();
                    } else if (status.isLocked()) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ResettingConnectionActivity.start(SelectDeviceActivity.this);
                                finish();
                            }
                        };
                        DialogUtils.showInfoDialog(SelectDeviceActivity.this, R.string.dialog_title_warning,
                                R.string.message_c5_device_locked_internet,
                                R.string.dialog_positive_ok, listener);
                    } else {
                        C5HomeActivity.start(SelectDeviceActivity.this, true);
                        // Closing this screen keeps it out of the back stack behind the C5 home
                        // screen.
                        finish();
                    }
                }
            }
        };
    }

    @Override
    protected boolean isUpHavingActivity() {
        return true;
    }

    @Override
    protected boolean isWatchingEnabled() {
        return false;
    }

    /**
     * PagerAdapter for device types
     */
    private class DeviceTypesPagerAdapter extends FragmentPagerAdapter {
        /**
         * Positions 0 and 1 map to C5 and G2. getItem, getDeviceType and getCount must change
         * together.
         */
        DeviceTypesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return DeviceItemFragment.newInstance(DeviceType.C5);
                case 1:
                    return DeviceItemFragment.newInstance(DeviceType.G2);
                default:
                    // Unreachable while getCount returns 2.
                    return null;
            }
        }

        public DeviceType getDeviceType(int position) {
            switch (position) {
                case 0:
                    return DeviceType.C5;
                case 1:
                    return DeviceType.G2;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Class represents page with a certain device
     */
    public static class DeviceItemFragment extends Fragment {
        private static final String ARG_DEVICE_IMAGE_ID = "ARG_DEVICE_IMAGE_ID";

        /**
         * The image id goes into the arguments so it survives recreation of the fragment. Types
         * other than C5 and G2 store none, and onCreateView then reads the default 0.
         */
        public static DeviceItemFragment newInstance(DeviceType deviceType) {
            DeviceItemFragment fragment = new DeviceItemFragment();
            Bundle args = new Bundle();

            switch (deviceType) {
                case C5:
                    args.putInt(ARG_DEVICE_IMAGE_ID, R.drawable.c5_device);
                    break;
                case G2:
                    args.putInt(ARG_DEVICE_IMAGE_ID, R.drawable.g2_device);
                    break;
            }

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_select_device, container, false);
            ImageView ivDeviceImage = rootView.findViewById(R.id.iw_device_image);
            ivDeviceImage.setImageResource(getArguments().getInt(ARG_DEVICE_IMAGE_ID));
            // Tapping the page behaves like the Configure button, but only while the fragment is
            // attached to a SelectDeviceActivity.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof SelectDeviceActivity) {
                        ((SelectDeviceActivity) getActivity()).loadPresets();
                    }
                }
            });
            return rootView;
        }
    }
}
