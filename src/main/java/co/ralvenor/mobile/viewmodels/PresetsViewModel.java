/*
 * Holds the preset list and the selected preset as LiveData, so observers receive each change.
 * Additions and removals build a new list and publish it, leaving any list an observer already
 * holds unchanged. The setters use setValue, so they must run on the main thread.
 */
package co.ralvenor.mobile.viewmodels;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.utils.CollectionUtils;
import co.ralvenor.mobile.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class PresetsViewModel extends ViewModel {

	private MutableLiveData<List<PresetC5>> presetsList = new MutableLiveData<>();
	private MutableLiveData<PresetC5> selectedPreset = new MutableLiveData<>();

	public LiveData<List<PresetC5>> getPresetsList() {
		return presetsList;
	}

	/**
	 * Replaces the whole list, and each configuration becomes a preset already flagged as saved on
	 * the server.
	 */
	public void setPresets(List<DeviceC5Configuration> presets) {
		List<PresetC5> presetsList = CollectionUtils.map(presets, new Function<DeviceC5Configuration, PresetC5>() {
			@Override
			public PresetC5 apply(DeviceC5Configuration input) {
				PresetC5 preset = new PresetC5(input);
				preset.setSavedOnServer(true);
				return preset;
			}
		});
		this.presetsList.setValue(presetsList);
	}

	public MutableLiveData<PresetC5> getSelectedPreset() {
		return selectedPreset;
	}

	public void setSelectedPreset(PresetC5 presetC5) {
		selectedPreset.setValue(presetC5);
	}

	public void addSavedPreset(PresetC5 preset) {
		// The new preset goes first, ahead of the existing items, and with no list yet the result
		// holds just this one.
		List<PresetC5> newList = new ArrayList<>();
		newList.add(preset);
		List<PresetC5> listItems = presetsList.getValue();
		if (listItems != null) {
			newList.addAll(listItems);
		}
		presetsList.setValue(newList);
	}

	public void removePreset(PresetC5 removedPreset) {
		// Drops every entry whose configuration id equals the removed one, with null ids counted
		// as empty, so duplicates all go; with no list yet an empty list is published.
		List<PresetC5> listItems = getPresetsList().getValue();
		List<PresetC5> newList = new ArrayList<>();
		if (listItems != null) {
			for (PresetC5 presetC5 : listItems) {
				boolean equals = Objects.equalsNullAsEmpty(
						presetC5.getConfiguration().getId(),
						removedPreset.getConfiguration().getId());

				if (!equals) {
					newList.add(presetC5);
				}
			}
		}
		presetsList.setValue(newList);
	}

}
