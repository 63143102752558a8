/*
 * Robolectric tests that drive the start and login screens against the test backend held as server
 * by AppTestSupport. Each test builds and sets up WelcomeActivity, follows the activity it starts
 * (guide, login or main) with waitForStart, fills fields and clicks views by id, then checks
 * toasts, the UserSession singleton, the backend's store and the "data" preferences. Preferences
 * must be committed before the welcome activity is built, because its start logic reads them
 * during setup. State also carries across launches within one test, which the guide and
 * stale-password cases rely on.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.CryptoUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestSupport {

    /**
     * The app's own preference file: the tests seed auto-login values here and read back what a
     * successful login saved.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no saved credentials, the first launch goes to the guide, and its enter button
        // leads to login.
        LeaderActivity leader = waitForStart(welcome, LeaderActivity.class);
        click(leader, R.id.enter);
        waitForStart(leader, LoginActivity.class);

        // A second launch in the same test skips the guide, so the first run left state that marks
        // the guide as seen.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(second, LoginActivity.class);
    }

    @Test
    public void loginOpensMainWithItsTabsAndSavesTheCredentials() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.login_phone, "13857160001");
        type(login, R.id.psw, "hengyuan88");
        click(login, R.id.login_btn);
        MainActivity main = waitForStart(login, MainActivity.class);

        // Login finishes itself once main has started.
        assertTrue(login.isFinishing());
        assertEquals("张伟", UserSession.getInstance().nickname);
        // The session token must be one the backend's store knows, so it came from the login
        // reply.
        assertTrue(server.store.userByToken(UserSession.getInstance().userToken) != null);
        assertSame(main, UserSession.getInstance().mainActivity);
        assertEquals(4, main.tabHost.fragments.length);
        // The second radio button selects tab index 1, counting from zero, and only then is
        // fragment 1 visible.
        click(main, R.id.tab_rb_2);
        assertEquals(1, main.tabHost.currentTab);
        assertTrue(main.tabHost.fragments[1].isVisible());
        assertEquals("13857160001", prefs().getString("auto_name", ""));
        // The password is saved as its MD5 hash, never as typed; auto-login later sends this hash.
        assertEquals(CryptoUtils.md5("hengyuan88"), prefs().getString("auto_pass", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.login_phone, "13857160001");
        type(login, R.id.psw, "wrong");
        click(login, R.id.login_btn);
        // a failed tab load of the previous test's main screen may still toast here
        waitUntil("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast recorded since the last reset, not just the
                // latest, since another toast may come after the server's one.
                return ShadowToast.showedToast("用户名或密码错误");
            }
        });
        // A failed login starts no activity, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnyRequest() throws Exception {
        LoginActivity login = openLogin();
        // Fields are checked phone first, then password, and the toast is read straight after the
        // click with no waiting.
        click(login, R.id.login_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, "13857160001");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedCredentialsLogInAutomaticallyAndBadOnesLeadToLogin() throws Exception {
        // commit writes synchronously, so the values are in place before the welcome activity
        // reads them; auto_login "1" together with name and hashed password triggers auto-login.
        prefs().edit().putString("auto_name", "13906582233")
                .putString("auto_pass", CryptoUtils.md5("123456")).putString("auto_login", "1").commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(welcome, MainActivity.class);
        assertEquals("李娜", UserSession.getInstance().nickname);

        // Only the hash goes stale; the name and flag remain, so auto-login is still tried, the
        // backend rejects it and the app falls back to login with the backend's message.
        prefs().edit().putString("auto_pass", CryptoUtils.md5("stale")).commit();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(welcome, LoginActivity.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestsAtStartAndLoginAreShown() throws Exception {
        prefs().edit().putString("auto_name", "13906582233")
                .putString("auto_pass", CryptoUtils.md5("123456")).putString("auto_login", "1").commit();
        // With the backend stopped, both the start-time auto-login and the manual login fail with
        // the same generic busy message.
        server.stop();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = waitForStart(welcome, LoginActivity.class);
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Clears the toast from the start-time failure so the next check can only match a toast
        // raised by the manual login.
        ShadowToast.reset();
        type(login, R.id.login_phone, "13906582233");
        type(login, R.id.psw, "123456");
        click(login, R.id.login_btn);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
