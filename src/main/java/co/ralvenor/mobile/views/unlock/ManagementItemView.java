/*
 * Summary row for management settings, with indicators for password, VLAN, factory reset and
 * reboot. Only the password indicator is required in the layout. updatePresetItemsState grades
 * password and VLAN for PresetC5 and password alone for PresetG2. The factory-reset and reboot
 * indicators change only through clearAllItemsState.
 */
package co.ralvenor.mobile.views.unlock;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.PresetG2;

public class ManagementItemView extends BaseConfigurationItemView {
    @BindView(R.id.iv_indicator_password)
    protected ImageView mIvIndicatorPassword;
    @Nullable
    @BindView(R.id.iv_indicator_factory_reset)
    protected ImageView mIvIndicatorFactoryReset;
    @Nullable
    @BindView(R.id.iv_indicator_reboot)
    protected ImageView mIvIndicatorReboot;
    @Nullable
    @BindView(R.id.iv_indicator_vlan)
    protected ImageView mIvIndicatorVlan;

    public ManagementItemView(Context context) {
        super(context);
    }

    public ManagementItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManagementItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        // Layout choice follows deviceTypeId: 0 selects the c5 layout and any other value the g2
        // layout.
        return deviceTypeId == 0
                ? R.layout.view_c5_configuration_management
                : R.layout.view_g2_configuration_management;
    }

    public void clearAllItemsState() {
        updateItemState(mIvIndicatorPassword, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorVlan, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorFactoryReset, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorReboot, ConfigurationItemState.cleared);
    }

    public void updatePresetItemsState(Preset preset) {
        // The password is read before the type checks. A preset that is neither C5 nor G2 leaves
        // every indicator unchanged.
        String password = preset.getConfiguration().getMgmtPassword();
        if (preset instanceof PresetC5) {
            // For C5, the password counts as fully set only at 6 to 64 characters. For example, a
            // five-character password shows the dot. matches tests the whole string, and "." does
            // not match line terminators, so a password containing a newline also shows the dot.
            if (!TextUtils.isEmpty(password) && password.matches(".{6,64}")) {
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_fully);
            } else {
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_partially);
            }
            PresetC5 presetC5 = (PresetC5) preset;
            String vlanId = presetC5.getConfiguration().getVlanId();
            // With VLAN disabled, the indicator is hidden whatever the id. With VLAN enabled, an
            // empty id shows the dot and a non-empty id shows the check.
            if (!presetC5.isEnableVlan()) {
                updateItemState(mIvIndicatorVlan, ConfigurationItemState.cleared);
            } else {
                if (TextUtils.isEmpty(vlanId)) {
                    updateItemState(mIvIndicatorVlan, ConfigurationItemState.setup_partially);
                } else {
                    updateItemState(mIvIndicatorVlan, ConfigurationItemState.setup_fully);
                }
            }
        }
        if (preset instanceof PresetG2) {
            // For G2, any non-empty password counts as fully set, with no length check.
            if (TextUtils.isEmpty(password)) {
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_fully);
            }
        }
    }
}
