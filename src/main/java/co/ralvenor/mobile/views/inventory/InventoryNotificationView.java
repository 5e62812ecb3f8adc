/*
 * A banner that shows a message on a success or error background and closes itself after
 * AUTO_DISMISS_MILLIS. The model-based init always auto-dismisses. The XML-based init can turn
 * auto-dismiss off, and then hides the close icon. Closing by tap or timer cancels the pending
 * timer and either hands the view to the OnCloseListener or, with no listener, makes it INVISIBLE.
 */
package co.ralvenor.mobile.views.inventory;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.InventoryNotification;

public class InventoryNotificationView extends LinearLayout {

	private static final long AUTO_DISMISS_MILLIS = 5000;

	/**
	 * Field initializers run before the constructor body, so this Runnable exists by the time init
	 * posts it. The same instance is needed for removeCallbacks to cancel it.
	 */
	private final Runnable autoCloseAction = createAutoCloseAction();

	@BindView(R.id.tv_notification_message)
	protected TextView messageView;

	private OnCloseListener onCloseListener;

	public InventoryNotificationView(Context context) {
		super(context);
		// The cast picks the AttributeSet overload, since a bare null would be ambiguous between
		// the two init methods.
		init(context, (AttributeSet) null);
	}

	public InventoryNotificationView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public InventoryNotificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public InventoryNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	public InventoryNotificationView(Context context, InventoryNotification notification) {
		super(context);
		init(context, notification);
	}

	private void init(Context context, InventoryNotification notification) {
		LayoutInflater.from(context).inflate(R.layout.layout_inventory_notification, this, true);
		ButterKnife.bind(this);

		// A null notification fails here. Its text and its error flag choose the message and the
		// background.
		messageView.setText(notification.getText());

		int bgResId = notification.isError() ? R.drawable.bg_inventory_notification_error : R.drawable.bg_inventory_notification_success;
		ViewCompat.setBackground(this, ContextCompat.getDrawable(getContext(), bgResId));
		postDelayed(autoCloseAction, AUTO_DISMISS_MILLIS);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_inventory_notification, this, true);
		ButterKnife.bind(this);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InventoryNotificationView);
		// Index 0 is read as the auto-dismiss flag with default true, index 1 as the error flag
		// with default false, and index 2 as the message.
		boolean autoDismiss = a.getBoolean(0, true);
		boolean isErrorNotification = a.getBoolean(1, false);
		String message = a.getString(2);
		messageView.setText(message);
		a.recycle();

		int bgResId = isErrorNotification ? R.drawable.bg_inventory_notification_error : R.drawable.bg_inventory_notification_success;
		ViewCompat.setBackground(this, ContextCompat.getDrawable(getContext(), bgResId));

		if (autoDismiss) {
			postDelayed(autoCloseAction, AUTO_DISMISS_MILLIS);
		} else {
			// With auto-dismiss off, no timer is posted and the close icon is taken out of the
			// layout.
			findViewById(R.id.iv_close_notification).setVisibility(GONE);
		}
	}

	public void setText(String message) {
		messageView.setText(message);
	}

	public void setOnCloseListener(OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}

	@OnClick(R.id.iv_close_notification)
	protected void onCloseNotification() {
		// Cancelling first keeps a tap from being followed by a second close from the timer.
		// Calling it from the timer itself is harmless.
		removeCallbacks(autoCloseAction);

		if (onCloseListener != null) {
			onCloseListener.onClose(this);
		} else {
			setVisibility(INVISIBLE);
		}
	}

	@NonNull
	private Runnable createAutoCloseAction() {
		return new Runnable() {
			@Override
			public void run() {
				onCloseNotification();
			}
		};
	}

	public void destroy() {
		// Cancels the pending close so it cannot later reach a listener that has been dropped.
		removeCallbacks(autoCloseAction);
		onCloseListener = null;
	}

	interface OnCloseListener {
		void onClose(InventoryNotificationView view);
	}
}
