/*
 * Exercises the pin receiver list and the schedule time dialog under Robolectric. The list is
 * opened with receiver ids and grows through the member picker, whose result is handed back by
 * hand. Once it holds its limit it refuses another pick, and on back it returns its receivers as
 * StaffInfo. The dialog test sets the date and time pickers directly. It then checks the formatted
 * time, the delay compared in seconds, and the order in which the button listener hears its
 * clicks.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity;
import cn.rongcloud.rce.kit.ui.pin.PinReceiverListActivity;
import cn.rongcloud.rce.kit.ui.pin.PinScheduleTimeDialog;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A pin's receivers: removed, added through the picker up to the pin's limit, handed back; the
 * schedule time picked in its dialog.
 */
public class PinTest extends KitTestBase {

    private Activity receivers(String... ids) {
        // Every list here opens as an outgoing pin with selfCheckFlag 0; the ids become the
        // starting receivers.
        return AppDriver.start(intent(PinReceiverListActivity.class)
                .putStringArrayListExtra("receiver_id_list", new ArrayList<>(Arrays.asList(ids)))
                .putExtra("selfCheckFlag", 0).putExtra("pinType", PinTask.PinMessageType.OUTGOING.getValue()));
    }

    private static List<String> names(List<StaffInfo> staff) {
        List<String> names = new ArrayList<>();
        for (StaffInfo info : staff) {
            names.add(info.getName());
        }
        return names;
    }

    @Test
    public void receiversAreRemovedAddedUpToTheLimitAndHandedBack() {
        Activity list = receivers("u1", "u2");
        waitForText(list, "Bobby");
        // Of the two starting rows, only one offers delete.
        assertEquals("only bob's row may be deleted", 1, AppDriver.texts(list).stream().filter("删除"::equals).count());
        tap(list, "删除");
        assertFalse(AppDriver.texts(list).contains("Bobby"));

        tap(list, "添加");
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        Activity picker = AppDriver.start(add.intent);
        assertTrue(picker instanceof PinAddMemberSelectActivity);
        // Each pair is a search term and the row name it should bring up; the search results must
        // load before the row can be tapped.
        for (String[] pick : new String[][]{{"carol", "Carol Wang"}, {"staff 04", "Staff 04"}}) {
            AppDriver.type(picker, R.id.rce_pick_search, pick[0]);
            waitForText(picker, pick[1]);
            tap(picker, pick[1]);
        }
        tap(picker, "确定");
        AppDriver.waitUntil("the pick", picker::isFinishing);
        // The picker's result is fed back by hand, since it is not routed to the list.
        shadowOf(list).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForText(list, "Carol Wang");
        List<String> rows = new ArrayList<>(AppDriver.texts(list));
        // Delete labels are dropped so only the header, the add button and the names remain. The
        // two picks follow the kept receiver in the order they were picked.
        rows.removeIf("删除"::equals);
        assertEquals(Arrays.asList("接收人", "添加", "Alice Chen", "Staff 04", "Carol Wang"), rows);

        // With three receivers the list is at its limit of 3, so add only shows a toast and starts
        // no picker.
        tap(list, "添加");
        assertEquals("最多只能选择 3 人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        list.onBackPressed();
        // Back sets the result with the receivers under selectedContacts. Their order differs from
        // the rows on screen, and this check fixes it.
        ArrayList<StaffInfo> chosen = shadowOf(list).getResultIntent().getParcelableArrayListExtra("selectedContacts");
        assertEquals(Arrays.asList("Staff 04", "Carol Wang", "Alice Chen"), names(chosen));
    }

    @Test
    public void theScheduleTimeIsPickedInItsDialog() {
        Activity list = receivers("u1");
        List<String> clicks = new ArrayList<>();
        PinScheduleTimeDialog dialog = new PinScheduleTimeDialog(list);
        dialog.setDialogButtonClickListener(new PinScheduleTimeDialog.DialogButtonClickListener() {
            @Override
            public void onCancelClick() {
                clicks.add("cancel");
            }

            @Override
            public void onOKClick() {
                clicks.add("ok");
            }
        });
        dialog.show();
        ((DatePicker) dialog.findViewById(R.id.dialog_dp_date_picker)).updateDate(2031, Calendar.MARCH, 15);
        // Switches the dialog to its time picker, which must then be visible.
        tap(list, "时间");
        TimePicker time = dialog.findViewById(R.id.dialog_tp_time_picker);
        assertEquals(View.VISIBLE, time.getVisibility());
        time.setHour(9);
        time.setMinute(30);
        tap(list, "确定");
        // The time is formatted as year-month-day hour:minute with zero padding, so hour 9 shows
        // as 09.
        assertEquals("2031-03-15 09:30", dialog.getScheduleTime());
        Calendar expected = Calendar.getInstance();
        expected.set(2031, Calendar.MARCH, 15, 9, 30, 0);
        // Compared in whole seconds because Calendar.getInstance keeps the current milliseconds,
        // which set() leaves as they were.
        assertEquals(expected.getTimeInMillis() / 1000, dialog.getScheduleDelayedTime() / 1000);
        // Confirming does not close the dialog; cancelling does.
        assertTrue(dialog.isShowing());
        tap(list, "取消");
        assertFalse(dialog.isShowing());
        // The listener hears each button in the order it was tapped.
        assertEquals(Arrays.asList("ok", "cancel"), clicks);
    }
}
