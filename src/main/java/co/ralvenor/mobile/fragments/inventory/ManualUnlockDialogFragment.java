/*
 * Dialog content that confirms a manual unlock for one inventory device and shows the network and
 * country of the current session. The device travels in the arguments bundle set by newInstance.
 * It is read back only when the positive button is pressed, then passed to the parent fragment if
 * that fragment implements ManualUnlockDialogCallback. The negative button opens
 * NetworkSettingsActivity for a result instead of using a callback.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.NetworkSettingsActivity;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.models.InventoryDevice;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.IconsCache;

public class ManualUnlockDialogFragment extends BaseInventoryDialogFragment {

    /**
     * The key is prefixed with the class name to keep it apart from other entries in the arguments
     * bundle.
     */
    private static final String ARG_INVENTORY_DEVICE = ManualUnlockDialogFragment.class.getName() + ".ARG_INVENTORY_DEVICE";

    @BindView(R.id.tv_network_name)
    protected TextView networkNameView;
    @BindView(R.id.tv_country_name)
    protected TextView countryNameView;
    @BindView(R.id.iv_network_icon)
    protected ImageView networkIconView;
    @BindView(R.id.iv_country_icon)
    protected ImageView countryIconView;

    private static final int REQUEST_SETTINGS_ID = 30001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The labels are read from the SessionHelper session once, at view creation, so they show
        // the values from when the dialog opened.
        Session session = SessionHelper.getInstance().getSession();
        Drawable networkIcon = IconsCache.getInstance().getNetworkIcon(session.getNetwork().getNetworkId());
        setIconAndText(networkNameView, networkIconView, networkIcon, session.getNetwork().getNetworkName());
        // Passing null clears the country icon, leaving only the country name.
        setIconAndText(countryNameView, countryIconView, null, session.getCountryData().getCountryName());
        return view;
    }

    /**
     * Create the dialog through this method. onConfirmed reads the device from these arguments,
     * and getArguments returns null on a fragment built with the plain constructor.
     */
    public static ManualUnlockDialogFragment newInstance(InventoryDevice inventoryDevice) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_INVENTORY_DEVICE, inventoryDevice);
        ManualUnlockDialogFragment fragment = new ManualUnlockDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.fragment_manual_unlock;
    }

    @Override
    protected int getPositiveBtnTextId() {
        return R.string.unlock;
    }

    @Override
    protected int getNegativeBtnTextId() {
        return R.string.change_settings;
    }

    @Override
    protected void onCancelled() {
        Intent intent = new Intent(getActivity(), NetworkSettingsActivity.class);
        // REQUEST_SETTINGS_ID tags this request so the result can be matched in onActivityResult.
        startActivityForResult(intent, REQUEST_SETTINGS_ID);
    }

    @Override
    protected void onConfirmed() {
        // Only the parent fragment is checked, so an activity implementing the callback is never
        // reached.
        Fragment callbackHolder = getParentFragment();
        if (callbackHolder instanceof ManualUnlockDialogCallback) {
            InventoryDevice device = getArguments().getParcelable(ARG_INVENTORY_DEVICE);
            ((ManualUnlockDialogCallback) callbackHolder).onDoUnlock(device);
        }
    }

    private void setIconAndText(TextView view, ImageView imageView, Drawable d, String text) {
        view.setText(text);
        imageView.setImageDrawable(d);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface ManualUnlockDialogCallback {
        void onDoUnlock(InventoryDevice device);
    }
}
