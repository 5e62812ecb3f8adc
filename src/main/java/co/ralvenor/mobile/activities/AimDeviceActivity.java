/*
 * Drives a polling loop that shows live signal readings while a device is being aimed.
 * requestAimData or the handler-posted runnable asks the commander for aim data, and
 * onWebAimDataReceived handles each reply. A successful reply is stored in the history, drawn on
 * the arc, shown as rx/tx rates, spoken if it changed, and then the next request is scheduled
 * UPDATE_FRAME ms later. finishAiming stops the loop through the stopped and finishing flags and
 * sends aiming done; onAimingDone then routes errors to the IP, password or firmware flows, or
 * moves on to provisioning or home. The finishing flag and the history survive recreation through
 * the saved state.
 */
package co.ralvenor.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.autounlock.ProvisionStatusActivity;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;
import co.ralvenor.mobile.activities.unlock.C5HomeActivity;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.SignalInfoHistory;
import co.ralvenor.mobile.utils.TextToSpeechController;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.decoview.DecoView;
import co.ralvenor.mobile.views.decoview.SeriesItem;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class AimDeviceActivity extends InteractC5BaseActivity {

	private final static Log log = LogFactory.create(AimDeviceActivity.class);

	/**
	 * Delay in milliseconds between a successful (or unexpected-error) reply and the next aim
	 * request.
	 */
	public static final long UPDATE_FRAME = 1500;

	private static final String EXTRA_AUTO_UNLOCK = AimDeviceActivity.class.getName() + ".EXTRA_AUTO_UNLOCK";
	private static final String EXTRA_AUTO_UNLOCK_USE_PROVISIONING = AimDeviceActivity.class.getName() + ".EXTRA_AUTO_UNLOCK_USE_PROVISIONING";
	private static final String KEY_FINISHING = AimDeviceActivity.class.getName() + ".KEY_FINISHING";
	private static final String KEY_HISTORY = AimDeviceActivity.class.getName() + ".KEY_HISTORY";

	@BindView(R.id.arc_frequency)
	protected DecoView arcFrequencyView;

	@BindView(R.id.tv_phy_rate)
	protected TextView phyRateView;

	@BindView(R.id.tv_refreshing_prompt)
	protected TextView refreshingPromptView;

	@BindView(R.id.btn_next_step)
	protected TextView finishButton;

	/**
	 * While true, onWebAimDataReceived drops replies without rescheduling, which ends the poll
	 * chain. It is set by onStop and finishAiming and cleared by onStart.
	 */
	private boolean stopped = false;

	/**
	 * Once true, IP, password and network callbacks resend aiming done instead of resuming
	 * polling, and onStart does not restart the loop.
	 */
	private boolean finishing = false;

	/**
	 * Last signal strength that was handled, so only a change is spoken. It starts at 0, so a
	 * first reading of exactly 0 is not announced.
	 */
	private int previous = 0;
	/**
	 * Integer signal readings, saved under KEY_HISTORY so the arc can be redrawn after recreation.
	 */
	private SignalInfoHistory infoHistory = new SignalInfoHistory();

	/**
	 * Bound to the main looper so the posted runnable can touch views.
	 */
	private Handler updateDelayedHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single instance is kept so removeCallbacks can cancel exactly the pending poll.
	 */
	private Runnable getAimDataAction = createGetAimDataAction();

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_aim_device );

		// Only an auto-unlock start makes the finish button visible here and relabels it.
		if( getIntent().getBooleanExtra( EXTRA_AUTO_UNLOCK, false ) ) {
			finishButton.setVisibility( View.VISIBLE );
			finishButton.setText( R.string.finish_install );
		}

		finishing = savedInstanceState != null && savedInstanceState.getBoolean( KEY_FINISHING, false );
		if( savedInstanceState != null ) {
			// getParcelable returns null when the key is absent; the check below replaces null
			// with an empty history.
			infoHistory = savedInstanceState.getParcelable( KEY_HISTORY );
		}

		if( infoHistory == null ) {
			infoHistory = new SignalInfoHistory();
		}

		// Redraws the last restored reading at once, before any new reply arrives.
		if( infoHistory.hasItems() ) {
			drawGraph( (int) infoHistory.getLast() );
		}

		// The commander is connected before the first request is sent through it. A restored
		// finishing state skips polling entirely.
		connectCommander();
		if( !finishing ) {
			requestAimData();
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putBoolean( KEY_FINISHING, finishing );
		outState.putParcelable( KEY_HISTORY, infoHistory );
	}

	@Override
	protected void onStart() {
		super.onStart();
		// stopped is false on the first start, so only a restart after onStop schedules a poll;
		// onCreate already made the first request.
		boolean wasStopped = stopped;
		stopped = false;
		if( wasStopped && !finishing ) {
			triggerLoad();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		// The pending poll is not removed here, but any reply it produces is dropped while
		// stopped.
		TextToSpeechController.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending poll keeps it from calling the commander after disconnect.
		updateDelayedHandler.removeCallbacks( getAimDataAction );
		disconnectCommander();
	}

	@Override
	protected String getScreenTitle() {
		return getString( R.string.toolbar_caption_aim );
	}

	@Override
	protected boolean isUpHavingActivity() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch( item.getItemId() ) {
			// Up finishes the activity; the item still goes on to super.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition( R.anim.anim_activity_slide_left_in, R.anim.anim_activity_slide_left_out );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition( R.anim.anim_activity_slide_left_in, R.anim.anim_activity_slide_left_out );
	}

	/**
	 * Called after the IP dialog. On success it retries whichever stage was active, and on failure
	 * it falls back to Wi-Fi selection.
	 */
	@Override
	protected void onIpChanged( boolean success, String ip ) {
		if( !success ) {
			showWiFiSelection();
			return;
		}

		if( finishing ) {
			finishAiming();
		} else {
			requestAimData();
		}
	}

	@Override
	protected void onNetworkSelectionFinished( boolean networkConnected ) {
		if( !networkConnected ) {
			return;
		}

		// Only the finishing stage is retried here; while polling, nothing here restarts the loop.
		if( finishing ) {
			showProgress( R.string.configuring_device, false );
			getCommander().sendAimingDone();
		}
	}

	@Override
	protected void onPasswordChanged( boolean success, String error ) {
		if( finishing ) {
			finishAiming();
		} else {
			requestAimData();
		}
	}

	@OnClick( R.id.btn_next_step )
	protected void onFinishClicked() {
		finishAiming();
	}

	private void requestAimData() {
		// The blocking progress shown here is hidden by onWebAimDataReceived.
		showProgress( R.string.progress_loading_data, false );
		getCommander().requestAimViaWeb();
	}

	private void finishAiming() {
		// Both flags are set before the send, so an aim reply still in flight is discarded and
		// does not reschedule a poll.
		finishing = true;
		stopped = true;
		updateDelayedHandler.removeCallbacks( getAimDataAction );

		showProgress( R.string.configuring_device, false );
		getCommander().sendAimingDone();
	}

	private void triggerLoad() {
		// Removing first keeps at most one pending poll; the next request fires 1500 ms after this
		// call.
		updateDelayedHandler.removeCallbacks( getAimDataAction );
		updateDelayedHandler.postDelayed( getAimDataAction, UPDATE_FRAME );
	}

	@NonNull
	private Runnable createGetAimDataAction() {
		return new Runnable() {
			@Override
			public void run() {
				// Periodic polls show only this prompt and not the progress dialog used by
				// requestAimData.
				refreshingPromptView.setVisibility( View.VISIBLE );
				getCommander().requestAimViaWeb();
			}
		};
	}

	@Override
	public void onWebAimDataReceived( boolean success, int error, SignalInfo signalInfo ) {
		// Progress is hidden even when the reply is then dropped for being stopped.
		hideProgress();

		if( stopped ) {
			return;
		}

		if( success ) {
			BasicMimosaContent<SignalInfo.SignalInfoDescriptor> mimosaContent = signalInfo.getResponse().getMimosaContent();
			SignalInfo.SignalInfoDescriptor info = mimosaContent.getValues();
			float signalStrength = info.getSignalStrength();
			float rxRate = info.getRxPhysRate();
			float txRate = info.getTxPhysRate();

			// The cast truncates toward zero, e.g. -62.7 becomes -62, and this integer is what
			// gets stored, drawn and compared.
			int signalStrengthInt = (int) signalStrength;

			updateStatistics( signalStrengthInt, rxRate, txRate );
			TextToSpeechController instance = TextToSpeechController.getInstance();
			if( signalStrengthInt != previous ) {
				instance.sayNow( getString( R.string.dbm_pattern, signalStrengthInt ) );
			}

			previous = signalStrengthInt;

			// Only a successful reply continues the loop here; errors go through processLoadError.
			triggerLoad();
		} else {
			processLoadError( error );
		}
	}

	@Override
	public void onAimingDone( boolean success, int errorCode, boolean firmwareIncompatible ) {
		// The error checks are exclusive, but the success branch below runs independently of them.
		if( errorCode == ERROR_CODE_UNREACHABLE ) {
			showEnterC5IpDialog();
		} else if( errorCode == ERROR_CODE_UNAUTHORIZED ) {
			showEnterC5PasswordDialog();
		} else if( errorCode == ERROR_CODE_NO_API ) {
			ToastUtils.show( R.string.message_c5_api_required );
			FirmwareActivity.startAutoUpgrade( this, DeviceInfoCache.getInstance().getMinimumVersionToUpgrade( SimpleFirmwareVersion.VERSION_2_3_x ) );
		} else if( !success ) {
			log.d( "Unexpected error for send aiming done: onAimingDone() error code = %s", errorCode );
			ToastUtils.show( "Unexpected error. Code: " + errorCode );
		}

		if( success ) {
			// The current screen is finished before the next one starts. The provisioning extra
			// defaults to true when it is absent.
			finish();
			boolean usePairing = getIntent().getBooleanExtra( EXTRA_AUTO_UNLOCK_USE_PROVISIONING, true );

			if( usePairing ) {
				ProvisionStatusActivity.start( this );
			} else {
				C5HomeActivity.start( this, false );
			}
		}
	}

	private void processLoadError( int errorCode ) {
		// Unreachable and unauthorized open dialogs whose callbacks restart polling. No-API shows
		// a toast and starts a firmware upgrade without rescheduling.
		if( errorCode == ERROR_CODE_UNREACHABLE ) {
			showEnterC5IpDialog();
		} else if( errorCode == ERROR_CODE_UNAUTHORIZED ) {
			showEnterC5PasswordDialog();
		} else if( errorCode == ERROR_CODE_NO_API ) {
			ToastUtils.show( R.string.message_c5_api_required );
			FirmwareActivity.startAutoUpgrade( this, DeviceInfoCache.getInstance().getMinimumVersionToUpgrade( SimpleFirmwareVersion.VERSION_2_3_x ) );
		} else if( errorCode != 0 ) {
			log.d( "Unexpected error for get aim data: error code = %s", errorCode );
			ToastUtils.show( "Unexpected error. Code: " + errorCode );
			triggerLoad();
		}
	}

	private void updateStatistics( int signalStrength, float rxRate, float txRate ) {
		infoHistory.addValue( signalStrength );
		phyRateView.setVisibility( View.VISIBLE );
		// Rates are truncated to int for display, e.g. 433.3 shows as 433.
		phyRateView.setText( getString( R.string.rx_tx_rate, (int) rxRate, (int) txRate ) );

		drawGraph( signalStrength );
	}

	private void drawGraph( int signalStrength ) {
		DecoView arcView = arcFrequencyView;
		// Both series are rebuilt on every reading: a full 0..50 background track and a foreground
		// arc set to the converted value.
		arcView.deleteAll();
		arcView.configureAngles( 287, 0 );

		// shift the RSSI into the arc's 0..50 range
		int convertedSignalStrength = signalStrength + 80;

		// Worked values: -62 + 80 = 18; -20 + 80 = 60, clamped to 50; -95 + 80 = -15, clamped to
		// 0. So readings of -80 or lower show an empty arc and -30 or higher a full one.
		if( convertedSignalStrength > 50 ) {
			convertedSignalStrength = 50;
		}
		if( convertedSignalStrength < 0 ) {
			convertedSignalStrength = 0;
		}

		arcView.addSeries( new SeriesItem.Builder(
				ContextCompat.getColor( this, R.color.decobackground ),
				ContextCompat.getColor( this, R.color.decobackground )
		)
				.setRange( 0, 50, 50 )
				.setInitialVisibility( true )
				.setLineWidth( getDimension( 12f ) )
				.build() );

		Timber.i( "Converted RSSI value = %d", convertedSignalStrength );
		arcView.addSeries( new SeriesItem.Builder(
				ContextCompat.getColor( this, R.color.lineGraphLow ),
				ContextCompat.getColor( this, R.color.lineGraphMedium ),
				ContextCompat.getColor( this, R.color.lineGraphHigh )
		)
				.setRange( 0, 50, convertedSignalStrength )
				.setInitialVisibility( true )
				.setLineWidth( getDimension( 12f ) )
				.build() );

		arcView.executeReset();
		arcView.invalidate();
	}

	/**
	 * Converts dp to pixels by the display density, e.g. 12 dp at density 2.0 gives 24 px.
	 */
	protected float getDimension( float dp ) {
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics() );
	}

	public static void start( Context context, boolean autoUnlock ) {
		// Defaults usePairing to true, so a successful finish leads to provisioning.
		start( context, autoUnlock, true );
	}

	public static void start( Context from, boolean autoUnlock, boolean usePairing ) {
		Intent intent = new Intent( from, AimDeviceActivity.class );
		intent.putExtra( EXTRA_AUTO_UNLOCK, autoUnlock );
		intent.putExtra( EXTRA_AUTO_UNLOCK_USE_PROVISIONING, usePairing );
		from.startActivity( intent );
	}
}
