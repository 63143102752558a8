// Part of the stand-in backend (stubs/server) for the app's tests and start example: face-to-face card exchange.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /businesscard/exchangecard (the sender waits for a confirmation naming it), /businesscard/confirm (the receiver
 * names the sender it heard: the two cards are exchanged both ways) and a minimal /businesscard/cardinfo.
 * Tables: cardExchanges {userA, userB, addTime}, proximityExchanges {senderId, receiverId, at, consumed}.
 */
public class ExchangeApi {

    /** How long exchangecard waits for a confirmation; a confirmation older than this is not taken. */
    public static long waitMillis = 25000;

    public static void register(final StubServer s) {
        final Store store = s.store;

        // Long poll: wait() releases the store's lock, so confirm can run meanwhile.
        s.on("/businesscard/exchangecard", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                long start = System.currentTimeMillis();
                while (true) {
                    for (JSONObject row : store.findAll("proximityExchanges", "senderId", me)) {
                        if (!row.optBoolean("consumed") && row.getLong("at") > start - waitMillis) {
                            row.put("consumed", true);
                            return Reply.ok(String.valueOf(row.getInt("receiverId")));
                        }
                    }
                    long left = start + waitMillis - System.currentTimeMillis();
                    if (left <= 0) {
                        return Reply.fail("没有收到对方的确认");
                    }
                    store.wait(left);
                }
            }
        });

        s.on("/businesscard/confirm", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int me = r.user().getInt("id");
                JSONObject sender = store.find("users", "id", r.param("exchangeUserId"));
                if (sender == null || sender.getInt("id") == me) {
                    return Reply.fail("没有识别出对方的名片，请重试");
                }
                int other = sender.getInt("id");
                if (!exchanged(store, me, other)) {
                    store.insert("cardExchanges", new JSONObject().put("userA", other).put("userB", me)
                            .put("addTime", Store.now()));
                }
                store.insert("proximityExchanges", new JSONObject().put("senderId", other).put("receiverId", me)
                        .put("at", System.currentTimeMillis()).put("consumed", false));
                store.notifyAll();
                return Reply.ok("", "名片交换成功");
            }
        });

        // The card of targetUserId (absent: the caller's own); one card per user, cardId = userId.
        s.on("/businesscard/cardinfo", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                JSONObject me = r.user();
                String target = r.param("targetUserId");
                JSONObject user = target == null || target.length() == 0 ? me : store.find("users", "id", target);
                if (user == null) {
                    return Reply.fail("名片不存在");
                }
                int id = user.getInt("id");
                JSONArray associations = new JSONArray();
                for (JSONObject m : store.findAll("memberships", "userId", id)) {
                    JSONObject a = store.find("associations", "id", m.get("assocId"));
                    associations.put(new JSONObject().put("associationName", a.optString("assocName"))
                            .put("jobName", m.optString("jobTitleName")));
                }
                JSONArray companies = new JSONArray().put(new JSONObject()
                        .put("companyName", user.optString("companyName"))
                        .put("companyJobName", user.optString("jobTitleName")));
                JSONObject card = new JSONObject().put("cardId", String.valueOf(id)).put("name", user.optString("userName"))
                        .put("desc", user.optString("desc")).put("certified", user.optString("certified", "1"))
                        .put("thumb", user.optString("headThumb")).put("tradeType", JSONObject.NULL)
                        .put("relationship", exchanged(store, me.getInt("id"), id) ? 0 : 1).put("attenCount", 0)
                        .put("association", associations).put("company", companies);
                return Reply.ok(card);
            }
        });
    }

    /** Whether the two users have exchanged cards (either way round). */
    public static boolean exchanged(Store store, int a, int b) {
        for (JSONObject row : store.findAll("cardExchanges", "userA", a)) {
            if (row.optInt("userB") == b) {
                return true;
            }
        }
        for (JSONObject row : store.findAll("cardExchanges", "userA", b)) {
            if (row.optInt("userB") == a) {
                return true;
            }
        }
        return false;
    }
}
