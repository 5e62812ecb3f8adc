/*
 * Hosts the main menu screen: two bound cards open the auto-unlock and device-configuration flows,
 * the unlock trigger view starts an unlock-code request when it switches on, and a navigation
 * drawer sends each menu item to another screen, a dialog, an external link or logout.
 * initActionBar and the lines after it use the view fields, so onCreate calls them only after
 * setContentView. A drawer selection closes the drawer, waits 300 ms on uiHandler and is then
 * dispatched by handleNavigationDrawerSelectedItem. SPUtils preferences hold the auto-download
 * switch, the firmware-suggestion opt-out and the login values that survive logout.
 */
package co.ralvenor.mobile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.autounlock.ConnectingDeviceActivity;
import co.ralvenor.mobile.activities.firmware.DownloadFirmwareSuggestingActivity;
import co.ralvenor.mobile.activities.inventory.InventoryActivity;
import co.ralvenor.mobile.activities.presets.PresetsManagementActivity;
import co.ralvenor.mobile.activities.report.GenerateInstallationReportActivity;
import co.ralvenor.mobile.activities.unlock.C5HomeActivity;
import co.ralvenor.mobile.activities.unlock.RequestUnlockCodeActivity;
import co.ralvenor.mobile.activities.unlock.UnlockCodesActivity;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.base.ui.view.UnlockTriggerView;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.fragments.OptionsDialogFragment;
import co.ralvenor.mobile.fragments.SetupC5IpDialogFragment;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.FontsManagerHelper;
import co.ralvenor.mobile.utils.IntentUtils;
import co.ralvenor.mobile.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen to show a few available options to the user: unlock, settings, inventory, firmware downloading, etc
 */
@Deprecated
public class HomePageActivity extends ActionBarBaseActivity {

    /**
     * onOpenIpAddresses looks up this tag to find an IP dialog that is already shown, so a second
     * one is never added.
     */
    public static final String FRAGMENT_TAG_CONFIG_IP_DIALOG = "FRAGMENT_TAG_CONFIG_IP_DIALOG";

    //region Fields

    @BindView(R.id.cv_unlock_trigger)
    protected UnlockTriggerView unlockTriggerView;

    /**
     * Closed by onBackPressed, and closed again before each deferred drawer action runs.
     */
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawer;

    /**
     * initActionBar hides some of its menu items and gives the offline-mode item a switch.
     */
    @BindView(R.id.nav_view)
    protected NavigationView mViewNavigation;

    @BindView(R.id.tv_copyright)
    protected TextView mTvDrawerCopyright;

    @BindView(R.id.tv_app_version_name)
    protected TextView mTvDrawerAppVersionName;

    //endregion

    //region Overrides

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page_v1);
        initActionBar();

        unlockTriggerView.setStateChangedListener(createStateListener());

        // The year is formatted with a fixed UK locale, so its digits do not follow the device
        // locale.
        mTvDrawerCopyright.setText(getString(R.string.drawer_caption_copyright,
                new SimpleDateFormat("yyyy", Locale.UK).format(new Date())));
        // The version caption is a fixed literal and is not read from the installed package.
        mTvDrawerAppVersionName.setText(getString(R.string.drawer_caption_version_name, "1.7.0"));

        // This runs on every creation of the activity, recreation included, but not on resume.
        checkAndShowFirmwareSuggestion();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The trigger view is refreshed on every return to the foreground.
        unlockTriggerView.refresh();

        // The current Wi-Fi is saved on both resume and pause, so it is recorded when the screen
        // appears and again when it leaves.
        SessionHelper.getInstance().saveCurrentWiFi();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SessionHelper.getInstance().saveCurrentWiFi();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.caption_install);
    }

    @OnClick(R.id.hpc_auto_unlock)
    protected void onAutoUnlock() {
        // Local C5 presets are removed before the auto-unlock flow starts.
        C5PresetsHelper.getInstance().removeLocal();
        startActivity(new Intent(this, ConnectingDeviceActivity.class));
    }

    @OnClick(R.id.hpc_configure)
    protected void onConfigure() {
        startActivity(new Intent(this, SelectDeviceActivity.class));
    }

    /**
     * Reached only through the drawer dispatch; the view binding wires clicks only to onAutoUnlock
     * and onConfigure.
     */
    protected void onInventory() {
        InventoryActivity.start(this);
    }

    protected void onManageFirmware() {
        FirmwareActivity.start(this, true);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and the activity handles back normally only when the
        // drawer is already closed.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isMenuHavingActivity() {
        return true;
    }

    //endregion

