/*
 * Shows firmware entries in a spinner by version code, disabling any whose code, parsed with
 * SimpleFirmwareVersion.versionFor, fails minimumVersion.olderOrSame. isEnabled makes that check,
 * and bindItem reuses it to pick a caption colour: gray when disabled, and one of two blues
 * depending on whether the firmware is downloaded. update applies the same test to drop failing
 * entries before it replaces the inherited items list.
 */
package co.ralvenor.mobile.adapters;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter that displays firmware version codes.
 * <p>
 * Versions that are older than the minimum firmware version are disabled.
 */
public class FirmwareCodesSpinnerAdapter extends MimosaSimpleSpinnerAdapter<Firmware> {

    private final SimpleFirmwareVersion minimumVersion;

    public FirmwareCodesSpinnerAdapter(SimpleFirmwareVersion minimumVersion, List<Firmware> itemsIn) {
        super(itemsIn);
        this.minimumVersion = minimumVersion;
    }

    @Override
    protected String getCaption(Firmware item, int position) {
        return item.getVersionCode();
    }

    @Override
    protected void bindItem(Firmware item, View view, GenericHolder holder, int position) {
        // The base call sets the caption text first, so the colour set afterwards applies to that
        // same view.
        super.bindItem(item, view, holder, position);
        // caption color depends on enabled and downloaded state
        int colorId = isEnabled(position)
                ? (item.isDownloaded() ? R.color.app_light_blue : R.color.app_lighter_blue)
                : R.color.app_light_gray;
        ((TextView)holder.get(TAG_CAPTION)).setTextColor(ContextCompat.getColor(view.getContext(), colorId));
    }

    @Override
    public boolean isEnabled(int position) {
        Firmware item = getItem(position);
        // A null item, such as a placeholder entry, counts as disabled.
        if (item == null) return false;
        SimpleFirmwareVersion version = SimpleFirmwareVersion.versionFor(item.getVersionCode());
        return minimumVersion.olderOrSame(version);
    }

    /**
     * Cleanup output list from disabled items
     */
    public void update(List<Firmware> items) {
        // Filtering works on a copy, so the caller's list is left unchanged.
        List<Firmware> firmwareList = new ArrayList<>(items);
        for (int i=0; i < firmwareList.size(); i++) {
            Firmware firmware = firmwareList.get(i);
            SimpleFirmwareVersion version = SimpleFirmwareVersion.versionFor(firmware.getVersionCode());
            if (!minimumVersion.olderOrSame(version)) {
                firmwareList.remove(i);
                // Removing at i shifts later elements left, so i is stepped back to recheck that
                // index. For example, with [a, b, c] and b removed at i=1, c moves to index 1, and
                // i becomes 0 and then 1 again.
                i--;
            }
        }
        this.items = firmwareList;
        // The adapter has no callback for the new list, so this tells the spinner to rebuild its
        // rows.
        notifyDataSetChanged();
    }
}
