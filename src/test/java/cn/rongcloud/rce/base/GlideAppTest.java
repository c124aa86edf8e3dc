package cn.rongcloud.rce.base;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideAppTest {

    /**
     * Glide finds the app's hand-written module by name and builds its request managers through
     * the module's factory, so the generated API's requests keep their own types.
     */
    @Test
    public void requestsComeFromTheAppsModule() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlideRequests requests = GlideApp.with(activity);
        assertTrue(requests.asBitmap() instanceof GlideRequest);
    }
}
