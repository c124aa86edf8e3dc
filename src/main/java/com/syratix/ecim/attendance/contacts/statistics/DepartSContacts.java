package com.syratix.ecim.attendance.contacts.statistics;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;

/**
 * Contract of the department selector (DepartmentSelectorActivity): the screen and its presenter.
 */
public class DepartSContacts {

    public interface IDepartSView extends IBaseView {
    }

    public interface IDepartSPresenter extends IBasePresenter {
    }
}
