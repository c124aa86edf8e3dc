/*
 * Drives the nearby-place picker. open() launches it with a known place, Customer Plaza, as the
 * "location" extra and waits for the nearby list, which the tests expect to hold that place and
 * Plaza Cafe. A row is chosen and then confirmed with the nav option, and the picker finishes with
 * the choice under the same "location" key. Adding a place goes through a dialog that shows the
 * known place's address and returns the typed name as extra_title. With location permission denied
 * and no starting place, the dialog shows an empty address and confirming it leaves the picker
 * open.
 */
package com.syratix.ecim.attendance;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.syratix.ecim.attendance.ui.locationchoose.NearLocationChooseActivity;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: choosing the place of an out-of-office clock among the places nearby, or adding one.
 */
public class LocationChoiceTest extends AttendanceTestBase {

    /** Opened as the out-of-office clock opens it, around the place found there. */
    private NearLocationChooseActivity open() {
        NearLocation here = new NearLocation();
        // Id, coordinates, title and snippet of the starting place; the snippet is the address the
        // add dialog later shows.
        here.setPoiItem(new PoiItem("p2", new LatLonPoint(39.9080, 116.4600), "Customer Plaza", "88 Jianguo Road"));
        Intent intent = new Intent(app, NearLocationChooseActivity.class).putExtra("location", here);
        NearLocationChooseActivity screen = launch(NearLocationChooseActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.location_list_view);
        // The list fills asynchronously, so callers get the screen only once at least one place is
        // listed.
        waitFor("the places nearby", () -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void choosingAPlaceNearby() {
        login("alice", "a1");
        NearLocationChooseActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.location_list_view);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // Each row's text starts with its title; the second row's title is followed by its
        // address.
        assertTrue(rows.toString(), rows.get(0).startsWith("Customer Plaza") && rows.get(1).startsWith("Plaza Cafe 90 Jianguo Road"));

        // Selects the second place, Plaza Cafe. The choice is returned only when the nav option is
        // clicked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.location_tv_nav_option).performClick();
        assertTrue(screen.isFinishing());
        // Read from the shadow's result intent, since no calling activity is there to receive it.
        NearLocation chosen = shadowOf(screen).getResultIntent().getParcelableExtra("location");
        assertEquals("Plaza Cafe", chosen.getPoiItem().getTitle());
    }

    @Test
    public void addingAPlace() {
        login("alice", "a1");
        NearLocationChooseActivity screen = open();
        screen.findViewById(R.id.location_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fills in the address from the starting place's snippet.
        assertEquals("88 Jianguo Road", text(dialog.findViewById(R.id.current_location_content)));
        ((EditText) dialog.findViewById(R.id.add_location_edit)).setText("Client Room 5");
        dialog.findViewById(R.id.confirm_action).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // The typed name comes back as extra_title, apart from the place, which keeps its original
        // address.
        assertEquals("Client Room 5", result.getStringExtra("extra_title"));
        assertEquals("88 Jianguo Road", ((NearLocation) result.getParcelableExtra("location")).getPoiItem().getSnippet());
    }

    @Test
    public void addingAPlaceBeforeTheLocationIsKnown() {
        login("alice", "a1");
        // With permissions denied and no location extra, the picker has no place to start from.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NearLocationChooseActivity screen = launch(NearLocationChooseActivity.class, new Intent(app, NearLocationChooseActivity.class));
        screen.findViewById(R.id.location_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", text(dialog.findViewById(R.id.current_location_content)));
        ((EditText) dialog.findViewById(R.id.add_location_edit)).setText("Client Room 5");
        dialog.findViewById(R.id.confirm_action).performClick();
        // With no known place, confirming the dialog does not finish the picker.
        assertFalse(screen.isFinishing());
    }
}
