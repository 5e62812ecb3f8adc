/*
 * Manages a password-entry dialog and an IP-entry dialog for the activity, each found by a fixed
 * fragment tag and tracked by a boolean flag. The flags are read back in onCreate and written in
 * onSaveInstanceState, so a recreated activity still knows a dialog was added. Show methods add a
 * dialog fragment only when the activity is not destroyed, the flag is clear and no found dialog
 * is visible. Hide methods remove any tagged fragment and clear the flag. The C5 and G2 subclasses
 * call these with their DeviceType and override the listener callbacks.
 */
package co.ralvenor.mobile.activities.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import co.ralvenor.mobile.base.ui.WiFiWatchingActionBarActivity;
import co.ralvenor.mobile.fragments.BaseEnterIpDialogFragment;
import co.ralvenor.mobile.fragments.BaseEnterPasswordDialogFragment;
import co.ralvenor.mobile.models.enums.DeviceType;

/**
 * Base activity class interacts with remote device like info getting, resetting, etc
 *
 */

public class InteractDeviceBaseActivity extends WiFiWatchingActionBarActivity implements BaseEnterPasswordDialogFragment.PasswordChangedListener, BaseEnterIpDialogFragment.IpChangedListener {

    protected final static String FRAGMENT_TAG_ENTER_PASS_DIALOG = "FRAGMENT_TAG_ENTER_PASS_DIALOG";
    protected final static String FRAGMENT_TAG_ENTER_IP_DIALOG = "FRAGMENT_TAG_ENTER_IP_DIALOG";

    protected final static String EXTRA_PASSWORD_DIALOG_SHOWING = "extra_password_dialog_showing";
    protected final static String EXTRA_IP_DIALOG_SHOWING = "extra_ip_dialog_showing";

    /**
     * Each flag is set right after its add transaction and cleared on hide. Because the add is
     * committed asynchronously, the flag blocks a second add before the fragment can be found by
     * its tag.
     */
    private boolean mPasswordDialogShowing;
    private boolean mIpDialogShowing;

    public InteractDeviceBaseActivity() {
        super();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation savedInstanceState is null, so both flags keep their default false.
        if (savedInstanceState != null) {
            mPasswordDialogShowing = savedInstanceState.getBoolean(EXTRA_PASSWORD_DIALOG_SHOWING, false);
            mIpDialogShowing = savedInstanceState.getBoolean(EXTRA_IP_DIALOG_SHOWING, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IP_DIALOG_SHOWING, mIpDialogShowing);
        outState.putBoolean(EXTRA_PASSWORD_DIALOG_SHOWING, mPasswordDialogShowing);
    }

    /**
     * These callbacks only close the dialog. The C5 and G2 subclasses override them and also check
     * the device type.
     */
    @Override
    public void onIPChanged(boolean success, String newIP, DeviceType deviceType) {
        hideEnterIpDialog();
    }

    @Override
    public void onPasswordChanged(boolean success, String newPass, DeviceType deviceType) {
        hideEnterPasswordDialog();
    }

    protected void showEnterPasswordDialog(DeviceType type) {
        // mIsDestroyed is inherited, and a destroyed activity never starts a fragment transaction.
        if (mIsDestroyed) {
            return;
        }
        if (mPasswordDialogShowing) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ENTER_PASS_DIALOG);
        // With no tagged fragment a new one is built for the given type. A found fragment is
        // reused, and the type argument is then ignored.
        if (fragment == null) {
            mPasswordDialogShowing = false;
            fragment = BaseEnterPasswordDialogFragment.create(type);
        }

        // A found fragment whose dialog is already visible is left alone.
        if (isDialogShowing(fragment)) {
            return;
        }

        if (mPasswordDialogShowing) {
            return;
        }

        // commitAllowingStateLoss lets the add go through even after state has been saved. Setting
        // the flag afterwards makes the next call return at the early flag check.
        getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG_ENTER_PASS_DIALOG).commitAllowingStateLoss();
        mPasswordDialogShowing = true;
    }

    private boolean isDialogShowing(Fragment fragment) {
        // Returns true only for a DialogFragment whose Dialog exists and is showing. A fragment
        // whose dialog is not created yet counts as not showing.
        if (fragment != null && fragment instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected void hideEnterPasswordDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ENTER_PASS_DIALOG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // The flag is cleared even when no fragment was found, so a later show call can add the
        // dialog again.
        mPasswordDialogShowing = false;
    }

    protected boolean isPasswordDialogShowing() {
        return mPasswordDialogShowing;
    }

    /**
     * Mirrors showEnterPasswordDialog, using the IP tag and the IP flag.
     */
    protected void showEnterIpDialog(DeviceType type) {
        if (mIsDestroyed) {
            return;
        }
        if (mIpDialogShowing) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ENTER_IP_DIALOG);
        if (fragment == null) {
            mIpDialogShowing = false;
            fragment = BaseEnterIpDialogFragment.create(type);
        }

        if (isDialogShowing(fragment)) {
            return;
        }

        if (mIpDialogShowing) {
            return;
        }

        getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG_ENTER_IP_DIALOG).commitAllowingStateLoss();
        mIpDialogShowing = true;
    }

    protected void hideEnterIpDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ENTER_IP_DIALOG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        mIpDialogShowing = false;
    }

    protected boolean isIpDialogShowing() {
        return mIpDialogShowing;
    }

}
