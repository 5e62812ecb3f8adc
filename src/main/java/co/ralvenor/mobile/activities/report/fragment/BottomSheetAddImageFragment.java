/*
 * Bottom sheet offering camera, gallery or cancel for one image slot on behalf of the hosting
 * PhotosController. Each source first checks its own runtime permissions and, if any are missing,
 * requests them under its own code; onRequestPermissionsResult reruns the same click when the
 * first result is granted. Once allowed, the source is launched through the controller, and if the
 * position argument is zero or more, the image already at that position is removed, which is how a
 * slot gets replaced. The sheet then dismisses.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.ImagesSelectionView;

public class BottomSheetAddImageFragment extends BaseBottomSheetFragment {
    /**
     * Slot to replace: newInstance stores it, and the click handlers read it with -1 as the
     * default, where a negative value removes nothing.
     */
    public static final String ARG_POSITION = BottomSheetAddImageFragment.class.getName() + ".ARG_POSITION";

    /**
     * Local request codes that route onRequestPermissionsResult back to the click that asked.
     */
    private static final int CAMERA_REQUEST_CODE = 10001;
    private static final int STORAGE_REQUEST_CODE = 10002;

    private ImagesSelectionView.PhotosController photosController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement PhotosController, a toast is shown and the controller
        // stays null, so the source clicks launch nothing.
        if (context instanceof ImagesSelectionView.PhotosController) {
            photosController = (ImagesSelectionView.PhotosController) context;
        } else {
            ToastUtils.showOnUi("Illegal state");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no click reaches a host this fragment has left.
        photosController = null;
    }

    @Override
    protected int getResourceId() {
        return R.layout.dialog_bottom_sheet_add_image;
    }


    @OnClick(R.id.tvDialogAddImageCancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.tvDialogAddImageFromCamera)
    public void onTakePhotoClick() {
        // The fragment's own requestPermissions sends the result to this fragment's
        // onRequestPermissionsResult, which retries the click.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            if (photosController != null) {
                photosController.startGetImageFromCamera();

                // Removal follows the launch: with position 2, the camera is started and slot 2 is
                // removed right away, before any photo comes back.
                int position = getArguments().getInt(ARG_POSITION, -1);
                if (position >= 0) {
                    photosController.justRemoveImage(position);
                }
            }
            // dismiss is skipped if the fragment is no longer added.
            if (isAdded()) {
                dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // Only the first grant result is checked; for the storage request on Jelly Bean
                // and later, that entry is read storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhotoClick();
                }
                break;
            case STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onFromGalleryClick();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.tvDialogAddImageFromGallery)
    public void onFromGalleryClick() {

        // From Jelly Bean, both read and write storage are needed; older versions check write
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // This branch requests through the activity, so its result is delivered to the
                // activity rather than to this fragment's handler.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                return;
            }
        }

        if (photosController != null) {
            photosController.startGetImageFromGallery();

            int position = getArguments().getInt(ARG_POSITION, -1);
            if (position >= 0) {
                photosController.justRemoveImage(position);
            }
        }
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * A slot index replaces that slot; a negative index only adds.
     */
    public static BottomSheetAddImageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);

        BottomSheetAddImageFragment fragment = new BottomSheetAddImageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
