/*
 * Summary row for device settings, with indicators for device name, rate limits, location and
 * gain. getLayoutRes picks one of two layouts by deviceTypeId, and the @Nullable fields may be
 * missing from the chosen layout. updatePresetItemsState reads a Preset and sets each indicator by
 * whether its value is filled in. Location and gain are updated only for PresetC5, and the rate
 * limits come from different getters for PresetC5 and PresetG2.
 */
package co.ralvenor.mobile.views.unlock;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.PresetG2;

public class DeviceSettingsItemView extends BaseConfigurationItemView {
    @BindView(R.id.iv_indicator_device_name)
    protected ImageView mIvIndicatorDeviceName;
    @BindView(R.id.iv_indicator_rate_limits)
    protected ImageView mIvIndicatorRateLimits;
    @Nullable
    @BindView(R.id.iv_indicator_location)
    protected ImageView mIvIndicatorLocation;
    @Nullable
    @BindView(R.id.iv_indicator_gain)
    protected ImageView mIvIndicatorGain;
    @Nullable
    @BindView(R.id.rl_gain_indicator_wrapper)
    protected View mGainIndicatorWrapper;

    public DeviceSettingsItemView(Context context) {
        super(context);
    }

    public DeviceSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        // 0 selects the c5 layout and any other value the g2 layout. This works because the base
        // constructor sets deviceTypeId before init calls this method.
        return deviceTypeId == 0
                ? R.layout.view_c5_configuration_device_settings
                : R.layout.view_g2_configuration_device_settings;
    }

    /**
     * Hides all four indicators. The visibility of the gain wrapper is left unchanged.
     */
    public void clearAllItemsState() {
        updateItemState(mIvIndicatorDeviceName, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorRateLimits, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorLocation, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorGain, ConfigurationItemState.cleared);
    }

    /**
     * An empty device name still shows the dot rather than hiding the indicator, unlike the other
     * Empty setters, which clear their indicator.
     */
    private void setDeviceNameEmpty() {
        updateItemState(mIvIndicatorDeviceName, ConfigurationItemState.setup_partially);
    }

    private void setDeviceNameDefined() {
        updateItemState(mIvIndicatorDeviceName, ConfigurationItemState.setup_fully);
    }

    private void setRateLimitsEmpty() {
        updateItemState(mIvIndicatorRateLimits, ConfigurationItemState.cleared);
    }

    private void setRateLimitsDefined() {
        updateItemState(mIvIndicatorRateLimits, ConfigurationItemState.setup_fully);
    }

    private void setLocationEmpty() {
        updateItemState(mIvIndicatorLocation, ConfigurationItemState.cleared);
    }

    private void setLocationDefined() {
        updateItemState(mIvIndicatorLocation, ConfigurationItemState.setup_fully);
    }

    private void setGainEmpty() {
        if (mIvIndicatorGain != null) {
            updateItemState(mIvIndicatorGain, ConfigurationItemState.cleared);
        }
    }

    private void setGainDefined() {
        if (mIvIndicatorGain != null) {
            updateItemState(mIvIndicatorGain, ConfigurationItemState.setup_fully);
        }
    }

    /**
     * GONE removes the whole wrapper from layout. Nothing happens when the layout has no wrapper.
     */
    public void hideGain() {
        if (mGainIndicatorWrapper != null)
            mGainIndicatorWrapper.setVisibility(GONE);
    }

    public void showGain() {
        if (mGainIndicatorWrapper != null)
            mGainIndicatorWrapper.setVisibility(VISIBLE);
    }

    public void updatePresetItemsState(Preset preset) {
        // TextUtils.isEmpty counts both null and "" as empty.
        if (TextUtils.isEmpty(preset.getConfiguration().getDeviceName())) {
            setDeviceNameEmpty();
        } else {
            setDeviceNameDefined();
        }

        // These zero defaults mean that a preset which is neither C5 nor G2 ends with rate limits
        // cleared, while location and gain keep their previous state.
        float lat = 0, lng = 0;
        int upstreamPeakRate = 0, downstreamPeakRate = 0;

        if (preset instanceof PresetC5) {
            PresetC5 presetC5 = (PresetC5) preset;
            lat = presetC5.getLocalLatitude();
            lng = presetC5.getLocalLongitude();
            // Location counts as unset only when both coordinates are exactly 0. For example, (0,
            // 12.5) counts as defined.
            if (lat == 0 && lng == 0) {
                setLocationEmpty();
            } else {
                setLocationDefined();
            }
            upstreamPeakRate = presetC5.getConfiguration().getUpstreamPeakRate();
            downstreamPeakRate = presetC5.getConfiguration().getDownstreamPeakRate();

            // For every C5 preset, gain is marked as fully set whatever its values are.
            setGainDefined();
        }
        if (preset instanceof PresetG2) {
            PresetG2 presetG2 = (PresetG2) preset;
            upstreamPeakRate = presetG2.getConfiguration().getUpstreamLimit();
            downstreamPeakRate = presetG2.getConfiguration().getDownstreamLimit();
        }

        // Either non-zero limit marks the item as set. For example, upstream 0 and downstream 500
        // shows the check.
        if (upstreamPeakRate == 0 && downstreamPeakRate == 0) {
            setRateLimitsEmpty();
        } else {
            setRateLimitsDefined();
        }
    }
}
