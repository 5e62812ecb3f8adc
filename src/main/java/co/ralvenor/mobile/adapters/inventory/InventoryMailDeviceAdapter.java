/*
 * Read-only list of inventory devices that shows only each device's formatted serial number and
 * MAC address. Rows come from one layout, and holders find their two text views when they are
 * created. Binding just writes text, with no listeners and no selection state.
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

public class InventoryMailDeviceAdapter extends RecyclerView.Adapter<InventoryMailDeviceAdapter.InventoryExportViewHolder> {

    /**
     * Replaced by the constructor's list, which is kept as given; the row count and the rows
     * follow that list's current contents.
     */
    private List<InventoryDevice> devices = Collections.emptyList();
    private final LayoutInflater inflater;

    public InventoryMailDeviceAdapter(Context context, List<InventoryDevice> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public InventoryExportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_inventory_export_device_item, parent, false);
        return new InventoryExportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InventoryExportViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class InventoryExportViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_serial_number)
        TextView serialNumberView;
        @BindView(R.id.tv_mac_address)
        TextView macAddressView;

        InventoryExportViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The formatting helpers decide how serial and MAC look, so these rows match the inventory
         * list, which uses the same calls.
         */
        void bind(InventoryDevice device) {
            serialNumberView.setText(FormattingUtils.formatSerial(device.getSerialNumber()));
            macAddressView.setText(FormattingUtils.formatMac(device.getMacAddress()));
        }
    }
}
