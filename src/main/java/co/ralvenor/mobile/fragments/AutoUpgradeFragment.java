/*
 * Shows the firmware upgrade screen and asks the host activity, through AutoUpgradeActivity, to
 * run the upgrade for the Firmware passed in the arguments. A started flag, read from the
 * arguments and later from saved state, keeps the request from being repeated when the fragment is
 * recreated. The host reports progress back by calling onUpgradeFailed and onUpgradeStarted. These
 * show or hide a failure panel, whose retry button asks the host for the same upgrade again.
 */
package co.ralvenor.mobile.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.Firmware;

public class AutoUpgradeFragment extends Fragment {
    /**
     * Keys are prefixed with the class name so they cannot clash with other entries in the same
     * Bundle. ARG_UPDATE_RUNNING is used both in the arguments and in the saved state.
     */
    private static final String ARG_UPDATE_RUNNING = AutoUpgradeFragment.class.getName() + ".ARG_UPDATE_RUNNING";
    private static final String ARG_FIRMWARE = AutoUpgradeFragment.class.getName() + ".ARG_FIRMWARE";
    private static final String KEY_FAILED = AutoUpgradeFragment.class.getName() + ".KEY_FAILED";

    private View failedUpgradeView;
    /**
     * Becomes true only once a request has actually reached the host, and nothing in this class
     * sets it back to false.
     */
    private boolean started = false;

    public interface AutoUpgradeActivity {
        void triggerAutoUpgrade(Firmware firmware);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upgrade starts only when the arguments, on a fresh creation, or the saved state say it
        // had not started. This keeps a recreation, such as a rotation, from triggering it twice.
        started = savedInstanceState != null
                ? savedInstanceState.getBoolean(ARG_UPDATE_RUNNING, false)
                : getArguments().getBoolean(ARG_UPDATE_RUNNING, false);
        if (!started) {
            startAutoUpgrade(getFirmwareFromArgs());
        }
    }

    private Firmware getFirmwareFromArgs() {
        return getArguments().getParcelable(ARG_FIRMWARE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_UPDATE_RUNNING, started);
        // The failure panel's visibility is saved so that onCreateView can show the panel again
        // after recreation.
        outState.putBoolean(KEY_FAILED, failedUpgradeView.getVisibility() == View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_autoupgrade, container, false);
        failedUpgradeView = view.findViewById(R.id.fl_upgrade_failed);
        boolean failedAction = savedInstanceState != null && savedInstanceState.getBoolean(KEY_FAILED, false);
        view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the firmware from the arguments, so the same Firmware is requested
                // again.
                startAutoUpgrade(getFirmwareFromArgs());
            }
        });

        if (failedAction) {
            failedUpgradeView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onUpgradeFailed() {
        // The null check covers calls from the host that arrive before onCreateView has inflated
        // the layout; such a call is dropped rather than queued.
        if (failedUpgradeView != null) {
            failedUpgradeView.setVisibility(View.VISIBLE);
        }
    }

    public void onUpgradeStarted() {
        if (failedUpgradeView != null) {
            // INVISIBLE hides the panel but keeps its space in the layout.
            failedUpgradeView.setVisibility(View.INVISIBLE);
        }
    }

    private void startAutoUpgrade(Firmware firmware) {
        FragmentActivity activity = getActivity();
        // When the host does not implement AutoUpgradeActivity, nothing is sent and started stays
        // false, so a later onCreate will try again.
        if (activity instanceof AutoUpgradeActivity) {
            ((AutoUpgradeActivity) activity).triggerAutoUpgrade(firmware);
            started = true;
        }
    }

    /**
     * Passing started as true creates the fragment without triggering the upgrade, for a host that
     * has already begun it.
     */
    public static AutoUpgradeFragment newInstance(boolean started, Firmware firmware) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_UPDATE_RUNNING, started);
        args.putParcelable(ARG_FIRMWARE, firmware);
        AutoUpgradeFragment fragment = new AutoUpgradeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
