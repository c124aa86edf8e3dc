package com.syratix.ecim.attendance;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicWheelView;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.TaskManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syratix.ecim.attendance.message.RCJClockApprovalMessage;
import com.syratix.ecim.attendance.message.RCJLeaveApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOutWorkApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOverTimeApprovalMessage;
import com.syratix.ecim.attendance.provider.RCJClockApprovalProvider;
import com.syratix.ecim.attendance.provider.RCJLeaveApprovalProvider;
import com.syratix.ecim.attendance.provider.RCJOutWorkApprovalProvider;
import com.syratix.ecim.attendance.provider.RCJOverTimeApprovalProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The approvals as the app runs them: over the attendance base, what RceApp adds for them (the
 * approval task, the attendance robot's four cards and their providers); users switched as on one
 * phone; the pickers, choice sheets and confirm dialogs worked as a user does.
 */
public abstract class ApprovalTestBase extends AttendanceTestBase {
    protected static final String ROBOT = "robot-attendance";
    protected static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Before
    public void registerApprovals() throws ReflectiveOperationException {
        // The IM client's receive listener is the app's (IMTask's, which runs the tasks' routers)
        // again, whatever an earlier test of the run put there.
        Method init = ITask.class.getDeclaredMethod("onInit", Context.class, TaskDispatcher.class);
        init.setAccessible(true);
        init.invoke(IMTask.getInstance(), app, TaskManager.getInstance().getTaskDispatcher());
        // What RceApp does for the approvals.
        TaskManager.getInstance().registerTask(ApprovalTask.getInstance());
        RongIM.registerMessageType(RCJClockApprovalMessage.class);
        RongIM.registerMessageType(RCJLeaveApprovalMessage.class);
        RongIM.registerMessageType(RCJOutWorkApprovalMessage.class);
        RongIM.registerMessageType(RCJOverTimeApprovalMessage.class);
        RongIM.registerMessageTemplate(new RCJClockApprovalProvider());
        RongIM.registerMessageTemplate(new RCJLeaveApprovalProvider());
        RongIM.registerMessageTemplate(new RCJOutWorkApprovalProvider());
        RongIM.registerMessageTemplate(new RCJOverTimeApprovalProvider());
    }

    protected static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    /** Logs in and waits until the IM client fetches for that user. */
    protected void as(String account, String password, String userId) {
        loginWithRule(account, password);
        waitFor("the IM connection of " + userId, () -> userId.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Empties the current user's chat with the robot (the IM client keeps it for the whole run). */
    protected static void clearRobotChat() {
        boolean[] cleared = {false};
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, ROBOT,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean done) {
                        cleared[0] = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        cleared[0] = true;
                    }
                });
        waitFor("the robot chat to clear", () -> cleared[0]);
    }

    protected List<JsonObject> approvals() {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < server.store.table("approvals").size(); i++) {
            rows.add(server.store.table("approvals").get(i).getAsJsonObject());
        }
        return rows;
    }

    protected JsonObject approval(String sp) {
        return server.store.find("approvals", "sp_number", sp);
    }

    /** An application of alice's to bob as the app sends it (block: the type's *_apply); each one seeded is older. */
    protected String seed(int type, int status, String block) {
        String sp = "SP" + server.store.newId();
        String kind = new String[]{null, "fill", "leave", "overtime", "outwork"}[type];
        JsonObject row = new JsonParser().parse("{\"sp_number\":\"" + sp + "\",\"type\":" + type + ",\"status\":" + status
                + ",\"applicant_uid\":\"u1\",\"approver_uid\":\"u2\",\"apply_time\":" + (System.currentTimeMillis() - 60000L * approvals().size())
                + ",\"comment\":\"\",\"" + kind + "_apply\":" + (type == 1 ? "[" + block + "]" : block) + "}").getAsJsonObject();
        server.store.insert("approvals", row);
        return sp;
    }

    /** An overtime block of the day from 18:00 for the hours, as the server works it out. */
    protected static String overtime(LocalDate day, int hours) {
        long start = day.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() + 18 * 3600000L;
        return "{\"date\":\"" + day.format(DAY) + "\",\"date_type\":0,\"start_time\":" + start + ",\"end_time\":"
                + (start + hours * 3600000L) + ",\"duration\":" + hours + ",\"reason_detail\":\"Release\"}";
    }

    /** A clock of alice's at the (rule's local) time of the day, stored as the server keeps it. */
    protected void clocked(LocalDate day, int hour, String workdayType) {
        JsonObject record = new JsonObject();
        record.addProperty("user_id", "u1");
        record.addProperty("date", day.format(DAY));
        record.addProperty("record_type", "0");
        record.addProperty("workday_checkin_type", workdayType);
        record.addProperty("checkin_time", day.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() + hour * 3600000L);
        record.addProperty("checkin_status", 0);
        server.store.insert("checkins", record);
    }

    /** The approval JSON a card carries. */
    protected static String contentOf(Message message) {
        Object content = message.getContent();
        if (content instanceof RCJClockApprovalMessage) {
            return ((RCJClockApprovalMessage) content).getContent();
        } else if (content instanceof RCJLeaveApprovalMessage) {
            return ((RCJLeaveApprovalMessage) content).getContent();
        } else if (content instanceof RCJOverTimeApprovalMessage) {
            return ((RCJOverTimeApprovalMessage) content).getContent();
        } else if (content instanceof RCJOutWorkApprovalMessage) {
            return ((RCJOutWorkApprovalMessage) content).getContent();
        }
        return null;
    }

    /** The current user's chat with the attendance robot, oldest first. */
    protected static List<Message> robotChat() {
        List<Message> found = new ArrayList<>();
        boolean[] done = {false};
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, ROBOT, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            found.add(0, message);
                        }
                        done[0] = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        done[0] = true;
                    }
                });
        waitFor("the history", () -> done[0]);
        return found;
    }

    /** The current user's cards from the attendance robot about the application, oldest first. */
    protected static List<Message> cards(String sp) {
        List<Message> found = new ArrayList<>();
        for (Message message : robotChat()) {
            String content = contentOf(message);
            if (content != null && content.contains("\"" + sp + "\"")) {
                found.add(message);
            }
        }
        return found;
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Confirms the open confirm dialog. */
    protected static void confirm() {
        ((CustomDialog) dialog()).mButtonRight.performClick();
    }

    /** Taps the row of the open choice sheet that shows the text, then its confirm when it has one. */
    protected static void choose(String text) {
        Dialog sheet = dialog();
        RecyclerView list = sheet.findViewById(R.id.selector_list_view);
        List<String> rows = rows(list);
        assertTrue(text + " not in " + rows, rows.contains(text));
        list.getChildAt(rows.indexOf(text)).performClick();
        View confirm = sheet.findViewById(R.id.bottom_confirm);
        if (confirm != null && sheet.isShowing()) {
            confirm.performClick();
        }
    }

    /** Turns the wheels of the open time picker to the day (and hour, when it shows hours), then confirms. */
    protected static void pick(LocalDate day, int hour) {
        Dialog picker = dialog();
        turn(picker.findViewById(R.id.base_picker_year), String.valueOf(day.getYear()));
        turn(picker.findViewById(R.id.base_picker_month), String.valueOf(day.getMonthValue()));
        turn(picker.findViewById(R.id.base_picker_day), String.valueOf(day.getDayOfMonth()));
        EasicWheelView hours = picker.findViewById(R.id.base_picker_hour);
        if (hours.getVisibility() == View.VISIBLE) {
            turn(hours, String.format(Locale.ROOT, "%02d", hour));
        }
        picker.findViewById(R.id.base_picker_confirm).performClick();
    }

    /** Taps the wheel above or below its middle until the item is in the middle and the wheel has settled. */
    private static void turn(EasicWheelView wheel, String item) {
        int target = wheel.getItems().indexOf(item);
        assertTrue(item + " not on the wheel " + wheel.getItems(), target >= 0);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        float row = wheel.getMeasuredHeight() / 7f;
        float y = wheel.getHeight() / 2f + (target - wheel.getSelectedIndex()) * row;
        long now = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, y, 0));
        for (int i = 0; i < 3 && wheel.getSelectedIndex() != target; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            wheel.computeScroll();
            wheel.computeScroll();
        }
        assertEquals(item, wheel.getItems().get(wheel.getSelectedIndex()));
    }

    /** What a task call answers: its result, or the RceErrorCode of its failure. */
    protected static <T> Object await(Consumer<SimpleResultCallback<T>> call) {
        Object[] answer = {null, null};
        call.accept(new SimpleResultCallback<T>() {
            @Override
            public void onSuccessOnUiThread(T result) {
                answer[0] = result;
                answer[1] = true;
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                answer[0] = errorCode;
                answer[1] = true;
            }
        });
        waitFor("the answer", () -> answer[1] != null);
        return answer[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static JsonArray list(JsonObject row, String field) {
        return row.getAsJsonArray(field);
    }
}
