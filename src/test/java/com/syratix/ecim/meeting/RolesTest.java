package com.syratix.ecim.meeting;

import android.app.Application;

import com.syratix.ecim.meeting.model.MemberChangedAction;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.model.ScreenDisplay;
import com.syratix.ecim.meeting.permission.MeetingExecutedPermission;
import com.syratix.ecim.meeting.permission.MeetingPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The meeting's roles with their permission groups, and the values the room's messages carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RolesTest {

    @Test
    public void everyRoleMayTalkAndShowAndNoneHoldsAnExecutedPermission() {
        assertEquals(Role.ADMIN, Role.createRole(1));
        assertEquals(Role.SPEAKER, Role.createRole(2));
        // Code 9 gives PARTICIPANT; only codes 1 and 2 are checked for other roles.
        assertEquals(Role.PARTICIPANT, Role.createRole(9));
        for (Role role : Role.values()) {
            // Every role has both chat permissions, and none has kick-off or the kick-off executed
            // permission.
            assertTrue(role.hasPermission(MeetingPermission.VIDEO_CHAT) && role.hasPermission(MeetingPermission.AUDIO_CHAT));
            assertFalse(role.hasPermission(MeetingPermission.KICK_OFF_MEMBER));
            assertFalse(role.hasExecutedPermission(MeetingExecutedPermission.KICK_OFF));
        }
        assertEquals(MemberChangedAction.KICK, MemberChangedAction.getAction(3));
        // Code 7 has no action and gives UNKNOWN.
        assertEquals(MemberChangedAction.UNKNOWN, MemberChangedAction.getAction(7));
    }

    @Test
    public void displaysAreReadFromTheirStrings() {
        // Fields are joined by '?' and may come in any order, as the next case shows.
        ScreenDisplay share = ScreenDisplay.createScreenDisplay("display://type=3?userId=u2?screenId=s1");
        assertEquals(ScreenDisplay.Display.SCREEN, share.getType());
        assertEquals("u2", share.getUserId());
        assertEquals("s1", share.getScreenId());
        // An unknown type number gives NONE.
        assertEquals(ScreenDisplay.Display.NONE, ScreenDisplay.createScreenDisplay("display://type=8").getType());
        // A non-numeric type still yields the earlier userId, but screenId comes back null.
        ScreenDisplay broken = ScreenDisplay.createScreenDisplay("display://userId=u3?type=x?screenId=s2");
        assertEquals("u3", broken.getUserId());
        assertNull(broken.getScreenId());
        assertNull(ScreenDisplay.createScreenDisplay("speaker").getType());
    }
}
