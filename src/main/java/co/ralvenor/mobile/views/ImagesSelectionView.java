/*
 * Shows a grid of COUNT image slots, keyed by position in a SparseArray of URI strings, and
 * reports taps to listeners held by the view. A tap on a filled slot asks to zoom, a tap on an
 * empty one asks to add, and a long tap on a slot showing a loaded image asks to remove. Callers
 * then fill or clear slots through handleActivityResult, setImagesPaths or removeImageByPosition,
 * and each of these redraws the grid. Drawing a filled slot starts a background task that turns
 * the URI into a file and a bitmap, and on success the slot is rewritten with that file's path. A
 * shared count of running loads goes to the readiness listener whenever a load starts or ends.
 */
package co.ralvenor.mobile.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.ImageUtil;
import co.ralvenor.mobile.utils.ToastUtils;

import com.itextpdf.text.exceptions.InvalidImageException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class ImagesSelectionView extends FrameLayout {

    private static final Log log = LogFactory.create(ImagesSelectionView.class);
    /**
     * Lower-case file extensions that the load task accepts; the empty entry lets files with no
     * dot in their name through.
     */
    private static final List<String> supportedImageTypes = Arrays.asList("png", "jpg", "jpeg", "");
    /**
     * Counts loads started and not yet finished: loadImage raises it and the load callback lowers
     * it, so 0 means no load is running.
     */
    private AtomicInteger activeLoads = new AtomicInteger(0);

    /**
     * Combines all five listener roles with camera, gallery and plain-removal requests, so one
     * object can drive the whole view.
     */
    @SuppressWarnings("SameReturnValue")
    public interface PhotosController extends OnImageAddNewImageListener,
            OnRemoveImageListener, OnImageAddedListener,
            OnImagesReadyListener, OnZoomImageListener {

        void startGetImageFromCamera();

        void startGetImageFromGallery();

        void justRemoveImage(int position);
    }

    @BindView(R.id.image_selection_gridview)
    protected GridView container;
    /**
     * Number of slots: the adapter always reports this many items, and every loop and bounds check
     * here uses it.
     */
    public static int COUNT = 4;

    /**
     * Maps a slot position to an image URI or file path; an absent or null entry means the slot is
     * empty.
     */
    private SparseArray<String> images = new SparseArray<>(COUNT);
    private BaseAdapter imagesAdapter;

    protected OnImageAddNewImageListener addNewImageListener;
    protected OnImageAddedListener imageAddedListener;
    protected OnRemoveImageListener removeImageListener;
    protected OnZoomImageListener zoomImageListener;
    protected OnImagesReadyListener readinessListener;

    public ImagesSelectionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImagesSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImagesSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImagesSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);

        // Stores all COUNT slots, nulls included, so positions survive; for example, with slots 0
        // and 2 filled the list holds four items with nulls at 1 and 3.
        List<String> imagesData = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            String imageData = images.get(i);
            imagesData.add(imageData);
        }
        state.imagesDataJson = ConversionUtils.toJson(imagesData);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            // Puts the saved list back slot by slot before the parent state is restored; if the
            // JSON yields null, the slots stay as they are.
            List<String> imagesData = ConversionUtils.fromJsonToList(savedState.imagesDataJson, String.class);
            if (imagesData != null) {
                setImagesPaths(imagesData);
            }
            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Inflates the grid into this view, binds it, and takes any of three listener roles that the
     * context implements; the added-image and zoom listeners arrive only through their setters.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_images_selection_view, this, true);
        ButterKnife.bind(this);

        if (context instanceof OnRemoveImageListener) {
            setRemoveImageListener((OnRemoveImageListener) context);
        }
        if (context instanceof OnImageAddNewImageListener) {
            setAddNewImageListener((OnImageAddNewImageListener) context);
        }
        if (context instanceof OnImagesReadyListener) {
            setReadinessListener((OnImagesReadyListener) context);
        }

        imagesAdapter = new ImagesAdapter(context);
        container.setAdapter(imagesAdapter);

        container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A filled slot with a zoom listener opens the zoom; otherwise the add listener is
                // asked to fill this position, even for a filled slot when no zoom listener is
                // set.
                String imagePath = images.get(position);
                if (imagePath != null && zoomImageListener != null) {
                    zoomImageListener.onZoomImage(Uri.parse(imagePath));
                } else if (addNewImageListener != null) {
                    int positionToAdd = position;
                    addNewImageListener.onImageAddNewImage(positionToAdd);
                }
            }
        });
        container.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (removeImageListener == null) {
                    return false;
                }
                // The tag is set to the file path only after a bitmap is shown, and it is cleared
                // for empty slots, so a long tap on an empty or still-loading slot is not
                // consumed.
                Object tag = view.getTag();
                if (tag == null) {
                    return false;
                }
                removeImageListener.onRemoveImage(position);
                return true;
            }
        });
    }

    public void removeImageByPosition(int position) {
        // Positions above COUNT or below 0 return early; COUNT itself passes the check but holds
        // no entry, so remove has no effect.
        if (position > COUNT || position < 0) {
            return;
        }
        images.remove(position);
        imagesAdapter.notifyDataSetChanged();
    }


    public void handleActivityResult(Uri mediaUri) {
        if (mediaUri == null) {
            return;
        }
        // Picks the first empty slot; if all COUNT slots are full, index keeps its start value and
        // slot 0 is overwritten.
        int index = 0;
        for (int i = 0; i < COUNT; i++) {
            if (images.get(i) == null) {
                index = i;
                break;
            }
        }
        // Stores the raw URI; once the grid redraws, the load task replaces it with the local file
        // path.
        images.put(index, mediaUri.toString());
        imagesAdapter.notifyDataSetChanged();
    }

    public void loadImage(Uri sourceUri, ProgressImageView target, int position) {
        // Bad input returns before the counter moves, so the counter only counts tasks that are
        // actually started.
        if (sourceUri == null || position < 0 || position >= COUNT || target == null) {
            return;
        }
        // The readiness listener hears the raised count before the task runs; for example, two
        // slots loading give 1 then 2, and later 1 then 0 as they finish.
        int activeTransforms = this.activeLoads.incrementAndGet();
        if (readinessListener != null) readinessListener.onImagesReady(activeTransforms);
        // Each call starts a fresh task, so every redraw of a filled slot loads it again.
        new ImageTransformatorTask(target, position)
                .setLoadListener(loadComplete)
                .execute(sourceUri);
    }


    public void setRemoveImageListener(OnRemoveImageListener removeImageListener) {
        this.removeImageListener = removeImageListener;
    }

    public void setAddNewImageListener(OnImageAddNewImageListener addNewImageListener) {
        this.addNewImageListener = addNewImageListener;
    }

    public void setImageAddedListener(OnImageAddedListener imageAddedListener) {
        this.imageAddedListener = imageAddedListener;
    }

    public void setZoomImageListener(OnZoomImageListener zoomImageListener) {
        this.zoomImageListener = zoomImageListener;
    }

    public void setReadinessListener(OnImagesReadyListener readinessListener) {
        this.readinessListener = readinessListener;
    }

    /**
     * Returns filled slots in position order without gaps, so positions are lost; for example,
     * slots 0 and 2 filled give a two-item list.
     */
    public List<String> getImagesUris() {
        List<String> resultList = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            String imageUri = images.get(i);
            if (imageUri == null) {
                continue;
            }
            resultList.add(imageUri);
        }
        return resultList;
    }

    public void setImagesPaths(List<String> imagesData) {

        if (imagesData == null) {
            return;
        }

        // Copies at most COUNT entries into the slots from 0 on, nulls included; slots beyond the
        // list's length keep what they held.
        for (int i = 0; i < Math.min(COUNT, imagesData.size()); i++) {
            String imageData = imagesData.get(i);
            images.put(i, imageData);
        }

        imagesAdapter.notifyDataSetChanged();
    }

    @NonNull
    private ImageTransformatorTask.OnLoadComplete createOnLoadCompleteListener() {
        return new ImageTransformatorTask.OnLoadComplete() {
            @Override
            public void onLoaded(boolean success, int pos, String path) {
                if (success) {
                    images.put(pos, path);
                    if (imageAddedListener != null) {
                        imageAddedListener.onImageAdded(pos, path);
                    }
                }
                int currentLoads = activeLoads.decrementAndGet();
                if (readinessListener != null) {
                    readinessListener.onImagesReady(currentLoads);
                }
            }
        };
    }

    /**
     * Always reports COUNT items, so empty slots are drawn too and can be tapped to add an image.
     */
    private class ImagesAdapter extends BaseAdapter {
        private final Context context;

        public ImagesAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgressImageView view;
            if (!(convertView instanceof ProgressImageView)) {
                view = (ProgressImageView) LayoutInflater.from(context).inflate(R.layout.layout_image_selection_item, parent, false);
            } else {
                view = (ProgressImageView) convertView;
            }
            // image view for squared image
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Makes each cell half the grid's width on both sides; for example, a 720 px wide grid
            // gives 360 by 360 cells.
            params.width = parent.getWidth() / 2;
            params.height = parent.getWidth() / 2;
            view.setLayoutParams(params);

            String imagePath = images.get(position);
            if (imagePath != null) {
                Uri mediaUri = Uri.parse(imagePath);
                loadImage(mediaUri, view, position);
            } else {
                // get rid of previous image resource if exists
                view.setImageDrawable(null);
                // Clearing the tag keeps a recycled cell from passing the long-tap check while its
                // slot is empty.
                view.setTag(null);
            }
            return view;
        }
    }

    /**
     * Carries all slots as one JSON string through save and restore; it is written and read in the
     * same order, after the parent's state.
     */
    private static class SavedState extends BaseSavedState {

        private String imagesDataJson;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);

            this.imagesDataJson = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeString(imagesDataJson);
        }

        /**
         * Rebuilds instances from a parcel, which Parcelable needs when state is restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnImageAddNewImageListener {
        void onImageAddNewImage(int imagePosition);
    }

    public interface OnImageAddedListener {
        void onImageAdded(int imagePosition, String path);
    }

    public interface OnRemoveImageListener {
        void onRemoveImage(int imagePosition);
    }

    /**
     * Receives the number of loads still running, reported after each start and each finish.
     */
    public interface OnImagesReadyListener {
        void onImagesReady(int activeTransforms);
    }

    public interface OnZoomImageListener {
        void onZoomImage(Uri mediaUri);
    }

    /**
     * Turns a source URI into a local file and a bitmap off the main thread, then shows the bitmap
     * in the target cell and reports the outcome. The cell and the listener are held weakly, so
     * the task does not keep either alive while it runs.
     */
    static class ImageTransformatorTask extends AsyncTask<Uri, Void, Bitmap> {

        private WeakReference<ProgressImageView> imageView;
        private WeakReference<OnLoadComplete> loadListener;
        /**
         * Set on the background thread and read in onPostExecute; it stays null if transforming
         * the URI fails.
         */
        private String path;
        private final int position;

        public ImageTransformatorTask(ProgressImageView target, final int pos) {
            imageView = new WeakReference<>(target);
            this.position = pos;
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            try {
                // Only the transformed file's extension is checked, ignoring case; an unsupported
                // one shows a toast and yields null.
                File file = ImageUtil.transformMediaUri(params[0]);
                path = file.getAbsolutePath();
                String extension = getFileExtension(file);
                if (!supportedImageTypes.contains(extension.toLowerCase())) {
                    ToastUtils.showOnUi("Invalid image format");
                    return null;
                }
                return ImageUtil.getBitmapFromFile(path);
            } catch (InvalidImageException e) {
                ToastUtils.showOnUi(e.getMessage());
            } catch (Exception e) {
                log.e(e, e.toString());
            }
            return null;
        }

        public ImageTransformatorTask setLoadListener(OnLoadComplete loadListener) {
            // With a null listener the field stays null, and then no outcome is reported and the
            // load count is not lowered.
            if (loadListener != null) {
                this.loadListener = new WeakReference<>(loadListener);
            }
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The catch covers a cell that has already been cleared from the weak reference.
            try {
                imageView.get().showProgress();
            } catch (Throwable ignore) {

            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            OnLoadComplete onLoadComplete = loadListener == null ? null : loadListener.get();
            try {
                // A cleared cell throws here and lands in the catch, which reports failure so the
                // count still drops.
                final ProgressImageView imageView = this.imageView.get();
                imageView.hideProgress();
                if (result == null) {
                    if (onLoadComplete != null)
                        onLoadComplete.onLoaded(false, position, path);
                    return;
                }
                final ImageView target = imageView.getImageView();
                // Sets a transparent background so that only the bitmap shows.
                target.setBackgroundColor(target.getContext().getResources().getColor(android.R.color.transparent));
                target.setImageBitmap(result);
                // The path tag marks the cell as holding a loaded image, which the long-tap
                // handler requires.
                imageView.setTag(path);
                if (onLoadComplete != null) onLoadComplete.onLoaded(true, position, path);
            } catch (Exception e) {
                if (onLoadComplete != null) onLoadComplete.onLoaded(false, position, path);
            }
            super.onPostExecute(result);
        }

        private String getFileExtension(File file) {
            String fileName = file.getName();
            // Takes the text after the last dot: photo.JPG gives JPG, and a name without a dot
            // gives an empty string.
            if (fileName.contains(".")) {
                return fileName.substring(fileName.lastIndexOf(".") + 1);
            } else {
                return "";
            }
        }

        private interface OnLoadComplete {
            void onLoaded(boolean success, int pos, String path);
        }
    }

    /**
     * Held in a field so the task's weak reference has a strong holder while this view lives;
     * field initialisers run before the constructor body calls init.
     */
    private ImageTransformatorTask.OnLoadComplete loadComplete = createOnLoadCompleteListener();

}
