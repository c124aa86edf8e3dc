package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;

import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a pin's receivers (or a meeting's members: the implicit action {package}.MemberSelect);
 * confirming returns RESULT_OK with the checked staff (extra selectedContacts, StaffInfo list).
 */
public class PinAddMemberSelectActivity extends ContactMultiPickActivity {

    @Override
    protected void onClickConfirmButton(List<String> selectedIds) {
        UserTask.getInstance().getStaffInfoList(selectedIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedContacts", new ArrayList<>(staffInfos)));
                finish();
            }
        });
    }
}
