/*
 * Wraps a request body so that writing it reports what percentage of its bytes has gone out.
 * writeTo pushes the wrapped body through a counting sink. After each chunk that sink calls the
 * progress callback with 100 times bytes written divided by contentLength.
 */
package cn.ixririo.bpm.lib.net;

import cn.ixririo.bpm.lib.net.callback.ProgressCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    private ProgressCallback progressCallback;
    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }

    public ProgressRequestBody(MultipartBody body, ProgressCallback callback) {
        // The cast picks the RequestBody constructor, so this constructor does not call itself.
        this((RequestBody) body, callback);
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 tells OkHttp the length is unknown.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink is made for each write, so a repeated write counts from zero again.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink before writeTo
        // returns, so the final report is made.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (progressCallback != null) {
                bytesWritten += byteCount;
                // For 512 bytes of 2048 this gives 25; with an unknown length of -1 the value is
                // negative.
                progressCallback.onProgress((int) (100F * bytesWritten / contentLength()));
            }
        }
    }
}
