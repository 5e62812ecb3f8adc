/*
 * A clickable FrameLayout holding two text fields for an input rate and an output rate, bound
 * through ButterKnife after the layout is inflated. Callers read or change the fields through the
 * getters. Focus handlers keep an untouched field showing 0: a lone 0 is cleared when the field
 * gains focus and restored when the field loses focus while blank.
 */
package co.ralvenor.mobile.views.configure;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;

import co.ralvenor.mobile.R;

public class IOChannelRateView extends FrameLayout {
    public static final int MAX_RATE = 650;

    @BindView(R.id.et_rate_input_value)
    protected EditText inputValueControl;

    @BindView(R.id.et_rate_output_value)
    protected EditText outputValueControl;

    public IOChannelRateView(Context context) {
        super(context);
        init(context);
    }

    public IOChannelRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IOChannelRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IOChannelRateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        // Inflation has to happen before ButterKnife.bind, which looks the two EditTexts up by id
        // among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_io_rate, this, true);
        setClickable(true);
        ButterKnife.bind(this);
    }

    public EditText getInputValueControl() {
        return inputValueControl;
    }

    public EditText getOutputValueControl() {
        return outputValueControl;
    }

    @OnFocusChange(R.id.et_rate_input_value)
    protected void onInputGetFocus(boolean hasFocus) {
        // Only the exact text "0" is cleared, so "00" or " 0" stay as typed. Leaving the field
        // while it is empty or only spaces puts 0 back.
        if (hasFocus && inputValueControl.getText().toString().equals("0"))
            inputValueControl.setText("");
        if (!hasFocus && inputValueControl.getText().toString().trim().isEmpty())
            inputValueControl.setText("0");
    }

    @OnFocusChange(R.id.et_rate_output_value)
    protected void onOutputGetFocus(boolean hasFocus) {
        // Same rule as the input field, applied to the output field.
        if (hasFocus && outputValueControl.getText().toString().equals("0"))
            outputValueControl.setText("");
        if (!hasFocus && outputValueControl.getText().toString().trim().isEmpty())
            outputValueControl.setText("0");
    }
}
