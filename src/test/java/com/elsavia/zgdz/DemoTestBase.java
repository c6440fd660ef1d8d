/*
 * Base class for the Robolectric UI tests. Before each test it starts StubServer, redirects
 * System.out into a buffer, builds MainActivity and waits for the demo's init-success print. After
 * each test it resets FloatMgr and restores System.out. Tests find views by id name across all
 * windows, dialogs included, then click and type into them and wait for printed lines or toasts.
 * Every wait repeatedly idles the main looper, so that results posted there by background threads
 * get run.
 */
package com.elsavia.zgdz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.elsavia.local.SdkSession;
import com.elsavia.moduel.floatview.FloatMgr;
import com.elsavia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/** Starts the demo screen against the stand-in server and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Holds everything written to System.out since the last start or restartDemo; hasPrinted
     * searches all of it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startDemo() throws Exception {
        StubServer.start();
        stdout = System.out;
        // Autoflush is on, so each print reaches the buffer at once and can be seen by the next
        // check.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForPrint("初始化成功");
    }

    /** A later start of the game: the demo screen is built again and inits again. */
    protected void restartDemo() {
        controller.pause().stop().destroy();
        // The buffer is cleared so that waitForPrint below waits for the new init line and is not
        // satisfied by the one from the first start.
        printed.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForPrint("初始化成功");
    }

    @After
    public void stopDemo() {
        // FloatMgr is used through static calls, so its state is reset here rather than carried
        // into the next test.
        FloatMgr.destroy(false);
        System.setOut(stdout);
    }

    protected boolean hasPrinted(String line) {
        return printed.toString().contains(line);
    }

    protected void waitForPrint(final String line) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasPrinted(line);
            }
        });
    }

    /** Runs the main looper while background requests finish, until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) {
        try {
            // The loop makes up to 500 rounds with a 10 ms sleep each, about 5 s of sleeping,
            // before giving up. Each round first runs the main-looper tasks that are due, then
            // checks the condition.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Sleeping gives background request threads time to finish and post back.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition becomes a test failure instead of a silent
            // retry.
            throw new AssertionError(e);
        }
        // The failure message carries the whole print buffer, to show how far the demo got.
        throw new AssertionError("timed out; printed: " + printed);
    }

    /** Lets background work settle for a moment (used where nothing should happen). */
    protected void settle() throws InterruptedException {
        // There is no condition here, so this never fails; 30 rounds of 10 ms give about 300 ms.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The visible view with this id name in the top-most window that has one. */
    protected View view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Roots are walked from the last-added one, so a dialog on top wins over a view with the
        // same id underneath.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
            View v = root == null ? null : root.findViewById(id);
            // isShown is false when the view or any parent is hidden, so such views are skipped.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    protected void click(String idName) {
        View v = view(idName);
        assertTrue("no view " + idName, v != null);
        v.performClick();
        // Idling after the click runs any work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    protected String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** First-start login through the demo's login button with a fresh auto user name. */
    protected String login(String password) {
        click("loginBtn");
        // The user field is read before anything is typed, so the returned name is whatever the
        // dialog filled in.
        String name = text("ch_dialog_login_edit_user");
        type("ch_dialog_login_edit_pwd", password);
        click("ch_dialog_login_entergame");
        waitForPrint("登陆成功");
        return name;
    }

    protected SdkSession session() {
        return SdkSession.getInstance();
    }
}
