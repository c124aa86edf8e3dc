/*
 * Wraps a response body so that reading it reports download progress. contentType and
 * contentLength pass straight through to the wrapped body. source() wraps the real source once and
 * adds up the bytes that each read returns. Progress is reported as a percentage of the declared
 * length, and the end of the stream goes to onComplete(true). When the callback is null, the
 * wrapper only forwards the data.
 */
package cn.rongcloud.rce.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 封装{@link ResponseBody}增加下载进度
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressCallback progressCallback;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
        this.responseBody = responseBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built lazily and cached, so repeated calls share one wrapper and one
        // running byte count. Wrapping again would restart the count at zero.
        if (bufferedSource == null) {
            final long total = contentLength();
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    if (progressCallback != null) {
                        // This fires on every read that returns -1, which is the stream's end
                        // marker.
                        if (read == -1) {
                            progressCallback.onComplete(true);
                        } else {
                            bytesRead += read;
                            // A declared length of zero or below skips percentages; OkHttp uses -1
                            // when the length is unknown. With a total of 2048 and 512 bytes read
                            // so far, this reports 25.
                            if (total > 0) {
                                progressCallback.onProgress((int) (bytesRead * 100 / total));
                            }
                        }
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
