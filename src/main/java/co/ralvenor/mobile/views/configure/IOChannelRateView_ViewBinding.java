/*
 * Connects an IOChannelRateView to its two rate EditTexts. The constructor finds each one by id
 * under the source view, casts it, stores it in the view's field, and installs a focus listener
 * that forwards the focus flag to the view's matching handler. unbind reverses all of this and
 * works once per binding.
 */
package co.ralvenor.mobile.views.configure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class IOChannelRateView_ViewBinding implements Unbinder {
    private IOChannelRateView target;

    private View inputValueView;
    private View outputValueView;

    @UiThread
    public IOChannelRateView_ViewBinding(IOChannelRateView target) {
        // The view itself is also the root searched for the two child ids.
        this(target, target);
    }

    @UiThread
    public IOChannelRateView_ViewBinding(final IOChannelRateView target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view that is not an EditText on the next line, fails here with an
        // exception whose text names the field and handler.
        view = Utils.findRequiredView(source, R.id.et_rate_input_value, "field 'inputValueControl' and method 'onInputGetFocus'");
        target.inputValueControl = Utils.castView(view, R.id.et_rate_input_value, "field 'inputValueControl'", EditText.class);
        // Kept so unbind can remove the listener after the view's own field has been nulled.
        inputValueView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onInputGetFocus(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_rate_output_value, "field 'outputValueControl' and method 'onOutputGetFocus'");
        target.outputValueControl = Utils.castView(view, R.id.et_rate_output_value, "field 'outputValueControl'", EditText.class);
        outputValueView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onOutputGetFocus(p1);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IOChannelRateView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call throw instead of touching released
        // views.
        this.target = null;

        target.inputValueControl = null;
        target.outputValueControl = null;

        inputValueView.setOnFocusChangeListener(null);
        inputValueView = null;
        outputValueView.setOnFocusChangeListener(null);
        outputValueView = null;
    }
}
