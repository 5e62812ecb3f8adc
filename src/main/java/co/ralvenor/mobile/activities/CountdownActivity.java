/*
 * Shows a modal countdown dialog that counts down one second at a time, shows the remaining
 * seconds, and reports the outcome to the caller through the activity result. The static show
 * methods and the Builder pack the settings into intent extras and start the activity for a
 * result. onCreate reads those extras, restores the remaining time after recreation, and schedules
 * the first tick on the main-thread handler. Each tick reposts itself until time runs out, then
 * either finishes or swaps in a final message. Button clicks finish early and return the remaining
 * milliseconds.
 */
package co.ralvenor.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;

/**
 * Modal activity that displays a countdown and ignores 'back' presses.
 */
public class CountdownActivity extends AppCompatActivity
{
	private static final long MILLIS_PER_SEC = 1000L;

	/**
	 * Extra keys are prefixed with the class name so they cannot clash with other extras;
	 * ARG_WAIT_MILLIS also serves as the saved-state key for the remaining time.
	 */
	private static final String ARG_TITLE_ID = CountdownActivity.class.getName() + ".ARG_TITLE_ID";
	private static final String ARG_MESSAGE_ID = CountdownActivity.class.getName() + ".ARG_MESSAGE_ID";
	private static final String ARG_FINAL_MESSAGE_ID = CountdownActivity.class.getName() + ".ARG_FINAL_MESSAGE_ID";
	private static final String ARG_WAIT_MILLIS = CountdownActivity.class.getName() + ".ARG_WAIT_MILLIS";
	private static final String ARG_HAS_CONFIRM = CountdownActivity.class.getName() + ".ARG_HAS_CONFIRM";
	private static final String ARG_HAS_CANCEL = CountdownActivity.class.getName() + ".ARG_HAS_CANCEL";
	private static final String ARG_AUTOCLOSE = CountdownActivity.class.getName() + ".ARG_AUTOCLOSE";

	/**
	 * Set only on results from a button click; a timeout result carries no data intent.
	 */
	public static final String EXTRA_RESULT_LEFT_MILLIS = AppCompatActivity.class.getName() + ".EXTRA_RESULT_LEFT_MILLIS";

	/**
	 * The handler is bound to the main looper, so ticks run on the UI thread and can update views
	 * directly.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private Runnable tickAction = createTickAction();
	/**
	 * Remaining time in milliseconds, lowered by one second on each tick.
	 */
	private long leftMillis;
	/**
	 * Format resource that takes the remaining whole seconds as its argument; later ticks reuse
	 * it.
	 */
	private int msgId;

	@BindView(R.id.tv_wait_dialog_text)
	protected TextView messageView;

	@BindView(R.id.tv_btn_confirm)
	protected TextView confirmBtnView;

	@BindView(R.id.tv_btn_cancel)
	protected TextView cancelBtnView;

