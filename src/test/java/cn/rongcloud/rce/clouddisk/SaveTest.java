package cn.rongcloud.rce.clouddisk;

import android.content.Intent;

import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity;

import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J12, J17: a file received in a chat saved into my disk by its URL, from the chat's file screen
 * through the folder picker; the disk's robot tells how it went with a save card.
 */
public class SaveTest extends ChatTestBase {

    /** A file sent in a chat: kept by the IM relay, its URL the one the chat's file screen has. */
    private String chatFile(String name, byte[] bytes) throws Exception {
        String base = "http://127.0.0.1:" + server.getPort();
        HttpURLConnection post = (HttpURLConnection) new URL(base + "/im/files?name=" + name).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("X-IM-Token", server.sessions.create("u2"));
        try (OutputStream out = post.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = post.getInputStream()) {
            return base + new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("path").getAsString();
        }
    }

    @Test
    public void chatFileSavedByItsUrl() throws Exception {
        byte[] bytes = "Quarterly report\n".getBytes(StandardCharsets.UTF_8);
        // The chat's file screen asks for a folder by the picker's action.
        Intent save = new Intent(app.getPackageName() + ".FolderSelector").setPackage(app.getPackageName())
                .putExtra("action_mode", 4).putExtra("dir_docids", new ArrayList<String>()).putExtra("file_docids", new ArrayList<String>())
                .putExtra("dir_docnames", new ArrayList<String>()).putExtra("file_docnames", new ArrayList<String>())
                .putExtra("file_url", chatFile("report.pdf", bytes));
        assertEquals(CopyMoveActivity.class.getName(), app.getPackageManager().resolveActivity(save, 0).activityInfo.name);
        CopyMoveActivity picker = launch(CopyMoveActivity.class, save.setClass(app, CopyMoveActivity.class));
        saveIntoProjects(picker);
        waitFor("the save asked for", picker::isFinishing);
        assertEquals("已提交保存，完成后会通知您", toast());

        waitFor("the file saved", () -> child("d1", "report.pdf") != null);
        assertArrayEquals(bytes, serverBytes(child("d1", "report.pdf").get("docid").getAsString()));
        ConversationActivity robot = chat(Conversation.ConversationType.PRIVATE, "robot-disk");
        waitFor("the save card", () -> cards(robot).size() == 1);
        String card = shown(cards(robot).get(0));
        assertTrue(card, card.startsWith("保存成功") && card.contains("“report.pdf”已保存到“Projects”"));
    }
}
