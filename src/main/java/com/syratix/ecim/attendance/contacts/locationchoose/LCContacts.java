/*
 * Defines the contract of the location-choose screen. The presenter runs a paged nearby-place
 * search, and the view receives each page of NearLocation items with its page number and a page
 * count. The model interface declares no methods.
 */
package com.syratix.ecim.attendance.contacts.locationchoose;

import android.content.Context;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;

import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

import java.util.List;

public class LCContacts {

    public interface ILCView extends IBaseView{
        void setNearLocationData(List<NearLocation> locationData, int page, int number);
    }

    public interface ILCPresenter extends IBasePresenter{
        void doQueryPoiSearch(Context context, String poitype, NearLocation centerLocation, boolean isAppend, boolean isSetCheck, boolean isAppCenter);
    }

    public interface ILCModel{

    }
}
