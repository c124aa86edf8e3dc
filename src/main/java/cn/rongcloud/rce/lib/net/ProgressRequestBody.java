/*
 * Wraps another request body so the bytes it writes pass through a counting sink. The counting
 * sink reports percent progress to the callback and signals completion once writing ends.
 */
package cn.rongcloud.rce.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 封装{@link RequestBody}增加进度
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressCallback progressCallback;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // An unknown length is -1. With a total of 0 or less, no progress is reported and only
        // onComplete fires.
        final long total = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (progressCallback != null && total > 0) {
                    // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25. Multiplying before
                    // dividing keeps integer precision.
                    progressCallback.onProgress((int) (bytesWritten * 100 / total));
                }
            }
        });
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the buffered tail through the counting sink, so the final progress
        // reaches 100 before onComplete. If writeTo throws, onComplete is not called.
        bufferedSink.flush();
        if (progressCallback != null) {
            progressCallback.onComplete(true);
        }
    }
}
