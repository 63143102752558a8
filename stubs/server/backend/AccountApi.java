// Part of the stand-in backend (stubs/server) for the app's tests and start example: the account endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registration, SMS codes, password change/reset, privacy, trade types, the help page and the newest version. The
 * SMS gateway is replaced by the table "validcodes": {@link #sentCode} reads the code an SMS would have carried.
 */
public class AccountApi {

    private static final Random RANDOM = new Random();

    /** The last code sent to the phone (type 0 register, 1 reset), or null. */
    public static String sentCode(Store store, String phone, int type) {
        synchronized (store) {
            JSONObject row = lastCode(store, phone, type);
            return row == null ? null : row.optString("code");
        }
    }

    public static void register(final StubServer s) {
        final Store store = s.store;

        // A phone on an association's roster and not yet registered: the associations it is listed in.
        s.on("/user/check", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String phone = r.encrypted("phone");
                List<JSONObject> rows = store.findAll("rosters", "phone", phone);
                if (rows.isEmpty() || store.find("users", "phone", phone) != null) {
                    return Reply.fail("该手机号不在协会名录中");
                }
                List<JSONObject> result = new ArrayList<JSONObject>();
                for (JSONObject row : rows) {
                    JSONObject assoc = store.find("associations", "id", row.get("assocId"));
                    result.add(new JSONObject().put("associationName", assoc.getString("assocName")));
                }
                return Reply.ok(result);
            }
        });

        // type 0 (register) needs a new phone, type 1 (reset) a registered one; the code is kept, not sent.
        s.on("/user/getvalidcode", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String phone = r.encrypted("phone");
                int type = r.intParam("type", -1);
                if (phone == null || !phone.matches("1\\d{10}")) {
                    throw new Failure("请输入正确的手机号");
                }
                boolean registered = store.find("users", "phone", phone) != null;
                if (type == 0 && registered) {
                    throw new Failure("该手机号已注册");
                } else if (type == 1 && !registered) {
                    throw new Failure("该手机号尚未注册");
                } else if (type != 0 && type != 1) {
                    throw new Failure("参数错误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                store.insert("validcodes", new JSONObject().put("phone", phone).put("type", type)
                        .put("code", code).put("used", false).put("addTime", Store.now()));
                return Reply.ok("");
            }
        });

        // Checks the register code without using it up (/user/register sends it again).
        s.on("/user/checkcode", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                checkCode(store, r.encrypted("phone"), 0, r.param("validCode"));
                return Reply.ok("");
            }
        });

        // userType 1: a roster member (name and posts from the rosters); 0: an individual with a full profile.
        s.on("/user/register", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String phone = r.encrypted("phone");
                String password = r.encrypted("password");
                int userType = r.intParam("userType", -1);
                if (store.find("users", "phone", phone) != null) {
                    throw new Failure("该手机号已注册");
                }
                if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                    throw new Failure("请设置您的密码");
                }
                List<JSONObject> rosters = store.findAll("rosters", "phone", phone);
                JSONObject user = new JSONObject().put("phone", phone).put("password", password.toLowerCase())
                        .put("headThumb", "").put("userType", userType).put("permission", 0);
                if (userType == 1) {
                    if (rosters.isEmpty()) {
                        throw new Failure("该手机号不在协会名录中");
                    }
                    user.put("userName", rosters.get(0).getString("userName"))
                            .put("jobTitleName", rosters.get(0).getString("jobTitleName"));
                } else if (userType == 0) {
                    String name = r.param("userName");
                    if (name == null || name.trim().length() == 0) {
                        throw new Failure("请填写您的名字");
                    }
                    user.put("userName", name).put("companyName", r.param("companyName"))
                            .put("telphone", r.encrypted("telphone")).put("address", r.param("address"))
                            .put("tradeTypeId", r.param("tradeTypeId"));
                } else {
                    throw new Failure("参数错误");
                }
                checkCode(store, phone, 0, r.param("validCode")).put("used", true);
                store.insert("users", user);
                if (userType == 1) {
                    for (JSONObject row : rosters) {
                        store.insert("memberships", new JSONObject().put("assocId", row.get("assocId"))
                                .put("userId", user.get("id")).put("jobTitleName", row.get("jobTitleName"))
                                .put("isManager", "0"));
                    }
                }
                return Reply.ok("");
            }
        });

        s.on("/user/changepwd", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                String old = r.encrypted("orgpassword");
                String password = r.encrypted("password");
                if (old == null || !old.equalsIgnoreCase(user.optString("password"))) {
                    throw new Failure("原密码错误");
                }
                if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                    throw new Failure("请输入新的密码");
                }
                user.put("password", password.toLowerCase());
                return Reply.ok("");
            }
        });

        s.on("/user/resetpwd", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String phone = r.encrypted("phone");
                String password = r.encrypted("password");
                JSONObject user = store.find("users", "phone", phone);
                if (user == null) {
                    throw new Failure("该手机号尚未注册");
                }
                if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                    throw new Failure("请输入新的密码");
                }
                checkCode(store, phone, 1, r.param("validCode")).put("used", true);
                user.put("password", password.toLowerCase());
                return Reply.ok("");
            }
        });

        // Privacy of the user's card: 0 everyone, 1 nobody, 2 own associations only.
        s.on("/user/permission", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                int permission = r.intParam("permission", -1);
                if (permission < 0 || permission > 2) {
                    throw new Failure("参数错误");
                }
                user.put("permission", permission);
                return Reply.ok("");
            }
        });

        s.on("/service/tradetype", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                List<JSONObject> result = new ArrayList<JSONObject>();
                for (JSONObject row : store.table("tradetypes")) {
                    result.add(new JSONObject().put("typeId", row.get("typeId")).put("typeName", row.get("typeName")));
                }
                return Reply.ok(result);
            }
        });

        // The help page (seed table "config", key helpPage) is kept as a file; the reply is its address.
        s.on("/config/help", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject config = store.find("config", "key", "helpPage");
                if (config == null) {
                    throw new Failure("暂无帮助");
                }
                return Reply.ok(store.saveFile("help.html", config.getString("value").getBytes("UTF-8")));
            }
        });

        // The newest version (seed table "config", key version); its package (value) is kept as a file.
        s.on("/config/version", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject config = store.find("config", "key", "version");
                if (config == null) {
                    throw new Failure("暂无版本信息");
                }
                return Reply.ok(new JSONObject().put("versionCode", config.getInt("versionCode"))
                        .put("versionName", config.getString("versionName")).put("url",
                                store.saveFile(config.getString("file"), config.getString("value").getBytes("UTF-8"))));
            }
        });
    }

    /** The unused last code of the phone and type when it equals {@code code}; else {@link Failure}. */
    private static JSONObject checkCode(Store store, String phone, int type, String code) {
        JSONObject row = lastCode(store, phone, type);
        if (row == null || row.optBoolean("used") || code == null || !code.trim().equals(row.optString("code"))) {
            throw new Failure("验证码错误");
        }
        return row;
    }

    private static JSONObject lastCode(Store store, String phone, int type) {
        JSONObject last = null;
        for (JSONObject row : store.findAll("validcodes", "phone", phone)) {
            if (row.optInt("type") == type) {
                last = row;
            }
        }
        return last;
    }
}
