// Part of the stand-in backend (stubs/server) for the app's tests and start example: the /association/* endpoints.
package backend;

import com.rallarix.association.util.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Associations, their members (registered memberships and roster entries not yet registered), followers,
 * join applications, friendly associations, trends and internal resources (members only).
 * relationship of the user to an association: "0" member, "1" following, "2" none.
 */
public class AssociationApi {

    public static void register(final StubServer s) {
        final Store store = s.store;
        // The seeded associations' pictures, as plain coloured images.
        for (JSONObject assoc : store.table("associations")) {
            JSONArray names = assoc.optJSONArray("banners");
            for (int i = 0; names != null && i < names.length(); i++) {
                store.saveFile(names.optString(i), picture(0x0ec0a1 + 0x202020 * i));
            }
            if (assoc.optString("adImage").length() > 0) {
                store.saveFile(assoc.optString("adImage"), picture(0xf0a030));
            }
        }

        // showType=1: all (optional query on the name); type 0 mine, 1 followed, 2 friendly of assocId.
        s.on("/association/list", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                int userId = user.getInt("id");
                List<JSONObject> found = new ArrayList<JSONObject>();
                String query = r.param("query") == null ? "" : r.param("query");
                for (JSONObject assoc : store.table("associations")) {
                    int assocId = assoc.getInt("id");
                    boolean take;
                    if ("1".equals(r.param("showType"))) {
                        take = assoc.optString("assocName").contains(query);
                    } else if ("2".equals(r.param("type"))) {
                        take = friendly(store, r.intParam("assocId", 0), assocId);
                    } else if ("1".equals(r.param("type"))) {
                        take = "1".equals(relationship(store, userId, assocId));
                    } else {
                        take = "0".equals(relationship(store, userId, assocId));
                    }
                    if (take) {
                        found.add(assocRow(store, userId, assoc));
                    }
                }
                return Reply.ok(Store.page(r, found, 20), found.size());
            }
        });

        s.on("/association/info", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                JSONObject assoc = association(store, r.param("assocId"));
                JSONObject result = assocRow(store, user.getInt("id"), assoc);
                result.put("memberNum", members(store, assoc.getInt("id"), false).size());
                result.put("attnNum", store.findAll("follows", "assocId", assoc.getInt("id")).size());
                result.put("banners", banners(store, assoc));
                return Reply.ok(result);
            }
        });

        // No ad: an empty result, which the app takes for "none".
        s.on("/association/ads", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                JSONObject assoc = association(store, r.param("assocId"));
                if (assoc.optString("adImage").length() == 0) {
                    return Reply.ok("");
                }
                JSONObject ad = new JSONObject();
                ad.put("imageSrc", fileUrl(store, assoc.optString("adImage")));
                ad.put("link", assoc.optString("adLink"));
                return Reply.ok(ad);
            }
        });

        // Newest first.
        s.on("/association/trends", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                JSONObject assoc = association(store, r.param("assocId"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject trend : Store.newestFirst(store.findAll("trends", "assocId", assoc.getInt("id")))) {
                    rows.add(trendRow(store, trend));
                }
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });

        // The trend joined with its association.
        s.on("/association/trendinfo", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                JSONObject trend = store.find("trends", "id", r.param("trendId"));
                if (trend == null) {
                    throw new Failure("动态不存在");
                }
                JSONObject assoc = association(store, trend.optString("assocId"));
                JSONObject result = assocRow(store, user.getInt("id"), assoc);
                JSONObject row = trendRow(store, trend);
                for (String key : new String[] {"id", "headThumb", "trendTypeName", "trendTitleName", "addTime", "content"}) {
                    result.put(key, row.get(key));
                }
                result.put("assocId", assoc.getInt("id"));
                result.put("isVote", trend.optString("isVote", "0"));
                result.put("banners", banners(store, assoc));
                return Reply.ok(result);
            }
        });

        // type 0 follow, 1 unfollow.
        s.on("/association/attention", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int userId = r.user().getInt("id");
                int assocId = association(store, r.param("assocId")).getInt("id");
                JSONObject follow = follow(store, userId, assocId);
                if ("1".equals(r.param("type"))) {
                    if (follow == null) {
                        throw new Failure("您尚未关注该社团");
                    }
                    store.table("follows").remove(follow);
                } else {
                    if (follow != null) {
                        throw new Failure("您已关注该社团");
                    }
                    JSONObject row = new JSONObject();
                    row.put("userId", userId);
                    row.put("assocId", assocId);
                    row.put("addTime", Store.now());
                    store.insert("follows", row);
                }
                return Reply.ok("");
            }
        });

        s.on("/association/admissionnotice", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                return Reply.ok(association(store, r.param("assocId")).optString("admissionNotice"));
            }
        });

        // A pending application (status "0") waits for the association's review.
        s.on("/association/join", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int userId = r.user().getInt("id");
                int assocId = association(store, r.param("assocId")).getInt("id");
                if ("0".equals(relationship(store, userId, assocId))) {
                    throw new Failure("您已是该社团会员");
                }
                for (JSONObject join : store.findAll("joins", "userId", userId)) {
                    if (join.getInt("assocId") == assocId && "0".equals(join.optString("status"))) {
                        throw new Failure("您已提交过申请，请等待审核");
                    }
                }
                JSONObject row = new JSONObject();
                row.put("assocId", assocId);
                row.put("userId", userId);
                row.put("reasons", r.param("reasons") == null ? "" : r.param("reasons"));
                row.put("status", "0");
                row.put("addTime", Store.now());
                store.insert("joins", row);
                return Reply.ok("");
            }
        });

        // type 0 managers, otherwise every member; mobile is sent encrypted.
        s.on("/association/memberlist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                int assocId = association(store, r.param("assocId")).getInt("id");
                List<JSONObject> rows = members(store, assocId, "0".equals(r.param("type")));
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });

        // Members only: one association's resources (assocId), or showType=1 with query: those of all
        // the user's associations whose name holds the text.
        s.on("/association/resources", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int userId = r.user().getInt("id");
                List<JSONObject> found = new ArrayList<JSONObject>();
                if ("1".equals(r.param("showType"))) {
                    String query = r.param("query") == null ? "" : r.param("query");
                    for (JSONObject resource : store.table("resources")) {
                        if ("0".equals(relationship(store, userId, resource.getInt("assocId")))
                                && resource.optString("resourceName").contains(query)) {
                            found.add(resource);
                        }
                    }
                } else {
                    int assocId = association(store, r.param("assocId")).getInt("id");
                    if (!"0".equals(relationship(store, userId, assocId))) {
                        throw new Failure("您没有权限查看内部资源");
                    }
                    found = store.findAll("resources", "assocId", assocId);
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject resource : Store.newestFirst(found)) {
                    JSONObject assoc = association(store, resource.optString("assocId"));
                    JSONObject row = copy(resource, "id", "resourceName", "addTime", "typeName", "content");
                    row.put("associationThumb", fileUrl(store, assoc.optString("assocThumb")));
                    rows.add(row);
                }
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });

        s.on("/association/resourceinfo", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int userId = r.user().getInt("id");
                JSONObject resource = store.find("resources", "id", r.param("resourceId"));
                if (resource == null) {
                    throw new Failure("资源不存在");
                }
                JSONObject assoc = association(store, resource.optString("assocId"));
                if (!"0".equals(relationship(store, userId, assoc.getInt("id")))) {
                    throw new Failure("您没有权限查看内部资源");
                }
                JSONObject result = copy(resource, "id", "resourceName", "addTime", "content");
                result.put("isVote", resource.optString("isVote", "0"));
                result.put("assocName", assoc.optString("assocName"));
                result.put("assocHead", fileUrl(store, assoc.optString("assocThumb")));
                return Reply.ok(result);
            }
        });
    }

    static JSONObject association(Store store, String assocId) {
        JSONObject assoc = assocId == null ? null : store.find("associations", "id", assocId);
        if (assoc == null) {
            throw new Failure("社团不存在");
        }
        return assoc;
    }

    /** The user's relationship to the association: "0" member ("memberships"), "1" following ("follows"), "2" none. */
    static String relationship(Store store, int userId, int assocId) {
        for (JSONObject m : store.findAll("memberships", "userId", userId)) {
            if (m.optInt("assocId") == assocId) {
                return "0";
            }
        }
        return follow(store, userId, assocId) != null ? "1" : "2";
    }

    private static JSONObject follow(Store store, int userId, int assocId) {
        for (JSONObject f : store.findAll("follows", "userId", userId)) {
            if (f.optInt("assocId") == assocId) {
                return f;
            }
        }
        return null;
    }

    private static boolean friendly(Store store, int assocId, int otherId) {
        for (JSONObject f : store.table("friendships")) {
            if ((f.optInt("assocId") == assocId && f.optInt("friendId") == otherId)
                    || (f.optInt("friendId") == assocId && f.optInt("assocId") == otherId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject assocRow(Store store, int userId, JSONObject assoc) throws JSONException {
        JSONObject row = copy(assoc, "id", "assocName", "desc", "foundingTime");
        row.put("assocThumb", fileUrl(store, assoc.optString("assocThumb")));
        row.put("relationship", relationship(store, userId, assoc.getInt("id")));
        return row;
    }

    private static JSONArray banners(Store store, JSONObject assoc) {
        JSONArray urls = new JSONArray();
        JSONArray names = assoc.optJSONArray("banners");
        for (int i = 0; names != null && i < names.length(); i++) {
            urls.put(fileUrl(store, names.optString(i)));
        }
        return urls;
    }

    private static JSONObject trendRow(Store store, JSONObject trend) throws JSONException {
        JSONObject row = copy(trend, "id", "trendTypeName", "trendTitleName", "addTime", "content");
        row.put("headThumb", fileUrl(store, trend.optString("headThumb")));
        return row;
    }

    /** Registered members first (table order), then roster entries whose phone has no account yet. */
    private static List<JSONObject> members(Store store, int assocId, boolean managersOnly) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : store.findAll("memberships", "assocId", assocId)) {
            if (managersOnly && !"1".equals(m.optString("isManager"))) {
                continue;
            }
            JSONObject user = store.find("users", "id", m.optInt("userId"));
            rows.add(member(store, user.optString("userName"), user.optString("headThumb"), user.getInt("id") + "",
                    user.optString("phone"), m.optInt("id"), m.optString("jobTitleName")));
        }
        if (!managersOnly) {
            for (JSONObject entry : store.findAll("rosters", "assocId", assocId)) {
                if (store.find("users", "phone", entry.optString("phone")) == null) {
                    rows.add(member(store, entry.optString("userName"), "", "0", entry.optString("phone"), 0,
                            entry.optString("jobTitleName")));
                }
            }
        }
        return rows;
    }

    private static JSONObject member(Store store, String name, String thumb, String userId, String phone,
            int accountId, String job) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("userName", name);
        row.put("memberThumb", fileUrl(store, thumb));
        row.put("userId", userId);
        row.put("mobile", CryptoUtils.encode(phone));
        row.put("accountId", accountId);
        row.put("jobTitleName", job);
        return row;
    }

    static JSONObject copy(JSONObject source, String... keys) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : keys) {
            row.put(key, source.has(key) ? source.get(key) : "");
        }
        return row;
    }

    private static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A stored picture's name as its URL (GET /files/name); empty stays empty. */
    static String fileUrl(Store store, String name) {
        if (name == null || name.length() == 0 || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return store.baseUrl() + "/files/" + name;
    }
}
