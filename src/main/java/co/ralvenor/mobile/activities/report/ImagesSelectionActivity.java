/*
 * Hosts an image-picking screen: an ImagesSelectionView reports taps through the PhotosController
 * callbacks, and the activity answers by opening add, remove or zoom dialogs, launching camera or
 * gallery intents, and passing each returned image uri back to the view. For a camera capture, a
 * file is created before launch, and its content uri and absolute path are kept in fields and
 * saved in the instance state, so the result can still be matched after the activity is recreated.
 * Storage permission is checked before the add and remove sheets open. The finish button returns
 * the view's current uris to the caller as a string list extra, which parseResultUris reads back.
 */
package co.ralvenor.mobile.activities.report;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.report.controllers.StorageController;
import co.ralvenor.mobile.activities.report.fragment.BottomSheetAddImageFragment;
import co.ralvenor.mobile.activities.report.fragment.BottomSheetRemoveImageFragment;
import co.ralvenor.mobile.activities.report.fragment.ZoomImageFragment;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.ImageUtil;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.ImagesSelectionView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagesSelectionActivity extends ActionBarBaseActivity implements ImagesSelectionView.PhotosController, StorageController {

    private static final Log log = LogFactory.create(ImagesSelectionActivity.class);

    public static final String IMAGE_MIME_TYPE = "image/*";
    /**
     * Used here only as bundle keys for the pending camera capture, written in onSaveInstanceState
     * and read in onCreate.
     */
    public static final String IMAGE_RESULT_URI = "co.ralvenor.mobilefile";
    public static final String IMAGE_RESULT_PATH = "co.ralvenor.mobilefile_path";

    /**
     * Request codes that tell the two launch paths apart in onActivityResult; the permission code
     * goes to requestPermissions.
     */
    public static final int PHOTOS_GALLERY_REQUEST_CODE = 9987;
    public static final int PHOTOS_REQUEST_CODE = 9988;
    private static final int PERMISSION_REQUEST_CODE = 9986;

    /**
     * Prefixed with the class name; written by the finish button and read by parseResultUris.
     */
    private static final String EXTRA_URIS_RESULT = ImagesSelectionActivity.class.getName() + ".EXTRA_URIS_RESULT";

    private ImagesSelectionView selectionView;
    private TextView finishBtn;
    /**
     * Absolute path and provider uri of the file the camera was asked to write into; both are set
     * in startGetImageFromCamera and restored in onCreate, and onActivityResult uses the path.
     */
    private String filePath;
    private Uri photoURI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_selection);
        selectionView = (ImagesSelectionView) findViewById(R.id.cv_images_selection);
        selectionView.setZoomImageListener(this);

        finishBtn = (TextView) findViewById(R.id.finish_selection_button);
        finishBtn.setText(R.string.finish);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's list is copied into an ArrayList because putStringArrayListExtra
                // accepts only that type.
                ArrayList<String> uris = new ArrayList<>(selectionView.getImagesUris());
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_URIS_RESULT, uris);

                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Restores the pending camera target, so a capture that returns after recreation still
        // finds its file.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable(IMAGE_RESULT_URI);
            filePath = savedInstanceState.getString(IMAGE_RESULT_PATH, null);
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_site_photos);
    }

    @Override
    public void onImageAdded(final int position, final String uri) {
    }

    @Override
    public void onImageAddNewImage(int position) {
        // Without storage permission no sheet opens; only the request is made here, and the tap is
        // not retried.
        if (isPermissionProvided()) {
            BottomSheetDialogFragment bottomSheetDialog = BottomSheetAddImageFragment.newInstance(position);
            bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
        } else {
            requestPermission();
        }
    }

    @Override
    public void onZoomImage(Uri uri) {
        // A loaded slot holds a plain file path, which Picasso can only load as a file uri.
        ZoomImageFragment.newInstance(uri.getScheme() == null ? Uri.fromFile(new File(uri.getPath())) : uri).show(getSupportFragmentManager(), "zoomed");
    }

    @Override
    public void onRemoveImage(int position) {
        // The same permission gate as adding, because the remove sheet can lead into the add flow
        // through replace.
        if (isPermissionProvided()) {
            BottomSheetDialogFragment bottomSheetDialog = BottomSheetRemoveImageFragment.newInstance(position);
            bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
        } else {
            requestPermission();
        }
    }

    @Override
    public void onImagesReady(int countOfLoadingPhotos) {
        // The finish button stays disabled while any photo is still loading: a count of 2 disables
        // it, and 0 enables it.
        finishBtn.setEnabled(countOfLoadingPhotos <= 0);
    }


    @Override
    public void startGetImageFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, the error is logged, photoFile stays null, and the
            // camera is not launched.
            try {
                photoFile = ImageUtil.createImageFile(this);
            } catch (IOException ex) {
                log.e(ex.toString(), ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app receives a content uri from the file provider rather than the raw
                // path; the path is kept separately so the result can be read back.
                photoURI = MimosaFileProvider.getUriForFile(this, MimosaFileProvider.FILES_AUTHORITY, photoFile);
                filePath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Below API 21 the grant flags on the intent do not reach the camera app for
                // EXTRA_OUTPUT, so read and write access is granted explicitly to every activity
                // that resolves the capture intent.
                if (Build.VERSION.SDK_INT < 21) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                startActivityForResult(takePictureIntent, PHOTOS_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the pending camera target before the superclass writes its state; onCreate
        // restores it.
        outState.putParcelable(IMAGE_RESULT_URI, photoURI);
        outState.putString(IMAGE_RESULT_PATH, filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startGetImageFromGallery() {
        String[] mimetypes = {"image/jpeg", "image/png"};


        // Create an intent for the main gallery application
        Intent galleryIntent;
        if (Build.VERSION.SDK_INT >= 24) {
            galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
            galleryIntent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        } else {
            galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        }

        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Create a secondary intent
        Intent secondaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        secondaryIntent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        secondaryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        // Create the chooser with the primary intent set to the main intent,
        // and the secondary one set to a list of alternative intents to display
        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.image_from_gallery_chooser_titile));
        // Adds the media-store pick intent as an extra entry in the chooser, shown next to the
        // main gallery intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                secondaryIntent
        });
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Bring up the chooser
        startActivityForResult(chooserIntent, PHOTOS_GALLERY_REQUEST_CODE);
    }

    @Override
    public void justRemoveImage(int position) {
        // Does nothing if the view has not been set.
        if (selectionView != null) {
            selectionView.removeImageByPosition(position);
        }
    }

    /**
     * Returns an empty immutable list if the view is unset; otherwise it returns the view's own
     * list.
     */
    protected List<String> getImagesUris() {
        List<String> uris = Collections.emptyList();
        if (selectionView != null) {
            uris = selectionView.getImagesUris();
        }
        return uris;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is read from the file path saved before launch, not from the returned
        // intent, and is handed to the view as a file uri.
        if (requestCode == PHOTOS_REQUEST_CODE && resultCode == RESULT_OK) {
            if (selectionView != null) {
                File file = new File(filePath);
                Uri uri = Uri.fromFile(file);
                selectionView.handleActivityResult(uri);
                return;
            }
        }
        // A gallery result's image uri comes from the returned intent's data.
        if (requestCode == PHOTOS_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (selectionView != null) {
                Uri uri = data.getData();

                selectionView.handleActivityResult(uri);
                return;
            }
        }
        // Other request codes, non-OK results, or a missing view fall through to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestPermission() {
        // A toast explains the need when the system asks for a rationale; the request is made
        // either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showOnUi(getString(R.string.storage_permission_message));
        }
        // From Jelly Bean, read storage is requested along with write, which matches the check in
        // isPermissionProvided.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public boolean isPermissionProvided() {
        // Write storage is always required, and from Jelly Bean read storage must also be granted;
        // true only when every checked permission passes.
        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            result &= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * The caller receives the chosen uris in its own onActivityResult under the given request code
     * and reads them with parseResultUris.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagesSelectionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> parseResultUris(Intent data) {
        // Returns an empty list for a null intent or a missing extra, so callers need no null
        // check.
        if (data != null && data.getStringArrayListExtra(EXTRA_URIS_RESULT) != null) {
            return data.getStringArrayListExtra(EXTRA_URIS_RESULT);
        }
        return Collections.emptyList();
    }
}
