package co.ralvenor.mobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import co.ralvenor.mobile.MimosaApplication;

import com.itextpdf.text.exceptions.InvalidImageException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Report photos: camera targets and JPEG copies of picked images, kept in the external cache
 * (cleared once the report PDF is built), and previews decoded from them.
 */
public class ImageUtil {

    private static final String IMAGES_DIR = "report_images";
    /**
     * Longest side of a re-encoded copy, and of a preview.
     */
    private static final int MAX_SIDE = 1600;
    private static final int PREVIEW_SIDE = 512;
    private static final int JPEG_QUALITY = 85;

    private ImageUtil() {
    }

    /**
     * An empty ".jpg" file for the camera to write into, under a root of the app's file provider.
     */
    public static File createImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", getImagesDir(context));
    }

    /**
     * Returns a JPEG file holding the image at the uri (file, content or plain path): a JPEG already
     * in the images folder as it is, other JPEGs copied, other formats re-encoded.
     *
     * @throws InvalidImageException when the data is not an image
     */
    public static File transformMediaUri(Uri uri) throws IOException {
        Context context = MimosaApplication.getAppContext();
        File dir = getImagesDir(context);
        File source = toLocalFile(uri);
        if (source != null && dir.equals(source.getParentFile()) && isJpeg(source)) {
            return source;
        }

        File target = File.createTempFile("IMG_", ".jpg", dir);
        if (isJpeg(uri, context)) {
            FileUtils.copyFromStream(open(uri, context), target);
            return target;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri, context)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            target.delete();
            throw new InvalidImageException("Invalid image format");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_SIDE);
        Bitmap bitmap;
        try (InputStream in = open(uri, context)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            target.delete();
            throw new InvalidImageException("Invalid image format");
        }
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                target.delete();
                throw new IOException("Cannot encode " + uri);
            }
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    /**
     * A preview of the image file, sampled down to about PREVIEW_SIDE; null if it can't be decoded.
     */
    public static Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Timber.w("Not an image: %s", path);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, PREVIEW_SIDE);
        return BitmapFactory.decodeFile(path, options);
    }

    private static File getImagesDir(Context context) throws IOException {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, IMAGES_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    /**
     * The file behind a file uri or a plain path; null for other schemes.
     */
    private static File toLocalFile(Uri uri) {
        String scheme = uri.getScheme();
        if ((scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        return null;
    }

    private static InputStream open(Uri uri, Context context) throws IOException {
        File file = toLocalFile(uri);
        InputStream in = file != null ? new FileInputStream(file) : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return new BufferedInputStream(in);
    }

    private static boolean isJpeg(File file) throws IOException {
        return isJpeg(Uri.fromFile(file), null);
    }

    /**
     * JPEG data starts with the SOI marker FF D8 FF.
     */
    private static boolean isJpeg(Uri uri, Context context) throws IOException {
        byte[] head = new byte[3];
        int read = 0;
        try (InputStream in = open(uri, context)) {
            int n;
            while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
                read += n;
            }
        }
        return read == head.length && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF;
    }

    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        while (Math.max(width, height) / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
