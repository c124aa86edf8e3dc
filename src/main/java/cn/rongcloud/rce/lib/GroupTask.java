package cn.rongcloud.rce.lib;

import android.net.Uri;

import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's groups. The local "DB" is a cache of the server's answers: the user's groups are
 * fetched at each login, and every group fetched or created later is kept.
 */
public class GroupTask extends ITask {
    private static final String GROUPS = "/groups";
    private static final String MY_GROUPS = "/groups/mine";
    private static final String GROUPS_BATCH = "/groups/batch";
    private static final int PORTRAIT_SIZE = 120;

    private final Map<String, GroupInfo> groups = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    /**
     * Whether the user may not speak in a group: MUTE_ON when the group is muted and the user is
     * not its owner.
     */
    public enum GroupMuteStatus {
        MUTE_OFF,
        MUTE_ON
    }

    private static class SingleTonHolder {
        private static final GroupTask sIns = new GroupTask();
    }

    public static GroupTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private GroupTask() {
    }

    @Override
    protected void onLoginSuccess(String userId, StaffInfo staffInfo) {
        groups.clear();
        taskDispatcher.getHttpClientHelper().get(MY_GROUPS, new HttpClientHelper.Callback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> result) {
                keep(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
    }

    @Override
    protected void onLogout() {
        groups.clear();
    }

    private void keep(List<GroupInfo> result) {
        for (GroupInfo groupInfo : result) {
            GroupInfo old = groups.get(groupInfo.getId());
            if (old != null && groupInfo.getPortraitUrl() == null) {
                groupInfo.setPortraitUrl(old.getPortraitUrl());
            }
            groups.put(groupInfo.getId(), groupInfo);
        }
    }

    /**
     * Creates a group of the members (the creator among them) on the server; hands on its id.
     */
    public void createGroup(String name, String portraitUrl, List<String> memberIds, final Callback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("portrait_url", portraitUrl);
        params.put("member_ids", memberIds);
        taskDispatcher.getHttpClientHelper().post(GROUPS, params, new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo result) {
                groups.put(result.getId(), result);
                callback.onSuccess(result.getId());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The user's groups, from the server.
     */
    public void getFavGroupList(final Callback<List<FavGroupInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(MY_GROUPS, new HttpClientHelper.Callback<List<FavGroupInfo>>() {
            @Override
            public void onSuccess(List<FavGroupInfo> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The groups of the ids: the cached ones, and the others fetched from the server and kept
     * (only the cached ones when the server cannot be asked).
     */
    public void getGroupBaseInfosFromDb(List<String> groupIds, final Callback<List<GroupInfo>> callback) {
        final List<GroupInfo> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String groupId : groupIds) {
            GroupInfo cached = groups.get(groupId);
            if (cached != null) {
                found.add(cached);
            } else {
                missing.add(groupId);
            }
        }
        if (missing.isEmpty()) {
            callback.onSuccess(found);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ids", missing);
        taskDispatcher.getHttpClientHelper().post(GROUPS_BATCH, params, new HttpClientHelper.Callback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> result) {
                keep(result);
                found.addAll(result);
                callback.onSuccess(found);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onSuccess(found);
            }
        });
    }

    /**
     * The cached groups whose name holds the keyword (case ignored).
     */
    public void searchGroupFromDb(String keyword, Callback<List<SearchGroupInfo>> callback) {
        List<SearchGroupInfo> result = new ArrayList<>();
        String lower = keyword.toLowerCase();
        for (GroupInfo groupInfo : groups.values()) {
            if (groupInfo.getName() != null && groupInfo.getName().toLowerCase().contains(lower)) {
                result.add(gson.fromJson(gson.toJson(groupInfo), SearchGroupInfo.class));
            }
        }
        callback.onSuccess(result);
    }

    public GroupMuteStatus getGroupMuteStatus(String groupId) {
        GroupInfo groupInfo = groups.get(groupId);
        return groupInfo != null && groupInfo.isMutedForMe() ? GroupMuteStatus.MUTE_ON : GroupMuteStatus.MUTE_OFF;
    }

    public void updateLocalGroupPortrait(String groupId, String portraitUrl) {
        GroupInfo groupInfo = groups.get(groupId);
        if (groupInfo != null) {
            groupInfo.setPortraitUrl(portraitUrl);
        }
    }

    /**
     * Draws the group's portrait anew on the device and keeps it as the group's portrait.
     */
    public void generateAndRefreshGroupPortrait(String groupId, Callback<Uri> callback) {
        Uri uri = PortraitUtils.createGroupPortrait(groupId, PORTRAIT_SIZE);
        if (uri == null) {
            callback.onFail(RceErrorCode.UNKNOWN);
            return;
        }
        updateLocalGroupPortrait(groupId, uri.toString());
        callback.onSuccess(uri);
    }
}
