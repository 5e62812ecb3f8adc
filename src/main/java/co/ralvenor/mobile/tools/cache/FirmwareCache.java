/*
 * Keeps, for each device model, the firmware known from the last sync and which of it is newest
 * overall, newest downloaded and newest not yet downloaded. update takes a flat firmware list,
 * groups it by model into sorted sets, derives a FirmwareStatus for each model, swaps the new map
 * in and then notifies registered listeners. The getters read only that map. For a model with no
 * entry they return null, true or an empty list. One shared instance is reached through
 * getInstance.
 */
package co.ralvenor.mobile.tools.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.FirmwareStatus;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("WeakerAccess")
public final class FirmwareCache {

    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile FirmwareCache instance;
    private static final Object lock = new Object();

    private Set<FirmwareCacheListener> listeners;
    /**
     * update replaces this map as a whole and never edits it in place, so a model absent from the
     * last sync simply has no key.
     */
    private Map<DeviceModel, FirmwareStatus> cache;

    private long lastSyncTime;

    private FirmwareCache() {
        // Starts at creation time, so getLastSyncTimestamp has a value before the first update.
        lastSyncTime = System.currentTimeMillis();
        listeners = new HashSet<>();
        cache     = new HashMap<>();
    }

    @Nullable
    public Firmware getLatestAvailable(DeviceModel model) {
        FirmwareStatus firmwareStatus = cache.get(model);
        return ((firmwareStatus == null) ? null : firmwareStatus.getLatestAvailable());
    }

    @Nullable
    public Firmware getLatestDownloaded(DeviceModel model) {
        FirmwareStatus firmwareStatus = cache.get(model);
        return ((firmwareStatus == null) ? null : firmwareStatus.getLatestDownloaded());
    }

    @Nullable
    public boolean isVersionSupported(DeviceModel model, String version) {
        FirmwareStatus firmwareStatus = cache.get(model);

        // With no data for the model nothing can be ruled out, so any version counts as supported.
        if (firmwareStatus == null) {
            return true;
        }

        // This is an exact string match on the version code, not the part-by-part ordering used
        // for picking the latest, so "1.10" does not match "1.10.0".
        for (Firmware firmware : firmwareStatus.getFirmwareList()) {
            if ((firmware != null) && (firmware.getVersionCode() != null) && firmware.getVersionCode().equals(version)) {
                return true;
            }
        }

        return false;
    }

    public List<Firmware> getFirmwareList(DeviceModel model) {
        FirmwareStatus firmwareStatus = cache.get(model);

        if (firmwareStatus == null) {
            return Collections.emptyList();
        }

        List<Firmware> firmwares = firmwareStatus.getFirmwareList();
        return (firmwares == null) ? Collections.<Firmware>emptyList() : firmwares;
    }

    public void update(List<Firmware> firmwareList) {
        // Stamped before the empty check, so even a sync that returned nothing counts as a sync.
        lastSyncTime = System.currentTimeMillis();

        // A null or empty list clears every model and returns before the listener loop, so
        // listeners are not called for it.
        if ((firmwareList == null) || firmwareList.isEmpty()) {
            cache = new HashMap<>();
            return;
        }

        Map<DeviceModel, NavigableSet<Firmware>> allFirmwares = groupFirmwares(firmwareList);
        Map<DeviceModel, FirmwareStatus> newFirmwareCache = new HashMap<>();

        for (Map.Entry<DeviceModel, NavigableSet<Firmware>> entrySet : allFirmwares.entrySet()) {
            DeviceModel deviceModel = entrySet.getKey();
            NavigableSet<Firmware> firmwares = entrySet.getValue();

            if ((firmwares == null) || firmwares.isEmpty()) {
                continue;
            }

            // The list copies the set, so it holds that model's firmware in the set's sorted
            // order.
            FirmwareStatus firmwareStatus = new FirmwareStatus();
            firmwareStatus.setFirmwareList(new ArrayList<>(firmwares));

            updateStatus(firmwares, firmwareStatus);
            newFirmwareCache.put(deviceModel, firmwareStatus);
        }

        // The new map is filled completely before it replaces cache, and listeners run only
        // afterwards, so a listener that calls the getters sees the new data.
        cache = newFirmwareCache;

        for (FirmwareCacheListener listener : listeners) {
            listener.onCacheUpdated();
        }
    }

    //
    //    PRIVATE METHODS
    //

    @NonNull
    private Map<DeviceModel, NavigableSet<Firmware>> groupFirmwares(List<Firmware> firmwareList) {
        Map<DeviceModel, NavigableSet<Firmware>> allFirmwares = new HashMap<>();

        for (Firmware firmware : firmwareList) {
            // Each model gets a TreeSet ordered by Firmware's own ordering. When two entries
            // compare equal under it, the set keeps the one added first.
            DeviceModel deviceModel = firmware.getDeviceType().toDeviceModel();
            NavigableSet<Firmware> firmwares = allFirmwares.get(deviceModel);
            if (firmwares == null) {
                firmwares = new TreeSet<>();
                allFirmwares.put(deviceModel, firmwares);
            }
            firmwares.add(firmware);
        }

        return allFirmwares;
    }

    private void updateStatus(NavigableSet<Firmware> firmwares, FirmwareStatus firmwareStatus) {
        // One pass over the set fills three slots: latest available from every entry, latest
        // downloaded from downloaded entries only, and latest not downloaded from the rest.
        // Example: 1.9 downloaded and 1.10 not downloaded gives available 1.10, downloaded 1.9 and
        // not downloaded 1.10.
        for (Firmware firmware : firmwares) {
            if (isFirstLatest(firmware, firmwareStatus.getLatestAvailable())) {
                firmwareStatus.setLatestAvailable(firmware);
            }

            if (firmware.isDownloaded() && isFirstLatest(firmware, firmwareStatus.getLatestDownloaded())) {
                firmwareStatus.setLatestDownloaded(firmware);
            }
            if (!firmware.isDownloaded() && isFirstLatest(firmware, firmwareStatus.getLatestNotDownloaded())) {
                firmwareStatus.setLatestNotDownloaded(firmware);
            }
        }
    }

    /**
     * Version codes compare part by part, with numeric parts compared as numbers. So "1.10" ranks
     * above "1.9". On equal codes the firmware seen first stays.
     */
    private boolean isFirstLatest(Firmware newFirmware, Firmware currentFirmware) {
        // An empty slot takes whichever candidate comes first.
        return ((currentFirmware == null) ||
                (Firmware.compareVersionCodes(currentFirmware.getVersionCode(), newFirmware.getVersionCode()) < 0));
    }

    //
    //    STATIC METHODS
    //

    public static FirmwareCache getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FirmwareCache();
                }
            }
        }
        return instance;
    }

    //
    //    GETTERS/SETTERS
    //

    public long getLastSyncTimestamp() {
        return lastSyncTime;
    }

    //
    //    LISTENERS
    //

    public interface FirmwareCacheListener {
        void onCacheUpdated();
    }

    public void addListener(FirmwareCacheListener listener) {
        // Backed by a HashSet, so adding the same listener object twice registers it once, and it
        // is notified once per update.
        listeners.add(listener);
    }

    public void removeListener(FirmwareCacheListener listener) {
        listeners.remove(listener);
    }

}
