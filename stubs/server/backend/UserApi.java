// Part of the stand-in backend (stubs/server) for the app's tests and start example: the /user/* endpoints.
package backend;

import org.json.JSONObject;

/** /user/login and /user/loginout. */
public class UserApi {

    public static void register(final StubServer s) {
        final Store store = s.store;

        // phone and password arrive encrypted; password is the md5 hex of the plain password, as stored.
        s.on("/user/login", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String phone = r.encrypted("phone");
                String password = r.encrypted("password");
                JSONObject user = phone == null || phone.length() == 0 ? null : store.find("users", "phone", phone);
                if (user == null || password == null || !password.equalsIgnoreCase(user.optString("password"))) {
                    return Reply.fail("用户名或密码错误");
                }
                int id = user.getInt("id");
                JSONObject result = new JSONObject();
                result.put("id", id);
                result.put("userName", user.optString("userName"));
                result.put("userToken", store.newToken(id));
                result.put("headThumb", user.optString("headThumb"));
                result.put("userType", user.optInt("userType", 0));
                result.put("permission", user.optInt("permission", 0));
                return Reply.ok(result);
            }
        });

        s.on("/user/loginout", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                store.dropToken(r.param("userToken"));
                return Reply.ok("");
            }
        });
    }
}