//region Auxiliary Methods

    /**
     * Initialize actionbar
     */
    private void initActionBar() {
        // Init drawer state
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawer,
                mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            // Passing a fixed 0 offset stops the toggle icon from animating toward its open form
            // while the drawer moves.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Turn off drawer shadow
                super.onDrawerSlide(drawerView, 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The base onDrawerOpened sets the toggle to its fully open position, so resetting
                // the offset to 0 here keeps the icon in its closed form while the drawer is open.
                super.onDrawerSlide(drawerView, 0);
            }

        };
        mDrawer.addDrawerListener(mDrawerToggle);
        // Brings the toggle indicator into line with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // Add [ITEM select] handler
        mViewNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
                // Close the drawer
                mDrawer.closeDrawers();

                // Post the direct action for the smooth drawer closing animation
                uiHandler.postDelayed(() -> handleNavigationDrawerSelectedItem(item.getItemId()), 300);

                // The return value tells NavigationView whether to mark the item as selected, so
                // only Start is highlighted; the result of the deferred dispatch is thrown away.
                return item.getItemId() == R.id.drawer_start;
            }
        });

        // Queued with post, so the font is applied after the current setup finishes.
        mViewNavigation.post(() -> FontsManagerHelper.setFontRecurrence(
                mViewNavigation,
                FontsManagerHelper.getTypeFace(this, FontsManagerHelper.FontName.PROXIMA_NOVA_LIGHT.getFontFilename())));

        //
        // Conditional menu items setup
        //
        if (!"release".toLowerCase().contains("debug")) {
            // Default, not debug
            final MenuItem miSettings = mViewNavigation.getMenu().findItem(R.id.drawer_settings);
            // The literal "release" does not contain "debug", so this block always runs and hides
            // the settings and IP-address items; the null checks cover menus that lack them.
            if (miSettings != null)
                miSettings.setVisible(false);

            final MenuItem miIpAddresses = mViewNavigation.getMenu().findItem(R.id.drawer_ip_addresses);
            if (miIpAddresses != null)
                miIpAddresses.setVisible(false);
        }

        // Offline mode state tumbler
        final MenuItem miOfflineMode = mViewNavigation.getMenu().findItem(R.id.drawer_offline_mode);
        // Only when the menu has the offline-mode item does it get a switch layout as its action
        // view.
        if (miOfflineMode != null) {
            // Toggle layout by custom in xml
            miOfflineMode.setActionView(R.layout.layout_auto_sync_control);
            miOfflineMode.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            // Set persistent value on segue
            SwitchCompat swAutoSync = (SwitchCompat) miOfflineMode.getActionView().findViewById(R.id.sw_offline_mode);
            // The listener is set before setChecked, so loading the stored value calls it and
            // writes the same value back; if nothing is stored, the switch starts off.
            swAutoSync.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            // Persist changes in SH
                            SPUtils.getInstance().putBoolean("auto_download_enabled_flag", isChecked);
                        }
                    });
            // - set UI by data
            swAutoSync.setChecked(SPUtils.getInstance().getBoolean("auto_download_enabled_flag", false));
        }

        // Hide "Options"-item for release version
        if ("release".toLowerCase().contains("release")) {
            // This condition is always true, so the Options item is hidden on every run.
            final MenuItem miOptions = mViewNavigation.getMenu().findItem(R.id.drawer_options);
            if (miOptions != null)
                miOptions.setVisible(false);
        }
    }

    /**
     * Bring up suggestion for downloading new firmware, it it's available
     *
     * @see DownloadFirmwareSuggestingActivity
     */
    private void checkAndShowFirmwareSuggestion() {
        // The opt-out defaults to false, so suggestions are shown until the flag is stored as
        // true.
        final boolean isDownloadDisabled = SPUtils.getInstance().getBoolean("suggest_download_disabled_flag", false);

        boolean hasFileToDownload = false;

        // Check firmware, if new available - bring up suggestion screen
        final List<Firmware> firmwareList = FirmwareCache.getInstance().getFirmwareList(DeviceModel.C5);
        // With no cached C5 firmware list the method returns without a suggestion; an empty list
        // skips the loop and leaves hasFileToDownload false.
        if (firmwareList == null)
            return;

        // The OR collects over the whole list: downloaded, downloaded, not downloaded gives true,
        // so a single missing file is enough.
        for (Firmware firmware : firmwareList)
            hasFileToDownload |= !firmware.isDownloaded();

        if (!isDownloadDisabled && hasFileToDownload) {
            // Called from onCreate on the UI thread, so runOnUiThread runs the start at once
            // instead of posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadFirmwareSuggestingActivity.start(HomePageActivity.this);
                }
            });
        }
    }

    /**
     * Handle [ITEM Select] event from the navigation view
     *
     * @param messageId an identifier of the resource
     * @return true only for the "Start" item
     */
    private boolean handleNavigationDrawerSelectedItem(@IdRes final int messageId) {
        // The caller in initActionBar ignores the result; it falls back to false for the listed
        // items and for unknown ids alike.
        switch (messageId) {
            // Body items
            case R.id.drawer_network_settings:
                requestNetworkSettings();
                break;
            case R.id.drawer_ip_addresses:
                onOpenIpAddresses();
                break;
            case R.id.drawer_firmware:
                onManageFirmware();
                break;
            case R.id.drawer_unlock:
                startUnlock();
                break;
            case R.id.drawer_unlock_codes:
                UnlockCodesActivity.start(this);
                break;
            case R.id.drawer_inventory:
                onInventory();
                break;
            case R.id.drawer_presets:
                PresetsManagementActivity.start(this);
                break;
            case R.id.drawer_report:
                GenerateInstallationReportActivity.start(this);
                break;
            case R.id.drawer_speed_test:
                NetworkSpeedTestActivity.start(this);
                break;
            case R.id.drawer_send_logs:
                SendLogsActivity.start(this);
                break;
            case R.id.drawer_settings:
                onOpenSettings();
                break;
            case R.id.drawer_options:
                // Clean up previous dialog
                FragmentManager fm = getSupportFragmentManager();
                // Any old Options dialog is removed synchronously with commitNow, so the new one
                // is never added next to it under the same tag. The state-loss variants let the
                // transaction go through even if the 300 ms delay lands after state has been
                // saved.
                Fragment prevDialog = fm.findFragmentByTag("Options");
                if (prevDialog != null)
                    fm.beginTransaction().remove(prevDialog).commitNowAllowingStateLoss();

                // Show dialog
                OptionsDialogFragment dialog = new OptionsDialogFragment();
                fm.beginTransaction().add(dialog, "Options").commitAllowingStateLoss();
                break;

            // Footer items
            case R.id.drawer_logout:
                // Logout asks for confirmation first and only then clears data.
                onLogout();
                break;
            case R.id.drawer_help:
                IntentUtils.showExternalLink(this, getString(R.string.help_link));
                break;
            case R.id.drawer_terms:
                IntentUtils.showExternalLink(this, getString(R.string.terms_and_conditions_link));
                break;
            // Start returns before the common false result.
            case R.id.drawer_start:
                // Do nothing on "Start" item
                return true;
            default:
                // Unknown
                return false;
        }
        return false;
    }

    /**
     * Start the event of launching the C5 home activity
     *
     * @see C5HomeActivity
     */
    protected void onOpenSettings() {
        C5HomeActivity.start(this, true);
    }

    /**
     * Show the C5 IP configuring dialog
     *
     * @see SetupC5IpDialogFragment
     */
    protected void onOpenIpAddresses() {
        // Nothing is added while a dialog is already registered under FRAGMENT_TAG_CONFIG_IP_DIALOG.
        final FragmentManager fm = getSupportFragmentManager();
        // Unlike the Options case, an existing IP dialog is kept and nothing new is added, rather
        // than being replaced.
        Fragment configureDeviceIp = fm.findFragmentByTag(FRAGMENT_TAG_CONFIG_IP_DIALOG);
        if (configureDeviceIp != null) {
            return;
        }
        configureDeviceIp = new SetupC5IpDialogFragment();
        // Show dialog
        fm.beginTransaction().add(configureDeviceIp, FRAGMENT_TAG_CONFIG_IP_DIALOG).commitAllowingStateLoss();
    }

    /**
     * Ask for permission to log out user and perform it
     */
    private void onLogout() {
        // Only the positive button gets this listener; the negative button passes null, so Cancel
        // just dismisses the dialog.
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Clear all preferences except user name
                clearPreferencesPreservingLogin();

                // Clear session data
                Session session = SessionHelper.getInstance().getSession();
                // With no session there is no email to remove remotely, but the local session is
                // still cleared on the next line.
                if (session != null) {
                    SessionService.removeSession(getApplicationContext(), session.getEmail(), null);
                }
                SessionHelper.getInstance().clearSession();

                // Go back to the login screen
                startActivity(new Intent(HomePageActivity.this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        };

        // The order inside the listener is preferences first, then session, then navigation, so
        // the login screen starts with the cleared state.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomePageActivity.this)
                .setTitle(R.string.dialog_title_logout)
                .setMessage(R.string.message_are_you_sure)
                .setPositiveButton(R.string.dialog_positive_ok, onClickListener)
                .setNegativeButton(R.string.dialog_negative_cancel, null);

        alertDialog.show();
    }

    /**
     * Clear user preferences preserving the current user name value
     */
    private void clearPreferencesPreservingLogin() {
        // Both values are read before clear() wipes them; the endpoint falls back to its default
        // when none is stored.
        final String cloudUserName = SPUtils.getInstance().getSecureString("cloud_username");
        final String cloudServer = SPUtils.getInstance().getString(
                "web_server_endpoint", "https://cloud.example");

        SPUtils.getInstance().clear();

        // Restore login
        if (null != cloudUserName) {
            // The endpoint is restored only together with a stored user name, so without a user
            // name it is lost as well.
            SPUtils.getInstance().putSecureString("cloud_username", cloudUserName);
            SPUtils.getInstance().putString(
                    "web_server_endpoint", cloudServer);
        }
    }

    /**
     * Create v1 listener for switch state changes for auto-detection of conditions to change
     *
     * @return new instance of {@link UnlockTriggerView.StateChangeListener}
     */
    @NonNull
    private UnlockTriggerView.StateChangeListener createStateListener() {
        return new UnlockTriggerView.StateChangeListener() {
            @Override
            public void onStateChanged(final boolean enabled) {
                // Only the switch into the enabled state starts an unlock; switching off does
                // nothing.
                if (enabled) {
                    startUnlock();
                }
            }
        };
    }

    /**
     * Start the event of launching the unlock activity
     */
    private void startUnlock() {
        // Shared by the drawer's unlock item and the trigger view's state listener.
        RequestUnlockCodeActivity.start(this);
    }

    //endregion
}
