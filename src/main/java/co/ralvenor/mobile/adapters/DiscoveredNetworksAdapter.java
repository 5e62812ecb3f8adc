/*
 * Shows scanned wireless networks in a RecyclerView, grouped by SSID type with a header row before
 * each group. The constructor keeps one entry per SSID, groups entries by type, puts a header
 * before each group, and sorts the flat list so that each header precedes its members. Network
 * rows are bound with SSID, signal, wifi mode and an auto icon. Clicking an enabled row reports
 * its network to the listener set via setListener.
 */
package co.ralvenor.mobile.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.models.enums.SsidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DiscoveredNetworksAdapter extends RecyclerView.Adapter<DiscoveredNetworksAdapter.NetworkViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private List<Item> networks;
    private ItemSelectedListener listener;
    private final LayoutInflater inflater;

    public DiscoveredNetworksAdapter(Context context, List<ScanSsidResult.DiscoveredWirelessNetwork> networks,
                                     boolean c5AutoOnly) {
        // Networks with a null or empty SSID are skipped. For a repeated SSID the stronger signal
        // wins and a tie keeps the first seen. For example, "Office" at -70 followed by "Office"
        // at -55 keeps the -55 entry.
        Map<String, ScanSsidResult.DiscoveredWirelessNetwork> noDuplicates = new HashMap<>();

        for (ScanSsidResult.DiscoveredWirelessNetwork network : networks) {
            if (TextUtils.isEmpty(network.getSsid())) {
                continue;
            } else if (!noDuplicates.containsKey(network.getSsid())) {
                noDuplicates.put(network.getSsid(), network);
            } else {
                if (noDuplicates.get(network.getSsid()).getCurrentSignal() < network.getCurrentSignal()) {
                    noDuplicates.put(network.getSsid(), network);
                }
            }
        }

        Map<SsidType, List<Item>> groupedNetworks = new HashMap<>();

        for (ScanSsidResult.DiscoveredWirelessNetwork network : noDuplicates.values()) {
            SsidType type = network.getSsidType();
            List<Item> groupedByTypeNetworks = groupedNetworks.get(type);
            if (groupedByTypeNetworks == null) {
                groupedByTypeNetworks = new LinkedList<>();
                groupedNetworks.put(type, groupedByTypeNetworks);
            }
            // A row is disabled only when c5AutoOnly is set and the network is not auto.
            Item item = Item.network(network, !c5AutoOnly || network.isAuto());
            groupedByTypeNetworks.add(item);
        }

        // Capacity is exactly one header per type plus one row per network.
        this.networks = new ArrayList<>(groupedNetworks.keySet().size() + noDuplicates.size());

        // HashMap key order is arbitrary; the sort below is what fixes the group order.
        for (SsidType ssidType : groupedNetworks.keySet()) {
            this.networks.add(Item.header(ssidType));
            this.networks.addAll(groupedNetworks.get(ssidType));
        }

        Collections.sort(this.networks);

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public NetworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = viewType == VIEW_TYPE_HEADER
            ? inflater.inflate(R.layout.layout_discovered_wireless_network_header, parent, false)
            : inflater.inflate(R.layout.layout_discovered_wireless_network, parent, false);
        return new NetworkViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(NetworkViewHolder holder, int position) {
        final Item item = networks.get(position);
        // Header rows get only their text.
        if (item.isHeader) {
            holder.headerView.setText(item.ssidType.getResId());
            return;
        }

        final ScanSsidResult.DiscoveredWirelessNetwork data = item.getData();
        holder.ssidView.setText(data.getSsid());
        holder.currentSignalView.setText(data.currentSignalWithUnits());

        holder.ssidView.setText(item.getData().getSsid());
        holder.currentSignalView.setText(item.getData().currentSignalWithUnits());
        holder.a5ModeView.setText(item.getData().getWifiMode().getName());
        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
        int autoIconVisibility = data.isAuto()
            ? View.VISIBLE
            : View.INVISIBLE;
        holder.autoIcon.setVisibility(autoIconVisibility);
        holder.root.setEnabled(item.enabled);
        // Disabled rows return before a click listener is attached.
        if (!item.enabled) {
            return;
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so calling setListener after binding still
                // takes effect.
                if (listener != null) {
                    listener.onItemSelected(item.data);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return networks.get(position).isHeader
            ? VIEW_TYPE_HEADER
            : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    static class NetworkViewHolder extends RecyclerView.ViewHolder {

        private TextView ssidView;
        private TextView currentSignalView;
        private TextView headerView;
        private TextView a5ModeView;
        private View autoIcon;
        private View root;

        NetworkViewHolder(View contentView) {
            super(contentView);
            ssidView = (TextView) contentView.findViewById(R.id.tv_ssid);
            currentSignalView = (TextView) contentView.findViewById(R.id.tv_current_rssi);
            headerView = (TextView) contentView.findViewById(R.id.tv_group_header);
            autoIcon = contentView.findViewById(R.id.iv_is_auto);
            a5ModeView = (TextView) contentView.findViewById(R.id.tv_a5_mode);
            root = contentView;
        }
    }

    /**
     * Either a header (isHeader true, data null) or a network row. Headers are always enabled.
     */
    private static final class Item implements Comparable<Item> {

        private ScanSsidResult.DiscoveredWirelessNetwork data;
        private boolean isHeader;
        private SsidType ssidType;
        private boolean enabled = true;

        public ScanSsidResult.DiscoveredWirelessNetwork getData() {
            return data;
        }

        /**
         * Orders by SSID type first, then puts the header ahead of its group. A header against a
         * network of the same type gives -1 from the first check. A network against a header gives
         * 1 because the other's data is null. Two headers give 0. Two networks fall back to the
         * network's own compareTo.
         */
        @Override
        public int compareTo(@NonNull Item another) {
            int ssidTypeComparsion = this.ssidType.compareTo(another.ssidType);
            if (ssidTypeComparsion != 0) {
                return ssidTypeComparsion;
            }
            if (this.isHeader && !another.isHeader) {
                return -1;
            } else if (this.data == null && another.data == null) {
                return 0;
            } else if (this.data == null) {
                return -1;
            } else if (another.data == null) {
                return 1;
            } else {
                return this.data.compareTo(another.data);
            }
        }

        private static Item network(ScanSsidResult.DiscoveredWirelessNetwork network, boolean enabled) {
            Item item = new Item();
            item.data = network;
            item.isHeader = false;
            item.ssidType = network.getSsidType();
            item.enabled = enabled;
            return item;
        }

        private static Item header(SsidType ssidType) {
            Item item = new Item();
            item.isHeader = true;
            item.ssidType = ssidType;
            item.data = null;
            item.enabled = true;
            return item;
        }
    }

    public interface ItemSelectedListener {

        void onItemSelected(ScanSsidResult.DiscoveredWirelessNetwork item);

    }

}
