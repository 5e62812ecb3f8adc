package co.ralvenor.mobile.views.firmware;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.CustomFontSwitch;

/**
 * A toggle between two options, each shown as a label on its side; unchecked is the left one.
 */
public class LabeledSwitch extends LinearLayout {

	TextView leftLabelView;
	TextView rightLabelView;
	CustomFontSwitch toggleControl;

	private Object leftValue;
	private Object rightValue;
	private SwitchListener switchListener;

	public enum Option {
		LEFT,
		RIGHT
	}

	public interface SwitchListener {
		void onSwitched(Option option, Object value);
	}

	public LabeledSwitch(Context context) {
		this(context, null);
	}

	public LabeledSwitch(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabeledSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_labeled_switch, this, true);
		ButterKnife.bind(this);
	}

	/**
	 * The labels show the values' text.
	 */
	public void setOptions(Object left, Object right) {
		leftValue = left;
		rightValue = right;
		leftLabelView.setText(String.valueOf(left));
		rightLabelView.setText(String.valueOf(right));
	}

	/**
	 * Moves the toggle to the side holding value; the listener hears of it only if the side changes.
	 */
	public void selectOption(Object value) {
		toggleControl.setChecked(value != null && value.equals(rightValue));
	}

	public void setSwitchListener(SwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	void onCheckChange(boolean checked) {
		if (switchListener != null) {
			switchListener.onSwitched(checked ? Option.RIGHT : Option.LEFT, checked ? rightValue : leftValue);
		}
	}
}
