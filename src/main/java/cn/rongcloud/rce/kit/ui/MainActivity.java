package cn.rongcloud.rce.kit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.ixririo.bpm.flow.workflow.WorkflowMainFragment;
import cn.ixririo.bpm.home.bean.AnniversaryEntity;
import cn.ixririo.bpm.home.ltbbs.dialog.UserAnniversaryDialog1;
import cn.ixririo.bpm.home.ltbbs.dialog.UserAnniversaryDialog2;
import cn.ixririo.bpm.home.ltbbs.task.AnniversaryTask;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.account.SecuritySettingActivity;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.utils.FileUtils;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareFileSaveActivity;
import cn.rongcloud.rce.job.JobFragment;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imkit.fragment.ConversationListFragment;

import java.util.List;

/**
 * The main screen, the root the rest of the app returns to: the user's name (tapped, the portal's
 * security settings), with the number of the work tab's items to read, above the tab that the extra
 * initialTabIndex or a tap on its name picks (the work tab, JobFragment, the IM kit's conversation
 * list, or the workflows with the number of those waiting). On opening it shows the user's greeting
 * of the day, if the portal has one. A share that the share-sheet splashes hand on (share_to_cloud_disk,
 * share_to_friend) goes on to the cloud disk's save screen or to the share screen. Screens not
 * yet in the build are named by class name.
 */
public class MainActivity extends AppCompatActivity {

