/*
 * Lists firmware versions in a RecyclerView with one layout per state: available, downloading and
 * downloaded. A single hint row is shown when the list is empty. Clicks become listener calls. An
 * available row downloads. A downloaded row installs, unless downloadOnly is set or it is still
 * downloading, and can be removed unless it is embedded. The hint layout's refresh control
 * requests synchronization. setData replaces the list and drops the FW_2_0_0 entry.
 */
package co.ralvenor.mobile.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.Firmware;

import java.util.ArrayList;
import java.util.List;

public class FirmwareAdapter extends RecyclerView.Adapter<FirmwareAdapter.FirmwareViewHolder> {

    /**
     * Values need only be distinct; onCreateViewHolder maps any unmatched type to the empty-list
     * layout.
     */
    private static final int VIEW_TYPE_AVAILABLE = 1;
    private static final int VIEW_TYPE_DOWNLOADED = 2;
    private static final int VIEW_TYPE_DOWNLOADING = 3;
    private static final int VIEW_TYPE_HINT = 5;

    private final LayoutInflater inflater;
    private List<Firmware> firmwareList = new ArrayList<>();
    private final FirmwareStateListener stateListener;
    /**
     * When true, downloaded rows get no install click.
     */
    private final boolean downloadOnly;

    public FirmwareAdapter(Context context, FirmwareStateListener stateListener, boolean downloadOnly) {
        inflater = LayoutInflater.from(context);
        this.stateListener = stateListener;
        this.downloadOnly = downloadOnly;
    }

    @Override
    public FirmwareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = viewType == VIEW_TYPE_AVAILABLE
            ? inflater.inflate(R.layout.layout_firmware_list_item_available, parent, false)
            : viewType == VIEW_TYPE_DOWNLOADED
            ? inflater.inflate(R.layout.layout_firmware_list_item_downloaded, parent, false)
            : viewType == VIEW_TYPE_DOWNLOADING
            ? inflater.inflate(R.layout.layout_firmware_list_item_downloading, parent, false)
            : inflater.inflate(R.layout.layout_empty_firmware_list, parent, false);
        return new FirmwareViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(FirmwareViewHolder holder, int position) {
        // The hint row has no firmware item, so nothing is bound to it.
        if (isHint(position)) {
            return;
        }
        boolean emptyListHint = getItemCount() == 1 && firmwareList.isEmpty();
        if (emptyListHint) {
            return;
        }
        final Firmware item = firmwareList.get(position);
        if (holder.getItemViewType() == VIEW_TYPE_DOWNLOADED) {
            final View.OnClickListener remove = createRemoveFirmwareListener(item);
            // Embedded firmware versions cannot be removed, so their remove icon is hidden.
            if (item.getVersionCode() != null
                && Firmware.EmbeddedFirmware.getEmbeddedVersionCodes().contains(item.getVersionCode())) {
                holder.removeView.setVisibility(View.GONE);
            } else {
                holder.removeView.setVisibility(View.VISIBLE);
                holder.removeView.setOnClickListener(remove);
            }
            if (!downloadOnly && !item.isDownloading()) {
                holder.itemView.setOnClickListener(createInstallFirmwareListener(item));
            } else {
                // The click listener is cleared explicitly so that a recycled row does not keep an
                // install action from an earlier item.
                holder.itemView.setOnClickListener(null);
            }
        }

        if (holder.getItemViewType() == VIEW_TYPE_AVAILABLE) {
            View.OnClickListener download = createDownloadListener(item);
            // Both the action icon and the whole row start the download.
            holder.actionView.setOnClickListener(download);
            holder.itemView.setOnClickListener(download);
        }

        if (holder.getItemViewType() == VIEW_TYPE_DOWNLOADING) {
            holder.downloadProgressView.setProgress(item.getDownloadedPercents());
        }

        // Every non-hint row shows its version code, whatever its state.
        holder.versionNameView.setText(item.getVersionCode());
    }

    /**
     * Only position 0 of an empty list is the hint.
     */
    private boolean isHint(int position) {
        return isEmpty() && position == 0;
    }

    @NonNull
    private View.OnClickListener createDownloadListener(final Firmware item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onDownload(item);
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener createRemoveFirmwareListener(final Firmware item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onRemove(item);
                }
            }
        };
    }

    private View.OnClickListener createInstallFirmwareListener(final Firmware item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onInstall(item);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        if (isHint(position)) {
            return VIEW_TYPE_HINT;
        }
        Firmware item = firmwareList.get(position);
        // Downloaded is checked before downloading, so an item that reports both uses the
        // downloaded layout. Its install click is still withheld by the isDownloading check when
        // binding.
        if (item.isDownloaded()) {
            return VIEW_TYPE_DOWNLOADED;
        } else if (item.isDownloading()) {
            return VIEW_TYPE_DOWNLOADING;
        } else {
            return VIEW_TYPE_AVAILABLE;
        }
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty list so that the hint row is displayed.
        return isEmpty()
            ? 1
            : firmwareList.size();
    }

    private boolean isEmpty() {
        return firmwareList.size() == 0;
    }

    class FirmwareViewHolder extends RecyclerView.ViewHolder {

        private View removeView;
        private TextView versionNameView;
        private View actionView;
        private ProgressBar downloadProgressView;
        private View refresh;

        FirmwareViewHolder(View contentView) {
            super(contentView);
            removeView = contentView.findViewById(R.id.iv_remove_firmware);
            versionNameView = (TextView) contentView.findViewById(R.id.tv_firmware_version_name);
            actionView = contentView.findViewById(R.id.iv_action);
            refresh = contentView.findViewById(R.id.iv_refresh_firmware_list);
            downloadProgressView = (ProgressBar) contentView.findViewById(R.id.pb_fw_downloading);
            // Only layouts that contain the refresh view get the synchronize listener; in the
            // others the lookup is null.
            if (refresh != null) {
                refresh.setOnClickListener(createRefreshListener());
            }
        }
    }

    /**
     * The list is cleared first, so null data leaves it empty and the hint is shown. This method
     * does not notify the adapter of the change.
     */
    public void setData(List<Firmware> data) {
        this.firmwareList.clear();
        if (data == null) {
            return;
        }
        for (Firmware item : data) {
            // String.valueOf turns a null version code into "null" instead of throwing, and the
            // embedded FW_2_0_0 entry is left out of the list.
            if (String.valueOf(item.getVersionCode()).equals(Firmware.EmbeddedFirmware.FW_2_0_0.getVersionCode())) {
                continue;
            }
            firmwareList.add(item);
        }
    }

    /**
     * Callbacks for row actions. Every click handler ignores the click when this listener is null.
     */
    public interface FirmwareStateListener {

        void onRemove(Firmware firmware);

        void onDownload(Firmware firmware);

        void onInstall(Firmware firmware);

        void onSynchronize();

    }

    @NonNull
    private View.OnClickListener createRefreshListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onSynchronize();
                }
            }
        };
    }
}
