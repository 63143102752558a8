// Part of the stand-in backend (stubs/server) for the app's tests and start example: the /businesscard/* endpoints
// of cards, company photos and products, likes (/user/addlike, islike, likenumber) and the uploads of avatars
// (/user/headupload) and pictures (/config/uploadimg).
package backend;

import com.rallarix.association.util.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One card per user: its cardId is the userId; desc, contacts (telephone, email), tradeType and certified sit in
 * the "cards" table, name and company in "users", the mobile is the user's phone. Exchanged cards are
 * "cardExchanges" rows (userA, userB), follows "cardFollows" (followerId, targetUserId), exchange requests
 * "cardChangeRequests" (fromUserId, toUserId, status 0 = waiting). Uploaded files are kept by {@link Store#saveFile}.
 */
public class CardApi {

    public static void register(final StubServer s) {
        final Store store = s.store;

        // targetUserId absent: the caller's own card. Contacts (encrypted like the app's fields) only for the
        // caller's own card, cards exchanged with the caller and cards in the caller's association rosters.
        s.on("/businesscard/cardinfo", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                String target = r.param("targetUserId");
                JSONObject user = target == null || target.length() == 0 ? r.user() : store.find("users", "id", target);
                if (user == null) {
                    return Reply.fail("名片不存在");
                }
                int id = user.getInt("id");
                JSONObject card = card(store, id);
                int relationship = relationship(store, me, id);
                boolean open = relationship == 0;
                JSONObject result = new JSONObject();
                result.put("cardId", String.valueOf(id));
                result.put("name", user.optString("userName"));
                result.put("desc", card.optString("desc"));
                result.put("certified", card.optString("certified", "1"));
                result.put("telephone", open ? encrypted(card.optString("telephone")) : "");
                result.put("email", open ? encrypted(card.optString("email")) : "");
                result.put("mobile", open ? encrypted(user.optString("phone")) : "");
                result.put("thumb", user.optString("headThumb"));
                result.put("tradeType", card.optString("tradeType"));
                result.put("relationship", relationship);
                result.put("attenCount", store.findAll("cardFollows", "targetUserId", id).size());
                JSONArray associations = new JSONArray();
                for (JSONObject m : store.findAll("memberships", "userId", id)) {
                    JSONObject assoc = store.find("associations", "id", m.opt("assocId"));
                    JSONObject row = new JSONObject();
                    row.put("associationName", assoc == null ? "" : assoc.optString("assocName"));
                    row.put("jobName", m.optString("jobTitleName"));
                    associations.put(row);
                }
                result.put("association", associations);
                JSONArray companies = new JSONArray();
                if (user.optString("companyName").length() > 0) {
                    JSONObject row = new JSONObject();
                    row.put("companyName", user.optString("companyName"));
                    row.put("companyJobName", user.optString("jobTitleName"));
                    companies.put(row);
                }
                result.put("company", companies);
                return Reply.ok(result);
            }
        });

        s.on("/businesscard/cardesc", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                if (!String.valueOf(me).equals(r.param("cardId"))) {
                    return Reply.fail("只能修改自己的名片");
                }
                card(store, me).put("desc", r.param("comment") == null ? "" : r.param("comment"));
                return Reply.ok("");
            }
        });

        // cardId absent: the caller's own photos. The result is a native array (the app reads it with getJSONArray).
        s.on("/businesscard/companypicturelist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String owner = r.param("cardId") == null ? r.user().optString("id") : r.param("cardId");
                r.user();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject p : store.findAll("companyPictures", "userId", owner)) {
                    JSONObject row = new JSONObject();
                    row.put("pictureId", p.optString("id"));
                    row.put("pictureThumb", p.optString("pictureThumb"));
                    rows.add(row);
                }
                return Reply.ok(Store.page(r, rows, rows.size()));
            }
        });

        s.on("/businesscard/addcompanypicture", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                String url = saveUpload(store, r, "picture-" + me);
                JSONObject picture = new JSONObject();
                picture.put("userId", me);
                picture.put("companyId", r.param("companyId") == null ? "0" : r.param("companyId"));
                picture.put("pictureThumb", url);
                picture.put("addTime", Store.now());
                store.insert("companyPictures", picture);
                return Reply.ok(url);
            }
        });

        s.on("/businesscard/deletecompanypicture", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject picture = store.find("companyPictures", "id", r.param("pictureId"));
                if (picture == null || picture.optInt("userId") != r.user().getInt("id")) {
                    return Reply.fail("图片不存在");
                }
                store.table("companyPictures").remove(picture);
                return Reply.ok("");
            }
        });

        // With query: products of every card whose name holds it; else cardId's (absent: the caller's). Newest first.
        s.on("/businesscard/cardproductlist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String me = r.user().optString("id");
                String query = r.param("query");
                String owner = r.param("cardId") == null ? me : r.param("cardId");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject p : store.table("products")) {
                    if (query != null ? p.optString("productName").contains(query) : p.optString("userId").equals(owner)) {
                        rows.add(product(p));
                    }
                }
                Collections.reverse(rows);
                return Reply.ok(Store.page(r, rows, rows.size()), rows.size());
            }
        });

        s.on("/businesscard/productInfo", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                JSONObject p = store.find("products", "id", r.param("productId"));
                if (p == null) {
                    return Reply.fail("产品不存在");
                }
                JSONObject result = product(p);
                result.put("trademark", p.optString("trademark"));
                result.put("productDesc", p.optString("productDesc"));
                result.put("productContent", p.optString("productContent"));
                return Reply.ok(result);
            }
        });

        // With id: updates the caller's product; without: adds one. The result is the product's id.
        s.on("/businesscard/addcardproduct", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                String type = r.param("type");
                if (r.param("name") == null || r.param("name").length() == 0 || !("0".equals(type) || "1".equals(type))) {
                    return Reply.fail("参数错误");
                }
                JSONObject p;
                if (r.param("id") != null && r.param("id").length() > 0) {
                    p = store.find("products", "id", r.param("id"));
                    if (p == null || p.optInt("userId") != me) {
                        return Reply.fail("产品不存在");
                    }
                } else {
                    p = new JSONObject();
                    p.put("userId", me);
                    p.put("addTime", Store.now());
                }
                p.put("type", type);
                p.put("productName", r.param("name"));
                p.put("productContent", value(r, "comment"));
                p.put("productDesc", value(r, "desc"));
                p.put("standard", value(r, "standard"));
                p.put("price", value(r, "price"));
                p.put("discount", value(r, "discount"));
                p.put("trademark", value(r, "trademark"));
                p.put("originPlace", value(r, "originPlace"));
                p.put("companyId", value(r, "companyId"));
                p.put("productThumb", value(r, "cardproductUrl"));
                if (!p.has("id")) {
                    store.insert("products", p);
                }
                return Reply.ok(p.get("id").toString());
            }
        });

        s.on("/businesscard/deletecardproduct", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject p = store.find("products", "id", r.param("productId"));
                if (p == null || p.optInt("userId") != r.user().getInt("id")) {
                    return Reply.fail("产品不存在");
                }
                store.table("products").remove(p);
                return Reply.ok("");
            }
        });

        // type 0 asks cardUserId to exchange cards (the result is the message the app shows), type 1 follows the card.
        s.on("/businesscard/cardchange", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                JSONObject target = store.find("users", "id", r.param("cardUserId"));
                if (target == null) {
                    return Reply.fail("名片不存在");
                }
                int other = target.getInt("id");
                if (other == me) {
                    return Reply.fail("这是您自己的名片");
                }
                if ("0".equals(r.param("type"))) {
                    if (ExchangeApi.exchanged(store, me, other)) {
                        return Reply.fail("你们已经交换过名片");
                    }
                    for (JSONObject req : store.findAll("cardChangeRequests", "fromUserId", me)) {
                        if (req.optInt("toUserId") == other && req.optInt("status") == 0) {
                            return Reply.fail("已发送过交换请求，请等待对方确认");
                        }
                    }
                    JSONObject req = new JSONObject();
                    req.put("fromUserId", me);
                    req.put("toUserId", other);
                    req.put("status", 0);
                    req.put("addTime", Store.now());
                    store.insert("cardChangeRequests", req);
                    return Reply.ok("交换请求已发送，请等待对方确认");
                } else if ("1".equals(r.param("type"))) {
                    if (following(store, me, other) != null) {
                        return Reply.fail("您已关注该名片");
                    }
                    JSONObject follow = new JSONObject();
                    follow.put("followerId", me);
                    follow.put("targetUserId", other);
                    follow.put("addTime", Store.now());
                    store.insert("cardFollows", follow);
                    return Reply.ok("");
                }
                return Reply.fail("参数错误");
            }
        });

        s.on("/businesscard/deleteattention", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject follow = following(store, r.user().getInt("id"), r.intParam("cardUserId", -1));
                if (follow == null) {
                    return Reply.fail("您尚未关注该名片");
                }
                store.table("cardFollows").remove(follow);
                return Reply.ok("");
            }
        });

        // The cards the caller has exchanged, with the other user's encrypted mobile.
        s.on("/businesscard/changelist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject e : store.table("cardExchanges")) {
                    int other = e.optInt("userA") == me ? e.optInt("userB") : e.optInt("userB") == me ? e.optInt("userA") : -1;
                    JSONObject user = store.find("users", "id", other);
                    if (user != null) {
                        JSONObject row = new JSONObject();
                        row.put("changeUserId", String.valueOf(other));
                        row.put("changeUserName", user.optString("userName"));
                        row.put("changeUserThumb", user.optString("headThumb"));
                        row.put("changeUserMobile", encrypted(user.optString("phone")));
                        row.put("certified", card(store, other).optString("certified", "1"));
                        rows.add(row);
                    }
                }
                return Reply.ok(Store.page(r, rows, rows.size()), rows.size());
            }
        });

        // Cards whose holder's name holds query (all cards when it is empty).
        s.on("/businesscard/allCard", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                String query = value(r, "query");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject user : store.table("users")) {
                    if (user.optString("userName").contains(query)) {
                        int id = user.getInt("id");
                        JSONObject row = new JSONObject();
                        row.put("name", user.optString("userName"));
                        row.put("head", user.optString("headThumb"));
                        row.put("phone", encrypted(user.optString("phone")));
                        row.put("isAuthen", card(store, id).optString("certified", "1"));
                        row.put("userId", String.valueOf(id));
                        row.put("id", String.valueOf(id));
                        rows.add(row);
                    }
                }
                return Reply.ok(Store.page(r, rows, rows.size()), rows.size());
            }
        });

        // Likes of articles ("likes": userId, articleType, articleId); products are type 2 (service items 3).
        s.on("/user/addlike", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                if (ServiceApi.own(store, "likes", me, r.param("type"), r.param("articleId")) != null) {
                    return Reply.fail("您已经赞过了");
                }
                store.insert("likes", ServiceApi.mark(me, value(r, "type"), value(r, "articleId")));
                return Reply.ok("");
            }
        });

        // article = "<articleId>,<type>"; the result is "1" when the caller liked it, "" otherwise.
        s.on("/user/islike", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String[] article = value(r, "article").split(",", -1);
                JSONObject like = ServiceApi.own(store, "likes", r.user().getInt("id"), article.length > 1 ? article[1] : "",
                        article[0]);
                return Reply.ok(like == null ? "" : "1");
            }
        });

        s.on("/user/likenumber", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                return Reply.ok("", ServiceApi.marks(store, "likes", value(r, "type"), value(r, "articleId")).size());
            }
        });

        // The new avatar becomes the user's headThumb (shown on the card and at login); the result is its URL.
        s.on("/user/headupload", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                String url = saveUpload(store, r, "head-" + user.getInt("id"));
                user.put("headThumb", url);
                return Reply.ok(url);
            }
        });

        s.on("/config/uploadimg", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                return Reply.ok(saveUpload(store, r, "img-" + r.user().getInt("id")));
            }
        });
    }

    /** The user's row in "cards", created empty when missing. */
    static JSONObject card(Store store, int userId) throws Exception {
        JSONObject card = store.find("cards", "id", userId);
        if (card == null) {
            card = new JSONObject();
            card.put("id", userId);
            card.put("userId", userId);
            store.insert("cards", card);
        }
        return card;
    }

    /** 0: the viewer's own card, exchanged, or both in one association's roster; 3: both follow; 2: the viewer follows; 1: none. */
    static int relationship(Store store, int viewer, int owner) {
        if (viewer == owner || ExchangeApi.exchanged(store, viewer, owner) || sameAssociation(store, viewer, owner)) {
            return 0;
        }
        if (following(store, viewer, owner) != null) {
            return following(store, owner, viewer) != null ? 3 : 2;
        }
        return 1;
    }

    static boolean sameAssociation(Store store, int a, int b) {
        for (JSONObject m : store.findAll("memberships", "userId", a)) {
            for (JSONObject n : store.findAll("memberships", "userId", b)) {
                if (m.optString("assocId").equals(n.optString("assocId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static JSONObject following(Store store, int follower, int target) {
        for (JSONObject f : store.findAll("cardFollows", "followerId", follower)) {
            if (f.optInt("targetUserId") == target) {
                return f;
            }
        }
        return null;
    }

    private static String encrypted(String clear) {
        return clear.length() == 0 ? "" : CryptoUtils.encode(clear);
    }

    private static String value(Request r, String name) {
        return r.param(name) == null ? "" : r.param(name);
    }

    private static JSONObject product(JSONObject p) throws Exception {
        JSONObject row = new JSONObject();
        row.put("productId", p.get("id").toString());
        for (String key : new String[] {"type", "discount", "price", "standard", "originPlace", "productName", "productThumb", "userId"}) {
            row.put(key, p.optString(key));
        }
        return row;
    }

    /** Stores the request's (first) uploaded file under a new name and returns its URL. */
    private static String saveUpload(Store store, Request r, String prefix) {
        if (r.files.isEmpty()) {
            throw new Failure("请选择图片");
        }
        Request.FilePart file = r.files.values().iterator().next();
        String name = file.fileName == null ? "" : file.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        return store.saveFile(prefix + "-" + System.nanoTime() + ext, file.data);
    }
}
