package com.syratix.ecim.attendance.contacts.statistics;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;

/**
 * The department selector's presenter; the screen asks the organisation itself.
 */
public class DepartSPresenter extends BaseXPresenter<DepartSContacts.IDepartSView> implements DepartSContacts.IDepartSPresenter {

    public DepartSPresenter(DepartSContacts.IDepartSView view) {
        super(view);
    }
}
