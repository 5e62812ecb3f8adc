/*
 * Declares the operations a G2 driver exposes, each wrapped in an InteractionResult; login and
 * applyConfiguration take only a password, with no username.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.rest.ProgressMultipartBody;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;
import co.ralvenor.mobile.tools.models.InteractionResult;

import java.io.File;

public interface G2Driver {

    InteractionResult<Boolean> isReachable();

    InteractionResult<Boolean> login(String password);

    InteractionResult<DashboardData> getDashboardData();

    InteractionResult<G2Status> getDeviceStatus();

    InteractionResult<Boolean> uploadFirmware(File firmwareFile, ProgressMultipartBody.UploadCallbacks callback);

    /**
     * Unlike the Boolean results elsewhere, reboot and factoryReset report an Integer.
     */
    InteractionResult<Integer> reboot();

    InteractionResult<PresetG2> getCurrentConfiguration();

    /**
     * Takes the password alongside the preset, while getCurrentConfiguration takes none.
     */
    InteractionResult<ApplyConfigResult> applyConfiguration(PresetG2 presetG2, String password);

    InteractionResult<Integer> factoryReset();

}
