/*
 * Shows the firmware images cached for one device type, filtered by version, and passes each
 * item's remove, download, install and synchronize requests to ManageFirmwareService. Every
 * service call reports back through the single FirmwareStatusReceiver created in onCreate, which
 * runs on the main thread and then hides or updates the host activity's progress indicator and
 * rebuilds the list. updateList rebuilds the list from FirmwareCache on each start, on cache
 * updates, on device-type changes and after each finished non-download action. The filtered result
 * is kept in loaded so it survives recreation. Confirmed installs are handed to a host activity
 * implementing InstallFirmwareActivity.
 */
package co.ralvenor.mobile.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.FirmwareAdapter;
import co.ralvenor.mobile.base.ui.BaseActivity;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;
import co.ralvenor.mobile.tools.receivers.FirmwareStatusReceiver;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.firmware.LabeledSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_CONNECTION_BROKEN;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class FirmwareListFragment extends Fragment implements FirmwareAdapter.FirmwareStateListener,
                                                              FirmwareCache.FirmwareCacheListener,
                                                              AdapterView.OnItemSelectedListener {
    /**
     * Argument keys are prefixed with the class name so they cannot collide with other entries in
     * the same Bundle.
     */
    private static final String ARG_FLAG_DOWNLOAD_ONLY = FirmwareListFragment.class.getName() + ".ARG_FLAG_DOWNLOAD_ONLY";
    private static final String ARG_DEVICE_TYPE = FirmwareListFragment.class.getName() + ".ARG_DEVICE_TYPE";
    private static final String ARG_SELECTION_ALLOWED = FirmwareListFragment.class.getName() + ".ARG_SELECTION_ALLOWED";
    private static final String ARG_MIN_VERSION = FirmwareListFragment.class.getName() + ".ARG_MIN_VERSION";
    private static final String ARG_TASK_ID = FirmwareListFragment.class.getName() + ".ARG_TASK_ID";

    /**
     * Instance-state key under which loaded is saved and restored.
     */
    private static final String EXTRA_FIRMWARE_LIST = FirmwareListFragment.class.getName() + ".ARG_FIRMWARE_LIST";

    /**
     * 60 * 1000 = 60000 ms, one minute; used as the progress timeout for synchronize and download,
     * while remove uses the overload without a timeout.
     */
    private static final long NON_INSTALL_TIMEOUT_MILLIS = 60 * 1000;

    @BindView(R.id.rv_firmware_list) protected RecyclerView firmwareListView;

    @BindView(R.id.ls_toggle) protected LabeledSwitch deviceTypeSwitch;

    private boolean downloadOnly;
    private FirmwareAdapter adapter;
    private boolean selectionAllowed;
    private SimpleFirmwareVersion minVersion;

    /**
     * Last filtered list, kept equal to what the adapter shows; this is what onSaveInstanceState
     * writes out.
     */
    private ArrayList<Firmware> loaded = new ArrayList<>();
    /**
     * True when onCreate received saved state; onCreateView then shows loaded at once instead of
     * an empty list until the first refresh.
     */
    private boolean restored = false;
    private DeviceType deviceType;

    /**
     * Main-thread handler for updateListTask, so refreshes run on the UI thread and a pending one
     * can be cancelled.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private FirmwareStatusReceiver firmwareStatusReceiver;

    /**
     * A single Runnable instance is needed so removeCallbacks can find and drop a refresh already
     * posted.
     */
    private Runnable updateListTask = new Runnable() {
        @Override
        public void run() {
            updateList();
        }
    };

    /**
     * Host activities implementing this receive confirmed installs; with any other host,
     * confirming an install does nothing.
     */
    public interface InstallFirmwareActivity {
        void triggerInstallation(Firmware firmware);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every read below falls back to its default: not download-only, device
        // type C5, no bound task.
        Bundle args = getArguments();
        if(args == null) {
            args = new Bundle();
        }

        downloadOnly = args.getBoolean(ARG_FLAG_DOWNLOAD_ONLY, false);
        deviceType = (DeviceType) args.getSerializable(ARG_DEVICE_TYPE);

        if(deviceType == null) {
            deviceType = DeviceType.C5;
        }

        // The adapter starts with an empty list so the RecyclerView has valid data before the
        // first updateList.
        adapter = new FirmwareAdapter(getActivity(), this, downloadOnly);
        adapter.setData(Collections.<Firmware>emptyList());

        // On recreation the saved device type replaces the one from the arguments, and a missing
        // saved list becomes an empty one.
        restored = savedInstanceState != null;
        if(restored) {
            // Restore data
            loaded = savedInstanceState.getParcelableArrayList(EXTRA_FIRMWARE_LIST);
            DeviceType dev = (DeviceType) savedInstanceState.getSerializable(ARG_DEVICE_TYPE);
            deviceType = dev;
            if(loaded == null) {
                loaded = new ArrayList<>();
            }
            if(dev != null) {
                deviceType = dev;
            }
        }

        firmwareStatusReceiver = createStatusReceiver();

        // -1 means no task; any other id subscribes the receiver to a ManageFirmwareService task
        // that is already running, so its events reach this fragment.
        int taskId = args.getInt(ARG_TASK_ID, -1);
        if(taskId != -1) {
            ManageFirmwareService.subscribe(getActivity(), taskId, firmwareStatusReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in onCreate and with the receiver passed to every service call,
        // so no events arrive after destruction.
        ManageFirmwareService.unsubscribe(getActivity(), firmwareStatusReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current data
        outState.putParcelableArrayList(EXTRA_FIRMWARE_LIST, loaded);
        // Saving the device type keeps the user's switch selection across recreation.
        outState.putSerializable(ARG_DEVICE_TYPE, deviceType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_firmware_list, container, false);
        ButterKnife.bind(this, v);

        // Picking C5 or G2 on the switch stores the type and rebuilds the list immediately.
        deviceTypeSwitch.setOptions(DeviceType.C5, DeviceType.G2);
        deviceTypeSwitch.setSwitchListener(new LabeledSwitch.SwitchListener() {
            @Override
            public void onSwitched(LabeledSwitch.Option option, Object value) {
                deviceType = (DeviceType) value;
                updateList();
            }
        });

        // Shows the current device type in the switch, whether it came from arguments, the C5
        // default or saved state.
        deviceTypeSwitch.selectOption(deviceType);

        // With selection disallowed the switch is hidden and updateList also drops firmware older
        // than minVersion.
        selectionAllowed = getArguments().getBoolean(ARG_SELECTION_ALLOWED, true);
        minVersion = (SimpleFirmwareVersion) getArguments().getSerializable(ARG_MIN_VERSION);
        deviceTypeSwitch.setVisibility(selectionAllowed ? View.VISIBLE : View.GONE);

        firmwareListView = (RecyclerView) v.findViewById(R.id.rv_firmware_list);
        firmwareListView.setAdapter(adapter);
        firmwareListView.setLayoutManager(new LinearLayoutManager(getActivity(),
                                                                  LinearLayoutManager.VERTICAL,
                                                                  false)
        );

        // Shows the saved list right away; onStart still posts a fresh refresh afterwards.
        if(restored) {
            adapter.setData(loaded);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cache updates are listened to only between onStart and onStop; the post refreshes on
        // every start to catch up on anything missed while stopped.
        FirmwareCache.getInstance().addListener(this);

        uiHandler.post(updateListTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        FirmwareCache.getInstance().removeListener(this);

        // Drops a refresh still pending so it does not run after the fragment stops.
        uiHandler.removeCallbacks(updateListTask);
    }

    @Override
    public void onSynchronize() {
        // Progress stays up until the receiver reports a result, or until one minute passes.
        showProgress(R.string.progress_loading_firmware_list, NON_INSTALL_TIMEOUT_MILLIS);
        ManageFirmwareService.synchronize(getActivity(), firmwareStatusReceiver);
    }

    @Override
    public void onRemove(final Firmware firmware) {
        // The removal runs only when the user confirms; the cancel button has no listener.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress(R.string.progress_removing_firmware_image);
                ManageFirmwareService.remove(getActivity(), firmware, firmwareStatusReceiver);
            }
        };
        DialogUtils.showSelectDialog(getActivity(),
                R.string.dialog_header_remove_firmware,
                R.string.dialog_content_remove_firmware,
                R.string.dialog_negative_cancel,
                null,
                R.string.dialog_positive_remove,
                listener);
    }

    @Override
    public void onDownload(final Firmware firmware) {
        // In offline mode downloads are refused before any progress is shown.
        if(OfflineModeHelper.isEnabled()) {
            OfflineModeHelper.showNotAllowedInOfflineModeToast();
            return;
        }
        showProgress(R.string.progress_downloading_firmware_image, NON_INSTALL_TIMEOUT_MILLIS);
        ManageFirmwareService.download(getActivity(), firmware, firmwareStatusReceiver);
    }

    @Override
    public void onInstall(final Firmware firmware) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                triggerInstallation(firmware);
            }
        };

        // The installed version comes from the cached C5 version and is compared to the chosen
        // firmware whatever its device type.
        String currentVersion = DeviceInfoCache.getInstance().getC5Version();

        // An identical version string only shows an info dialog; no install is offered.
        if(currentVersion != null && currentVersion.equals(firmware.getVersionCode())) {
            DialogUtils.showInfoDialog(getActivity(),
                    R.string.title_install_firmware,
                    R.string.message_firmware_already_installed,
                    R.string.dialog_positive_ok,
                    null);

            return;
        }

        // A downgrade is refused only when all of these hold: installed version known and at least
        // 2.4.x, target older than 2.4.x, Wi-Fi mode GPS_SYNC, and security type 802.1x; an
        // unrecognised alias counts as WPA_PSK1 and so never matches. Example: 2.4.x installed,
        // 2.3 chosen, GPS_SYNC with 802.1x shows the refusal dialog, while the same with WPA falls
        // through to the confirm dialog.
        if(currentVersion != null
                && SimpleFirmwareVersion.versionFor(currentVersion).newerOrAtLeast(SimpleFirmwareVersion.VERSION_2_4_x)
                && SimpleFirmwareVersion.versionFor(firmware.getVersionCode()).olderThen(SimpleFirmwareVersion.VERSION_2_4_x)

                && DeviceInfoCache.getInstance().getActualWiFiMode() == WifiMode.GPS_SYNC
                && SecurityType.fromAlias(DeviceInfoCache.getInstance().getC5SecurityType(), SecurityType.WPA_PSK1)
                        == SecurityType.TYPE_802_1_x) {

            DialogUtils.showInfoDialog(getActivity(),
                    R.string.title_install_firmware,
                    R.string.message_firmware_downgrade_disallowed,
                    R.string.dialog_positive_ok,
                    null);

            return;
        }

        // The C5 message includes the installed and target versions (the installed one may be null
        // here); G2 uses a fixed message.
        String message = firmware.getDeviceType() == DeviceType.C5
                ? getString(R.string.message_install_c5_firmware, currentVersion, firmware.getVersionCode())
                : getString(R.string.message_install_g2_firmware);

        DialogUtils.showSelectDialog(getActivity(),
                getString(R.string.title_install_firmware),
                message,
                R.string.dialog_negative_cancel,
                null,
                R.string.caption_install,
                listener);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is mapped directly onto DeviceType declaration order.
        deviceType = DeviceType.values()[position];
        updateList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing
    }

    private FirmwareStatusReceiver createStatusReceiver() {
        return new FirmwareStatusReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onFirmwareStatusReceived(AccessFirmwareInfo info) {
                // Errors are checked first for every action; a failure hides progress and skips
                // the list refresh.
                if(checkError(info.getData())) {
                    hideProgress();
                    return;
                }

                // Download events report progress and keep the indicator up; every other action
                // ends with hiding it and refreshing.
                if(info.getAction() == AccessFirmwareAction.DOWNLOAD) {
                    processDownloadEvent(info);
                } else {
                    hideProgress();
                    updateList();
                }
            }

            // Null data is not an error; an unsuccessful result shows a network toast for
            // unreachable or broken-connection codes and a generic toast otherwise, then returns
            // true.
            private boolean checkError(InteractionResult data) {
                if(data != null && !data.isSuccessful()) {
                    switch(data.getErrorCode()) {
                        case ERROR_CODE_UNREACHABLE:
                        case ERROR_CODE_CONNECTION_BROKEN:
                            ToastUtils.show("Communication problem. Please check your network connection");
                            break;

                        default:
                            ToastUtils.show("Sorry, error occurred. Please try again");
                    }

                    return true;
                }

                return false;
            }
        };
    }

    @Override
    public void onCacheUpdated() {
        // Removing before posting merges a burst of cache updates into one pending refresh.
        uiHandler.removeCallbacks(updateListTask);
        uiHandler.post(updateListTask);
    }


    private void processDownloadEvent(AccessFirmwareInfo progressInfo) {
        InteractionResult result = progressInfo.getData();
        // A download event without data is treated as completion.
        if(result == null) {
            hideProgress();
            updateList();
            return;
        }

        // The payload is read as a percentage; getString needs an attached fragment, hence the
        // activity check.
        Integer percentage = (Integer) result.getPayload();
        if(percentage != null && getActivity() != null) {
            showProgress(getString(R.string.progress_downloading_firmware_image_percents, percentage));
        }
    }

    private void updateList() {
        // Two filters apply. minVer is the 2.0.0 beta floor in download-only mode; otherwise it is
        // the device's minimum upgrade version, with that beta as the fallback. Separately, when
        // selection is disallowed, anything older than minVersion is skipped.
        List<Firmware> firmwareList = FirmwareCache.getInstance().getFirmwareList(deviceType.toDeviceModel());
        List<Firmware> filtered = new LinkedList<>();

        SimpleFirmwareVersion minVer = SimpleFirmwareVersion.VERSION_2_0_0_BETA;
        if(!downloadOnly) {
            minVer = DeviceInfoCache.getInstance().getMinimumVersionToUpgrade(SimpleFirmwareVersion.VERSION_2_0_0_BETA);
        }

        for(Firmware firmware : firmwareList) {
            SimpleFirmwareVersion version = SimpleFirmwareVersion.versionFor(firmware.getVersionCode());
            // Example: with selection disallowed and minVersion 2.4.x, a 2.3 image is skipped even
            // if it passes minVer.
            if(!selectionAllowed && version.olderThen(minVersion)) {
                continue;
            }

            if(version.newerOrAtLeast(minVer)) {
                filtered.add(firmware);
            }
        }

        // loaded is refilled in place and the adapter gets the separate filtered list.
        loaded.clear();
        loaded.addAll(filtered);
        adapter.setData(filtered);
        adapter.notifyDataSetChanged();
    }

    private void triggerInstallation(Firmware firmware) {
        // A host that does not implement the interface silently ignores the install.
        if(getActivity() instanceof InstallFirmwareActivity) {
            ((InstallFirmwareActivity)getActivity()).triggerInstallation(firmware);
        }
    }


    /**
     * All progress helpers do nothing when the fragment is detached or the host is not a
     * BaseActivity.
     */
    private void showProgress(int progressMessageId) {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).showProgress(progressMessageId, false);
        }
    }

    private void showProgress(String message) {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).showProgress(message, false);
        }
    }

    /**
     * Same as above, passing a timeout after which the host handles the indicator itself.
     */
    private void showProgress(int progressMessageId, long timeoutMillis) {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).showProgress(progressMessageId, false, timeoutMillis);
        }
    }

    private void hideProgress() {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).hideProgress();
        }
    }

    /**
     * Pass -1 as bindTaskId for no running task; minVersionAllowed only matters when
     * selectionAllowed is false.
     */
    public static FirmwareListFragment newInstance(boolean downloadOnly,
            DeviceType deviceType,
            int bindTaskId,
            boolean selectionAllowed,
            SimpleFirmwareVersion minVersionAllowed) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_FLAG_DOWNLOAD_ONLY, downloadOnly);
        args.putSerializable(ARG_DEVICE_TYPE, deviceType);
        args.putBoolean(ARG_SELECTION_ALLOWED, selectionAllowed);
        args.putSerializable(ARG_MIN_VERSION, minVersionAllowed);
        args.putInt(ARG_TASK_ID, bindTaskId);

        FirmwareListFragment fragment = new FirmwareListFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
