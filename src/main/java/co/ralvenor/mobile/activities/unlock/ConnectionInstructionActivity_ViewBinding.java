/*
 * Wires the disable-help checkbox's state changes to
 * ConnectionInstructionActivity.onCheckedChanged, passing on only the new checked state, and
 * removes that listener on unbind. The checkbox is kept in a field only so unbind can reach it.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ConnectionInstructionActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
    private ConnectionInstructionActivity target;

    private View disableHelpView;

    @UiThread
    public ConnectionInstructionActivity_ViewBinding(ConnectionInstructionActivity target) {
        // Without a root view, the lookup searches the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConnectionInstructionActivity_ViewBinding(final ConnectionInstructionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;

        /* target.onCheckedChanged */
        view = Utils.findRequiredView(source, R.id.cb_disable_help, "method 'onCheckedChanged'");
        // The cast to CompoundButton expects the view with this id to be a checkbox or other
        // compound button; any other view type throws a ClassCastException.
        disableHelpView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckedChanged(isChecked);
            }
        });
    }

    @Override
    public void unbind() {
        ConnectionInstructionActivity target = this.target;
        if (target == null) {
            // The first unbind nulls target, so a repeated call throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        ((CompoundButton) disableHelpView).setOnCheckedChangeListener(null);
        disableHelpView = null;

        super.unbind();
    }
}
