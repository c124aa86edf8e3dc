/*
 * Wraps another RequestBody so that, while OkHttp writes it, every chunk passes through a counting
 * sink that reports the percent sent to a ProgressCallback. Content type and length are passed
 * through from the wrapped body unchanged.
 */
package cn.rongcloud.rce.clouddisk.net;

import cn.rongcloud.rce.clouddisk.net.callback.ProgressCallback;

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

    private RequestBody requestBody;
    private ProgressCallback progressCallback;
    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        // A length that cannot be computed becomes -1, which CountingSink treats as unknown and so
        // reports no progress.
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink on each writeTo restarts the count at zero if OkHttp writes the body
        // again, such as on a retry.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        //记得刷新缓冲流,将剩余的字节全部写进输出流
        bufferedSink.flush();
    }


    /**
     * 统计已写入字节数并回调进度的Sink
     */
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
                // Percent is bytes so far times 100 over the total, computed in float, e.g. 2,500
                // of 10,000 bytes gives 25.
                long totalLength = contentLength();
                if (totalLength > 0) {
                    progressCallback.onProgress((int) ((bytesWritten * 100f) / totalLength));
                }
            }
        }
    }

}