    public static final String INITIAL_TAB_INDEX = "initialTabIndex";
    private static final int WORK_TAB = 0;
    private static final int CHAT_TAB = 1;
    private static final int WORKFLOW_TAB = 2;
    private static final String[] TAB_TAGS = {"work", "chat", "workflow"};
    private static final String SHARED_RECEIVER_ACTIVITY = "cn.rongcloud.rce.kit.share.SharedReceiverActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_main);
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        ((TextView) findViewById(R.id.rce_main_user_name)).setText(staffInfo == null ? "" : staffInfo.getName());
        findViewById(R.id.rce_main_user_name).setOnClickListener(v -> startActivity(new Intent(this, SecuritySettingActivity.class)));
        findViewById(R.id.rce_main_work_tab).setOnClickListener(v -> showTab(WORK_TAB));
        findViewById(R.id.rce_main_chat_tab).setOnClickListener(v -> showTab(CHAT_TAB));
        findViewById(R.id.rce_main_workflow_tab).setOnClickListener(v -> showTab(WORKFLOW_TAB));
        if (savedInstanceState == null) {
            showTab(getIntent().getIntExtra(INITIAL_TAB_INDEX, 0));
        }
        handOnShare(getIntent());
        showGreeting();
    }

    /**
     * Asks the portal for the user's greeting (a work anniversary) and shows it in the dialog its
     * Type names; closed, it is logged, so that it shows once.
     */
    private void showGreeting() {
        String userId = cn.ixririo.bpm.lib.CacheTask.getInstance().getUserId();
        AnniversaryTask.getInstance().getHolidayUrl(userId, new SimpleResultCallback<List<AnniversaryEntity>>() {
            @Override
            public void onSuccessOnUiThread(List<AnniversaryEntity> greetings) {
                runOnUiThread(() -> {
                    if (greetings == null || greetings.isEmpty() || isFinishing()) {
                        return;
                    }
                    AnniversaryEntity greeting = greetings.get(0);
                    if (greeting.Type == 2) {
                        UserAnniversaryDialog2 dialog = new UserAnniversaryDialog2(MainActivity.this);
                        dialog.show();
                        dialog.setHtmlHeader(greeting.Header);
                        dialog.setHtmlContent(greeting.Content);
                        dialog.setCloseListener(() -> closeGreeting(dialog, userId));
                    } else {
                        UserAnniversaryDialog1 dialog = new UserAnniversaryDialog1(MainActivity.this);
                        dialog.show();
                        dialog.setHtmlHeader(greeting.Header);
                        dialog.setHtmlContent(greeting.Content);
                        dialog.setCloseListener(() -> closeGreeting(dialog, userId));
                    }
                });
            }
        });
    }

    private void closeGreeting(Dialog dialog, String userId) {
        dialog.dismiss();
        AnniversaryTask.getInstance().addAnniversaryLog(userId, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean logged) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(INITIAL_TAB_INDEX)) {
            showTab(intent.getIntExtra(INITIAL_TAB_INDEX, 0));
        }
        handOnShare(intent);
    }

    /**
     * Shows the tab (the work tab, the conversation list or the workflows), made on first use and
     * then only shown and hidden, so it keeps its state.
     */
    private void showTab(int index) {
        if (index < 0 || index >= TAB_TAGS.length) {
            return;
        }
        int[] labels = {R.id.rce_main_work_tab, R.id.rce_main_chat_tab, R.id.rce_main_workflow_tab};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment tab = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[i]);
            if (i == index && tab == null) {
                tab = i == WORK_TAB ? new JobFragment() : i == CHAT_TAB ? new ConversationListFragment() : new WorkflowMainFragment();
                transaction.add(R.id.rce_main_container, tab, TAB_TAGS[i]);
            } else if (i == index) {
                transaction.show(tab);
            } else if (tab != null) {
                transaction.hide(tab);
            }
            ((TextView) findViewById(labels[i])).setTextColor(getResources().getColor(i == index ? R.color.base_color_text : R.color.base_color_unselected));
        }
        transaction.commit();
    }

    /**
     * The work tab, new or restored, tells this screen of its items to read, the workflows (from
     * their network thread) of those waiting for the user.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof JobFragment) {
            ((JobFragment) fragment).setNewJobCountObserver((newJobCount, newMessageCount) -> showWorkCount(newJobCount + newMessageCount));
            ((JobFragment) fragment).addUnreadMessageListener(this::showWorkCount);
        } else if (fragment instanceof WorkflowMainFragment) {
            ((WorkflowMainFragment) fragment).addUnreadMessageListener(count -> runOnUiThread(() -> showCount(R.id.rce_main_workflow_count, count)));
        }
    }

    private void showWorkCount(int count) {
        showCount(R.id.rce_main_work_count, count);
    }

    private void showCount(int badgeId, int count) {
        TextView badge = findViewById(badgeId);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands a shared or viewed file on as the splashes do when this screen is already open: to
     * the cloud disk's save screen, or to the share screen (a send goes there as it came).
     */
    private void handOnShare(Intent intent) {
        boolean toCloudDisk = intent.getBooleanExtra(Constants.SHARE_TO_CLOUD_DISK_ACTIVITY, false);
        boolean toFriend = intent.getBooleanExtra(Constants.SHARE_TO_FRIEND_ACTIVITY, false);
        boolean send = Intent.ACTION_SEND.equals(intent.getAction());
        if (!(toCloudDisk || toFriend) || !(send || Intent.ACTION_VIEW.equals(intent.getAction()))) {
            return;
        }
        // Handed on once, not again when the screen is created anew.
        intent.removeExtra(Constants.SHARE_TO_CLOUD_DISK_ACTIVITY);
        intent.removeExtra(Constants.SHARE_TO_FRIEND_ACTIVITY);
        Intent share;
        if (toFriend && send) {
            share = new Intent(intent).setClassName(this, SHARED_RECEIVER_ACTIVITY);
        } else {
            Uri uri = send ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
            String filePath;
            try {
                filePath = FileUtils.getFilePath(this, uri);
            } catch (Exception e) {
                return;
            }
            share = new Intent().setClassName(this, toFriend ? SHARED_RECEIVER_ACTIVITY : ShareFileSaveActivity.class.getName())
                    .putExtra("type", intent.getType())
                    .putExtra("filePath", filePath);
            if (!send) {
                share.setAction(Intent.ACTION_VIEW);
            }
        }
        startActivity(share);
    }

    /**
     * Hands the result of a permission request that the activity made (the work tab asks
     * through the activity) on to the fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fragment's own request carries its index in the upper bits; super handed it on.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
