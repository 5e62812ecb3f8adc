/*
 * Runs each DeviceCommand against a G2 driver and returns the driver's InteractionResult, or null
 * for commands it does not handle. The G2 device is authenticated with a stored password only,
 * which is read from Credentials each time it is needed.
 */
package co.ralvenor.mobile.tools.services.g2;

import android.os.Bundle;

import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;
import co.ralvenor.mobile.tools.commander.g2.G2Commander;
import co.ralvenor.mobile.tools.drivers.G2Driver;
import co.ralvenor.mobile.tools.drivers.G2DriverImpl;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.tools.services.BaseCommanderService;
import co.ralvenor.mobile.utils.Credentials;

public class BoundedInteractG2Service extends BaseCommanderService {

    private static final Log log = LogFactory.create(BoundedInteractG2Service.class);
    /**
     * The API is fetched from ApiManager on every get() call rather than being held by the driver.
     */
    private G2Driver deviceService = new G2DriverImpl(new Provider<G2PlainRestApi>() {
        @Override
        public G2PlainRestApi get() {
            return ApiManager.getInstance().getG2PlainApi();
        }
    });

    @Override
    protected InteractionResult executeCommand(DeviceCommand command, Bundle extras) {

        // Every command other than an explicit login runs after a fresh login
        if (command != DeviceCommand.DO_LOGIN)
            deviceService.login(Credentials.getG2ActualPassword());

        // The pre-login's result is discarded, so a failed login does not stop the command from
        // running; DO_LOGIN is excluded so that it logs in only once and returns that login's
        // result.
        switch (command) {

            case GET_DASHBOARD_DATA:
            // Both commands fetch the same dashboard data; G2 has no separate silent variant.
            case GET_STATUS_SILENTLY:
                return deviceService.getDashboardData();

            case GET_STATUS:
                return deviceService.getDeviceStatus();

            case CHECK_REACHABLE:
                return deviceService.isReachable();

            case DO_LOGIN:
                return deviceService.login(Credentials.getG2ActualPassword());

            case APPLY_G2_CONFIG: {
                PresetG2 preset = (PresetG2) extras.getSerializable(G2Commander.EXTRA_PRESET);
                return deviceService.applyConfiguration(preset, Credentials.getG2ActualPassword());
            }

            case LOAD_G2_CONFIG:
                return deviceService.getCurrentConfiguration();

            case FACTORY_RESET:
                return deviceService.factoryReset();

            case REBOOT_DEVICE:
                return deviceService.reboot();


        }

        // Reached only for commands with no case, since every case returns, so unsupported
        // commands get null.
        log.d("Unsupported command %s", command);
        return null;
    }

}
