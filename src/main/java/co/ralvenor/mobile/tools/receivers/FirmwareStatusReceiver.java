/*
 * Turns raw ResultReceiver results into AccessFirmwareInfo callbacks: onReceiveResult parses the
 * bundle and hands it to the subclass's onFirmwareStatusReceived, and each instance carries its
 * own random id.
 */
package co.ralvenor.mobile.tools.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;

import java.util.UUID;

/**
 * Result receiver that is used to pass access firmware status.
 */
public abstract class FirmwareStatusReceiver extends ResultReceiver {
    private static final Log log = LogFactory.create(FirmwareStatusReceiver.class);
    /**
     * Generated once per instance, so each new receiver gets its own identifier for callers to key
     * on.
     */
    private final String id = UUID.randomUUID().toString();

    public FirmwareStatusReceiver(Handler handler) {
        super(handler);
    }

    public String getId() {
        return id;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // A null bundle is logged and dropped, and the subclass hook is not called; the result
        // code is ignored in every case.
        if (resultData == null) {
            log.e("Empty bundle received in firmware status callback");
            return;
        }

        final AccessFirmwareInfo firmwareInfo = AccessFirmwareInfo.fromBundle(resultData);
        log.d("Dispatching access firmware info: %s", firmwareInfo);
        onFirmwareStatusReceived(firmwareInfo);
    }

    protected abstract void onFirmwareStatusReceived(AccessFirmwareInfo info);
}
