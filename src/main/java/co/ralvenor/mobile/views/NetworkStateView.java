/*
 * A header showing the signed-in user's name, the current network's name and icon, and whether the
 * internet is reachable. While attached it shows the cached reachability, listens for local
 * broadcasts from the connection-checking service and asks that service for a fresh check. On each
 * resume of the hosting lifecycle owner it refreshes the user and network from the session. The
 * host context must be a LifecycleOwner, since both attach and detach cast it. The network icon is
 * sized only once the data area has a measured height, and it then becomes a square of that
 * height.
 */
package co.ralvenor.mobile.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.services.InternetConnectionCheckingService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.IconsCache;

public class NetworkStateView extends RelativeLayout {

	@BindView(R.id.iv_network_icon)
	protected ImageView networkIconView;
	@BindView(R.id.tv_user_name)
	protected TextView userNameView;
	@BindView(R.id.tv_network_name)
	protected TextView networkNameView;
	@BindView(R.id.tv_connection_state)
	protected TextView networkStateView;
	@BindView(R.id.rl_wrapper)
	protected View dataWrapper;

	public NetworkStateView(Context context) {
		super(context);
		init(context, null);
	}

	public NetworkStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public NetworkStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public NetworkStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.layout_network_info, this, true);
		ButterKnife.bind(this, rootView);
		// Retries on each pass of the message queue until the data area has a positive inner
		// height, then sizes the icon to match; for example, a height of 120 with padding 10 at
		// top and bottom gives a 100 by 100 icon.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// Removes any pending copy of this runnable first, so a re-post never leaves two
				// copies in the queue.
				removeCallbacks(this);
				int dataViewHeight = dataWrapper.getHeight() - dataWrapper.getPaddingBottom() - dataWrapper.getPaddingTop();

				if (dataViewHeight <= 0) {
					post(this);
					return;
				}
				ViewGroup.LayoutParams layoutParams = networkIconView.getLayoutParams();
				layoutParams.height = dataViewHeight;
				layoutParams.width = dataViewHeight;
				// The icon is made visible only once its square size is in place.
				networkIconView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Follows the internet checks' broadcasts while attached and asks for a check at once. The
	 * session's user and network are shown each time the screen is resumed.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((LifecycleOwner) getContext()).getLifecycle().addObserver(sessionObserver);
		// Shows the last known state until the fresh check answers.
		setStateConnected(SessionHelper.getInstance().isInternetReachable());
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(internetStateReceiver,
				new IntentFilter(InternetConnectionCheckingService.INTENT_INTERNET_CONNECTION));
		InternetConnectionCheckingService.checkNow(getContext());
	}

	@Override
	protected void onDetachedFromWindow() {
		((LifecycleOwner) getContext()).getLifecycle().removeObserver(sessionObserver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(internetStateReceiver);
		super.onDetachedFromWindow();
	}

	private final LifecycleObserver sessionObserver = new LifecycleObserver() {
		@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
		void showSession() {
			Session session = SessionHelper.getInstance().getSession();
			// User and network are checked separately, so a session with only one of them updates
			// just those fields, and a null session changes nothing.
			if (session != null && session.getUser() != null) {
				setUsername(session.getUser().getFullName());
			}
			if (session != null && session.getNetwork() != null) {
				setNetworkName(session.getNetwork().getNetworkName());
				setNetworkIcon(IconsCache.getInstance().getNetworkIcon(session.getNetwork().getNetworkId()));
			}
		}
	};

	private final BroadcastReceiver internetStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as unreachable.
			setStateConnected(intent.getBooleanExtra(InternetConnectionCheckingService.EXTRA_INTERNET_REACHABLE, false));
		}
	};

	public void setUsername(String username) {
		userNameView.setText(username);
	}

	public void setNetworkName(String connectedNetworkName) {
		networkNameView.setText(connectedNetworkName);
	}

	public void setNetworkIcon(Drawable iconDrawable) {
		networkIconView.setImageDrawable(iconDrawable);
	}

	public void setStateConnected(boolean connected) {
		@ColorRes
		int colorRes = connected ? R.color.app_green : R.color.app_red;
		@StringRes
		int textRes = connected ? R.string.connected_to_internet : R.string.disconnected_from_internet;

		networkStateView.setText(textRes);
		networkStateView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
	}

}
