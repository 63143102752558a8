// Part of the stand-in backend (stubs/server) for the app's tests and start example: the reply envelope.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/** {"status":0,"message":"","result":...[,"total":n]} or {"status":1,"message":"...","result":""}. */
public class Reply {

    public final int status;
    public final String message;
    public final Object result;
    public final Integer total;

    private Reply(int status, String message, Object result, Integer total) {
        this.status = status;
        this.message = message;
        this.result = result;
        this.total = total;
    }

    /** Success; result is a JSONObject, JSONArray, Collection (becomes an array) or String. */
    public static Reply ok(Object result) {
        return new Reply(0, "", result, null);
    }

    /** Success of a list endpoint: {@code total} (all matching rows) sits beside result. */
    public static Reply ok(Object result, int total) {
        return new Reply(0, "", result, total);
    }

    /** Success whose message the app shows. */
    public static Reply ok(Object result, String message) {
        return new Reply(0, message, result, null);
    }

    public static Reply fail(String message) {
        return new Reply(1, message == null ? "" : message, "", null);
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("message", message);
            Object value = result;
            if (value == null) {
                value = "";
            } else if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            }
            json.put("result", value);
            if (total != null) {
                json.put("total", total.intValue());
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
