package cn.rongcloud.rce.kit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.rongcloud.rce.kit.ui.ServerSettingActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host that starts the app (not a test: surefire's default run leaves it out). It starts the
 * launcher under Robolectric against a running stand-in server and does what a user would:
 * accepts the agreement, enters the server's host and port, logs in; it prints the texts of each
 * screen it lands on and saves a PNG of the last. The app's saved data (the session) is kept in
 * a folder between runs, so a second run goes on with the cached session.
 * <p>Properties: host (127.0.0.1), port (8080), account, password, app.data (target/app-data),
 * screenshot (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        File saved = new File(System.getProperty("app.data", "target/app-data"));
        File prefs = RuntimeEnvironment.getApplication().getSharedPreferencesPath("any").getParentFile();
        copy(saved, prefs);
        Activity screen = AppDriver.launch();
        try {
            show(screen);
            if (AppDriver.agreement() != null) {
                AppDriver.agree();
            }
            screen = AppDriver.next();
            show(screen);
            if (screen instanceof ServerSettingActivity) {
                AppDriver.setServer(screen, System.getProperty("host", "127.0.0.1"), System.getProperty("port", "8080"));
                screen = AppDriver.next();
                show(screen);
            }
            if (screen instanceof LoginActivity && System.getProperty("account") != null) {
                final Activity login = screen;
                AppDriver.login(login, System.getProperty("account"), System.getProperty("password", ""));
                AppDriver.waitUntil("the answer to the login", () -> AppDriver.screenStarted()
                        || login.findViewById(R.id.rce_login_error).getVisibility() == View.VISIBLE);
                screen = AppDriver.screenStarted() ? AppDriver.next() : login;
                show(screen);
            }
        } finally {
            save(screen, new File(System.getProperty("screenshot", "target/screen.png")));
            Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
            copy(prefs, saved);
        }
    }

    private static void show(Activity screen) {
        AppDriver.settle(500);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text);
        }
    }

    private static void save(Activity screen, File file) throws IOException {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        to.mkdirs();
        for (int i = 0; files != null && i < files.length; i++) {
            Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
