/*
 * Checks mail between two accounts through the real screens. open finds a subject marked unread in
 * the inbox, taps it, sees the row switch to read and follows the detail activity. reply writes
 * and sends a message through the compose screen. The test reads one mail and its attachment, then
 * logs in as the other account to find and answer the reply, then switches back, so each open
 * depends on the send before it.
 */
package cn.ixririo.bpm.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.mail.MailDetailActivity;
import cn.ixririo.bpm.home.mail.MailListActivity;
import cn.ixririo.bpm.home.mail.MailLogCreateActivity;
import cn.ixririo.bpm.lib.ui.BaseFileDisplayActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mail: the inbox, reading marks it read, its attachment, and a reply that reaches the writer.
 */
public class MailTest extends PortalTestBase {

    private MailDetailActivity open(String subject) {
        MailListActivity inbox = launch(MailListActivity.class, new Intent(app, MailListActivity.class));
        RecyclerView rows = inbox.findViewById(R.id.rv_list);
        // The subject must show with its unread marker before the tap, so an already-read mail
        // does not pass.
        waitFor("the inbox", () -> rows(rows).toString().contains(subject + " 未读"));
        tap(rows, subject);
        // This is checked right after the tap with no wait, so the row has to switch to its read
        // marker at once.
        assertTrue(rows(rows).toString().contains(subject + " 已读"));
        return follow(inbox, MailDetailActivity.class);
    }

    private void reply(MailDetailActivity mail, String subject, String body) {
        mail.findViewById(R.id.tv_hf).performClick();
        MailLogCreateActivity write = follow(mail, MailLogCreateActivity.class);
        ((EditText) write.findViewById(R.id.et_mainbox)).setText(subject);
        ((EditText) write.findViewById(R.id.et_content)).setText(body);
        // Sending goes through the compose screen's menu item, and the screen finishing is taken
        // as the sign that the mail went out.
        shadowOf(write).clickMenuItem(R.id.mi_complete);
        waitFor("the mail sent", write::isFinishing);
    }

    @Test
    public void readAttachmentAndReplyBackAndForth() throws Exception {
        MailDetailActivity mail = open("周报模板");
        waitFor("the mail", () -> ((TextView) mail.findViewById(R.id.tv_fjr)).getText().toString().equals("发件人:Carol"));
        // Reading the mail also sets the receipt's M_READ flag in the store.
        assertTrue((boolean) server.store.find("bpm_mail_receipts", "CID", "mr1").get("M_READ").getAsBoolean());

        RecyclerView attachments = mail.findViewById(R.id.rv_fj);
        waitFor("the attachment", () -> rows(attachments).contains("周报模板.txt"));
        tap(attachments, "周报模板.txt");
        BaseFileDisplayActivity file = follow(mail, BaseFileDisplayActivity.class);
        TextView status = file.findViewById(cn.ixririo.bpm.lib.R.id.base_tv_file_status);
        // Once the download finishes, the status view shows the absolute path of the saved file.
        // The file is then read back as UTF-8 and compared with the served content.
        waitFor("the download", () -> status.getText().toString().startsWith("/") && status.getText().toString().endsWith("周报模板.txt"));
        assertEquals("本周完成:\n下周计划:\n", new String(Files.readAllBytes(new File(status.getText().toString()).toPath()), StandardCharsets.UTF_8));

        reply(mail, "回复: 周报", "已写好");
        // Switches account so the reply can be found unread in the other user's inbox.
        login("carol", "c3");
        MailDetailActivity answer = open("回复: 周报");
        waitFor("the reply", () -> ((TextView) answer.findViewById(R.id.tv_fjr)).getText().toString().equals("发件人:Alice"));
        reply(answer, "收到", "谢谢");

        login("alice", "a1");
        MailDetailActivity thanks = open("收到");
        waitFor("the answer", () -> ((TextView) thanks.findViewById(R.id.tv_fjr)).getText().toString().equals("发件人:Carol"));
    }
}
