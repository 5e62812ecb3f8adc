/*
 * Shows an email export screen: a count of selected devices, a format spinner, the devices list
 * and an address field whose text is decorated with RoundedBackgroundSpan chips. The count and the
 * device list come from the arguments set in newInstance. After each edit, the text watcher asks
 * SpansHelper which spans to drop and which to add, and applies both to the Editable. The send
 * button only shows a toast.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.inventory.ExportFormatAdapter;
import co.ralvenor.mobile.adapters.inventory.InventoryMailDeviceAdapter;
import co.ralvenor.mobile.components.RoundedBackgroundSpan;
import co.ralvenor.mobile.models.InventoryDevice;
import co.ralvenor.mobile.utils.SpansHelper;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.inventory.InventoryNotificationView;

import java.util.ArrayList;
import java.util.List;

public class EmailExportFragment extends Fragment {

    private static final String ARG_SELECTED_COUNT = EmailExportFragment.class.getName() + ".ARG_SELECTED_COUNT";
    private static final String ARG_DEVICES = EmailExportFragment.class.getName() + ".ARG_DEVICES";

    private SpansHelper spansHelper;

    @BindView(R.id.sp_format)
    protected Spinner formatSpinner;

    @BindView(R.id.et_mail_list)
    protected EditText mailList;

    @BindView(R.id.rv_devices_list)
    protected RecyclerView devicesListView;

    @BindView(R.id.cv_selected_items_notification)
    protected InventoryNotificationView notificationView;

    @BindView(R.id.btn_next_step)
    protected TextView nextStepBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance, in onCreate, and used by the text watcher on every edit.
        spansHelper = new SpansHelper(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_send_mail, container, false);
        ButterKnife.bind(this, view);
        nextStepBtn.setText(R.string.send);
        // Defaults to 0 when the argument is absent, in which case the notification shows a count
        // of 0.
        int selectedDevices = getArguments().getInt(ARG_SELECTED_COUNT, 0);
        notificationView.setText(getString(R.string.message_selected_inventory_item, selectedDevices));
        formatSpinner.setAdapter(new ExportFormatAdapter());
        devicesListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Passed to the adapter exactly as it was read from the arguments, where newInstance
        // stores it.
        ArrayList<InventoryDevice> devices = getArguments().getParcelableArrayList(ARG_DEVICES);
        devicesListView.setAdapter(new InventoryMailDeviceAdapter(getContext(), devices));
        // Attached after the view is set up, so only later edits produce spans.
        mailList.addTextChangedListener(createTextListener());
        return view;
    }

    @OnClick(R.id.btn_next_step) protected void onSend() {
        ToastUtils.show("Under development");
    }

    public static EmailExportFragment newInstance(int selectedDevices, List<InventoryDevice> inventoryDevices) {
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_COUNT, selectedDevices);
        // The devices are copied into an ArrayList, the type the Bundle call requires.
        args.putParcelableArrayList(ARG_DEVICES, new ArrayList<>(inventoryDevices));
        EmailExportFragment fragment = new EmailExportFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    private TextWatcher createTextListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            // Runs once the new text is in place, so offsets computed from its string match the
            // Editable. Old spans are removed before new ones are added, so a replaced range is
            // cleared before its new span is set.
            @Override
            public void afterTextChanged(Editable editable) {
                Pair<List<RoundedBackgroundSpan>, List<RoundedBackgroundSpan>> toRemoveAndToAdd =
                        spansHelper.getToRemoveAndToAdd(editable.toString());

                for (RoundedBackgroundSpan toRemoveSpan : toRemoveAndToAdd.first) {
                    editable.removeSpan(toRemoveSpan);
                }
                for (RoundedBackgroundSpan toAddSpan : toRemoveAndToAdd.second) {
                    int start = toAddSpan.getStart();
                    int end = toAddSpan.getEnd();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span,
                    // so a chip does not grow as typing continues next to it.
                    editable.setSpan(toAddSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        };
    }
}
