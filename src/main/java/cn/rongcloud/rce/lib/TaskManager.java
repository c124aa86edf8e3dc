/*
 * Keeps the process-wide list of tasks and passes each login, IM connection, feature-config and
 * logout event to them in registration order. init must run first: it stores the application
 * context that registerTask needs, then registers the built-in tasks. The broadcast methods copy
 * the list under the lock and call the tasks outside it. SimpleResultCallback and RceInterceptor
 * post their work to the UI handler held here.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of tasks. init(Context) registers the task layer's own tasks; the other parts'
 * tasks are added with registerTask. Each task is initialised once with the shared
 * TaskDispatcher, then told of login, IM connection, feature config and logout.
 */
public class TaskManager {
    /**
     * Created eagerly with the class, so every caller shares one registry and one dispatcher.
     */
    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * Registration order is broadcast order; guarded by this object's lock and read elsewhere only
     * through snapshot.
     */
    private final List<ITask> tasks = new ArrayList<>();
    /**
     * One dispatcher is handed to every task, so replacing its HTTP client reaches all of them at
     * once.
     */
    private final TaskDispatcher taskDispatcher = new TaskDispatcher(this);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler backgroundHandler;
    private Context context;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers and initialises the task layer's own tasks. Later calls change nothing.
     */
    public synchronized void init(Context context) {
        // A non-null context marks init as done, so a second call returns before registering
        // anything twice.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        // GradCacheTask is initialised here but not added to the list, so this class's broadcasts
        // skip it.
        GradCacheTask.getInstance().onInit(this.context);
        // CacheTask goes first, so it hears of login and logout before the tasks registered after
        // it.
        registerTask(CacheTask.getInstance());
        registerTask(IMTask.getInstance());
        registerTask(AuthTask.getInstance());
        registerTask(UserTask.getInstance());
        registerTask(GroupTask.getInstance());
        registerTask(CompanyTask.getInstance());
        registerTask(ConversationTask.getInstance());
        registerTask(OrganizationTask.getInstance());
        registerTask(ThemeTask.getInstance());
        registerTask(DevicesManagerTask.getInstance());
    }

    /**
     * Adds a task and initialises it; a task already registered is left as it is.
     */
    public synchronized void registerTask(ITask task) {
        // Tasks receive the application context in onInit, and only init sets it.
        if (context == null) {
            throw new IllegalStateException("TaskManager.init(Context) must run first");
        }
        // contains compares with equals, so a task registered twice keeps a single entry and its
        // onInit runs once.
        if (tasks.contains(task)) {
            return;
        }
        tasks.add(task);
        task.onInit(context, taskDispatcher);
    }

    /**
     * The application context, once init has run.
     */
    public Context getContext() {
        return context;
    }

    public TaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public synchronized Handler getBackgroundHandler() {
        // The first call starts a HandlerThread named TaskManager; later calls reuse its looper,
        // so all work posted here runs in order on that one thread.
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("TaskManager");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    private synchronized List<ITask> snapshot() {
        // A copy lets the broadcasts iterate without holding the lock, so a task that calls
        // registerTask while being notified neither blocks nor breaks the loop; the new task hears
        // only from the next event on.
        return new ArrayList<>(tasks);
    }

    void onLoginSuccess(String userId, StaffInfo staffInfo) {
        for (ITask task : snapshot()) {
            task.onLoginSuccess(userId, staffInfo);
        }
    }

    void onLoginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
        for (ITask task : snapshot()) {
            task.onLoginFail(errorCode, loginInfo);
        }
    }

    void onConnectSuccess(String userId) {
        for (ITask task : snapshot()) {
            task.onConnectSuccess(userId);
        }
    }

    void onConnectFail(RongIMClient.ErrorCode errorCode) {
        for (ITask task : snapshot()) {
            task.onConnectFail(errorCode);
        }
    }

    void onRefreshFeatureConfig(ConfigInfo configInfo) {
        for (ITask task : snapshot()) {
            task.onRefreshFeatureConfig(configInfo);
        }
    }

    void onLogout() {
        for (ITask task : snapshot()) {
            task.onLogout();
        }
    }
}
