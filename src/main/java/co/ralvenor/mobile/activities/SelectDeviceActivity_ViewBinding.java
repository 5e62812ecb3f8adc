/*
 * Wires a SelectDeviceActivity to its layout. The constructor looks up each required view under
 * the source view and stores it in the activity's fields. It attaches listeners that forward page
 * selection and clicks to onPageChange, onConfigure, onLeftClick and onRightClick. The views that
 * get listeners are also kept in private fields so unbind can detach exactly what was attached.
 * The lookups need the activity's content view to be present already, and unbind can run
 * successfully only once.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class SelectDeviceActivity_ViewBinding implements Unbinder {
    private SelectDeviceActivity target;

    private View view7f0a0099;
    /**
     * Kept with the pager so unbind can remove this same listener instance, since a ViewPager can
     * hold several page change listeners at once.
     */
    private ViewPager.OnPageChangeListener view7f0a0099PageChangeListener;
    private View view7f090050;
    private View view7f090065;
    private View view7f09006a;

    @UiThread
    public SelectDeviceActivity_ViewBinding(SelectDeviceActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // been called or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectDeviceActivity_ViewBinding(final SelectDeviceActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.container, "field 'mViewPager' and method 'onPageChange'");
        target.mViewPager = Utils.castView(view, R.id.container, "field 'mViewPager'", ViewPager.class);
        view7f0a0099 = view;
        // Only onPageSelected forwards to the activity; scroll progress and scroll state changes
        // are deliberately empty.
        view7f0a0099PageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.onPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(view7f0a0099PageChangeListener);
        target.mTabDotsLayout = Utils.findRequiredViewAsType(source, R.id.tab_dots, "field 'mTabDotsLayout'", TabLayout.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnConfigure' and method 'onConfigure'");
        target.btnConfigure = Utils.castView(view, R.id.btn_next_step, "field 'btnConfigure'", Button.class);
        view7f090050 = view;
        // The debouncing listener ignores a rapid repeat click, so onConfigure is not triggered
        // twice by a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfigure();
            }
        });
        view = Utils.findRequiredView(source, R.id.iw_arrow_left, "field 'iwArrowLeft' and method 'onLeftClick'");
        target.iwArrowLeft = Utils.castView(view, R.id.iw_arrow_left, "field 'iwArrowLeft'", ImageView.class);
        view7f090065 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iw_arrow_right, "field 'iwArrowRight' and method 'onRightClick'");
        target.iwArrowRight = Utils.castView(view, R.id.iw_arrow_right, "field 'iwArrowRight'", ImageView.class);
        view7f09006a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target into a local before clearing the field, so a second unbind call finds
        // null and throws instead of doing nothing.
        SelectDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field so the activity keeps no view references after unbinding.
        target.mViewPager = null;
        target.mTabDotsLayout = null;
        target.tvDeviceName = null;
        target.btnConfigure = null;
        target.iwArrowLeft = null;
        target.iwArrowRight = null;

        ((ViewPager) view7f0a0099).removeOnPageChangeListener(view7f0a0099PageChangeListener);
        view7f0a0099PageChangeListener = null;
        view7f0a0099 = null;
        // Clearing each click listener drops the anonymous listener, which holds the activity
        // through the captured final target.
        view7f090050.setOnClickListener(null);
        view7f090050 = null;
        view7f090065.setOnClickListener(null);
        view7f090065 = null;
        view7f09006a.setOnClickListener(null);
        view7f09006a = null;
    }
}
