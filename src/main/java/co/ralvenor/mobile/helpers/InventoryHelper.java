/*
 * Keeps the signed-in user's device inventory for a screen. A loader fetches the list, each entry
 * becomes an InventoryDevice keyed by serial number, and rebuildCacheAndNotify filters and sorts
 * that map into the visible list before posting it to the registered callback through the UI
 * handler. The selection and just-scanned counters sit beside the map and are recounted on every
 * rebuild, so they describe only devices that pass the current filter. Adding a scanned device
 * goes through a second loader, which inserts the device into the map and, if it matches, into the
 * visible list, then reports a notification. applyFilter, restoreState and saveState carry the
 * filter and the unfiltered devices across activity state changes.
 */
package co.ralvenor.mobile.helpers;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.User;
import co.ralvenor.mobile.models.InventoryDevice;
import co.ralvenor.mobile.models.InventoryFilter;
import co.ralvenor.mobile.models.InventoryNotification;
import co.ralvenor.mobile.rest.cloud.models.InventoryEntry;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.rest.cloud.models.response.AddInventoryResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.AddInventoryLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.async.cloud.InventoryListLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.DateUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.CODE_OK;

public class InventoryHelper extends BaseHelper {

    private static final Log log = LogFactory.create(InventoryHelper.class);

