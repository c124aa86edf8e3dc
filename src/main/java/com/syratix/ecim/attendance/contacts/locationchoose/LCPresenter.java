/*
 * Runs paged AMap POI searches and turns each page of PoiItem results into NearLocation items for
 * the view. doQueryPoiSearch stores the page and the selection flag in fields, starts an
 * asynchronous search and registers itself as the listener. onPoiSearched later reads those same
 * fields, so they hold the values of the most recent call even if an earlier search is still
 * running.
 */
package com.syratix.ecim.attendance.contacts.locationchoose;

import android.content.Context;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

import java.util.ArrayList;
import java.util.List;

public class LCPresenter extends BaseXPresenter<LCContacts.ILCView> implements LCContacts.ILCPresenter, PoiSearch.OnPoiSearchListener {

    private PoiSearch mPoiSearch;
    private PoiSearch.Query mQuery;
    /**
     * One-based page counter, reset to 1 by a new search and advanced by one on each append.
     */
    private int mCurrentPage = 1;
    private boolean mIsSetCheck;

    public LCPresenter(LCContacts.ILCView view) {
        super(view);
    }

    /**
     * For example, a new search followed by two appends requests pages 1, 2 and 3, each of 10
     * items. centerLocation is read only when isAppCenter is true, and then it must carry a
     * PoiItem with a LatLonPoint.
     */
    public void doQueryPoiSearch(Context context, String poitype, NearLocation centerLocation, boolean isAppend, boolean isSetCheck, boolean isAppCenter) {
        mIsSetCheck = isSetCheck;
        if (isAppend) {
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
        }
        mQuery = new PoiSearch.Query(poitype, "", "");
        mQuery.setPageSize(10);
        mQuery.setPageNum(mCurrentPage);
        mPoiSearch = new PoiSearch(context, mQuery);
        if (isAppCenter) {
            // Limits the search to a circle of radius 300 around the center point.
            mPoiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(centerLocation.getPoiItem().getLatLonPoint().getLatitude(),
                            centerLocation.getPoiItem().getLatLonPoint().getLongitude()), 300));
        }

        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();
    }

    public void handlerPoiSearched(PoiResult result, int rCode, PoiSearch.Query query) {
        List<NearLocation> resultLocations = new ArrayList<NearLocation>();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // When the result's query does not equal mQuery, the view is not called at all.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiitems = result.getPois();
                    if (poiitems != null && poiitems.size() > 0) {
                        for (int i = 0; i < poiitems.size(); i++) {
                            NearLocation addressBean = new NearLocation();
                            addressBean.setPoiItem(poiitems.get(i));
                            // Only the first item of page 1 is pre-selected, and only when the
                            // latest call asked for it; appended pages come back with nothing
                            // selected.
                            if (mCurrentPage == 1 && mIsSetCheck && i == 0)
                                addressBean.setSelected(true);
                            resultLocations.add(addressBean);
                        }
                        if (getView() != null) {
                            getView().setNearLocationData(resultLocations, mCurrentPage, result.getPageCount());
                        }
                    } else {
                        if (getView() != null) {
                            getView().setNearLocationData(resultLocations, mCurrentPage, result.getPageCount());
                        }
                    }
                }
            } else {// 返回结果为空则表明没有找到结果
                if (getView() != null) {
                    getView().setNearLocationData(resultLocations, mCurrentPage, 0);
                }
            }
        } else {
            // A failed search code also reports an empty list with a page count of 0.
            if (getView() != null) {
                getView().setNearLocationData(resultLocations, mCurrentPage, 0);
            }
        }

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        handlerPoiSearched(poiResult, i, mQuery);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
