/*
 * Writes a multipart request body from the parts of a wrapped okhttp MultipartBody. For each part
 * it emits only that part's own headers and a Content-Type line, with no per-part Content-Length
 * line. It reaches each part's private headers and body through reflection. One routine serves
 * both writing and measuring: writeTo streams everything, while contentLength runs the same
 * framing into a scratch buffer and adds the body lengths.
 */
package co.ralvenor.mobile.rest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class NoPartContentLengthMultipartBody extends RequestBody {

    private final MultipartBody origin;
    private ProgressMultipartBody.UploadCallbacks mListener;

    private static Field partHeadersField;
    private static Field partBodyField;

    static {
        try {
            partHeadersField = MultipartBody.Part.class.getDeclaredField("headers");
            partBodyField = MultipartBody.Part.class.getDeclaredField("body");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public NoPartContentLengthMultipartBody(MultipartBody origin, ProgressMultipartBody.UploadCallbacks listener) {
        this.origin = origin;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        // Delegating keeps the boundary in the request's content type the same as the one written
        // by writeOrCountBytes.
        return origin.contentType();
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        writeOrCountBytes(sink, false);
    }

    /**
     * Returns the number of bytes that would be written, or -1 if unknown.
     */
    @Override public long contentLength() throws IOException {
        return writeOrCountBytes(null, true);
    }


    /**
     * In counting mode only the framing goes into the buffer, and each body adds its declared
     * length. For one part with boundary b, no headers, no content type and a 10-byte body, the
     * buffer holds 5 + 2 + 2 + 7 = 16 bytes, so the result is 26.
     */
    private long writeOrCountBytes(BufferedSink sink, boolean countBytes) throws IOException {
        long byteCount = 0L;

        Buffer byteCountBuffer = null;
        if (countBytes) {
            sink = byteCountBuffer = new Buffer();
        }

        List<MultipartBody.Part> parts = origin.parts();
        for (int p = 0, partCount = parts.size(); p < partCount; p++) {
            MultipartBody.Part part = parts.get(p);
            Headers headers = getPartHeader(part);
            RequestBody body = getPartBody(part);

            sink.write(DASHDASH);
            sink.write(origin.boundary().getBytes());
            sink.write(CRLF);

            if (headers != null) {
                for (int h = 0, headerCount = headers.size(); h < headerCount; h++) {
                    sink.writeUtf8(headers.name(h))
                            .write(COLONSPACE)
                            .writeUtf8(headers.value(h))
                            .write(CRLF);
                }
            }

            MediaType contentType = body.contentType();

            if (contentType != null) {
                sink.writeUtf8("Content-Type: ")
                        .writeUtf8(contentType.toString())
                        .write(CRLF);
            }

            long contentLength = body.contentLength();
            // One body of unknown length makes the whole size unknown, so -1 is returned; in write
            // mode the body is streamed regardless.
            if (contentLength == -1L && countBytes) {
                // We can't measure the body's size without the sizes of its components.
                byteCountBuffer.clear();
                return -1L;
            }

            sink.write(CRLF);

            if (countBytes) {
                byteCount += contentLength;
            } else {
                body.writeTo(sink);
            }

            sink.write(CRLF);
        }

        sink.write(DASHDASH);
        sink.write(origin.boundary().getBytes());
        sink.write(DASHDASH);
        sink.write(CRLF);

        if (countBytes) {
            byteCount += byteCountBuffer.size();
            byteCountBuffer.clear();
        }

        return byteCount;
    }


    private static final byte[] COLONSPACE = { ':', ' ' };
    private static final byte[] CRLF = { '\r', '\n' };
    private static final byte[] DASHDASH = { '-', '-' };

    private RequestBody getPartBody(MultipartBody.Part part) {
        // Locking on the shared static Field keeps one thread from turning accessibility off while
        // another is still reading through it.
        synchronized (partBodyField) {
            partBodyField.setAccessible(true);
            try {
                return RequestBody.class.cast(partBodyField.get(part));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } finally {
                partBodyField.setAccessible(false);
            }
        }
    }

    private Headers getPartHeader(MultipartBody.Part part) {
        synchronized (partHeadersField) {
            partHeadersField.setAccessible(true);
            try {
                return Headers.class.cast(partHeadersField.get(part));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } finally {
                partHeadersField.setAccessible(false);
            }
        }
    }
}
