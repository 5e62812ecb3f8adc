/*
 * Receives upgrade results through Android's ResultReceiver, turns each non-null Bundle into an
 * UpgradeInfo and passes it to the subclass's onStatusReceived. Each instance gets its own random
 * UUID as its id.
 */
package co.ralvenor.mobile.tools.upgrade.callbacks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.UpgradeInfo;

import java.util.UUID;

public abstract class UpgradeStatusReceiver extends ResultReceiver {

	private static final Log log = LogFactory.create(UpgradeStatusReceiver.class);

	private final String id;

	public UpgradeStatusReceiver(Handler handler) {
		super(handler);
		this.id = UUID.randomUUID().toString();
	}

	/**
	 * Reads nothing from the Parcel: the result runs on the main looper and gets a new random id,
	 * so the id differs from that of the sender.
	 */
	protected UpgradeStatusReceiver(Parcel in) {
		super(new Handler(Looper.getMainLooper()));
		this.id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// A null Bundle is logged and dropped, so onStatusReceived is never called with missing
		// data.
		if (resultData == null) {
			log.e("Empty bundle received in upgrade callback");
			return;
		}
		UpgradeInfo upgradeInfo = UpgradeInfo.fromBundle(resultData);
		log.d("Dispatching upgrade info: %s", upgradeInfo);
		onStatusReceived(upgradeInfo);
	}

	public abstract void onStatusReceived(UpgradeInfo upgradeInfo);
}
