/*
 * Lets the parent fragment edit an inventory filter. On view creation it takes the filter from the
 * parent's FilterChangedListener, calls copy() on it, and shows the result in two date buttons,
 * two check boxes and two spinners. Each widget callback writes straight into currentFilter. The
 * date pickers reject a start after the end, or an end before the start, by showing a toast and
 * reopening the picker. Nothing reaches the parent until Apply hands over currentFilter, while
 * Reset swaps in InventoryFilter.createEmpty() and refills the widgets.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.inventory.DeviceModelAdapter;
import co.ralvenor.mobile.adapters.inventory.SortOrderAdapter;
import co.ralvenor.mobile.models.InventoryFilter;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InventoryFilterFragment extends Fragment {
    /**
     * Button labels use a two-digit month, day and year separated by slashes, in the device's
     * default locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
    @BindView(R.id.inventory_filter_date_from)
    protected Button selectStartDateButton;
    @BindView(R.id.inventory_filter_date_to)
    protected Button selectEndDateButton;
    @BindView(R.id.cb_filter_locked)
    protected CheckBox filterLockedCheckBox;
    @BindView(R.id.cb_filter_unlocked)
    protected CheckBox filterUnlockedCheckBox;
    @BindView(R.id.sp_product)
    protected Spinner spinnerProductType;
    @BindView(R.id.sp_sort_order)
    protected Spinner spinnerSortOrder;
    /**
     * Both listeners are built once per fragment instance and reused for every picker it opens,
     * including the reopen after a rejected date.
     */
    private DatePickerDialog.OnDateSetListener mDateFromSetListener = createSetStartDateListener();
    private DatePickerDialog.OnDateSetListener mDateToSetListener = createSetEndDateListener();
    /**
     * The working filter that the widgets edit; reset replaces the whole object.
     */
    private InventoryFilter currentFilter;
    private FilterChangedListener filterChangedListener;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_flter, container, false);

        // Binding comes before bindFilter because binding attaches the change listeners. As a
        // result, the setChecked and setSelection calls in bindFilter also flow back into
        // currentFilter, writing the values it already holds.
        unbinder = ButterKnife.bind(this, view);

        // The parent fragment must implement FilterChangedListener, or creating the view fails
        // with a RuntimeException.
        if (getParentFragment() instanceof FilterChangedListener) {
            filterChangedListener = (FilterChangedListener) getParentFragment();
        } else {
            throw new RuntimeException("Parent activity should implement " + FilterChangedListener.class.getName());
        }
        // Later edits go to the object returned by copy(), and the parent receives that object
        // only when Apply is pressed.
        currentFilter = filterChangedListener.getCurrentFilter().copy();

        bindFilter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check makes a repeated onDestroyView harmless, since unbind itself throws if
        // called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void bindFilter() {
        updateFromDateButton();
        updateToDateButton();

        filterLockedCheckBox.setChecked(currentFilter.isAllowLocked());
        filterUnlockedCheckBox.setChecked(currentFilter.isAllowUnlocked());

        DeviceModelAdapter deviceModelAdapter = new DeviceModelAdapter();
        spinnerProductType.setAdapter(deviceModelAdapter);
        // safeIndexOf picks the spinner position that matches the filter's current device model.
        spinnerProductType.setSelection(deviceModelAdapter.safeIndexOf(currentFilter.getDeviceModel()));

        SortOrderAdapter sortOrderAdapter = new SortOrderAdapter();
        spinnerSortOrder.setAdapter(sortOrderAdapter);
        spinnerSortOrder.setSelection(sortOrderAdapter.safeIndexOf(currentFilter.getSortType()));
    }

    @OnClick(R.id.inventory_filter_date_from)
    protected void onDateFromClick() {
        // The picker opens on the start currently stored in the filter.
        showDatePicker(mDateFromSetListener, currentFilter.getFrom());
    }

    @OnClick(R.id.inventory_filter_date_to)
    protected void onDateToClick() {
        showDatePicker(mDateToSetListener, currentFilter.getTill());
    }

    @OnClick(R.id.btn_apply_filter)
    protected void onApplyFilter() {
        filterChangedListener.onFilterApplied(currentFilter);
    }

    @OnClick(R.id.btn_reset_filter)
    protected void onResetFilter() {
        // Reset replaces the working filter and redraws every widget, but the parent keeps its own
        // filter until Apply is pressed.
        currentFilter = InventoryFilter.createEmpty();
        bindFilter();
    }

    @OnCheckedChanged(R.id.cb_filter_locked)
    protected void onFilterLockedChanged(boolean checked) {
        currentFilter.setAllowLocked(checked);
    }

    @OnCheckedChanged(R.id.cb_filter_unlocked)
    protected void onFilterUnlockedChanged(boolean checked) {
        currentFilter.setAllowUnlocked(checked);
    }

    @OnItemSelected(R.id.sp_product)
    protected void onDeviceModelSelected(int position) {
        // The spinner reports only a position, so the adapter maps it back to a DeviceModel.
        DeviceModel model = ((DeviceModelAdapter) spinnerProductType.getAdapter()).getItem(position);
        currentFilter.setDeviceModel(model);
    }

    @OnItemSelected(R.id.sp_sort_order)
    protected void onSortOrderSelected(int position) {
        InventoryFilter.SortType sortType = ((SortOrderAdapter) spinnerSortOrder.getAdapter()).getItem(position);
        currentFilter.setSortType(sortType);
    }

    /**
     * Calendar months are zero-based, as DatePickerDialog expects, so the three fields pass
     * through unchanged.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        new DatePickerDialog(getActivity(), listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateFromDateButton() {
        setDateText(selectStartDateButton, currentFilter.getFrom());
    }

    private void updateToDateButton() {
        setDateText(selectEndDateButton, currentFilter.getTill());
    }

    private void setDateText(Button button, long timestamp) {
        // A zero or negative timestamp counts as unset and gives an empty label instead of a
        // formatted date.
        if (timestamp <= 0L) {
            button.setText("");
        } else {
            button.setText(DATE_FORMAT.format(timestamp));
        }
    }

    @NonNull
    private DatePickerDialog.OnDateSetListener createSetStartDateListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // The start bound is moved to the beginning of the picked day, so a start on the
                // end's day is never later than the end.
                cal.set(year, month, dayOfMonth, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                long date = cal.getTimeInMillis();
                // Example: if the stored end is noon of some day, picking that same day gives its
                // midnight, which is accepted. Picking the next day gives a later midnight, so a
                // toast shows and the picker reopens on the old start.
                if (date > currentFilter.getTill()) {
                    Toast.makeText(getActivity(), R.string.inventory_filter_from_date_error, Toast.LENGTH_LONG).show();
                    onDateFromClick();
                } else {
                    currentFilter.setFrom(date);
                    updateFromDateButton();
                }
            }
        };
    }

    @NonNull
    private DatePickerDialog.OnDateSetListener createSetEndDateListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // Unlike the start listener, this one keeps the current time of day from
                // Calendar.getInstance(), so the stored end falls partway through the picked day.
                cal.set(year, month, dayOfMonth);
                long date = cal.getTimeInMillis();
                // An end earlier than the start leaves the filter unchanged, shows a toast and
                // reopens the picker on the previous end.
                if (date < currentFilter.getFrom()) {
                    Toast.makeText(getActivity(), R.string.inventory_filter_to_date_error, Toast.LENGTH_LONG).show();
                    onDateToClick();
                } else {
                    currentFilter.setTill(date);
                    updateToDateButton();
                }
            }
        };
    }

    /**
     * The parent implements this. getCurrentFilter seeds the editor once per view creation, and
     * onFilterApplied receives the edited filter.
     */
    public interface FilterChangedListener {
        @NonNull
        InventoryFilter getCurrentFilter();

        void onFilterApplied(@NonNull InventoryFilter newFilter);
    }

    /**
     * Takes no arguments; all filter state comes from the parent listener when the view is
     * created.
     */
    public static InventoryFilterFragment newInstance() {
        return new InventoryFilterFragment();
    }
}
