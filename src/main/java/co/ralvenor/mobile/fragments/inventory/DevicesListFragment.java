/*
 * Shows a list of inventory devices passed in as arguments, and forwards selection, select-all,
 * unlock and filter events to the hosting activity when it implements
 * InventoryDevicesStateCallback. In any other host those events are dropped. A filter panel opens
 * and closes by animating filterContainer's height, while a child InventoryFilterFragment is added
 * when the slide-down starts and removed when the slide-up ends. An applied filter waits in
 * pendingFilter until the collapse finishes and is then passed to the activity. A manual-unlock
 * dialog runs as a child fragment in dialogContainer, and a back press closes the filter before
 * the dialog.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.inventory.InventoryDeviceAdapter;
import co.ralvenor.mobile.listeners.BackPressListener;
import co.ralvenor.mobile.models.InventoryDevice;
import co.ralvenor.mobile.models.InventoryFilter;
import co.ralvenor.mobile.utils.AnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevicesListFragment extends Fragment implements InventoryDeviceAdapter.ItemStateListener,
        InventoryFilterFragment.FilterChangedListener,
        ManualUnlockDialogFragment.ManualUnlockDialogCallback, BackPressListener {

    private static final String ARG_DEVICES_LIST = DevicesListFragment.class.getName() + ".ARG_DEVICES_LIST";

    private static final String UNLOCK_FRAGMENT_TAG = "unlockDialog";
    private static final String FILTER_FRAGMENT_TAG = "filter";

    /**
     * Flipped at the start of onCheckFilter, not when the animation ends, so the end callbacks
     * already read the new state.
     */
    private boolean filterOpened = false;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    @Nullable
    private InventoryFilter pendingFilter = null;

    @BindView(R.id.rv_devices_list)
    protected RecyclerView devicesList;

    @BindView(R.id.fl_filter_container)
    protected FrameLayout filterContainer;

    @BindView(R.id.fl_filter_container_placeholder)
    protected FrameLayout filterContainerPlaceholder;

    @BindView(R.id.fl_manual_unlock_container)
    protected FrameLayout dialogContainer;

    @BindView(R.id.ll_list_header)
    protected View listHeader;

    @BindView(R.id.tv_select_all)
    protected View selectAllView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per instance, not once per view, and reused by every filter toggle.
        loadAnimations();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_list, container, false);
        ButterKnife.bind(this, view);
        devicesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list comes from newInstance. If it is missing, an empty list stands in, so the
        // adapter always receives a list.
        List<InventoryDevice> devices = getArguments().getParcelableArrayList(ARG_DEVICES_LIST);
        if (devices == null) {
            devices = Collections.emptyList();
        }
        InventoryDeviceAdapter adapter = new InventoryDeviceAdapter(getActivity(), devices);
        adapter.setStateListener(this);
        devicesList.setAdapter(adapter);
        ButterKnife.bind(this, view);
        collapseFilterViewOnCreate();
        return view;
    }

    /**
     * Uses a fresh 10 ms slide-up animation instead of slideUpAnim, so the filter area starts
     * collapsed without its end removing the filter fragment or delivering a filter.
     */
    private void collapseFilterViewOnCreate() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_filter_up);
        animation.setDuration(10);
        animation.setAnimationListener(new AnimationAdapter(){
            @Override
            public void onAnimationEnd(Animation animation) {
                filterContainerPlaceholder.setVisibility(View.VISIBLE);
            }
        });
        filterContainerPlaceholder.startAnimation(animation);
    }

    @Override
    public void onSelected(InventoryDevice device) {
        // Selection changes reach the activity only if it implements the callback.
        if (getActivity() instanceof InventoryDevicesStateCallback) {
            ((InventoryDevicesStateCallback) getActivity()).onDeviceSelectionChanged(true, device);
        }
    }

    @Override
    public void onDeselected(InventoryDevice device) {
        if (getActivity() instanceof InventoryDevicesStateCallback) {
            ((InventoryDevicesStateCallback) getActivity()).onDeviceSelectionChanged(false, device);
        }
    }

    @Override
    public void onUnlockTriggered(InventoryDevice device) {
        showUnlockingDialog(device);
    }

    /**
     * The dialog is closed before the event is forwarded, so it is removed even when the host does
     * not handle the unlock.
     */
    @Override
    public void onDoUnlock(InventoryDevice device) {
        hideUnlockingDialog();
        if (getActivity() instanceof InventoryDevicesStateCallback) {
            ((InventoryDevicesStateCallback) getActivity()).onUnlockClicked(device);
        }
    }

    @OnClick(R.id.tv_select_all)
    protected void onSelectAll() {
        // Ignored while the filter panel is open, which is also when the select-all label is faded
        // out.
        if (filterOpened) {
            return;
        }

        if (getActivity() instanceof InventoryDevicesStateCallback) {
            ((InventoryDevicesStateCallback) getActivity()).onAllSelected();
        }
        // Every row is redrawn after the activity updates selection, because the adapter is not
        // told which rows changed.
        devicesList.getAdapter().notifyDataSetChanged();
    }

    @OnClick(R.id.tv_filter)
    protected void onCheckFilter() {
        filterOpened = !filterOpened;
        ValueAnimator valueAnimator = new ValueAnimator();
        Animation selectAllAnimation;
        if (filterOpened) {
            // Opening grows the panel from 0 to the list height plus the header height. For
            // example, a 900 px list and a 60 px header animate 0 to 960. Closing shrinks it from
            // its current height to 0.
            valueAnimator.setFloatValues(0, devicesList.getHeight() + listHeader.getHeight());
            selectAllAnimation = fadeOutAnim;
        } else {
            valueAnimator.setFloatValues(filterContainer.getHeight(), 0);
            selectAllAnimation = fadeInAnim;
        }
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame truncates the animated float into the layout height, so 480.7 becomes
                // 480.
                int value = ((Float) animation.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = filterContainer.getLayoutParams();
                layoutParams.height = value;
                filterContainer.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ViewGroup.LayoutParams layoutParams = filterContainer.getLayoutParams();
                // At the end the height becomes MATCH_PARENT when open, so it follows the parent's
                // size, or 0 when closed.
                layoutParams.height = filterOpened ? FrameLayout.LayoutParams.MATCH_PARENT : 0;
                filterContainer.setLayoutParams(layoutParams);
            }
        });

        // Both fade animations fill after, so select-all keeps its faded or shown alpha once the
        // fade ends.
        selectAllView.startAnimation(selectAllAnimation);
        valueAnimator.start();
        // This slide also drives the child fragment. slideDownAnim adds it when it starts, and
        // slideUpAnim removes it and delivers pendingFilter when it ends.
        Animation animation = filterOpened ? slideDownAnim : slideUpAnim;
        filterContainerPlaceholder.startAnimation(animation);
    }

    private void loadAnimations() {
        slideUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_filter_up);
        slideUpAnim.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hideFilterFragment();
                // notifyFilterChanged ignores null, so closing without applying a filter sends
                // nothing. Clearing pendingFilter means each filter is delivered at most once.
                notifyFilterChanged(pendingFilter);
                pendingFilter = null;
            }
        });
        slideDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_filter_down);
        slideDownAnim.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                showFilterFragment();
            }
        });
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_activity_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_activity_fade_out);

        // Without fill-after, the view would snap back to its original alpha when the animation
        // finished.
        fadeInAnim.setFillEnabled(true);
        fadeInAnim.setFillAfter(true);
        fadeOutAnim.setFillEnabled(true);
        fadeOutAnim.setFillAfter(true);
    }

    private void hideFilterFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FILTER_FRAGMENT_TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private void hideUnlockingDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(UNLOCK_FRAGMENT_TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        // INVISIBLE hides the container but keeps its layout space.
        dialogContainer.setVisibility(View.INVISIBLE);
    }

    private void showFilterFragment() {
        // Each open replaces the placeholder's content with a new filter fragment and pushes it on
        // the back stack, while hiding removes it in a separate transaction.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_filter_container_placeholder,
                new InventoryFilterFragment(), FILTER_FRAGMENT_TAG)
                .addToBackStack("").commit();
    }

    private void showUnlockingDialog(InventoryDevice device) {
        dialogContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_manual_unlock_container,
                ManualUnlockDialogFragment.newInstance(device), UNLOCK_FRAGMENT_TAG)
                .addToBackStack("").commit();
    }

    /**
     * Returns true when the press was handled here. The filter is checked first, so if both the
     * filter and the dialog are open, one press closes only the filter.
     */
    @Override
    public boolean onBackPressed() {
        if (filterOpened) {
            onCheckFilter();
            return true;
        }
        Fragment unlockFragment = getChildFragmentManager().findFragmentByTag(UNLOCK_FRAGMENT_TAG);
        if (unlockFragment != null) {
            hideUnlockingDialog();
            return true;
        }
        return false;
    }

    /**
     * Lets the child filter fragment read the activity's current filter, and falls back to an
     * empty filter when the host is not a callback.
     */
    @NonNull
    @Override
    public InventoryFilter getCurrentFilter() {
        if (getActivity() instanceof InventoryDevicesStateCallback) {
            return ((InventoryDevicesStateCallback)getActivity()).getCurrentFilter();
        }
        return InventoryFilter.createEmpty();
    }

    @Override
    public void onFilterApplied(@NonNull InventoryFilter inventoryFilter) {
        // The filter is stored before the toggle. If the panel is open, the toggle closes it and
        // the filter is delivered when slideUpAnim ends.
        this.pendingFilter = inventoryFilter;
        onCheckFilter();
    }

    private void notifyFilterChanged(InventoryFilter inventoryFilter) {
        if (inventoryFilter == null) {
            return;
        }
        if (getActivity() instanceof InventoryDevicesStateCallback) {
            ((InventoryDevicesStateCallback)getActivity()).onFilterApplied(inventoryFilter);
        }
    }

    /**
     * The devices are copied into an ArrayList, the type that putParcelableArrayList requires.
     */
    public static DevicesListFragment newInstance(List<InventoryDevice> inventoryDevices) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DEVICES_LIST, new ArrayList<>(inventoryDevices));
        DevicesListFragment fragment = new DevicesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the hosting activity. This fragment checks instanceof before every call, so
     * the interface is optional for hosts.
     */
    public interface InventoryDevicesStateCallback {

        void onAllSelected();

        void onDeviceSelectionChanged(boolean isSelected, InventoryDevice inventoryDevice);

        void onFilterApplied(@NonNull InventoryFilter inventoryFilter);

        void onUnlockClicked(InventoryDevice inventoryDevice);

        InventoryFilter getCurrentFilter();
    }
}
