// Part of the stand-in backend (stubs/server) for the app's tests and start example: the /message/* endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's conversation with an association's secretariat: type "0" written by the user, "1" the
 * secretariat's reply. The list comes newest first, with total inside result and "addtime" in lower case.
 */
public class MessageApi {

    public static void register(final StubServer s) {
        final Store store = s.store;

        s.on("/message/reply", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int userId = r.user().getInt("id");
                int assocId = AssociationApi.association(store, r.param("assocId")).getInt("id");
                String content = r.param("content") == null ? "" : r.param("content").trim();
                if (content.length() == 0) {
                    throw new Failure("发送信息不能为空");
                }
                JSONObject row = new JSONObject();
                row.put("assocId", assocId);
                row.put("userId", userId);
                row.put("content", content);
                row.put("type", "0");
                row.put("addtime", Store.now());
                store.insert("messages", row);
                return Reply.ok("");
            }
        });

        s.on("/message/replylist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int userId = r.user().getInt("id");
                int assocId = AssociationApi.association(store, r.param("assocId")).getInt("id");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject m : store.findAll("messages", "userId", userId)) {
                    if (m.optInt("assocId") == assocId) {
                        rows.add(AssociationApi.copy(m, "id", "content", "addtime", "type"));
                    }
                }
                // Insertion order is time order; ids break ties within one second.
                Collections.reverse(rows);
                JSONObject result = new JSONObject();
                result.put("total", rows.size());
                result.put("rows", new JSONArray(Store.page(r, rows, 20)));
                return Reply.ok(result);
            }
        });
    }
}
