/*
 * Copies bytes into files, either from an HTTP URL or from an InputStream, reading 1024 bytes at a
 * time, and deletes directory trees. Each copy opens a FileOutputStream over the target and loops
 * until read returns -1. In finally it hands the connection or input stream, plus the output
 * stream, to a closeResources overload. The plain download and copyFromStream wrap an IOException
 * in a RuntimeException, while the callback download reports through DownloadCallback and returns
 * false. The methods are static, and the lazily created singleton holds no state.
 */
package co.ralvenor.mobile.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import timber.log.Timber;

@SuppressWarnings("unused")
public class FileUtils {

    /**
     * Progress, success and failure hooks for the callback form of download; each is called on the
     * thread running the download.
     */
    public interface DownloadCallback {
        void onFinished(String path, File file);

        void onFailed(String path, Throwable throwable);

        void onPartDownloaded(int progress);
    }

    public static final int DOWNLOAD_BUFFER = 1024;

    private static volatile FileUtils instance;

    private FileUtils() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances. Volatile makes the finished instance visible to threads that skip the lock.
     */
    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) instance = new FileUtils();
            }
        }
        return instance;
    }

    /**
     * Returns true or throws. The target is opened before reading, so bytes written before a
     * failure stay in the file.
     */
    public static boolean download(String path, File file) {
        boolean success = true;

        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(60000);

            connection.connect();

            final byte downloadBuffer[] = new byte[DOWNLOAD_BUFFER];
            int downloadCount;
            fileOutputStream = new FileOutputStream(file);

            long total = 0;
            int count = 0;
            while ((downloadCount = connection.getInputStream().read(downloadBuffer)) != -1) { // Read bytes to the Buffer until there is nothing more to read(-1).
                fileOutputStream.write(downloadBuffer, 0, downloadCount);
                total += downloadCount;
                // Logs the running total on the 1st chunk and on every hundredth after it (the
                // 101st, the 201st), which is about every 100 KB when reads fill the buffer.
                if ((count++) % 100 == 0) {
                    Timber.d("Downloaded: %d", total);
                }
            }
        } catch (IOException e) {
            Timber.w("Could not download file");
            throw new RuntimeException("Could not download file", e);
        } finally {
            closeResources(file, connection, fileOutputStream);
        }
        return success;
    }

    public static boolean download(String url, File file, @NonNull DownloadCallback downloadCallback) {
        boolean success = true;

        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(60000);

            // getContentLength already makes the connection, so connect() below adds nothing. It
            // returns -1 when the server sends no length.
            int fileLength = connection.getContentLength();

            connection.connect();

            final byte downloadBuffer[] = new byte[DOWNLOAD_BUFFER];
            int downloadCount;
            fileOutputStream = new FileOutputStream(file);

            long total = 0;
            int lastProgress = -1;
            while ((downloadCount = connection.getInputStream().read(downloadBuffer)) != -1) { // Read bytes to the Buffer until there is nothing more to read(-1).
                fileOutputStream.write(downloadBuffer, 0, downloadCount);
                total += downloadCount;
                // Whole percent, so 1024 of 2048 bytes gives 50. With a length of -1 the value is
                // negative, so no progress calls are made.
                int progress = (int) (total * 100.0f / fileLength);
                if (lastProgress < progress) {
                    downloadCallback.onPartDownloaded(progress);
                    lastProgress = progress;
                }
            }
            // Runs before finally, so the output file is still open when onFinished receives it.
            downloadCallback.onFinished(url, file);
        } catch (IOException e) {
            Timber.w("Could not download file");
            success = false;
            // Only IOException is reported here; anything else, including exceptions thrown by the
            // callback, propagates.
            downloadCallback.onFailed(url, e);
        } finally {
            closeResources(file, connection, fileOutputStream);
        }
        return success;
    }

    /**
     * Closes the caller's stream as well when done.
     */
    public static boolean copyFromStream(@NonNull InputStream inputStream, File file) {
        boolean success = true;

        FileOutputStream fileOutputStream = null;

        try {
            final byte copyBuffer[] = new byte[DOWNLOAD_BUFFER];
            int copyCount;
            fileOutputStream = new FileOutputStream(file);

            while ((copyCount = inputStream.read(copyBuffer)) != -1) { // Read bytes to the Buffer until there is nothing more to read(-1).
                fileOutputStream.write(copyBuffer, 0, copyCount);
            }
        } catch (IOException e) {
            Timber.w("Could not download file");
            throw new RuntimeException("Could not download file", e);
        } finally {
            closeResources(file, inputStream, fileOutputStream);
        }
        return success;
    }

    /**
     * A close failure is rethrown as RuntimeException. Because it is thrown from finally, it
     * replaces any exception already leaving the try block.
     */
    private static void closeResources(File file, HttpURLConnection connection, FileOutputStream fileOutputStream) {
        if (connection != null) {
            connection.disconnect();
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException ex_) {
                Timber.e("Could not close output file %s", file.getAbsolutePath());
                throw new RuntimeException(ex_);
            }
        }
    }

    private static void closeResources(File file, InputStream inputStream, FileOutputStream fileOutputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex_) {
                Timber.e("Could not close input file");
                throw new RuntimeException(ex_);
            }
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException ex_) {
                Timber.e("Could not close output file %s", file.getAbsolutePath());
                throw new RuntimeException(ex_);
            }
        }
    }

    /**
     * Walks the tree breadth-first, deleting files as they are met and pushing directories in
     * visit order, so parents sit below their children on the stack. Popping then empties each
     * directory before deleting it, so a folder a containing b is removed as b, then a. A null or
     * regular-file argument does nothing.
     */
    public static void removeDir(File dir) {
        if (dir == null || dir.isFile()) return;

        Stack<File> dirStack = new Stack<>();
        List<File> removeList = new ArrayList<>();
        removeList.add(dir);
        while (!removeList.isEmpty()) {
            File f = removeList.remove(0);
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                if (children != null) {
                    removeList.addAll(Arrays.asList(children));
                }
                dirStack.add(f);
            } else {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
        while (!dirStack.isEmpty()) {
            //noinspection ResultOfMethodCallIgnored
            dirStack.pop().delete();
        }
    }
}
