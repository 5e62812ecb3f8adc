/*
 * Runs a network speed test in SpeedTestAsyncTask and shows its progress as percentages, rates and
 * an arc gauge. The activity is the task's listener and receives onProgress during the run and
 * onFinished at the end. The start button stays disabled while a task is running. The task is
 * cancelled and detached when it finishes or the activity is destroyed.
 */
package co.ralvenor.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.models.GeneralIOReport;
import co.ralvenor.mobile.tools.async.SpeedTestAsyncTask;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.decoview.SeriesItem;
import co.ralvenor.mobile.views.decoview.SpeedDecoView;

import java.util.Arrays;
import java.util.List;

public class NetworkSpeedTestActivity extends ActionBarBaseActivity implements SpeedTestAsyncTask.SpeedTestListener {
	/**
	 * Units in increasing order. formatRate picks one by the number of times it divided by 1024.
	 */
	private static final List<String> rateLabels = Arrays.asList("bps", "Kbps", "Mbps", "Gbps");

	@BindView(R.id.arc_speed)
	protected SpeedDecoView arcSpeedView;
	@BindView(R.id.btn_start_test)
	protected View startBtn;
	@BindView(R.id.tv_host)
	protected TextView hostView;
	@BindView(R.id.ll_test_results_wrapper)
	protected View testDataView;
	@BindView(R.id.tv_dl_test_percents)
	protected TextView dlProgressTestView;
	@BindView(R.id.tv_ul_test_percents)
	protected TextView ulProgressTestView;
	@BindView(R.id.tv_dl_rate)
	protected TextView dlTestRateView;
	@BindView(R.id.tv_ul_rate)
	protected TextView ulTestRateView;

	/**
	 * Holds the running task, or null when no test is running.
	 */
	private SpeedTestAsyncTask testTask;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_test);
	}


	@OnClick(R.id.btn_start_test)
	protected void onStartTest() {
		// The result panel is shown and reset to 0 before each run, so values from an earlier test
		// are not shown again.
		testDataView.setVisibility(View.VISIBLE);

		ulProgressTestView.setText("0%");
		dlProgressTestView.setText("0%");

		ulTestRateView.setText(getString(R.string.rate_0_bytes_per_sec_template, 0f));
		dlTestRateView.setText(getString(R.string.rate_0_bytes_per_sec_template, 0f));

		testTask = new SpeedTestAsyncTask(this);
		testTask.execute((Void[]) null);
		// Disabled until onFinished, so only one task runs at a time.
		startBtn.setEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProgress(GeneralIOReport report) {
		hostView.setText(getString(R.string.test_host, report.getHost(), report.getPing()));

		// Once the upload test has finished, both percentages show 100. Until then, each shows its
		// own progress truncated to an int.
		int dl = report.isUploadTestFinished() ? 100 : (int) report.getDownloadTestProgress();
		int ul = report.isUploadTestFinished() ? 100 : (int) report.getUploadTestProgress();
		ulProgressTestView.setText(ul + "%");
		dlProgressTestView.setText(dl + "%");

		ulTestRateView.setText(formatRate(report.getUploadRateBits()));
		dlTestRateView.setText(formatRate(report.getDownloadRateBits()));

		// The gauge shows the download rate until the download percentage reaches 100, and the
		// upload rate after that.
		drawGraph(dl == 100 ? formatRateNoUnits(report.getUploadRateBits()) : formatRateNoUnits(report.getDownloadRateBits()));
	}

	@Override
	public void onFinished(GeneralIOReport report) {
		// The task is released before the UI is updated, so no later callback reaches this
		// activity.
		relaseTestTask();

		if (report.isError()) {
			ToastUtils.show("Could not perform speed test. Please check you connection");
		}

		ulProgressTestView.setText("100%");
		dlProgressTestView.setText("100%");

		ulTestRateView.setText(formatRate(report.getUploadRateBits()));
		dlTestRateView.setText(formatRate(report.getDownloadRateBits()));

		// The gauge is redrawn empty when the test ends. The text views keep the final rates.
		drawGraph(0);
		startBtn.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a task still running when the activity closes and clears its listener.
		relaseTestTask();
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, NetworkSpeedTestActivity.class));
	}

	/**
	 * The null check lets this run safely from both onFinished and onDestroy. The listener is
	 * cleared so a cancelled task cannot call back.
	 */
	private void relaseTestTask() {
		if (testTask != null) {
			testTask.cancel(true);
			testTask.setListener(null);
			testTask = null;
		}
	}

	/**
	 * The rate is divided by 1024 while it is above 1000. For example, 1,500,000 bits gives
	 * 1464.84 after one division and 1.43 after two, so the result is "1.43 Mbps".
	 */
	private String formatRate(float rateBits) {
		float rate = rateBits;
		int i = 0;

		while (rate > 1000) {
			rate /= 1024;
			i++;
		}

		// The unit index is capped at the last label, so rates above the Gbps range still get
		// "Gbps", with a large number.
		return String.format("%.2f %s", rate, rateLabels.get(Math.min(i, rateLabels.size() - 1)));
	}

	/**
	 * Uses the same scaling as formatRate without the unit, so the gauge gets the scaled number
	 * only.
	 */
	private float formatRateNoUnits(float rateBits) {
		float rate = rateBits;

		while (rate > 1000) {
			rate /= 1024;
		}

		return rate;
	}

	private void drawGraph(float rate) {
		SpeedDecoView dv = arcSpeedView;
		dv.deleteAll();

		dv.configureAngles(287, 0);

		//serie 1: background
		rate = rate > 50 ? 50 : rate;
		// The rate is clamped into 0..50, the gauge range used by both series below.
		rate = rate < 0 ? 0 : rate;
		// The background series always fills the whole 0..50 range.
		SeriesItem bg = new SeriesItem.Builder(ContextCompat.getColor(this, R.color.decobackground),
				ContextCompat.getColor(this, R.color.decobackground))
				.setRange(0, 50, 50)
				.setInitialVisibility(true)
				.setLineWidth(getDimension(12))
				.build();
		dv.addSeries(bg);

		//serie 2: actual speed
		SeriesItem speedSeriesItem = new SeriesItem.Builder(ContextCompat.getColor(this, R.color.speedLineGraphLow),
				ContextCompat.getColor(this, R.color.speedLineGraphMedium),
				ContextCompat.getColor(this, R.color.speedLineGraphHigh))
				.setRange(0, 50, rate)
				.setInitialVisibility(true)
				.setLineWidth(getDimension(12))
				.build();
		// The speed series fills from 0 up to the clamped rate. Its three colours are passed to
		// the series builder.
		dv.addSeries(speedSeriesItem);

		// drawGraph deletes all series first, so each call rebuilds the gauge from scratch before
		// it is reset and redrawn.
		dv.executeReset();
		dv.invalidate();
	}

	/**
	 * Converts a dp value to pixels for the current screen density.
	 */
	protected float getDimension(float dipValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
	}

	@Override
	protected boolean isUpHavingActivity() {
		// Returns true, which this activity passes to ActionBarBaseActivity.
		return true;
	}
}
