/*
 * Groups the view, model and presenter contracts for the meeting center screen; none of them
 * declares members of its own.
 */
package com.syratix.ecim.meeting.contacts;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;

public class MeetingCenterContacts {

    public interface IMeetingCenterView extends IBaseView {

    }

    public interface IMeetingCenterModel {

    }

    public interface IMeetingCenterPresenter extends IBasePresenter {

    }

}
