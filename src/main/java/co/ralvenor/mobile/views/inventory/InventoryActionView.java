/*
 * A FrameLayout that inflates an icon-and-text item and fills it from two XML attributes: a
 * drawable resource for the icon and a string for the text. setText hides the text whenever the
 * string is null or empty, so callers can pass null to clear a badge. Focus is enabled for every
 * instance.
 */
package co.ralvenor.mobile.views.inventory;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ralvenor.mobile.R;

public class InventoryActionView extends FrameLayout {

	public InventoryActionView(Context context) {
		super(context);
		init(null);
	}

	public InventoryActionView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public InventoryActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public InventoryActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	@BindView(R.id.iv_action_icon)
	protected ImageView actionIconView;

	@BindView(R.id.tv_action_items)
	protected TextView actionItemsView;

	/**
	 * Every constructor routes here. attrs is null only for the context-only constructor, and then
	 * the icon and text stay as the layout defines them.
	 */
	private void init(AttributeSet attrs) {
		setFocusable(true);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_bar_item, this, true);
		ButterKnife.bind(this);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InventoryActionView);
			// -1 marks an unset attribute, so only a real resource id replaces the icon.
			int actionImageResId = a.getResourceId(0, -1);
			if (actionImageResId != -1) {
				actionIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), actionImageResId));
			}
			String actionText = a.getString(1);
			setText(actionText);
			// The TypedArray must be recycled only after the last read from it.
			a.recycle();
		}
	}

	public void setText(String actionText) {
		// INVISIBLE rather than GONE keeps the text's space in the layout while hiding it.
		actionItemsView.setVisibility(TextUtils.isEmpty(actionText) ? View.INVISIBLE : View.VISIBLE);
		actionItemsView.setText(actionText);
	}

	public ImageView getActionIconView() {
		return actionIconView;
	}
}
