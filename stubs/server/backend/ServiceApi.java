// Part of the stand-in backend (stubs/server) for the app's tests and start example: service posts, the discovery
// stream, comments and favorites.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /service/*, /discovery/stream, /user/addcomment, /user/commentlist, /user/addfavorite, /user/isfavorite,
 * /user/favoritelist, /comment/list, /businesscard/cardchangeapprove (the like endpoints: CardApi, which reads and
 * writes "likes" with {@link #mark}, {@link #marks} and {@link #own}; follows, trends and resources: AssociationApi).
 * Article types: 0 trend, 1 resource, 2 product, 3 service post.
 */
public class ServiceApi {

    private static final String[] TYPE_LABELS = {"动态", "资源", "产品", "服务"};

    public static void register(final StubServer s) {
        final Store store = s.store;

        // Newest first; paged by mr/start (1-based page) with total.
        s.on("/service/list", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject post : Store.newestFirst(store.table("services"))) {
                    JSONObject author = store.find("users", "id", post.opt("userId"));
                    JSONObject assoc = store.find("associations", "id", post.opt("assocId"));
                    JSONObject row = new JSONObject();
                    row.put("id", post.get("id").toString());
                    row.put("content", post.optString("serviceContent"));
                    row.put("userName", author == null ? "" : author.optString("userName"));
                    row.put("userThumb", author == null ? "" : author.optString("headThumb"));
                    row.put("addTime", post.optString("addTime"));
                    row.put("serviceName", post.optString("serviceName"));
                    row.put("type", typeName(store, post));
                    row.put("serviceType", post.optString("serviceType"));
                    row.put("userId", post.optString("userId"));
                    row.put("assocName", assoc == null ? "" : assoc.optString("assocName"));
                    rows.add(row);
                }
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });

        s.on("/service/detail", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                JSONObject post = store.find("services", "id", r.param("serviceId"));
                if (post == null) {
                    return Reply.fail("信息不存在");
                }
                JSONObject author = store.find("users", "id", post.opt("userId"));
                JSONObject assoc = store.find("associations", "id", post.opt("assocId"));
                JSONObject result = new JSONObject();
                result.put("userId", post.optString("userId"));
                result.put("time", post.optString("addTime"));
                result.put("head", author == null ? "" : author.optString("headThumb"));
                result.put("serviceName", post.optString("serviceName"));
                result.put("assocId", post.optString("assocId"));
                result.put("assocName", assoc == null ? "" : assoc.optString("assocName"));
                result.put("serviceContent", post.optString("serviceContent"));
                result.put("serviceMessager", author == null ? "" : author.optString("userName"));
                return Reply.ok(result);
            }
        });

        s.on("/service/type", typeList(store, 0));
        s.on("/service/helptype", typeList(store, 1));

        // The post is reviewed by the chosen association, which must be one of the user's own.
        s.on("/service/addservice", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                int kind = r.intParam("serviceType", -1);
                JSONObject type = store.find("serviceTypes", "typeId", r.param("typeId"));
                if (type == null || type.optInt("kind") != kind) {
                    return Reply.fail("请选择类型");
                }
                if (!"0".equals(AssociationApi.relationship(store, user.getInt("id"), r.intParam("assocId", -1)))) {
                    return Reply.fail("请选择审核商会");
                }
                if (empty(r.param("serviceName")) || empty(r.param("serviceContent")) || empty(r.param("contact"))) {
                    return Reply.fail("标题、内容和联系方式不能为空");
                }
                JSONObject post = new JSONObject();
                post.put("userId", user.getInt("id"));
                post.put("assocId", r.intParam("assocId", -1));
                post.put("serviceType", kind);
                post.put("typeId", type.getInt("typeId"));
                post.put("serviceName", r.param("serviceName"));
                post.put("serviceContent", r.param("serviceContent"));
                post.put("contact", r.param("contact"));
                post.put("addTime", Store.now());
                store.insert("services", post);
                return Reply.ok("");
            }
        });

        // Trends and resources of the user's and followed associations (resources: members only), service posts
        // and the card exchange requests waiting for the user, newer than addTime, newest first.
        s.on("/discovery/stream", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                int me = user.getInt("id");
                String after = r.param("addTime") == null ? "" : r.param("addTime");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject t : store.table("trends")) {
                    String assocId = t.optString("assocId");
                    if (!"2".equals(AssociationApi.relationship(store, me, t.optInt("assocId")))) {
                        JSONObject assoc = store.find("associations", "id", assocId);
                        rows.add(streamRow(store, me, "1", t, t.optString("trendTypeName"), t.optString("trendTitleName"),
                                assocId, assoc.optString("assocName"), assoc.optString("assocThumb"), "0", t));
                    }
                }
                for (JSONObject res : store.table("resources")) {
                    String assocId = res.optString("assocId");
                    if ("0".equals(AssociationApi.relationship(store, me, res.optInt("assocId")))) {
                        JSONObject assoc = store.find("associations", "id", assocId);
                        rows.add(streamRow(store, me, "2", res, res.optString("typeName"), res.optString("resourceName"),
                                assocId, assoc.optString("assocName"), assoc.optString("assocThumb"), "0", res));
                    }
                }
                for (JSONObject post : store.table("services")) {
                    JSONObject author = store.find("users", "id", post.opt("userId"));
                    JSONObject row = streamRow(store, me, "3", post, typeName(store, post), post.optString("serviceName"),
                            post.optString("userId"), author.optString("userName"), author.optString("headThumb"),
                            CardApi.card(store, post.optInt("userId")).optString("certified", "1"), post);
                    row.put("content", post.optString("serviceContent"));
                    rows.add(row);
                }
                for (JSONObject req : store.findAll("cardChangeRequests", "toUserId", me)) {
                    if (req.optInt("status") == 0) {
                        JSONObject from = store.find("users", "id", req.opt("fromUserId"));
                        JSONObject row = streamRow(store, me, "0", req, "名片交换", "", from.optString("id"),
                                from.optString("userName"), from.optString("headThumb"),
                                CardApi.card(store, from.getInt("id")).optString("certified", "1"), req);
                        row.put("isComment", "1");
                        row.put("like", "0");
                        row.put("meLike", "0");
                        rows.add(row);
                    }
                }
                List<JSONObject> newer = new ArrayList<JSONObject>();
                for (JSONObject row : Store.newestFirst(rows)) {
                    if (row.optString("addTime").compareTo(after) > 0) {
                        newer.add(row);
                    }
                }
                return Reply.ok(Store.page(r, newer, 20), newer.size());
            }
        });

        // type 0 accepts (both users then hold each other's card), 3 ignores; only the addressee answers.
        s.on("/businesscard/cardchangeapprove", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                JSONObject req = store.find("cardChangeRequests", "id", r.param("changeId"));
                if (req == null || req.optInt("toUserId") != user.getInt("id") || req.optInt("status") != 0) {
                    return Reply.fail("该请求已处理");
                }
                String type = r.param("type");
                if ("0".equals(type)) {
                    req.put("status", 1);
                    JSONObject exchange = new JSONObject();
                    exchange.put("userA", req.getInt("fromUserId"));
                    exchange.put("userB", req.getInt("toUserId"));
                    exchange.put("addTime", Store.now());
                    store.insert("cardExchanges", exchange);
                } else if ("3".equals(type)) {
                    req.put("status", 3);
                } else {
                    return Reply.fail("参数错误");
                }
                return Reply.ok("");
            }
        });

        s.on("/user/addcomment", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                String type = r.param("type");
                String articleId = r.param("articleId");
                if (article(store, type, articleId) == null) {
                    return Reply.fail("文章不存在");
                }
                if (empty(r.param("comment"))) {
                    return Reply.fail("评论内容不能为空");
                }
                JSONObject comment = mark(user.getInt("id"), type, articleId);
                comment.put("comment", r.param("comment"));
                store.insert("comments", comment);
                return Reply.ok("");
            }
        });

        // The comments on one article, newest first, with the commenter's name and avatar.
        s.on("/user/commentlist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject c : Store.newestFirst(marks(store, "comments", r.param("type"), r.param("articleId")))) {
                    JSONObject author = store.find("users", "id", c.opt("userId"));
                    JSONObject row = new JSONObject();
                    row.put("id", c.get("id").toString());
                    row.put("articleUserName", author == null ? "" : author.optString("userName"));
                    row.put("articleUserThumb", author == null ? "" : author.optString("headThumb"));
                    row.put("addTime", c.optString("addTime"));
                    row.put("comment", c.optString("comment"));
                    rows.add(row);
                }
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });

        // The user's own comments, newest first, with the article's title.
        s.on("/comment/list", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject c : Store.newestFirst(store.findAll("comments", "userId", user.getInt("id")))) {
                    JSONObject article = article(store, c.optString("articleType"), c.optString("articleId"));
                    JSONObject row = new JSONObject();
                    row.put("id", c.get("id").toString());
                    row.put("articleTitle", article == null ? "" : article.optString("title"));
                    row.put("addTime", c.optString("addTime"));
                    row.put("articleId", c.optString("articleId"));
                    row.put("type", c.optString("articleType"));
                    row.put("comment", c.optString("comment"));
                    rows.add(row);
                }
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });

        // operation 0 adds, 1 removes.
        s.on("/user/addfavorite", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                String type = r.param("type");
                String articleId = r.param("articleId");
                JSONObject existing = own(store, "favorites", user.getInt("id"), type, articleId);
                if ("1".equals(r.param("operation"))) {
                    if (existing == null) {
                        return Reply.fail("未收藏");
                    }
                    store.table("favorites").remove(existing);
                    return Reply.ok("");
                }
                if (article(store, type, articleId) == null) {
                    return Reply.fail("文章不存在");
                }
                if (existing != null) {
                    return Reply.fail("您已经收藏过了");
                }
                store.insert("favorites", mark(user.getInt("id"), type, articleId));
                return Reply.ok("");
            }
        });

        // Answered by status alone: 0 = favorited.
        s.on("/user/isfavorite", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                if (own(store, "favorites", user.getInt("id"), r.param("type"), r.param("articleId")) == null) {
                    return Reply.fail("未收藏");
                }
                return Reply.ok("");
            }
        });

        // query matches the article title; type -1 = all types.
        s.on("/user/favoritelist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject user = r.user();
                String query = r.param("query") == null ? "" : r.param("query");
                String type = r.param("type");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject f : Store.newestFirst(store.findAll("favorites", "userId", user.getInt("id")))) {
                    String articleType = f.optString("articleType");
                    JSONObject article = article(store, articleType, f.optString("articleId"));
                    if (article == null || !(type == null || "-1".equals(type) || type.equals(articleType))
                            || !article.optString("title").contains(query)) {
                        continue;
                    }
                    JSONObject row = new JSONObject();
                    row.put("type", articleType);
                    row.put("articleId", f.optString("articleId"));
                    row.put("addTime", f.optString("addTime"));
                    row.put("articleTitle", article.optString("title"));
                    row.put("articleUserName", article.optString("userName"));
                    row.put("articleUserThumb", article.optString("userThumb"));
                    row.put("articleType", TYPE_LABELS[Integer.parseInt(articleType)]);
                    rows.add(row);
                }
                return Reply.ok(Store.page(r, rows, 20), rows.size());
            }
        });
    }

    private static StubServer.Endpoint typeList(final Store store, final int kind) {
        return new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject t : store.findAll("serviceTypes", "kind", kind)) {
                    JSONObject row = new JSONObject();
                    row.put("typeId", t.get("typeId").toString());
                    row.put("typeName", t.optString("typeName"));
                    rows.add(row);
                }
                return Reply.ok(rows);
            }
        };
    }

    /** The article as {title, userName, userThumb} (publisher: association for trends/resources), or null. */
    static JSONObject article(Store store, String type, String id) throws Exception {
        JSONObject row;
        JSONObject publisher;
        JSONObject a = new JSONObject();
        if ("0".equals(type) || "1".equals(type)) {
            row = store.find("0".equals(type) ? "trends" : "resources", "id", id);
            if (row == null) {
                return null;
            }
            publisher = store.find("associations", "id", row.opt("assocId"));
            a.put("title", row.optString("0".equals(type) ? "trendTitleName" : "resourceName"));
            a.put("userName", publisher.optString("assocName"));
            a.put("userThumb", publisher.optString("assocThumb"));
            return a;
        }
        if ("2".equals(type)) {
            row = store.find("products", "productId", id);
            if (row == null) {
                row = store.find("products", "id", id);
            }
        } else if ("3".equals(type)) {
            row = store.find("services", "id", id);
        } else {
            return null;
        }
        if (row == null) {
            return null;
        }
        publisher = store.find("users", "id", row.opt("userId"));
        a.put("title", row.optString("2".equals(type) ? "productName" : "serviceName"));
        a.put("userName", publisher == null ? "" : publisher.optString("userName"));
        a.put("userThumb", publisher == null ? "" : publisher.optString("headThumb"));
        return a;
    }

    private static JSONObject streamRow(Store store, int me, String typeId, JSONObject source, String typeName,
            String title, String publisherId, String publisherName, String publisherThumb, String certified,
            JSONObject article) throws Exception {
        String articleType = "1".equals(typeId) ? "0" : "2".equals(typeId) ? "1" : "3";
        String id = article.get("id").toString();
        JSONObject row = new JSONObject();
        row.put("id", id);
        row.put("typeName", typeName);
        row.put("content", source.optString("content"));
        row.put("addTime", source.optString("addTime"));
        row.put("like", String.valueOf(marks(store, "likes", articleType, id).size()));
        row.put("meLike", own(store, "likes", me, articleType, id) == null ? "0" : "1");
        row.put("publisherId", publisherId);
        row.put("publisherName", publisherName);
        row.put("publisherThumb", publisherThumb);
        row.put("certified", certified);
        row.put("title", title);
        row.put("isComment", "1".equals(source.optString("isVote")) ? "1" : "0");
        row.put("typeId", typeId);
        return row;
    }

    private static String typeName(Store store, JSONObject post) {
        JSONObject type = store.find("serviceTypes", "typeId", post.opt("typeId"));
        return type == null ? "" : type.optString("typeName");
    }

    /** A new row of a likes/comments/favorites table: the user's mark on one article, stamped now. */
    static JSONObject mark(int userId, String type, String articleId) throws Exception {
        JSONObject row = new JSONObject();
        row.put("userId", userId);
        row.put("articleType", type);
        row.put("articleId", articleId);
        row.put("addTime", Store.now());
        return row;
    }

    /** The rows of a likes/comments/favorites table on one article. */
    static List<JSONObject> marks(Store store, String table, String type, String articleId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : store.findAll(table, "articleId", articleId)) {
            if (row.optString("articleType").equals(type)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The user's row in a likes/comments/favorites table on one article (the first), or null. */
    static JSONObject own(Store store, String table, int userId, String type, String articleId) {
        for (JSONObject row : marks(store, table, type, articleId)) {
            if (row.optInt("userId") == userId) {
                return row;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
