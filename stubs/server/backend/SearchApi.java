// Part of the stand-in backend (stubs/server) for the app's tests and start example: the card and product search endpoints.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /businesscard/allCard (cards whose holder's name or company holds the query) and
 * /businesscard/cardproductlist (with query: all products whose name holds it; else one card's
 * products, cardId, or the user's own).
 */
public class SearchApi {

    public static void register(final StubServer s) {
        final Store store = s.store;

        s.on("/businesscard/allCard", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                r.user();
                String query = r.param("query") == null ? "" : r.param("query");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject user : store.table("users")) {
                    if (user.optString("userName").contains(query) || user.optString("companyName").contains(query)) {
                        JSONObject row = new JSONObject();
                        row.put("id", cardId(store, user.getInt("id")));
                        row.put("userId", user.getInt("id"));
                        row.put("name", user.optString("userName"));
                        row.put("head", AssociationApi.fileUrl(store, user.optString("headThumb")));
                        row.put("phone", user.optString("phone"));
                        row.put("isAuthen", "0".equals(user.optString("certified", "1")) ? "0" : "1");
                        rows.add(row);
                    }
                }
                return AssociationApi.page(r, rows);
            }
        });

        s.on("/businesscard/cardproductlist", new StubServer.Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                int self = r.user().getInt("id");
                String query = r.param("query");
                int owner = self;
                if (r.param("cardId") != null) {
                    JSONObject card = store.find("cards", "id", r.param("cardId"));
                    owner = card != null ? card.optInt("userId") : r.intParam("cardId", 0);
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject product : AssociationApi.newestFirst(store.table("products"))) {
                    boolean take = query != null ? product.optString("productName").contains(query)
                            : product.optInt("userId") == owner;
                    if (take) {
                        JSONObject row = AssociationApi.copy(product, "type", "discount", "price", "standard",
                                "originPlace", "productName");
                        row.put("productId", product.get("id"));
                        row.put("productThumb", AssociationApi.fileUrl(store, product.optString("productThumb")));
                        rows.add(row);
                    }
                }
                return AssociationApi.page(r, rows);
            }
        });
    }

    /** The user's card id: the cards table's row when there is one, else the user's id. */
    private static int cardId(Store store, int userId) {
        JSONObject card = store.find("cards", "userId", userId);
        return card != null ? card.optInt("id") : userId;
    }
}
