/*
 * Shared helpers for the user-portal tests: they read verify codes and balances straight from the
 * server's store, read and type text by view id, and find toolbar buttons, popup buttons and lists
 * inside view trees. Tests usually open a screen, wait for its data, then use these helpers to act
 * on it. passCodeStep works with a screen that has just started the SMS code step for a result: it
 * runs that step and hands its result back to the screen. nextPress sleeps past the one-second
 * press lock of the screens.
 */
package cn.ixririo.bpm.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.lib.widgets.ClearWriteEditText;
import cn.ixririo.bpm.lib.widgets.verifyview.VerifyCodeView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal's user jobs on their own data (user.json): Alice (u1, 员工), Carol (u3, 员工) and
 * Dave (u4, 业务经理), their accounts, deposits, cards, passwords, salary and clock-ins.
 */
public abstract class UserPortalTestBase extends PortalTestBase {

    @Override
    protected String data() {
        return "user.json";
    }

    /** The SMS code the server last issued to the user for the purpose. */
    protected String code(String userId, String purpose) {
        // Returns the Code of the first stored row for this user and purpose, and fails the test
        // with AssertionError when there is none.
        for (JsonObject row : server.store.rows("bpm_verify_codes", c -> userId.equals(c.get("UserId").getAsString())
                && purpose.equals(c.get("Purpose").getAsString()))) {
            return row.get("Code").getAsString();
        }
        throw new AssertionError("no " + purpose + " code for " + userId);
    }

    protected double balance(String userId) {
        // Reads the Balance of the user's capital account row directly, so tests see the server's
        // state without going through a screen.
        return server.store.find("bpm_capital_accounts", "UserId", userId).get("Balance").getAsDouble();
    }

    /** A screen lets one press through a second (allowPressed): waits that out. */
    protected static void nextPress() {
        try {
            // 1100 ms is a little more than the one-second lock, so the next press is accepted.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static String shown(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the digits into a six-box code input. */
    protected static void enter(VerifyCodeView code, String digits) {
        ((EditText) code.getChildAt(1)).setText(digits);
    }

    /** Draws a gesture (points 1-9 by rows) on the screen's gesture pad with a finger. */
    protected static void draw(Activity screen, int container, String points) {
        // The gesture pad is the first child of the first child of the container.
        View pad = ((ViewGroup) ((ViewGroup) screen.findViewById(container)).getChildAt(0)).getChildAt(0);
        // A pad that has never been laid out has width 0, so the decor view is measured and laid
        // out at 480x800 to give it a size.
        if (pad.getWidth() == 0) {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        assertTrue(pad.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i++) {
            // Characters '1' to '9' become indexes 0 to 8, laid out three per row.
            int point = points.charAt(i) - '1';
            // Each point is the centre of its cell: for "159", '1' maps to column 0, row 0 at
            // (w/6, h/6), '5' to the pad's centre, and '9' to (5w/6, 5h/6).
            float x = (point % 3 + 0.5f) * pad.getWidth() / 3f;
            float y = (point / 3 + 0.5f) * pad.getHeight() / 3f;
            // The first point is a finger down and the rest are moves, each one millisecond after
            // the last, all sharing the same down time.
            MotionEvent event = MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        // The finger is lifted after the last point; the up event's coordinates are not used for
        // the path.
        MotionEvent up = MotionEvent.obtain(down, down + points.length(), MotionEvent.ACTION_UP, 0, 0, 0);
        pad.dispatchTouchEvent(up);
        up.recycle();
    }

    /** The toolbar's text button (转入, 结算...). */
    protected static View action(Activity screen, String label) {
        // Screens use one of two toolbar ids, so the plain toolbar is tried first and then the
        // refreshable one.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.base_tb);
        if (bar == null) {
            bar = (ViewGroup) screen.findViewById(R.id.base_tb_refresh);
        }
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only direct children of the toolbar are searched, matching on their exact text.
            if (bar.getChildAt(i) instanceof TextView && label.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label + " in the toolbar");
    }

    /** Taps a button of the popup that shows it. */
    protected static void popup(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the latest dialog's view tree for the first TextView with this exact text;
        // buttons qualify because Button extends TextView.
        View button = find(dialog.getWindow().getDecorView(), label);
        button.performClick();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    protected static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text equals label exactly, returning null
     * when none matches.
     */
    protected static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Passes the SMS code step that the screen started for a result, and hands its result back. */
    protected void passCodeStep(Activity from, String purpose) {
        ShadowActivity.IntentForResult ask = shadowOf(from).getNextStartedActivityForResult();
        SendCodeActivity step = launch(SendCodeActivity.class, ask.intent);
        // The step shows the bound phone once loaded; tapping before that could send nothing.
        waitFor("the bound phone", () -> shown(step, R.id.tv_binding_phone).equals("13800000001"));
        step.findViewById(R.id.tv_verifyCode).performClick();
        waitFor("the code sent", () -> shown(step, R.id.resetToast).equals("验证码已发送请注意查收"));
        ((ClearWriteEditText) step.findViewById(R.id.verifyCode)).setText(code("u1", purpose));
        step.findViewById(R.id.actionButton).performClick();
        waitFor("the code checked", step::isFinishing);
        // Without handing the result back, the screen that started the step would never go on.
        shadowOf(from).receiveResult(ask.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
    }
}
