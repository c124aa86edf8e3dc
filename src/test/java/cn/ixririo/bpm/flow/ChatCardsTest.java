/*
 * Checks the three custom chat cards from end to end. A second account sends each card through the
 * test server's IM endpoint. The first account connects, receives the cards, and draws and clicks
 * each one through the provider registered for its content class. The activity a click starts, and
 * its URL extra, show where the card leads. The last test round-trips a work-task card through
 * encode and decode with no network.
 */
package cn.ixririo.bpm.flow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.flow.message.RCGFlowApprovalMessage;
import cn.ixririo.bpm.flow.message.RCGSalesJournalMessage;
import cn.ixririo.bpm.flow.message.RCGWorkTaskMessage;
import cn.ixririo.bpm.flow.provider.RCGWorkTaskProvider;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three chat cards: sent by a colleague through the IM relay, received, drawn by their
 * providers; the approval card opens its approval page, the sales card its page.
 */
public class ChatCardsTest extends PortalTestBase {

    /**
     * Posts one card to the server's IM send endpoint as the given sender. The card's fields go
     * under content, beside a fixed id, and the response is only closed, never checked.
     */
    private void send(String imToken, String type, String info) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("conversationType", 1);
        envelope.addProperty("targetId", "u1");
        envelope.addProperty("objectName", type);
        envelope.addProperty("content", "{\"id\":\"1\",\"content\":" + info + "}");
        Request request = new Request.Builder().url(base + "/im/send").header("X-IM-Token", imToken)
                .post(RequestBody.create(MediaType.parse("application/json"), envelope.toString())).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /**
     * Inflates, binds and clicks a card the way the chat list would. Any activity the click starts
     * is recorded on the screen's shadow for the caller to read.
     */
    private static View draw(Activity screen, Message message) {
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        View card = provider.newView(screen, null);
        provider.bindView(card, 0, message.getContent(), UIMessage.obtain(message));
        provider.onItemClick(card, 0, message.getContent(), UIMessage.obtain(message));
        return card;
    }

    @Test
    public void cardsArriveDrawnAndOpen() throws Exception {
        // Each login answer also carries an IM token, which is used here for sending and
        // connecting.
        String aliceIm = login("alice", "a1").get("token").getAsString();
        String carolIm = login("carol", "c3").get("token").getAsString();
        // Logging the first account in again, after the sender's login, makes its portal tokens
        // the cached ones. The approval URL below is built for that logged-in user.
        login("alice", "a1");
        // The task id is sent with a trailing space, while the expected approval URL has it
        // trimmed.
        send(carolIm, "GRAD:Process", "{\"title\":\"差旅报销：2024-第021号\",\"time\":\"2024-05-06 17:31\",\"processNumber\":\"2017\",\"taskID\":\"71374 \"}");
        send(carolIm, "GRAD:SalesJournal", "{\"title\":\"5月销售日志\",\"time\":\"2024-05-31\",\"salesUrl\":\"" + base + "/sales/5\"}");
        send(carolIm, "GRAD:WorkTask", "{\"tasktype\":\"Approval\",\"workitem\":\"审核合同\",\"assignname\":\"Carol\",\"assigntime\":\"2024-05-07\"}");

        List<Message> received = new ArrayList<>();
        // The IM client is pointed at the test server before init. The cards were sent before
        // connecting and arrive once the connection is up.
        RongIMClient.setServerInfo(base, null);
        RongIM.init(app, "portal-test");
        RongIM.setOnReceiveMessageListener((message, left) -> received.add(message));
        RongIM.connect(aliceIm, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Disconnecting in finally keeps a timeout from leaving the connection open.
        try {
            waitFor("the cards", () -> received.size() == 3);
        } finally {
            RongIMClient.getInstance().disconnect();
        }
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        // The cards are checked in sending order, so this relies on the server delivering them in
        // that order.
        assertTrue(received.get(0).getContent() instanceof RCGFlowApprovalMessage);
        assertEquals("差旅报销：2024-第021号 申请时间:2024-05-06 17:31 实例号:2017", text(draw(chat, received.get(0))));
        Intent approval = shadowOf(chat).getNextStartedActivity();
        assertEquals(BaseFlowWebViewActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals(base + "/iportal/remotesignin.aspx?ASSIGNEDTOUSER=alice&TASKID=71374", approval.getStringExtra("BASE_URL"));

        assertTrue(received.get(1).getContent() instanceof RCGSalesJournalMessage);
        assertEquals("5月销售日志 日期:2024-05-31", text(draw(chat, received.get(1))));
        Intent sales = shadowOf(chat).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), sales.getComponent().getClassName());
        assertEquals(base + "/sales/5", sales.getStringExtra("BASE_URL"));

        assertTrue(received.get(2).getContent() instanceof RCGWorkTaskMessage);
        assertEquals("审核合同 工作类型:Approval 指派人:Carol 指派日期:2024-05-07", text(draw(chat, received.get(2))));
        // Clicking a work-task card opens nothing.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aWorkTaskCardAsTheAppEncodesItIsDrawn() {
        // Here the task id is a number. The card is rebuilt from the encoded bytes and bound with
        // no UI message at all.
        RCGWorkTaskMessage sent = new RCGWorkTaskMessage("2", "{\"tasktype\":\"Approval\",\"workitem\":\"审核合同\",\"assignname\":\"Carol\",\"assigntime\":\"2024-05-07\",\"taskid\":71374}");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RCGWorkTaskProvider provider = new RCGWorkTaskProvider();
        View card = provider.newView(chat, null);
        provider.bindView(card, 0, new RCGWorkTaskMessage(sent.encode()), null);
        assertEquals("审核合同 工作类型:Approval 指派人:Carol 指派日期:2024-05-07", text(card));
    }
}
