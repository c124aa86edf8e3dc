/*
 * Narrows the multi-pick screen to a single choice and turns the confirmed id into the result the
 * contact-card plugin reads. The picked id is looked up with UserTask, and the result is set and
 * the screen closed only once the staff record arrives.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.content.Intent;
import android.os.Bundle;

import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.contactcard.ContactCardExtensionModule;

import java.util.List;

/**
 * Picks the one colleague whose card is to be sent; confirming returns RESULT_OK with the
 * colleague's id, name and portrait, as the contact-card plugin reads them.
 */
public class ContactCardSinglePickActivity extends ContactMultiPickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the intent before super.onCreate, so the limit is already there when the
        // parent screen sets up.
        getIntent().putExtra(LIMIT, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onClickConfirmButton(List<String> selectedIds) {
        // Confirming with nothing picked leaves the screen open.
        if (selectedIds.isEmpty()) {
            return;
        }
        // Only the first id is used; the name and portrait come from the fetched staff record, not
        // from the picker.
        UserTask.getInstance().getStaffInfo(selectedIds.get(0), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                setResult(RESULT_OK, new Intent()
                        .putExtra(ContactCardExtensionModule.EXTRA_USER_ID, staffInfo.getUserId())
                        .putExtra(ContactCardExtensionModule.EXTRA_NAME, staffInfo.getName())
                        .putExtra(ContactCardExtensionModule.EXTRA_PORTRAIT, staffInfo.getPortraitUrl()));
                finish();
            }
        });
    }
}
