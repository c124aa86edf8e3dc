/*
 * Drives the vehicle-use form through one whole trip and the working log through writing and
 * deleting. The same plate is launched twice: the first launch shows the outbound form, and once
 * that is registered the next launch shows the return form, so the outbound steps must finish
 * first. Screens that return a result, the employee picker and the log editor, are launched by the
 * test from the captured Intent, and their result is handed back with receiveResult.
 */
package cn.ixririo.bpm.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.vehicleuse.VehicleuseActivity;
import cn.ixririo.bpm.home.vehicleuse.VehicleuseInputListActivity;
import cn.ixririo.bpm.home.workinglog.WorkingLogCreateActivity;
import cn.ixririo.bpm.home.workinglog.WorkingLogListActivity;
import cn.ixririo.bpm.user.capital.EmployeeListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vehicle use (a car taken out with a rider, brought back, the trip listed) and the working log
 * (listed, written, deleted).
 */
public class VehicleAndLogTest extends PortalTestBase {

    /**
     * Each call opens a new form for the plate passed under SCRREN_TYPE; which form it shows
     * depends on the car's stored state.
     */
    private VehicleuseActivity car() {
        return launch(VehicleuseActivity.class, new Intent(app, VehicleuseActivity.class).putExtra(VehicleuseActivity.SCRREN_TYPE, "京A12345"));
    }

    /**
     * Reads the text of the EditText with the given id.
     */
    private static String field(VehicleuseActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void carTakenOutBroughtBackAndListed() {
        VehicleuseActivity out = car();
        waitFor("the outbound form", () -> form(out).getVisibility() == View.VISIBLE);
        // The outbound form is prefilled with the car's last mileage, 12380.0.
        assertEquals("12380.0", field(out, R.id.et_via));

        // Tapping this field starts the employee picker for a result.
        out.findViewById(R.id.et_out_temperature).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(out).getNextStartedActivityForResult();
        EmployeeListActivity picker = launch(EmployeeListActivity.class, pick.intent);
        RecyclerView people = picker.findViewById(R.id.rv_list);
        waitFor("the employees", () -> rows(people).size() == 2);
        tap(people, "Carol");
        // Picking a person finishes the picker.
        assertTrue(picker.isFinishing());
        // The test hands the picker's result back itself; the chosen rider then shows as the first
        // row, with name and department.
        shadowOf(out).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Carol 财务部", rows((RecyclerView) out.findViewById(R.id.rv_list)).get(0));

        Button confirm = out.findViewById(R.id.btn_confirm);
        // Confirm stays disabled until the agreement box is ticked.
        assertTrue(!confirm.isEnabled());
        ((CheckBox) out.findViewById(R.id.cb_agree)).setChecked(true);
        confirm.performClick();
        waitFor("the car out", () -> confirm.getText().toString().equals("登记成功"));

        VehicleuseActivity back = car();
        waitFor("the return form", () -> back.findViewById(R.id.ll_user_input_backlicheng).getVisibility() == View.VISIBLE);
        ((EditText) back.findViewById(R.id.et_backlicheng)).setText("12420");
        ((EditText) back.findViewById(R.id.et_address)).setText("机场");
        ((EditText) back.findViewById(R.id.et_plate_number)).setText("35");
        Button done = back.findViewById(R.id.btn_confirm);
        // Returning the car asks for confirmation first: 12420 entered on return minus 12380 at
        // departure gives the 40.0 shown in the dialog.
        done.performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("行驶总里程:40.0", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the car back", () -> done.getText().toString().equals("登记成功"));

        VehicleuseInputListActivity trips = launch(VehicleuseInputListActivity.class, new Intent(app, VehicleuseInputListActivity.class));
        RecyclerView list = trips.findViewById(R.id.rv_list);
        waitFor("my trip", () -> rows(list).size() == 1);
        String trip = rows(list).get(0);
        // The trip row carries the plate, the 40.0 mileage from above, the ETC fee of 35 entered
        // above shown as 35.0, and the destination.
        assertTrue(trip, trip.contains("车牌号:京A12345") && trip.contains("里程:40.0") && trip.contains("ETC费用:35.0") && trip.contains("去往地点:机场"));
    }

    /**
     * The rider panel, whose visibility shows that the outbound form is on screen.
     */
    private static View form(VehicleuseActivity out) {
        return out.findViewById(R.id.ll_user_choosed_employee);
    }

    @Test
    public void workingLogWrittenAndDeleted() {
        WorkingLogListActivity logs = launch(WorkingLogListActivity.class, new Intent(app, WorkingLogListActivity.class));
        RecyclerView rows = logs.findViewById(R.id.rv_list);
        waitFor("the logs", () -> rows(rows).size() == 1 && rows(rows).get(0).contains("完成移动端登录页联调"));

        // The list's menu item starts the editor for a result.
        shadowOf(logs).clickMenuItem(R.id.mi_complete);
        ShadowActivity.IntentForResult create = shadowOf(logs).getNextStartedActivityForResult();
        WorkingLogCreateActivity write = launch(WorkingLogCreateActivity.class, create.intent);
        ((Spinner) write.findViewById(R.id.sp_mainbox)).setSelection(0);
        ((EditText) write.findViewById(R.id.et_content)).setText("明天联调通讯录");
        // Saves through the editor's menu item. Spinner position 0 is stored as MainBox "plan",
        // which is checked below.
        shadowOf(write).clickMenuItem(R.id.mi_complete);
        waitFor("the log stored", write::isFinishing);
        // Handing the editor's result back makes the list reload with two rows.
        shadowOf(logs).receiveResult(create.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitFor("the new log", () -> rows(rows).size() == 2);
        assertEquals("plan", server.store.find("bpm_working_logs", "Context", "明天联调通讯录").get("MainBox").getAsString());

        tap(rows, "完成移动端登录页联调");
        // Tapping an existing log asks whether to delete it. This dialog is the support-library
        // AlertDialog, found through ShadowDialog, unlike the framework dialog in the car test,
        // which ShadowAlertDialog finds.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the log deleted", () -> rows(rows).size() == 1 && rows(rows).get(0).contains("明天联调通讯录"));
    }
}
