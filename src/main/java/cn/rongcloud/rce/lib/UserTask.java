/*
 * Answers staff and robot look-ups from two in-memory maps and asks the app server only on a miss.
 * Staff records enter the cache at login (the user's own record) and from single and batch
 * fetches; they stay until onLogout clears both maps. The robot map is filled from one list fetch
 * per login; single user look-ups that miss it go to the server and are not stored. Cache hits
 * call back at once on the caller's thread, while misses call back from the HTTP client's
 * callback.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Staff and robot look-ups. The local "DB" is a cache of the server's answers: every staff
 * record fetched is kept, and the robots are fetched at each login.
 */
public class UserTask extends ITask {
    private static final String STAFFS = "/staffs/";
    private static final String STAFFS_BATCH = "/staffs/batch";
    private static final String STAFFS_SEARCH = "/staffs/search";
    private static final String USERS = "/users/";
    private static final String ROBOTS = "/robots";

    /**
     * Keyed by user id. ConcurrentHashMap takes no null key or value, so every put here needs a
     * non-null id and record.
     */
    private final Map<String, StaffInfo> staffs = new ConcurrentHashMap<>();
    private final Map<String, UserBasicInfo> robots = new ConcurrentHashMap<>();

    private static class SingleTonHolder {
        private static final UserTask sIns = new UserTask();
    }

    public static UserTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private UserTask() {
    }

    @Override
    protected void onLoginSuccess(String userId, StaffInfo staffInfo) {
        // Seeds the cache with the user's own record so that later look-ups of it skip the server;
        // userId and staffInfo must not be null.
        staffs.put(userId, staffInfo);
        taskDispatcher.getHttpClientHelper().get(ROBOTS, new HttpClientHelper.Callback<List<UserBasicInfo>>() {
            @Override
            public void onSuccess(List<UserBasicInfo> result) {
                // Cleared only once the new list has arrived, so a failed fetch leaves the map as
                // it was, which is empty after a logout.
                robots.clear();
                for (UserBasicInfo robot : result) {
                    robots.put(robot.getId(), robot);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
    }

    @Override
    protected void onLogout() {
        staffs.clear();
        robots.clear();
    }

    /**
     * The staff record from the cache, else from the server.
     */
    public void getStaffInfo(String userId, final Callback<StaffInfo> callback) {
        // A hit answers synchronously, before this method returns.
        StaffInfo cached = staffs.get(userId);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        taskDispatcher.getHttpClientHelper().get(STAFFS + userId, new HttpClientHelper.Callback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo result) {
                // Stored under the id the record carries, not the id that was asked for.
                staffs.put(result.getUserId(), result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The staff records of the ids, the cached ones as they are and the others from the server
     * (only the cached ones when the server cannot be asked).
     */
    public void getStaffInfoList(List<String> userIds, final Callback<List<StaffInfo>> callback) {
        final List<StaffInfo> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Splits the ids: cached records are collected in input order, and the rest go to one
        // batch request. With ids [a, b, c] and only b cached, the answer is [b] followed by the
        // server's records for a and c, so the result is not in input order.
        for (String userId : userIds) {
            StaffInfo cached = staffs.get(userId);
            if (cached != null) {
                found.add(cached);
            } else {
                missing.add(userId);
            }
        }
        // An empty id list also takes this path and gets an empty list at once.
        if (missing.isEmpty()) {
            callback.onSuccess(found);
            return;
        }
        getBatchStaffInfoFromServer(missing, new Callback<List<StaffInfo>>() {
            @Override
            public void onSuccess(List<StaffInfo> result) {
                found.addAll(result);
                callback.onSuccess(found);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // A failed batch still reports success with just the cached records, so callers
                // never see onFail from this method.
                callback.onSuccess(found);
            }
        });
    }

    public void getBatchStaffInfoFromServer(List<String> userIds, final Callback<List<StaffInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        // The body carries the ids as one list under "ids"; duplicates are sent as given.
        params.put("ids", userIds);
        taskDispatcher.getHttpClientHelper().post(STAFFS_BATCH, params, new HttpClientHelper.Callback<List<StaffInfo>>() {
            @Override
            public void onSuccess(List<StaffInfo> result) {
                // Each returned record is cached under its own user id before the caller hears of
                // it.
                for (StaffInfo staffInfo : result) {
                    staffs.put(staffInfo.getUserId(), staffInfo);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Cache only: null when the record was never fetched, or after logout.
     */
    public StaffInfo getStaffInfoFromDB(String userId) {
        return staffs.get(userId);
    }

    /**
     * Any user id's basic record (robots and applications too), from the cache, else the server.
     */
    public void getRobotUserInfo(String userId, final Callback<UserBasicInfo> callback) {
        UserBasicInfo cached = robots.get(userId);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        taskDispatcher.getHttpClientHelper().get(USERS + userId, new HttpClientHelper.Callback<UserBasicInfo>() {
            @Override
            public void onSuccess(UserBasicInfo result) {
                // Not stored in the robot map, so repeating the look-up asks the server again.
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public UserBasicInfo getRobotUserInfoFromDb(String userId) {
        return robots.get(userId);
    }

    /**
     * The cached robots whose name holds the keyword (case ignored).
     */
    public void searchRobotFromDB(String keyword, Callback<List<UserBasicInfo>> callback) {
        List<UserBasicInfo> result = new ArrayList<>();
        // Both sides are lower-cased, so "Bot" matches a robot named "HelpBOT"; an empty keyword
        // matches every robot with a name, and a null keyword throws.
        String lower = keyword.toLowerCase();
        for (UserBasicInfo robot : robots.values()) {
            // Robots without a name never match.
            if (robot.getName() != null && robot.getName().toLowerCase().contains(lower)) {
                result.add(robot);
            }
        }
        // Answers synchronously from the map without asking the server.
        callback.onSuccess(result);
    }

    /**
     * Staff whose name, alias or account holds the keyword, searched on the server; start and
     * count page the answer, -1 for all.
     */
    public void searchStaff(String keyword, int start, int count, final Callback<List<SearchStaffInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Sent as strings, so -1 reaches the server as "-1".
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        taskDispatcher.getHttpClientHelper().get(STAFFS_SEARCH, params, new HttpClientHelper.Callback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccess(List<SearchStaffInfo> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }
}
