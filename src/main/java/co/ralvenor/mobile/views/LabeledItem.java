/*
 * A horizontal row of two text views, a caption and a value, whose first text comes from the
 * LabeledItem styleable attributes and can later be changed through setters.
 */
package co.ralvenor.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ralvenor.mobile.R;

public class LabeledItem extends LinearLayout {

	private TextView captionView;
	private TextView dataView;

	public LabeledItem(Context context) {
		// The shorter constructors funnel into the three-argument one, so init runs once per
		// instance.
		this(context, null);
	}

	public LabeledItem(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabeledItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public LabeledItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		LayoutInflater.from(context).inflate(R.layout.view_labeled_item, this, true);

		setOrientation(HORIZONTAL);

		captionView = (TextView) findViewById(R.id.tv_label);
		dataView = (TextView) findViewById(R.id.tv_data);


		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LabeledItem, defStyleAttr, 0);
		// Index 0 of the styleable fills the caption and index 1 the value; a missing attribute
		// gives null, which shows as empty text.
		String caption = attributes.getString(0);
		String data = attributes.getString(1);

		captionView.setText(caption);
		dataView.setText(data);

		// Recycled once both strings are read, because the array must not be used after this.
		attributes.recycle();

	}

	/**
	 * Applies the same color resource to both texts.
	 */
	public void setColor(@ColorRes int colorRes) {
		captionView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
		dataView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
	}

	public void setCaption(String caption) {
		captionView.setText(caption);
	}

	public void setData(String data) {
		dataView.setText(data);
	}

	/**
	 * Unlike the String overload, this also requests a new layout after the text changes.
	 */
	public void setData(@StringRes int strResData) {
		dataView.setText(strResData);
		requestLayout();
	}

}
