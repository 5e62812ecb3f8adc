/*
 * Streams a file as an octet-stream request body in 2048-byte chunks, flushing after each chunk.
 * It reports upload progress to an UploadCallbacks listener: a percentage each time it changes,
 * onFinish when every byte has left the buffer, and onError before any exception is rethrown.
 */
package co.ralvenor.mobile.rest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressMultipartBody extends RequestBody {
    private String mPath;
    private File mFile;
    private UploadCallbacks mListener;

    public ProgressMultipartBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        long lastReportedProgress = 0;

        try {
            int read;
            while ((read = in.read(buffer)) != -1) {

                sink.write(buffer, 0, read);
                // bytes actually sent are those that left the sink's buffer on flush
                long before = sink.buffer().size();
                sink.flush();
                uploaded += before - sink.buffer().size();

                // Multiplying before dividing keeps the percentage from truncating to zero. With a
                // 5000-byte file, the first full 2048-byte chunk gives 40 and the second gives 81;
                // the third reaches 5000 and calls onFinish instead.
                long progress = 100 * uploaded / fileLength;

                if (uploaded >= fileLength) {
                    mListener.onFinish();
                } else if (progress != lastReportedProgress) {
                    mListener.onProgressUpdate((int) progress);
                    lastReportedProgress = progress;
                }
            }
        } catch (Exception ex) {
            mListener.onError();
            throw ex;
        } finally {
            in.close();
        }
    }

    /**
     * Reports the percentage of mUploaded over mTotal to the listener when run.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            mListener.onProgressUpdate((int)(100 * mUploaded / mTotal));
        }
    }

    /**
     * Values from writeTo stay below 100, because a full upload calls onFinish instead of
     * onProgressUpdate.
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private static final int DEFAULT_BUFFER_SIZE = 2048;
}
