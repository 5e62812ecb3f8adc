/*
 * Backs a RecyclerView list of Wi-Fi scan results. updateDataList collapses the results to one
 * entry per SSID, keeping the strongest level, then sorts and refreshes the list.
 * setConnectedNetworkSSID changes which entry counts as connected and sorts again. Sorting and the
 * connected marker both use isConnected, so the marked row is also the top row. A tap on a row
 * passes its ScanResult to the listener given to setListener.
 */
package co.ralvenor.mobile.adapters.unlock;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nearby Wi-Fi networks from a scan, one row per SSID (the strongest signal kept), the network the
 * phone is connected to first and marked, the rest by signal strength.
 */
public class AvailableNetworksAdapter extends RecyclerView.Adapter<AvailableNetworksAdapter.NetworkViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Replaced as a whole by updateDataList and never null.
     */
    private List<ScanResult> networks = new ArrayList<>();
    /**
     * An empty string means no network is connected, so no row is marked or moved to the top.
     */
    private String connectedNetworkSSID = "";
    private ItemSelectedListener listener;

    public AvailableNetworksAdapter(Context context, List<ScanResult> networks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        updateDataList(networks);
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void updateDataList(List<ScanResult> scanResults) {
        // Example: a scan of A at -70, B at -60 and A at -50 leaves A at -50 and B at -60. The map
        // keeps the order in which each SSID first appeared, and the stable sort keeps that order
        // for rows with equal level.
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        if (scanResults != null) {
            for (ScanResult network : scanResults) {
                // Null entries and results with an empty SSID are dropped, so they never form a
                // row.
                if (network == null || TextUtils.isEmpty(network.SSID)) {
                    continue;
                }
                ScanResult known = strongest.get(network.SSID);
                // Strict comparison, so when two results tie in level the one seen first is kept.
                if (known == null || known.level < network.level) {
                    strongest.put(network.SSID, network);
                }
            }
        }
        networks = new ArrayList<>(strongest.values());
        sort();
        notifyDataSetChanged();
    }

    /**
     * The SSID may come quoted, as WifiInfo reports it; an empty value marks no network.
     */
    public void setConnectedNetworkSSID(String ssid) {
        // A null input is turned into the empty-string marker for no network.
        connectedNetworkSSID = ssid == null ? "" : ssid;
        sort();
    }

    private boolean isConnected(ScanResult network) {
        // The empty check means no row can match when nothing is connected.
        return !TextUtils.isEmpty(connectedNetworkSSID) && WifiUtils.equals(connectedNetworkSSID, network.SSID);
    }

    private void sort() {
        Collections.sort(networks, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult one, ScanResult another) {
                boolean oneConnected = isConnected(one);
                if (oneConnected != isConnected(another)) {
                    // The connected network is placed ahead of every other row.
                    return oneConnected ? -1 : 1;
                }
                // Levels are dBm and usually negative, so this sorts strongest first. For one at
                // -40 and another at -70 the result is -70 - (-40) = -30, so -40 comes first.
                return another.level - one.level;
            }
        });
    }

    @Override
    public NetworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NetworkViewHolder(inflater.inflate(R.layout.layout_available_network, parent, false));
    }

    @Override
    public void onBindViewHolder(NetworkViewHolder holder, int position) {
        // Final so that the click listener below captures this row's network.
        final ScanResult network = networks.get(position);
        holder.ssidView.setText(network.SSID);
        holder.signalView.setText(context.getString(R.string.dbm_pattern, network.level));
        // Open networks show a fixed label. Any other network shows its raw capabilities string.
        holder.securityView.setText(WifiUtils.isOpenNetwork(network) ? context.getString(R.string.security_disabled)
                : network.capabilities);
        holder.connectedMarker.setVisibility(isConnected(network) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were bound still
                // receives taps. Without a listener, taps do nothing.
                if (listener != null) {
                    listener.onItemSelected(network);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    static class NetworkViewHolder extends RecyclerView.ViewHolder {
        private final TextView ssidView;
        private final TextView signalView;
        private final TextView securityView;
        private final View connectedMarker;

        NetworkViewHolder(View itemView) {
            super(itemView);
            ssidView = itemView.findViewById(R.id.tv_ssid);
            signalView = itemView.findViewById(R.id.tv_current_rssi);
            securityView = itemView.findViewById(R.id.tv_network_security);
            connectedMarker = itemView.findViewById(R.id.iv_connected_network);
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(ScanResult selectedNetwork);
    }
}
