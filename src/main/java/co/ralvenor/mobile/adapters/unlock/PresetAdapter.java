/*
 * Placeholder-backed adapter over presets, captioning each by its configuration's name and
 * reporting every position as enabled.
 */
package co.ralvenor.mobile.adapters.unlock;

import android.support.annotation.StringRes;

import co.ralvenor.mobile.adapters.MimosaPlaceholderAdapter;
import co.ralvenor.mobile.models.Preset;

import java.util.List;

public class PresetAdapter<T extends Preset> extends MimosaPlaceholderAdapter<T> {

    public PresetAdapter(List<T> items, @StringRes int placeHolderId) {
        super(items, placeHolderId);
    }

    @Override
    protected String extractCaption(Preset preset) {
        return preset.getConfiguration().getConfigName();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position, whatever item it holds, is selectable.
        return true;
    }
}
