/*
 * Fills FirmwareListFragment's two view fields from the inflated layout by id;
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type. unbind nulls
 * both fields and the target.
 */
package co.ralvenor.mobile.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.firmware.LabeledSwitch;

public class FirmwareListFragment_ViewBinding implements Unbinder {
    private FirmwareListFragment target;

    @UiThread
    public FirmwareListFragment_ViewBinding(FirmwareListFragment target, View source) {
        this.target = target;

        target.firmwareListView = Utils.findRequiredViewAsType(source, R.id.rv_firmware_list, "field 'firmwareListView'", RecyclerView.class);
        target.deviceTypeSwitch = Utils.findRequiredViewAsType(source, R.id.ls_toggle, "field 'deviceTypeSwitch'", LabeledSwitch.class);
    }

    @Override
    @CallSuper public void unbind() {
        FirmwareListFragment target = this.target;
        // Because target is nulled below, a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firmwareListView = null;
        target.deviceTypeSwitch = null;
    }
}
