/*
 * Base for firmware upgrade screens that shows a non-cancelable warning of an automatic device
 * reboot. The warning carries a countdown refreshed once a second from the reboot timeout minus
 * the approximated device uptime. The dialog-showing flag, reboot timestamp and installing version
 * survive recreation through saved state. Subclasses react to confirmation through
 * onAutoRebootWaningConfirmed, and install waiting uses a fixed 310 s delay with watching
 * disabled.
 */
package co.ralvenor.mobile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.DeviceInfoCache;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class BaseUpgradeActivity extends InteractC5BaseActivity {

	private static final Log log = LogFactory.create( BaseUpgradeActivity.class );

	/**
	 * 310000 ms is 5 minutes 10 seconds and is returned by getDelayMillis.
	 */
	protected static final long INSTALL_TIMEOUT_MILLIS = 310000L;

	private static final String EXTRA_WARN_AUTOREBOOT_SHOWING = "extra_warn_autoreboot_showing";
	private static final String EXTRA_INSTALLING_VERSION_NAME = "extra_installing_version_name";
	private static final String EXTRA_REBOOT_TIMESTAMP = "extra_reboot_timestamp";

	protected boolean warnDialogShowing = false;
	protected long rebootStarted;
	protected String installingVersion;
	protected AlertDialog autoRebootWarningDialog;

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		if( savedInstanceState != null ) {
			warnDialogShowing = savedInstanceState.getBoolean( EXTRA_WARN_AUTOREBOOT_SHOWING, false );
			rebootStarted = savedInstanceState.getLong( EXTRA_REBOOT_TIMESTAMP, 0 );
			// The default "" also applies when null was saved, so a null version comes back as an
			// empty string.
			installingVersion = savedInstanceState.getString( EXTRA_INSTALLING_VERSION_NAME, "" );
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );

		if( savedInstanceState != null ) {
			// Restores only the timestamp and flag again; installingVersion is restored in
			// onCreate alone.
			rebootStarted = savedInstanceState.getLong( EXTRA_REBOOT_TIMESTAMP, 0 );
			warnDialogShowing = savedInstanceState.getBoolean( EXTRA_WARN_AUTOREBOOT_SHOWING, false );
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putBoolean( EXTRA_WARN_AUTOREBOOT_SHOWING, warnDialogShowing );
		outState.putString( EXTRA_INSTALLING_VERSION_NAME, installingVersion );
		outState.putLong( EXTRA_REBOOT_TIMESTAMP, rebootStarted );
	}

	protected boolean isWarnDialogShowing() {
		// && binds before ||, so this is true if the live dialog is showing or the flag is set.
		// After recreation the restored flag alone makes this true, even with no dialog object.
		return autoRebootWarningDialog != null && autoRebootWarningDialog.isShowing() || warnDialogShowing;
	}

	protected boolean showAutoRebootWarningDialog() {
		Timber.d( "Current timestamp: %d, lastSyncTimestamp: %d, device uptime %d", System.currentTimeMillis(), DeviceInfoCache.getInstance().getC5LastSyncTime(), DeviceInfoCache.getInstance().getC5LastUptimeMillis() );

		// Both paths return true; an already-showing warning is not duplicated.
		if( isWarnDialogShowing() ) {
			log.d( "Warning dialog is alrady showing. Skipping" );
			return true;
		}

		autoRebootWarningDialog = new AlertDialog.Builder( BaseUpgradeActivity.this )
				.setTitle( R.string.message_install_firmware_upgraded )
				.setMessage( R.string.message_warn_autoreboot_expected )
				.setPositiveButton( R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						// The subclass hook runs before the flag is cleared. Because the dialog is
						// not cancelable, this button is its only way to close.
						onAutoRebootWaningConfirmed();
						warnDialogShowing = false;
					}
				} )
				.setCancelable( false )
				.show();

		warnDialogShowing = true;

		// Posted at once so the countdown text replaces the static message straight away.
		uiHandler.post( warnAutoRebootCountDownAction );
		return true;
	}

	/**
	 * Created at construction; the runnable reposts this same field, so removeCallbacks can cancel
	 * it.
	 */
	protected Runnable warnAutoRebootCountDownAction = createAutoRebootCountdown();

	@NonNull
	protected Runnable createAutoRebootCountdown() {
		return new Runnable() {
			@Override
			public void run() {
				// Clearing any pending copy first keeps a single countdown running, and the
				// countdown stops as soon as the dialog is gone.
				uiHandler.removeCallbacks( warnAutoRebootCountDownAction );
				if( autoRebootWarningDialog == null || !autoRebootWarningDialog.isShowing() ) {
					return;
				}

				Timber.d( "Current timestamp: %d, lastSyncTimestamp: %d, device uptime %d", System.currentTimeMillis(), DeviceInfoCache.getInstance().getC5LastSyncTime(), DeviceInfoCache.getInstance().getC5LastUptimeMillis() );

				long timeMillis = Constants.C5.TIMEOUT_AUTO_REBOOT - DeviceInfoCache.getInstance().approximatedUptimeMillis();
				// Conversion truncates, e.g. 999 ms gives 0 s, which shows the static expected
				// message and stops ticking.
				long secondsLeft = TimeUnit.SECONDS.convert( timeMillis, TimeUnit.MILLISECONDS );
				if( secondsLeft <= 0 ) {
					String message = getString( R.string.message_warn_autoreboot_expected );
					autoRebootWarningDialog.setMessage( message );
				} else {
					// Worked example: 125 s left gives 2 minutes and 5 seconds. With 45 s left the
					// minutes part is empty, so only the seconds are shown.
					int minutes = (int) TimeUnit.SECONDS.toMinutes( secondsLeft );
					int seconds = (int) (secondsLeft - TimeUnit.MINUTES.toSeconds( minutes ));
					String minutesString = getResources().getQuantityString( R.plurals.n_minutes, minutes, minutes );
					String secondsString = getResources().getQuantityString( R.plurals.n_seconds, seconds, seconds );
					String minutesSeconds = minutes == 0 ? "" : (minutesString + " ");
					String message = getString( R.string.message_warn_autoreboot, String.format( "%s%s", minutesSeconds, secondsString ) );
					autoRebootWarningDialog.setMessage( message );
					if( secondsLeft > 0 ) {
						uiHandler.postDelayed( warnAutoRebootCountDownAction, 1000 );
					}
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// The callback is removed and the dialog dismissed before super, so nothing updates the
		// dialog or leaves it attached after the activity is destroyed.
		uiHandler.removeCallbacks( warnAutoRebootCountDownAction );
		if( autoRebootWarningDialog != null && autoRebootWarningDialog.isShowing() ) {
			autoRebootWarningDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected long getDelayMillis() {
		return INSTALL_TIMEOUT_MILLIS;
	}

	@Override
	protected boolean isWatchingEnabled() {
		return false;
	}

	/**
	 * No-op by default; subclasses override it to act when the user confirms the reboot warning.
	 */
	protected void onAutoRebootWaningConfirmed() {

	}

}
