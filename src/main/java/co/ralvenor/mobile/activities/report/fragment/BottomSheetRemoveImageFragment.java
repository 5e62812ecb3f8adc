/*
 * Bottom sheet for an existing image slot, offering replace, remove or cancel. The slot index is
 * read from the arguments in afterInject, and both actions go to the hosting PhotosController.
 * Remove deletes the slot through justRemoveImage. Replace reopens the add-image flow for the same
 * index, so the add sheet removes the old image once a new source is launched. Each action
 * dismisses the sheet.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.content.Context;
import android.os.Bundle;

import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.ImagesSelectionView;

public class BottomSheetRemoveImageFragment extends BaseBottomSheetFragment {

    private static final String POSITION_FOR_REMOVE_ARG = "POSITION_FOR_REMOVE_ARG";
    /**
     * Falls back to 0 if the arguments lack the key, since getInt defaults to zero.
     */
    private int positionForRemove;

    private ImagesSelectionView.PhotosController photosController;

    public static BottomSheetRemoveImageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION_FOR_REMOVE_ARG, position);
        BottomSheetRemoveImageFragment fragment = new BottomSheetRemoveImageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the add sheet, a host that is not a controller is ignored silently, and the
        // actions then only dismiss.
        if (context instanceof ImagesSelectionView.PhotosController) {
            photosController = (ImagesSelectionView.PhotosController) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        photosController = null;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        if (getArguments() == null) {
            ToastUtils.showOnUi("Illegal state");
        } else {
            positionForRemove = getArguments().getInt(POSITION_FOR_REMOVE_ARG);
        }
    }


    /**
     * Uses the same cancel view id as the add sheet's layout.
     */
    @OnClick(R.id.tvDialogAddImageCancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.tvDialogRemoveImageReplace)
    public void onReplaceClick() {

        if (photosController != null) {
            // Hands the same index to the add flow, which removes this slot after a camera or
            // gallery launch.
            photosController.onImageAddNewImage(positionForRemove);
        }
        dismiss();
    }

    @OnClick(R.id.tvDialogRemoveImageJustRemove)
    public void onRemoveClick() {
        if (photosController != null) {
            photosController.justRemoveImage(positionForRemove);
        }
        dismiss();
    }

    @Override
    protected int getResourceId() {
        return R.layout.dialog_bottom_sheet_remove_image;
    }
}