	@BindView(R.id.countdown_progress)
	protected View progressView;

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countdown);
		ButterKnife.bind(this);

		// Together with the empty onBackPressed, this leaves only the timeout or a button able to
		// close the dialog.
		setFinishOnTouchOutside(false);

		leftMillis = getIntent().getLongExtra(ARG_WAIT_MILLIS, 0L);
		// After recreation, such as a rotation, the saved value replaces the intent's starting
		// value, so the countdown resumes where it was.
		if (savedInstanceState != null)
		{
			leftMillis = savedInstanceState.getLong(ARG_WAIT_MILLIS);
		}

		final int titleResId = getIntent().getIntExtra(ARG_TITLE_ID, 0);
		msgId = getIntent().getIntExtra(ARG_MESSAGE_ID, 0);

		((TextView) findViewById(R.id.tv_wait_dialog_title)).setText(titleResId);
		// Integer division drops any partial second, so 2500 ms shows 2.
		messageView.setText(getString(msgId, leftMillis / MILLIS_PER_SEC));

		if (getIntent().getBooleanExtra(ARG_HAS_CONFIRM, false))
		{
			confirmBtnView.setVisibility(View.VISIBLE);
		}
		if (getIntent().getBooleanExtra(ARG_HAS_CANCEL, false))
		{
			cancelBtnView.setVisibility(View.VISIBLE);
		}

		// The first tick comes one second after creation; a recreated instance schedules its own
		// first tick.
		uiHandler.postDelayed(tickAction, MILLIS_PER_SEC);
		messageView.setKeepScreenOn(true);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLong(ARG_WAIT_MILLIS, leftMillis);
	}

	/**
	 * Handles time countdown display
	 */
	@NonNull
	private Runnable createTickAction()
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				// Remaining time is subtracted before the check, so a start of 3000 shows 2, 1,
				// and then ends at 0.
				messageView.removeCallbacks(tickAction);
				leftMillis -= MILLIS_PER_SEC;
				// With 2500 the sequence is 1500 (shows 1), 500 (shows 0), then -500, which ends
				// the countdown.
				if (leftMillis <= 0) // full time
				{
					// A missing extra counts as auto-close.
					final boolean autoClose = getIntent().getBooleanExtra(ARG_AUTOCLOSE, true);
					// indicate that timeout occurred
					setResult(RESULT_OK);
					if (autoClose)
					{
						finish();
					}
					else
					{
						// This local shadows the msgId field, so the fallback branch reaches the
						// field through CountdownActivity.this.
						final int msgId = getIntent().getIntExtra(ARG_FINAL_MESSAGE_ID, 0);
						if (msgId != 0)
						{
							messageView.setText(getString(msgId));
							progressView.setVisibility(View.GONE);
						}
						else
						{
							// keep the message, but set final count
							messageView.setText(getString(CountdownActivity.this.msgId, 0));
						}
					}
				}
				else
				{
					// Each tick reposts itself, so only one tick is pending at a time.
					messageView.setText(getString(msgId, leftMillis / MILLIS_PER_SEC));
					uiHandler.postDelayed(tickAction, MILLIS_PER_SEC);
				}
			}
		};
	}

	/**
	 * Two buttons layout listener
	 */
	@OnClick({R.id.tv_btn_confirm, R.id.tv_btn_cancel})
	protected void onButtonClicked(final View view)
	{
		final Intent intent = new Intent();
		// The caller receives the time still left when the user chose, on both confirm and cancel.
		intent.putExtra(EXTRA_RESULT_LEFT_MILLIS, leftMillis);
		// Any view other than confirm, which here is the cancel button, yields RESULT_CANCELED.
		if (view.getId() != R.id.tv_btn_confirm)
		{
			setResult(RESULT_CANCELED, intent);
		}
		else
		{
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// back is ignored; the dialog closes by timeout or by its buttons
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing the pending tick stops a destroyed instance from updating views or reposting.
		uiHandler.removeCallbacks(tickAction);
	}

	public static void show(final Activity activity,
	                        final int requestId,
	                        @StringRes final int titleResId,
	                        @StringRes final int messageId,
	                        final long timeoutMillis)
	{
		// No buttons and auto-close, so the final message id is never displayed.
		show(activity, requestId, titleResId, messageId, messageId, timeoutMillis, false, false, true);
	}

	/**
	 *
	 * @param messageId
	 * 		Message resource with %d marker
	 * @param finalMsgValue
	 * 		Message to replace instead of the initial one.
	 * @param timeoutMillis
	 * 		Timeout to count
	 */
	public static void showConfirmable(final Activity activity,
	                                   final int requestId,
	                                   @StringRes final int titleResId,
	                                   @StringRes final int messageId,
	                                   @StringRes final int finalMsgValue,
	                                   final long timeoutMillis)
	{
		// Confirm button only, with no auto-close, so the dialog stays open after the timeout.
		show(activity, requestId, titleResId, messageId, finalMsgValue, timeoutMillis, true, false, false);
	}

	/**
	 * Shows the dialog with both confirm and cancel buttons; a single timer covers the user's choice.
	 */
	public static void showSelectable(final Activity activity,
	                                  final int requestId,
	                                  @StringRes final int titleResId,
	                                  @StringRes final int messageId,
	                                  @StringRes final int finalMsgValue,
	                                  final long timeoutMillis)
	{
		// Both buttons and no auto-close.
		show(activity, requestId, titleResId, messageId, finalMsgValue, timeoutMillis, true, true, false);
	}

	private static void show(final Activity activity,
	                         final int requestId,
	                         @StringRes final int titleResId,
	                         @StringRes final int messageId,
	                         @StringRes final int finalMssgId,
	                         final long timeoutMillis,
	                         final boolean showConfirmButton,
	                         final boolean showCancelButton,
	                         final boolean autoClose)
	{
		final Intent intent = new Intent(activity, CountdownActivity.class);
		intent.putExtra(ARG_TITLE_ID, titleResId);
		intent.putExtra(ARG_MESSAGE_ID, messageId);
		intent.putExtra(ARG_FINAL_MESSAGE_ID, finalMssgId);
		intent.putExtra(ARG_WAIT_MILLIS, timeoutMillis);
		intent.putExtra(ARG_HAS_CONFIRM, showConfirmButton);
		intent.putExtra(ARG_HAS_CANCEL, showCancelButton);
		intent.putExtra(ARG_AUTOCLOSE, autoClose);
		// The caller receives the outcome in onActivityResult under requestId.
		activity.startActivityForResult(intent, requestId);
	}

	/**
	 * The fields default to 0 and false, so an unset timeout ends on the first tick and an unset
	 * message id is passed straight to getString.
	 */
	public static final class Builder
	{
		private final int requestId;
		private final Activity activity;
		private int titleId;
		private int messageId;
		private int finalMessageId;
		private long timeout;
		private boolean confirmable;
		private boolean cancelalble;

		public Builder(final Activity activity, final int requestId)
		{
			this.activity = activity;
			this.requestId = requestId;
		}

		public Builder title(@StringRes final int titleId)
		{
			this.titleId = titleId;
			return this;
		}

		public Builder message(@StringRes final int messageId)
		{
			this.messageId = messageId;
			return this;
		}

		public Builder setKeepAfter(@StringRes final int finalMessageId)
		{
			this.finalMessageId = finalMessageId;
			return this;
		}

		public Builder confirmable(final boolean confirmable)
		{
			this.confirmable = confirmable;
			return this;
		}

		public Builder timeout(final long timeout)
		{
			this.timeout = timeout;
			return this;
		}

		public Builder cancelalble(final boolean cancelalble)
		{
			this.cancelalble = cancelalble;
			return this;
		}

		public void show()
		{
			// Auto-close is enabled exactly when no final message was set, so a final message
			// keeps the dialog open to show it.
			CountdownActivity.show(activity, requestId, titleId, messageId, finalMessageId, timeout, confirmable, cancelalble, finalMessageId == 0 ? true : false);
		}
	}
}
