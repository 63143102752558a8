// Part of the stand-in backend (stubs/server) for the app's tests and start example: face-to-face card exchange.
package backend;

import org.json.JSONObject;

/**
 * /businesscard/exchangecard (the sender waits for a confirmation naming it), /businesscard/confirm (the receiver
 * names the sender it heard: the two cards are exchanged both ways).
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
