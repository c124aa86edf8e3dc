/*
 * Checks the attendance calls against the test server's data: the user's areas, a clock-in at a
 * point inside an area, one outside it, and the latest clock-ins.
 */
package cn.ixririo.bpm.home;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.bean.AreaEntity;
import cn.ixririo.bpm.home.bean.ClockInResultEntity;
import cn.ixririo.bpm.home.bean.NewGetUseTimeEntity;
import cn.ixririo.bpm.home.bean.NewLocationEntity;
import cn.ixririo.bpm.home.task.AttendancesTask;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * The work tab's clock-in: the user's areas, a clock-in inside one and one outside, and the
 * latest clock-ins.
 */
public class ClockInTest extends PortalTestBase {

    /**
     * Turns a callback call into a result. The callback stores what reaches the UI thread, and the
     * wait polls until it is set, so a null result or a failure ends in a timeout.
     */
    private static <T> T await(String what, java.util.function.Consumer<SimpleResultCallback<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(new SimpleResultCallback<T>() {
            @Override
            public void onSuccessOnUiThread(T t) {
                result.set(t);
            }
        });
        waitFor(what, () -> result.get() != null);
        return result.get();
    }

    private static ClockInResultEntity clockIn(double latitude, double longitude) {
        NewLocationEntity fix = new NewLocationEntity();
        fix.UserId = "u1";
        fix.CoordinatesType = 1;
        fix.Latitude = latitude;
        fix.Longitude = longitude;
        return await("the clock-in", cb -> AttendancesTask.getInstance().signaddAttendance(fix, cb));
    }

    @Test
    public void clockInsideAndOutsideTheArea() {
        List<AreaEntity> areas = await("the areas", cb -> AttendancesTask.getInstance().getArea("u1", cb));
        assertEquals("总部大楼", areas.get(0).getName());
        // Only the latitude changes between the two fixes. Moving 0.013 degrees north, about 1.4
        // km, puts the point outside the area, where the range flag is 2 instead of 1.
        ClockInResultEntity inside = clockIn(39.9170, 116.3975);
        assertEquals(1, inside.getInRange());
        assertEquals("A1", inside.getAreaId());
        ClockInResultEntity outside = clockIn(39.9300, 116.3975);
        assertEquals(2, outside.getInRange());
        List<NewGetUseTimeEntity> latest = await("the latest", cb -> AttendancesTask.getInstance().getLatest3ClockIn("u1", cb));
        // Both clock-ins made above are expected here.
        assertEquals(2, latest.size());
    }
}
