/*
 * Shows inventory devices in a list and turns taps into selection and unlock events. Each holder
 * inflates one row layout, and each bind copies the device's selected, just-scanned and locked
 * flags and its formatted serial and MAC into the row. Selection lives on the device objects
 * themselves, so it survives row recycling; a tap flips it and tells the optional listener. The
 * listener can be set or replaced at any time because clicks read the field only when they happen.
 */
package co.ralvenor.mobile.adapters.inventory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.InventoryDevice;
import co.ralvenor.mobile.utils.FormattingUtils;

import java.util.Collections;
import java.util.List;

public class InventoryDeviceAdapter extends RecyclerView.Adapter<InventoryDeviceAdapter.InventoryViewHolder> {

    /**
     * Replaced by the list passed to the constructor, which is used as given rather than copied.
     */
    private List<InventoryDevice> devices = Collections.emptyList();
    private final LayoutInflater inflater;
    /**
     * May stay null; every callback site checks it first.
     */
    private ItemStateListener stateListener;

    public interface ItemStateListener {
        void onSelected(InventoryDevice device);

        void onDeselected(InventoryDevice device);

        void onUnlockTriggered(InventoryDevice device);
    }

    public InventoryDeviceAdapter(Context context, List<InventoryDevice> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    public void setStateListener(ItemStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_inventory_device_item, parent, false);
        return new InventoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InventoryViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class InventoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_selection_marker)
        View selectionMarkerView;
        @BindView(R.id.iv_new_device_marker)
        View newDeviceMarkerView;
        @BindView(R.id.tv_serial_number)
        TextView serialNumberView;
        @BindView(R.id.tv_mac_address)
        TextView macAddressView;
        @BindView(R.id.iv_locked_device_marker)
        View lockedDeviceMarkerView;

        InventoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Listeners are set again on every bind so that a recycled holder's closures capture the
         * device it now shows, not one it showed earlier.
         */
        void bind(final InventoryDevice device) {
            selectionMarkerView.setVisibility(visibilityOf(device.isSelected()));
            newDeviceMarkerView.setVisibility(visibilityOf(device.isJustScanned()));
            serialNumberView.setText(FormattingUtils.formatSerial(device.getSerialNumber()));
            macAddressView.setText(FormattingUtils.formatMac(device.getMacAddress()));
            lockedDeviceMarkerView.setVisibility(visibilityOf(device.isLocked()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is computed before the flag changes, so inside onSelected or
                    // onDeselected the device still reports its old selection.
                    boolean nowSelected = !device.isSelected();
                    if (nowSelected && stateListener != null) {
                        stateListener.onSelected(device);
                    } else if (!nowSelected && stateListener != null) {
                        stateListener.onDeselected(device);
                    }
                    device.setSelected(nowSelected);
                    // Only the marker is refreshed, not the whole row, so no adapter notify is
                    // needed.
                    selectionMarkerView.setVisibility(visibilityOf(device.isSelected()));
                }
            });

            lockedDeviceMarkerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stateListener != null) {
                        stateListener.onUnlockTriggered(device);
                    }
                }
            });
        }

        /**
         * INVISIBLE rather than GONE keeps each marker's space, so rows keep the same layout
         * whichever flags are set.
         */
        int visibilityOf(boolean isVisible) {
            return isVisible ? View.VISIBLE : View.INVISIBLE;
        }
    }
}