    // Stub data used in place of the server response when loading the inventory fails.
    private List<InventoryEntry> stubTestData = ConversionUtils.fromJsonToList("[  {\"SerialNumber\": 1303333221, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333222, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333223, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333224, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333225, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333226, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333227, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333228, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333229, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333230, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333231, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333232, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333233, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333234, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333235, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333236, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333237, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333238, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333239, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333240, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333241, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333242, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333243, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333244, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333245, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333246, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333247, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333248, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"14-08-2017\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333249, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333250, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333251, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\"},\n" +
            "  {\"SerialNumber\": 1303333252, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333253, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333254, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333255, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333256, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"},\n" +
            "  {\"SerialNumber\": 1303333257, \"WirelessMAC\": \"20:b5:c6:00:f6:54\", \"ProductID\": \"C5\", \"InventoryDate\": \"01-10-2016\", \"UnlockDate\":\"02-01-2017\", \"WarrantyDate\":\"02-01-2019\", \"UnlockCode\":\"234-33-3333\"}\n" +
            "]", InventoryEntry.class);

    /**
     * Receives list updates and add notifications. It may stay null, in which case rebuilds and
     * adds still update internal state but nothing is delivered.
     */
    private InventoryHelperCallback inventoryHelperCallback;

    /**
     * Fetches the full inventory; its results arrive in the callback built by
     * createLoadInventoryCallback.
     */
    private InventoryListLoader inventoryListLoader;
    /**
     * Sends one serial number to be added; its results arrive in the callback built by
     * createAddInventoryCallback.
     */
    private AddInventoryLoader addInventoryLoader;

    /** List of all known devices, unfiltered. Modifiable. */
    private Map<String /* = serialNumber */, InventoryDevice> inventoryDevices = new HashMap<>();

    /** List of known devices, filtered by current pattern and sorted. */
    private List<InventoryDevice> filteredInventoryDevices = new ArrayList<>();

    /**
     * Number of selected devices among the filtered list. It is reset and recounted on rebuild,
     * set outright by selectAll, and moved by one in onDeviceSelectionChanged.
     */
    private int selectedCount = 0;
    /**
     * Number of just-scanned devices among the filtered list, reported by getNewItemsCount. It is
     * recounted on rebuild and raised by one for each successful add.
     */
    private int justScanned = 0;

    /** The current filter, also defining the sort order. */
    private InventoryFilter currentFilter = InventoryFilter.createEmpty();

    /**
     * Both loaders are created here with callbacks bound to this instance, so requests can be made
     * right after construction; the helper callback must still be set separately.
     */
    public InventoryHelper(AppCompatActivity activity) {
        super(activity);

        inventoryListLoader = new InventoryListLoader(activity, createLoadInventoryCallback());

        addInventoryLoader = new AddInventoryLoader(activity, createAddInventoryCallback());
    }

    /**
     * Register a callback.
     */
    public void setInventoryCallback(InventoryHelperCallback cb) {
        // Replaces any earlier callback. Passing null stops deliveries, and both the rebuild path
        // and the add path check for that.
        inventoryHelperCallback = cb;
    }

    @NonNull
    public List<InventoryDevice> getInventoryDevices() {
        // Returns a read-only view, not a copy. A rebuild assigns a new backing list, so a view
        // taken earlier keeps showing the old one, while a matching device added by scanning does
        // show up in the current view.
        return Collections.unmodifiableList(filteredInventoryDevices);
    }

    /**
     * Make a request to get the latests list from the server.
     */
    public void loadDevicesList() {
        // The base loader callback hides this indicator when the load finishes or is cancelled.
        showProgress(R.string.progress_loading_data);

        // Requires an active session with a user; that user's network id and e-mail scope the
        // request.
        User currentUser = SessionHelper.getInstance().getSession().getUser();

        inventoryListLoader.loadInventoryList(currentUser.getNetworkId(), currentUser.getEmail());
    }

    /**
     * Schedule a request to add the specified device to the user's inventory.
     */
    public void addToInventory(String mimosaSerialNumber) {
        // Unlike loadDevicesList, no progress indicator is shown here; the outcome is reported
        // only through onInventoryResponse.
        User currentUser = SessionHelper.getInstance().getSession().getUser();

        addInventoryLoader.addToInventoryList(currentUser.getNetworkId(), mimosaSerialNumber);
    }

    /**
     * The user selected/de-selected a specific device in the list. Store that information and return
     * the current selectedDevicesList count.
     *
     * @return selected selectedDevicesList count
     */
    public int onDeviceSelectionChanged(@NonNull InventoryDevice device, boolean isSelected) {
        // The count moves by one per call without checking the device's earlier state, so each
        // real change must be reported exactly once.
        selectedCount += isSelected ? 1 : -1;

        // The device is looked up by serial number in the unfiltered map, so the flag lands on the
        // stored instance even if the caller holds a different object. An unknown serial number
        // changes only the count.
        InventoryDevice device1 = inventoryDevices.get(device.getSerialNumber());
        if (device1 != null) {
            device1.setSelected(isSelected);
        }
        return selectedCount;
    }

    /**
     * Either select or deselect all currently visible items in the list. Returns the number of
     * selected selectedDevicesList.
     */
    public int selectAll() {
        // Acts as a toggle. If every visible device is already counted as selected, all are
        // cleared; otherwise all become selected. For example, with 5 visible and 3 selected, all
        // 5 become selected and 5 is returned; a second call clears them and returns 0. With an
        // empty list both sides are 0, so 0 is returned.
        boolean isSelected = (selectedCount != filteredInventoryDevices.size());

        for (InventoryDevice device : filteredInventoryDevices) {
            device.setSelected(isSelected);
        }

        selectedCount = isSelected ? filteredInventoryDevices.size() : 0;

        return selectedCount;
    }

    private void notifyDataUpdated(Map<String, InventoryDevice> inventoryDevices) {
        // The whole unfiltered map is replaced. Devices built by mapToInventoryDevice start
        // unselected and not just-scanned, so earlier flags do not carry over.
        this.inventoryDevices = inventoryDevices;
        rebuildCacheAndNotify();
    }

    /**
     * Re-build a cache of filtered selectedDevicesList sorted according to the current filer. and send that
     * to the callback.
     */
    private void rebuildCacheAndNotify() {
        // The matching hideProgress runs in the task posted to the UI handler, after the list has
        // been handed to the callback.
        showProgress(R.string.progress_refreshing_data);

        // Both counters are rebuilt from the devices' own flags, so they count only devices that
        // pass the filter.
        selectedCount = 0;
        justScanned = 0;

        // Filter first.
        List<InventoryDevice> filtered = new ArrayList<>(inventoryDevices.size());
        for (InventoryDevice device : inventoryDevices.values()) {
            boolean matches = currentFilter.matches(device);
            if (matches) {
                filtered.add(device);

                if (device.isSelected()) {
                    selectedCount += 1;
                }

                if (device.isJustScanned()) {
                    justScanned += 1;
                }
            } else {
                // A device hidden by the filter loses its selection, so it reappears unselected
                // when the filter is relaxed.
                device.setSelected(false);
            }
        }

        // Now sort.
        filteredInventoryDevices = currentFilter.doSort(filtered);

        // Notify updated.
        if (inventoryHelperCallback == null) {
            // Without a callback the filtered list is still rebuilt, so getInventoryDevices and
            // the counters stay current.
            return;
        }
        Handler ui = getUiHandler();
        // A null UI handler also skips delivery; the rebuilt list is still kept.
        if (ui == null) {
            return;
        }

        // Posted so that the callback and hideProgress run on the UI handler's thread, even when
        // this rebuild runs on the background handler from applyFilter.
        ui.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Checked again because the callback can be cleared between posting the task and
                // running it.
                if (inventoryHelperCallback == null) {
                    return;
                }
                inventoryHelperCallback.onInventoryListUpdated(getInventoryDevices());
            }
        });
    }

    private void processError(InteractionResult result) {
        // The toast text is chosen from the result's error code by getErrorMessageId.
        ToastUtils.show(getErrorMessageId(result.getErrorCode()));
    }

    /**
     * Builds a new map keyed by serial number; entries that share a serial number collapse to the
     * last one in the list. An entry without an unlock code is marked locked, DeviceModel.C5 is
     * passed as the default model for the product id, and the inventory date goes through
     * DateUtils.parseInventoryDateIfExists.
     */
    private Map<String, InventoryDevice> mapToInventoryDevice(InteractionResult<List<InventoryEntry>> result) {
        List<InventoryEntry> entries = result.getPayload();

        Map<String, InventoryDevice> devices = new HashMap<>(entries.size());
        for (InventoryEntry entry : entries) {
            InventoryDevice device = new InventoryDevice();
            device.setLocked(entry.getUnlockCode() == null);
            device.setSelected(false);
            device.setJustScanned(false);
            device.setSerialNumber(entry.getSerialNumber());
            device.setMacAddress(entry.getWirelessMAC());
            device.setDeviceModel(DeviceModel.fromAlias(entry.getProductID(), DeviceModel.C5));
            device.setInventoryDate(DateUtils.parseInventoryDateIfExists(entry.getInventoryDate()));

            devices.put(device.getSerialNumber(), device);
        }

        return devices;
    }

    @NonNull
    private CloudLoader.CloudLoadingCallback<List<InventoryEntry>> createLoadInventoryCallback() {
        // The base class hides progress, then routes a successful result to onSuccessfullyLoaded
        // and a failed one to processError.
        return new BaseCloudLoaderCallback<List<InventoryEntry>>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<List<InventoryEntry>>> loader,
                                       InteractionResult<List<InventoryEntry>> result) {
                if (!result.isSuccessful()) {
                    // Replace a failed result with the stub data.
                    result.setCode(CODE_OK);
                    result.setErrorCode(0);
                    result.setPayload(stubTestData);
                }

                super.onLoadFinished(loader, result);
            }

            @Override
            void onSuccessfullyLoaded(InteractionResult<List<InventoryEntry>> result) {
                // The loaded list replaces the whole inventory, including any devices added by
                // scanning since the last load.
                notifyDataUpdated(mapToInventoryDevice(result));
            }
        };
    }

    private CloudLoader.CloudLoadingCallback<AddInventoryResponse> createAddInventoryCallback() {
        // Overrides onLoadFinished completely, so the base class's progress hiding and error toast
        // are not used here; the outcome goes to the callback only as a notification.
        return new BaseCloudLoaderCallback<AddInventoryResponse>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<AddInventoryResponse>> loader,
                                       InteractionResult<AddInventoryResponse> result) {
                InventoryNotification notification;

                if (result.isSuccessful()) {
                    AddInventoryResponse data = result.getPayload();

                    // The new device is built from the response's serial number, wireless MAC and
                    // product id.
                    InventoryDevice device = InventoryDevice.justScanned(
                            data.getSerial(), data.getWirelessMAC(), data.getProductID());

                    // Putting by serial number replaces any stored device with the same serial.
                    // The filtered list is appended to without re-sorting, so the new device sits
                    // at its end until the next rebuild.
                    inventoryDevices.put(device.getSerialNumber(), device);
                    if (currentFilter.matches(device)) {
                        filteredInventoryDevices.add(device);
                    }

                    log.d("Device added to inventory: %s", device.getSerialNumber());

                    // Raised directly instead of through a rebuild, so getNewItemsCount reflects
                    // the add at once.
                    justScanned += 1;

                    notification = InventoryNotification.success(
                            getActivity().getString(R.string.scanned_to_inventory));
                } else {
                    log.d("Can not add device to inventory. Error code %d", result.getErrorCode());
                    // Every failure maps to the same generic message, whatever the error code.
                    notification = InventoryNotification.error(getActivity().getString(R.string.error_unknown));
                }

                if (inventoryHelperCallback != null) {
                    inventoryHelperCallback.onInventoryResponse(notification);
                }
            }
        };
    }


    /*
     * Status queries.
     */

    public int getNewItemsCount() {
        return justScanned;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /*
     * User interaction methods.
     */

    /**
     * Do sort filter the displayed list of selectedDevicesList.
     * Asynchronously regenerate the internal device cache and notify the callback.
     */
    public void applyFilter(InventoryFilter filter) {
        // The filter is stored at once, so getCurrentFilter and saveState see it before the
        // rebuild runs.
        currentFilter = filter;

        Handler background = getBackgroundHandler();
        // Without a background handler, the new filter is kept but nothing is rebuilt until the
        // next load, restore or filter change.
        if (background == null) {
            return;
        }
        background.post(new Runnable() {
            @Override
            public void run() {
                // Filtering and sorting run on the background handler; rebuildCacheAndNotify then
                // posts the result to the UI handler.
                rebuildCacheAndNotify();
            }
        });
    }

    /*
     * State saving/restoring.
     */

    private static final String EXTRA_FILTER = InventoryHelper.class.getName() + ".EXTRA_FILTER";
    /**
     * Both keys carry the class name as a prefix, so they don't collide with other entries in the
     * same bundle.
     */
    private static final String EXTRA_DATA = InventoryHelper.class.getName() + ".EXTRA_DATA";

    /**
     * Restore the state from the provided bundle.
     *
     * @return true if state restored, false otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // False tells the caller that nothing was restored.
            return false;
        }

        InventoryFilter currentFilter = savedInstanceState.getParcelable(EXTRA_FILTER);
        // A missing filter keeps the current one instead of clearing it.
        if (currentFilter != null) {
            this.currentFilter = currentFilter;
        }

        // The saved list is unfiltered, so rebuilding from it re-applies the restored filter and
        // recounts the selection and just-scanned counters from the restored devices.
        ArrayList<InventoryDevice> data = savedInstanceState.getParcelableArrayList(EXTRA_DATA);
        Map<String, InventoryDevice> cachedDevices = new HashMap<>();
        for (InventoryDevice device : data) {
            cachedDevices.put(device.getSerialNumber(), device);
        }
        inventoryDevices = cachedDevices;

        // Runs on the calling thread, unlike applyFilter; the callback is still reached through
        // the UI handler.
        rebuildCacheAndNotify();

        return true;
    }

    /**
     * Save the current state to the provided bundle.
     */
    public void saveState(Bundle outState) {
        outState.putParcelable(EXTRA_FILTER, currentFilter);
        // Saves every device from the unfiltered map, including hidden ones. The map's iteration
        // order does not matter, because restoreState rebuilds and re-sorts.
        outState.putParcelableArrayList(EXTRA_DATA, new ArrayList<>(inventoryDevices.values()));
    }

    /**
     * Get the selected list of selectedDevicesList.
     *
     * @return list of selected selectedDevicesList.
     */
    public List<InventoryDevice> getSelectedDevices() {
        // Walks the filtered list, so the result follows the current sort order and leaves out
        // hidden devices. Each call returns a new list.
        LinkedList<InventoryDevice> selectedItems = new LinkedList<>();
        for (InventoryDevice device : filteredInventoryDevices) {
            if (device.isSelected()) {
                selectedItems.add(device);
            }
        }
        return selectedItems;
    }

    public InventoryFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Callback used to respond to changes in devices.
     */
    public static interface InventoryHelperCallback {

        /**
         * Receives the read-only filtered and sorted list, posted through the UI handler.
         */
        void onInventoryListUpdated(List<InventoryDevice> devices);

        /**
         * Receives the outcome of each addToInventory request, whether success or error.
         */
        void onInventoryResponse(InventoryNotification result);
    }

    /*
     * CloudLoaderCallbacks.
     */

    private abstract class BaseCloudLoaderCallback<T> implements CloudLoader.CloudLoadingCallback<T> {

        @Override
        public void onLoadFinished(UniversalLoader<InteractionResult<T>> loader, InteractionResult<T> result) {
            // Progress is hidden before dispatch on every finish. A subclass that overrides this
            // method without calling super skips both steps.
            hideProgress();

            if (result.isSuccessful()) {
                onSuccessfullyLoaded(result);
            } else {
                processError(result);
            }
        }

        @Override
        public void onCancelled(UniversalLoader<InteractionResult<T>> loader) {
            // A cancelled load only hides progress; neither the data nor the callback is touched.
            hideProgress();
        }

        /**
         * Empty by default, so a subclass that doesn't override it ignores successful results.
         */
        void onSuccessfullyLoaded(InteractionResult<T> result) {
        }
    }
}
