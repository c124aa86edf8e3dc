/*
 * Checks that an EmptyDataView built in a live Robolectric activity puts the given text in its
 * text view, shows its button, and passes a tap on that button to the listener.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.rongcloud.rce.base.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyDataViewTest {

    @Test
    public void showsTextAndButtonThatCallsBack() {
        // setup() takes the activity through create, start and resume, so the view gets a themed,
        // running context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda must capture an effectively final local, so the click is recorded in an
        // AtomicBoolean.
        AtomicBoolean clicked = new AtomicBoolean();
        View view = new EmptyDataView(activity).setEmptyText("nothing here")
                .setEmptyButtonText("reload").setEmptyButtonListener(() -> clicked.set(true)).create();

        assertEquals("nothing here", ((TextView) view.findViewById(R.id.empty_text)).getText().toString());
        TextView button = view.findViewById(R.id.special_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(clicked.get());
    }
}
