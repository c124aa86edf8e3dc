package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the TBS SDK's document reader, whose renderer (the X5 core) is downloaded from its
 * maker at run time and can't be had; the rest of the SDK is the served jar's, which this class
 * comes before on the app's classpath. It takes documents by their type; a text file shows its
 * text, any other document its name and size.
 */
public class TbsReaderView extends FrameLayout {
    private static final List<String> DOCUMENTS = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    /** What the reader reports while it works (this one has nothing to report). */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader takes files of the type (the extension, without the dot). */
    public boolean preOpen(String type, boolean downloadIfMissing) {
        return DOCUMENTS.contains(type.toLowerCase(Locale.ROOT));
    }

    /** Shows the file of the bundle's filePath (tempPath, the reader's cache, is not needed). */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        removeAllViews();
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
            TextView text = new TextView(getContext());
            text.setText(read(file));
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(text);
            addView(scroll);
            return;
        }
        LinearLayout info = new LinearLayout(getContext());
        info.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(file.getName());
        info.addView(name);
        TextView size = new TextView(getContext());
        size.setText(Formatter.formatFileSize(getContext(), file.length()));
        info.addView(size);
        addView(info);
    }

    /** Closes the file shown. */
    public void onStop() {
        removeAllViews();
    }

    private static String read(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
