package cn.ixririo.bpm.lib.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import cn.ixririo.bpm.lib.R;
import cn.ixririo.bpm.lib.net.TokenInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Shows a portal file (a document, a mail or notice attachment): downloads it from its url into
 * the app's cache, then opens it in an app that shows its type.
 */
public class BaseFileDisplayActivity extends BaseToolbarActivity {
    public static final String FILE_URL = "FILE_URL";
    public static final String FILE_NAME = "FILE_NAME";
    private TextView mStatus;

    public static void actionStart(Context context, String url, String fileName) {
        Intent intent = new Intent(context, BaseFileDisplayActivity.class);
        intent.putExtra(FILE_URL, url);
        intent.putExtra(FILE_NAME, fileName);
        context.startActivity(intent);
    }

    @Override
    protected int getConentView() {
        return R.layout.base_activity_file_display;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(FILE_URL);
        String fileName = getIntent().getStringExtra(FILE_NAME);
        if (TextUtils.isEmpty(fileName)) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        setTitle(fileName);
        mStatus = (TextView) findViewById(R.id.base_tv_file_status);
        mStatus.setText("正在下载 " + fileName);
        File dir = new File(getCacheDir(), "bpm_files");
        dir.mkdirs();
        download(url, new File(dir, new File(fileName).getName()));
    }

    private void download(String url, final File file) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showStatus("下载失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showStatus("下载失败: " + response.code());
                    response.close();
                    return;
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    showStatus("下载失败: " + e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        open(file);
                    }
                });
            }
        });
    }

    /**
     * Hands the downloaded file to an app that shows its type; the screen keeps its path.
     */
    private void open(File file) {
        mStatus.setText(file.getAbsolutePath());
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mStatus.setText("没有可以打开此文件的应用: " + file.getAbsolutePath());
        }
    }

    private void showStatus(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatus.setText(text);
            }
        });
    }
}
