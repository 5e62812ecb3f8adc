/*
 * Builds a two-button dialog inside a fragment. A shared frame layout is inflated, a message
 * layout chosen by the subclass is inflated into its message container, and the button labels come
 * from string resources the subclass supplies. Clicks on the negative and positive buttons go to
 * onCancelled and onConfirmed, which subclasses implement.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;

public abstract class BaseInventoryDialogFragment extends Fragment {

    @BindView(R.id.btn_negative)
    protected TextView negativeBtnView;

    @BindView(R.id.btn_positive)
    protected TextView positiveBtnView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment framework adds the view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_inventory_dialog, container, false);
        ViewGroup messageContainer = (ViewGroup)view.findViewById(R.id.fr_inventory_dialog_message);
        inflater.inflate(getMessageLayoutId(), messageContainer, true);
        // Binding has to run before the setText calls below, because both button fields stay null
        // until it does.
        ButterKnife.bind(this, view);
        positiveBtnView.setText(getPositiveBtnTextId());
        negativeBtnView.setText(getNegativeBtnTextId());
        return view;
    }

    @OnClick(R.id.btn_negative)
    protected void onNegativeClicked() {
        onCancelled();
    }

    @OnClick(R.id.btn_positive)
    protected void onPositiveClicked() {
        onConfirmed();
    }

    @StringRes
    protected abstract int getPositiveBtnTextId();

    @StringRes
    protected abstract int getNegativeBtnTextId();

    protected abstract int getMessageLayoutId();

    protected abstract void onConfirmed();

    protected abstract void onCancelled();


}
