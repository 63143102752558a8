/*
 * Gives every app test a fresh StubServer, started before and stopped after each test, with its
 * base URL published in the "association.host" system property. The waiting helpers poll a
 * condition while draining the main looper, so work that background threads post back to the UI
 * thread actually runs. waitForStart pairs that polling with taking the next started intent and
 * building the target activity from it. openLogin, login and openMenu chain these steps so tests
 * can reach a screen in one call.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend for each test, points the app at it and waits for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Set after start() so the base URL exists, and before any test body builds an activity.
        System.setProperty("association.host", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so one test's server never serves the next test.
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Deadline of 10000 ms from now; a condition already true returns after a single idle
        // pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever the app's threads have posted to the main looper, so the condition
            // sees their effects.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // The 20 ms pause gives background threads time to progress, giving roughly 500 polls
            // before the deadline.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so a timeout never falls through to the caller's next step.
        fail("timed out waiting for " + what);
    }

    /** Waits until the activity starts another one, and starts it as Android would. */
    protected <T extends Activity> T waitForStart(final Activity from, Class<T> type) throws Exception {
        waitUntil(type.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent from the queue, unlike the peek above, so a
        // later wait sees only the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares fully qualified class names, so starting any other activity fails the test
        // here.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup drives create, start and resume, so the returned activity has run its startup
        // code.
        return controller.setup().get();
    }

    /** The login screen, where the start screen leads after the first run. */
    protected LoginActivity openLogin() throws Exception {
        // commit writes synchronously, so WelcomeActivity sees "guided" true and auto_login "0"
        // when setup runs it.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("guided", true).putString("auto_login", "0").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return waitForStart(welcome, LoginActivity.class);
    }

    /** Logs in through the login screen and returns the main screen. */
    protected MainActivity login(String phone, String password) throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.login_phone, phone);
        type(login, R.id.psw, password);
        // click also idles the looper, so the login request has begun before the wait for
        // MainActivity.
        click(login, R.id.login_btn);
        return waitForStart(login, MainActivity.class);
    }

    /** Picks an entry of the main screen's user menu and returns the screen it opens. */
    protected <T extends Activity> T openMenu(MainActivity main, String text, Class<T> type) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.setlist);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Menu items are Maps whose "text" value is matched exactly; the first matching row is
            // clicked.
            if (text.equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("text"))) {
                shadowOf(menu).performItemClick(i);
                return waitForStart(main, type);
            }
        }
        // Reached only when no row's "text" equals the requested label.
        throw new AssertionError("no menu entry " + text);
    }

    protected String waitForToast() throws Exception {
        waitUntil("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast shown earlier in the same test makes this true at once, so callers get
                // the latest text, not necessarily a new one.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly, with no key events; the view must be a TextView or the cast fails.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling runs only tasks the click handler posted to the main thread; network results
        // still need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
