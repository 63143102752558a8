package com.rallarix.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.AccountApi;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register (individual, roster member), reset password and account settings (NoPowerActivity: ServiceJobsTest, AssociationJobsTest). */
public class AccountJobsTest extends AppTestSupport {

    @Before
    public void freshSession() {
        UserSession.instance = null;
    }

    @Test
    public void newPhoneRegistersAsIndividual() throws Exception {
        RegisterActivity register = openRegister();
        Register2IndividualActivity step2 = passCodeStep(register, "13700001111", Register2IndividualActivity.class);
        assertEquals("你登录的账号为:137****1111", text(step2, R.id.phoneTip));
        fillIndividualForm(step2);
        assertEquals("电子信息", text(step2, R.id.profession));
        click(step2, R.id.ok);
        assertEquals("注册成功", waitForToast());
        landsOnMain(step2);

        JSONObject user = user("13700001111");
        assertEquals(0, user.getInt("userType"));
        assertEquals("赵磊", user.getString("userName"));
        assertEquals("2", user.getString("tradeTypeId"));
        assertEquals("057188001234", user.getString("telphone"));
        assertEquals(CryptoUtils.md5("zhao2026"), user.getString("password"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rosterMemberRegistersWithPasswordOnly() throws Exception {
        RegisterActivity register = openRegister();
        Register2Activity step2 = passCodeStep(register, "13605718899", Register2Activity.class);
        TextView first = (TextView) ((android.widget.LinearLayout) step2.findViewById(R.id.teamList)).getChildAt(0);
        assertEquals("西湖区青年企业家商会", first.getText().toString());
        assertEquals("16dp at xhdpi", 32f, first.getTextSize(), 0f);
        type(step2, R.id.password, "chen8899");
        click(step2, R.id.ok);
        landsOnMain(step2);

        JSONObject user = user("13605718899");
        assertEquals(1, user.getInt("userType"));
        assertEquals("陈静", user.getString("userName"));
        assertEquals(2, server.store.findAll("memberships", "userId", user.get("id")).size());
        // the next start logs in with the saved credentials
        UserSession.instance = null;
        assertStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        assertEquals("陈静", UserSession.getInstance().nickname);
    }

    @Test
    public void resetPasswordThenLogsIn() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.forget);
        ResetPasswordActivity reset = waitForStart(login, ResetPasswordActivity.class);
        type(reset, R.id.phone, "13906582233");
        click(reset, R.id.certButton);
        deliverSms(reset, "13906582233", 1);
        assertEquals(AccountApi.sentCode(server.store, "13906582233", 1), text(reset, R.id.certCode));
        type(reset, R.id.newPassword, "lina2026");
        click(reset, R.id.ok);
        assertEquals("密码已经重置", waitForToast());
        assertTrue(reset.isFinishing());
        type(login, R.id.login_phone, "13906582233");
        type(login, R.id.psw, "lina2026");
        click(login, R.id.login_btn);
        assertStarted(login, MainActivity.class);
        assertEquals("李娜", UserSession.getInstance().nickname);
    }

    @Test
    public void changePasswordGoesBackToLogin() throws Exception {
        AccountActivity account = openAccount("13906582233", "123456");
        click(account, R.id.changepsw);
        ModifyPasswordActivity modify = waitForStart(account, ModifyPasswordActivity.class);
        type(modify, R.id.oldPassword, "123456");
        type(modify, R.id.newPassword, "na654321");
        click(modify, R.id.complete);
        assertEquals("修改成功", waitForToast());
        assertStarted(modify, LoginActivity.class);
        assertTrue(account.isFinishing());
        assertEquals(CryptoUtils.md5("na654321"), user("13906582233").getString("password"));
        assertEquals("0", modify.getSharedPreferences("data", 0).getString("auto_login", ""));
    }

    @Test
    public void privacyChoiceIsSaved() throws Exception {
        AccountActivity account = openAccount("13857160001", "hengyuan88");
        click(account, R.id.privacy);
        PrivacyActivity privacy = waitForStart(account, PrivacyActivity.class);
        click(privacy, R.id.team);
        assertEquals("修改成功", waitForToast());
        assertEquals(2, user("13857160001").getInt("permission"));
        assertEquals(2, UserSession.getInstance().permission);
        assertEquals(R.drawable.box_yes, shadowOf(privacy.findViewById(R.id.choose3).getBackground())
                .getCreatedFromResId());
    }

    @Test
    public void wifiSwitchAndUpdateCheck() throws Exception {
        AccountActivity account = openAccount("13857160001", "hengyuan88");
        assertEquals("当前版本：1.0", text(account, R.id.versionName));
        click(account, R.id.wifi);
        assertEquals(false, account.getSharedPreferences("data", 0).getBoolean("isWifi", true));
        assertEquals(R.drawable.off, shadowOf(account.findViewById(R.id.wifi).getBackground()).getCreatedFromResId());
        click(account, R.id.update);
        AlertDialog offer = waitForUpdateOffer();
        assertEquals("发现新版本，是否立即更新？", shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AccountActivity screen = account;
        waitUntil("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent installer = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(server.store.file("association-1.1.apk"),
                Files.readAllBytes(Paths.get(installer.getData().getPath())));
        assertEquals(100, ((ProgressBar) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.update_progress)).getProgress());

        synchronized (server.store) {
            server.store.find("config", "key", "version").put("versionCode", 1);
        }
        click(account, R.id.update);
        assertEquals("已经是最新版本", waitForToast());

        ShadowToast.reset();
        synchronized (server.store) {
            server.store.table("config").remove(server.store.find("config", "key", "version"));
        }
        click(account, R.id.update);
        assertEquals("暂无版本信息", waitForToast());
    }

    @Test
    public void helpShowsServedPage() throws Exception {
        AccountActivity account = openAccount("13857160001", "hengyuan88");
        click(account, R.id.help);
        HelpActivity help = waitForStart(account, HelpActivity.class);
        final android.webkit.WebView web = (android.webkit.WebView) help.findViewById(R.id.webView);
        waitUntil("the help page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        assertTrue(get(url).contains("<h3>使用帮助</h3>"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        AccountActivity account = openAccount("13857160001", "hengyuan88");
        final String token = UserSession.getInstance().userToken;
        click(account, R.id.quit);
        assertStarted(account, LoginActivity.class);
        assertTrue(account.isFinishing());
        assertTrue(UserSession.getInstance().mainActivity.isFinishing());
        assertEquals("0", account.getSharedPreferences("data", 0).getString("auto_login", ""));
        waitUntil("the token to be dropped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    return server.store.userByToken(token) == null;
                }
            }
        });
        Thread.sleep(200);
        assertNull("one login screen only", shadowOf(account).getNextStartedActivity());
    }

    // --- rules and error paths

    @Test
    public void registerCodeStepShowsInputChecksAndServerMessages() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.phone, "1370000111");
        click(register, R.id.certButton);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("validcodes").isEmpty());

        ShadowToast.reset();
        type(register, R.id.phone, "13857160001");
        click(register, R.id.certButton);
        assertEquals("该手机号已注册", waitForToast());
        assertEquals("重新获取", text(register, R.id.certButton));
        assertTrue(register.findViewById(R.id.certButton).isEnabled());

        ShadowToast.reset();
        type(register, R.id.phone, "13700002222");
        click(register, R.id.certButton);
        deliverSms(register, "13700002222", 0);
        String code = text(register, R.id.certCode);
        type(register, R.id.certCode, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.ok);
        assertEquals("验证码错误", waitForToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void individualFormIsCheckedBeforeRegistering() throws Exception {
        Register2IndividualActivity step2 = passCodeStep(openRegister(), "13700003333",
                Register2IndividualActivity.class);
        click(step2, R.id.ok);
        assertEquals("请填写您的名字", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.name, "孙丽");
        type(step2, R.id.password, "sunli2026");
        type(step2, R.id.telephone, "057188005678");
        type(step2, R.id.company, "杭州丽景文化传媒");
        type(step2, R.id.address, "杭州市天目山路1号");
        click(step2, R.id.ok);
        assertEquals("请选择您所属的行业", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("users", "phone", "13700003333"));
    }

    @Test
    public void resetRefusesUnknownPhoneShortAndWrongCodes() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.forget);
        ResetPasswordActivity reset = waitForStart(login, ResetPasswordActivity.class);
        type(reset, R.id.phone, "13700004444");
        click(reset, R.id.certButton);
        assertEquals("该手机号尚未注册", waitForToast());
        assertEquals("重新获取", text(reset, R.id.certButton));

        type(reset, R.id.phone, "13761234567");
        type(reset, R.id.newPassword, "wq2026");
        type(reset, R.id.certCode, "12345");
        click(reset, R.id.ok);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        click(reset, R.id.certButton);
        deliverSms(reset, "13761234567", 1);
        String code = text(reset, R.id.certCode);
        type(reset, R.id.certCode, code.equals("000000") ? "111111" : "000000");
        click(reset, R.id.ok);
        assertEquals("验证码错误", waitForToast());
        assertFalse(reset.isFinishing());
        assertEquals(CryptoUtils.md5("qiming2024"), user("13761234567").getString("password"));
    }

    @Test
    public void wrongOldPasswordOrAFailedRequestKeepsTheScreen() throws Exception {
        AccountActivity account = openAccount("13761234567", "qiming2024");
        click(account, R.id.changepsw);
        ModifyPasswordActivity modify = waitForStart(account, ModifyPasswordActivity.class);
        type(modify, R.id.oldPassword, "qiming2025");
        type(modify, R.id.newPassword, "wq654321");
        click(modify, R.id.complete);
        assertEquals("原密码错误", waitForToast());
        assertNull(shadowOf(modify).getNextStartedActivity());
        assertEquals(CryptoUtils.md5("qiming2024"), user("13761234567").getString("password"));

        ShadowToast.reset();
        server.stop();
        click(modify, R.id.complete);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    @Test
    public void registerCodeStepReportsFailedRequests() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.phone, "13700005555");
        register.findViewById(R.id.certButton).performClick();
        waitForQueued(register.handler, 500);
        server.stop(); // the phone was checked; the code request fails
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertEquals("重新获取", text(register, R.id.certButton));
        assertTrue(register.findViewById(R.id.certButton).isEnabled());

        ShadowToast.reset();
        click(register, R.id.certButton);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertEquals("重新获取", text(register, R.id.certButton));
        assertTrue(register.findViewById(R.id.certButton).isEnabled());

        ShadowToast.reset();
        type(register, R.id.certCode, "123456");
        click(register, R.id.ok);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void individualRegistrationReportsFailedRequests() throws Exception {
        Register2IndividualActivity step2 = passCodeStep(openRegister(), "13700006666",
                Register2IndividualActivity.class);
        fillIndividualForm(step2);
        step2.findViewById(R.id.ok).performClick();
        waitForQueued(step2.handler, 200);
        server.stop(); // registered; the login that follows fails
        ShadowLooper.idleMainLooper();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertNull(shadowOf(step2).getNextStartedActivity());

        ShadowToast.reset();
        click(step2, R.id.ok);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
    }

    @Test
    public void resetCodeRequestReportsAFailedRequest() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.forget);
        ResetPasswordActivity reset = waitForStart(login, ResetPasswordActivity.class);
        type(reset, R.id.phone, "13906582233");
        server.stop();
        click(reset, R.id.certButton);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertEquals("重新获取", text(reset, R.id.certButton));
        assertTrue(reset.findViewById(R.id.certButton).isEnabled());
    }

    @Test
    public void updateCheckKeepsToWifiOnly() throws Exception {
        AccountActivity account = openAccount("13857160001", "hengyuan88");
        click(account, R.id.update);
        assertEquals("当前不是WiFi网络，仅在WiFi下检查更新", waitForToast());

        shadowOf((ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        click(account, R.id.update);
        waitForUpdateOffer();
    }

    // --- paths into the screens, from the app's start

    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.register);
        return waitForStart(login, RegisterActivity.class);
    }

    /** Logged in through the login screen, then account settings from MainActivity's user menu. */
    private AccountActivity openAccount(String phone, String password) throws Exception {
        return openMenu(login(phone, password), "账号设置", AccountActivity.class);
    }

    /** Step one of registration: phone, SMS code (delivered as an SMS), next. */
    private <T extends Activity> T passCodeStep(RegisterActivity register, String phone, Class<T> next)
            throws Exception {
        type(register, R.id.phone, phone);
        click(register, R.id.certButton);
        deliverSms(register, phone, 0);
        assertEquals(AccountApi.sentCode(server.store, phone, 0), text(register, R.id.certCode));
        click(register, R.id.ok);
        return waitForStart(register, next);
    }

    /** Name, password, phone, company, address and the second trade type (once the types are loaded). */
    private void fillIndividualForm(Register2IndividualActivity step2) throws Exception {
        final ListView trades = (ListView) step2.findViewById(R.id.list);
        waitUntil("trade types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trades.getAdapter() != null && trades.getAdapter().getCount() == 3;
            }
        });
        type(step2, R.id.name, "赵磊");
        type(step2, R.id.password, "zhao2026");
        type(step2, R.id.telephone, "057188001234");
        type(step2, R.id.company, "杭州云帆科技有限公司");
        type(step2, R.id.address, "杭州市文三路90号");
        click(step2, R.id.chooseButton);
        trades.performItemClick(trades.getAdapter().getView(1, null, trades), 1, 1);
    }

    /** Waits, without running the main looper, until a reply of this kind is queued for the handler. */
    private static void waitForQueued(Handler handler, int what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!handler.hasMessages(what)) {
            assertTrue("reply " + what + " queued", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The dialog that offers the server's newer version. */
    private AlertDialog waitForUpdateOffer() throws Exception {
        waitUntil("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void landsOnMain(Activity from) throws Exception {
        assertStarted(from, MainActivity.class);
        assertTrue(from.isFinishing());
        assertTrue(UserSession.getInstance().loginActivity.isFinishing());
    }

    private void assertStarted(final Activity from, Class<?> type) throws Exception {
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    // --- the SMS the gateway would have sent, and the server's rows

    /** Waits for the code the server kept for the phone and delivers it to the app as an incoming SMS. */
    private void deliverSms(Activity screen, final String phone, final int type) throws Exception {
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountApi.sentCode(server.store, phone, type) != null;
            }
        });
        String text = "【商会通】您的验证码是" + AccountApi.sentCode(server.store, phone, type) + "，10分钟内有效。";
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("10690001", text)}).putExtra("format", "3gpp");
        screen.sendOrderedBroadcast(sms, null);
        ShadowLooper.idleMainLooper();
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 text. */
    private static byte[] pdu(String from, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[] {0x62, 0x21, 0x61, 0x02, 0x03, 0x00, 0x23});
        byte[] body = text.getBytes("UTF-16BE");
        out.write(body.length);
        out.write(body);
        return out.toByteArray();
    }

    private JSONObject user(String phone) {
        synchronized (server.store) {
            JSONObject user = server.store.find("users", "phone", phone);
            assertNotNull(phone, user);
            return user;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
