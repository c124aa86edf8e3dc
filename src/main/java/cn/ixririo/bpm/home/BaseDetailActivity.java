/*
 * Thin base for detail screens that records a scan flow through the WaitScanTask singleton. One
 * overload fills in the cached user id, the other takes an explicit user id. The lifecycle
 * overrides only forward to the parent.
 */
package cn.ixririo.bpm.home;

import android.os.Bundle;

import cn.ixririo.bpm.home.waitscan.task.WaitScanTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;

public abstract class BaseDetailActivity extends BaseAppActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 使用当前登录用户的id
     */
    protected void addScanFlow(String cate, String taskcid, String pointcid){
        addScanFlow(CacheTask.getInstance().getUserId(), cate, taskcid, pointcid);
    }

    protected void addScanFlow(String itemUserCid, String cate, String taskcid, String pointcid){
        // Success is ignored; a failure is passed to the parent callback's default handling on the
        // UI thread.
        WaitScanTask.getInstance().addScanFlow(itemUserCid, cate, taskcid, pointcid, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean obj) {

            }

            @Override
            public void onFailOnUiThread(BpmErrorCode err) {
                super.onFailOnUiThread(err);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
