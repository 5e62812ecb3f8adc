/*
 * Declares firmware storage: loading metadata, syncing with the server for all devices or one
 * type, extracting versions through an Android Context, downloading, queuing, removing and listing
 * firmware by device type. Operations that can fail return AccessFirmwareResult, which pairs an
 * int error with an optional Firmware.
 */
package co.ralvenor.mobile.tools.firmware;

import android.content.Context;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.FileUtils;

import java.util.List;

public interface FirmwareStorage
{
    /**
     * Built with only a Firmware, the error field stays 0, which isSuccess reads as success; built
     * with only an error, getFirmware returns null.
     */
    class AccessFirmwareResult
    {
        private int error;
        private Firmware firmware;

        public AccessFirmwareResult(int error)
        {
            this.error = error;
        }

        public AccessFirmwareResult(Firmware firmware)
        {
            this.firmware = firmware;
        }

        public AccessFirmwareResult(int error, Firmware firmware)
        {
            this.error = error;
            this.firmware = firmware;
        }

        public int getError()
        {
            return error;
        }

        public Firmware getFirmware()
        {
            return firmware;
        }

        /**
         * Any non-zero error, positive or negative, counts as failure.
         */
        public boolean isSuccess()
        {
            return error == 0;
        }
    }

    void loadMeta();

    AccessFirmwareResult syncWithServer();

    AccessFirmwareResult syncWithServer(DeviceType type);

    Firmware extractVersion2dot0(Context context);

    Firmware extractLatestVersion(Context context);

    AccessFirmwareResult download(Firmware version, FileUtils.DownloadCallback listener);

    boolean addDownloadQueue(Firmware firmware);

    AccessFirmwareResult remove(Firmware firmware);

    Firmware getLatestDownloaded(DeviceType type);

    Firmware getLatestAvailable(DeviceType type);

    List<Firmware> getDownloaded();

    List<Firmware> getForDevice(DeviceType type);

    List<Firmware> getAll();
}
