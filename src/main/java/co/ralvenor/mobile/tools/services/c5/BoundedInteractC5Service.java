/*
 * Maps each DeviceCommand received by the base commander service onto one call of a C5 driver and
 * returns that driver's InteractionResult as the command's result. Commands that need
 * authentication read the stored C5 username and password from preferences when they run, so
 * changed credentials take effect on the next command. Commands that need input read it from the
 * Bundle extras under C5Commander's keys. Commands with no case here are logged and answered with
 * null.
 */
package co.ralvenor.mobile.tools.services.c5;

import android.os.Bundle;

import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.tools.commander.c5.C5Commander;
import co.ralvenor.mobile.tools.drivers.C5Driver;
import co.ralvenor.mobile.tools.drivers.C5DriverImpl;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.tools.services.BaseCommanderService;
import co.ralvenor.mobile.utils.Credentials;

public class BoundedInteractC5Service extends BaseCommanderService {

    private static final Log log = LogFactory.create(BoundedInteractC5Service.class);

    /**
     * The provider asks ApiManager for the C5 plain REST API on every get() call rather than
     * capturing one instance at construction, so the driver always receives the instance
     * ApiManager returns at that moment.
     */
    private C5Driver deviceService = new C5DriverImpl(new Provider<C5PlainRestApi>() {
        @Override
        public C5PlainRestApi get() {
            return ApiManager.getInstance().getC5PlainApi();
        }
    });

    @Override
    protected InteractionResult executeCommand(DeviceCommand command, Bundle extras) {

        switch (command) {

            case GET_DASHBOARD_DATA:
                return deviceService.getDashboardInfo();

            case GET_STATUS_SILENTLY:
                // Fetches the same data as GET_DASHBOARD_DATA, but through the overload that takes
                // 10000L; this argument is the only difference between the silent and plain
                // variants here.
                return deviceService.getDashboardInfo(10000L);

            case GET_STATUS: {
                Credentials credentials = Credentials.getC5ActualFromPrefs();
                // Only the username is logged; the password goes straight to the driver.
                log.d("Using C5 credentials to get status: %s", credentials.getUsername());
                return deviceService.getDeviceStatus(credentials.getUsername(), credentials.getPassword());
            }

            case GET_STATUS_DISABLING_REBOOT:
                // This declaration has no braces, so its scope is the rest of the switch block:
                // the later cases that assign credentials without declaring it reuse this
                // variable, and wrapping this case in braces would stop them compiling. The braced
                // GET_STATUS case above declares its own separate variable.
                Credentials credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.getDeviceStatusAndDisableReboot(credentials.getUsername(), credentials.getPassword());

            case CHECK_REACHABLE:
                return deviceService.isReachable();

            case DO_LOGIN: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.login(credentials.getUsername(), credentials.getPassword());
            }

            case CHECK_LOGIN_REQUIRED:
                return deviceService.shouldLogin();

            case GET_C5_UPTIME:
                return deviceService.getUptimeViaWeb();

            case DISABLE_AUTO_REBOOT: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.blockAutoReboot(credentials.getUsername(), credentials.getPassword());
            }

            case ENABLE_AUTO_REBOOT: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.unblockAutoReboot(credentials.getUsername(), credentials.getPassword());
            }

            case UNLOCK_C5: {
                // Bundle.getString returns null when the key is absent, so a missing code reaches
                // doUnlock as null.
                String unlockCode = extras.getString(C5Commander.EXTRA_UNLOCK_CODE);
                return deviceService.doUnlock(unlockCode);
            }

            case APPLY_C5_CONFIG: {
                PresetC5 preset = (PresetC5) extras.getSerializable(C5Commander.EXTRA_PRESET);
                // When this extra is absent the default is false, so the install date is not set.
                boolean setInstallDate = extras.getBoolean(C5Commander.EXTRA_SET_INSTALL_DATE, false);
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.applyConfiguration(credentials.getUsername(), credentials.getPassword(), preset, setInstallDate);
            }

            case APPLY_C5_CONFIG_AUTO_UNLOCK: {
                PresetC5 preset = (PresetC5) extras.getSerializable(C5Commander.EXTRA_PRESET);
                // Unlike APPLY_C5_CONFIG, this path sends only the preset and no stored
                // credentials.
                return deviceService.applyConfigurationForAutoUnlock(preset);
            }

            case FACTORY_RESET: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.factoryReset(credentials.getUsername(), credentials.getPassword());
            }

            case GET_WEB_AIM_DATA:
                return deviceService.getAimDataViaWeb();

            case SCAN_FOR_SSIDS: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.scanForSsids(credentials.getUsername(), credentials.getPassword());
            }

            case GET_AUTOUNLOCK_STATUS:
                return deviceService.getAutoUnlockStatusCode();

            case GET_AUTO_PROVISION_STATUS:
                return deviceService.getAutoProvisionStatusMessage();

            case SEND_AIMING_DONE:
                return deviceService.sendAimingFinished();

            case REBOOT_DEVICE:
                return deviceService.rebootViaWeb();

            case GET_REST_DEVICE_INFO: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.getRestDeviceInfo(credentials.getUsername(), credentials.getPassword());
            }

            case GET_REST_AIM_DATA: {
                credentials = Credentials.getC5ActualFromPrefs();
                return deviceService.getAimDataViaRest(credentials.getUsername(), credentials.getPassword());
            }

            default:
                // Control then falls out of the switch to the null return, so an unsupported
                // command yields null rather than an error result.
                log.d("Unsupported command %s", command);
        }

        return null;
    }

}
