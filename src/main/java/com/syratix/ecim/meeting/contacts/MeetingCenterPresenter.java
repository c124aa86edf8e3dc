/*
 * Presenter that hands its view to BaseXPresenter and creates a MeetingCenterModel when
 * constructed; it declares no methods of its own.
 */
package com.syratix.ecim.meeting.contacts;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;

public class MeetingCenterPresenter extends BaseXPresenter<MeetingCenterContacts.IMeetingCenterView>
        implements MeetingCenterContacts.IMeetingCenterPresenter {

    private MeetingCenterModel mModel;

    public MeetingCenterPresenter(MeetingCenterContacts.IMeetingCenterView view) {
        super(view);
        mModel = new MeetingCenterModel();
    }

}
