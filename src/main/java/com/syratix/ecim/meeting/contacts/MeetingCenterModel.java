/*
 * Model for the meeting center screen that adds nothing to BaseModel.
 */
package com.syratix.ecim.meeting.contacts;

import cn.rongcloud.rce.base.ui.base.BaseModel;

public class MeetingCenterModel extends BaseModel implements MeetingCenterContacts.IMeetingCenterModel {

    public MeetingCenterModel() {
    }

}
