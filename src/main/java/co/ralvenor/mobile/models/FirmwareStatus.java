/*
 * Holds a firmware list and three chosen entries (the latest available, the latest downloaded and
 * the latest not downloaded), and callers set each one independently.
 */
package co.ralvenor.mobile.models;

import java.util.Collections;
import java.util.List;

/**
 * Represents the list of available firmware and stores the latest available,
 * latest downloaded and latest not downloaded ones.
 */

public class FirmwareStatus {

    /**
     * Defaults to the shared immutable empty list, so a read before setFirmwareList gives an empty
     * list and adding to it throws UnsupportedOperationException; the three single entries stay
     * null until they are set.
     */
    private List<Firmware> firmwareList = Collections.emptyList();
    private Firmware latestAvailable;
    private Firmware latestDownloaded;
    private Firmware latestNotDownloaded;

    public List<Firmware> getFirmwareList() {
        return firmwareList;
    }

    public void setFirmwareList(List<Firmware> firmwareList) {
        // Stores the given list itself and does not recompute the three latest entries, so callers
        // must update those alongside it.
        this.firmwareList = firmwareList;
    }

    public Firmware getLatestAvailable() {
        return latestAvailable;
    }

    public void setLatestAvailable(Firmware latestAvailable) {
        this.latestAvailable = latestAvailable;
    }

    public Firmware getLatestDownloaded() {
        return latestDownloaded;
    }

    public void setLatestDownloaded(Firmware latestDownloaded) {
        this.latestDownloaded = latestDownloaded;
    }

    public Firmware getLatestNotDownloaded() {
        return latestNotDownloaded;
    }

    public void setLatestNotDownloaded(Firmware latestNotDownloaded) {
        this.latestNotDownloaded = latestNotDownloaded;
    }

}
