// Part of the stand-in backend (stubs/server) for the app's tests and start example: the in-memory data.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of JSONObject rows (seeded from seed.json: table name -> array of rows), login tokens and stored files.
 * The server handles each request holding this object's lock.
 */
public class Store {

    private final String baseUrl;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Reads the seed file (UTF-8 JSON object) at {@code path}. */
    public static Store load(String path, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        try {
            return new Store(new JSONObject(text), baseUrl);
        } catch (JSONException e) {
            throw new IOException("bad seed file " + path + ": " + e.getMessage(), e);
        }
    }

    public Store(JSONObject seed, String baseUrl) throws JSONException {
        this.baseUrl = baseUrl;
        Iterator<String> names = seed.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray rows = seed.getJSONArray(name);
            List<JSONObject> table = table(name);
            for (int i = 0; i < rows.length(); i++) {
                table.add(rows.getJSONObject(i));
            }
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The rows of a table (live list); an empty table is created when absent. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<JSONObject>();
            tables.put(name, table);
        }
        return table;
    }

    /** The first row whose {@code field} equals {@code value} (compared as strings), or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        List<JSONObject> rows = findAll(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All rows whose {@code field} equals {@code value} (compared as strings), in table order. */
    public synchronized List<JSONObject> findAll(String table, String field, Object value) {
        String wanted = String.valueOf(value);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (row.has(field) && wanted.equals(String.valueOf(row.opt(field)))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Appends a row, giving it the next integer "id" of the table when it has none; returns the row. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        List<JSONObject> rows = table(table);
        if (!row.has("id")) {
            int max = 0;
            for (JSONObject r : rows) {
                max = Math.max(max, r.optInt("id", 0));
            }
            try {
                row.put("id", max + 1);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        rows.add(row);
        return row;
    }

    /** A new login token for the user. */
    public synchronized String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user row of a token, or null when the token is unknown. */
    public synchronized JSONObject userByToken(String token) {
        Integer userId = token == null ? null : tokens.get(token);
        return userId == null ? null : find("users", "id", userId);
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** Keeps a file in memory and returns its full URL (served by GET /files/&lt;name&gt;). */
    public synchronized String saveFile(String name, byte[] data) {
        files.put(name, data);
        try {
            return baseUrl + "/files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of a stored file, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The current time as the app expects timestamps: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A sorted copy of the rows: by addTime, newest first; equal times: higher id first. */
    public static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = b.optString("addTime").compareTo(a.optString("addTime"));
                return c != 0 ? c : b.optInt("id") - a.optInt("id");
            }
        });
        return sorted;
    }

    /**
     * The rows of one page of a list request: page {@code start} (1-based, default 1) of {@code mr} rows (at least
     * 1; {@code defaultMr} when absent), from offset (start-1)*mr; a page past the end is empty. The count of all
     * rows, where the endpoint sends it, is {@code rows.size()}.
     */
    public static List<JSONObject> page(Request r, List<JSONObject> rows, int defaultMr) {
        int mr = Math.max(1, r.intParam("mr", defaultMr));
        int from = Math.max(0, (r.intParam("start", 1) - 1) * mr);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = from; i < rows.size() && i < from + mr; i++) {
            result.add(rows.get(i));
        }
        return result;
    }
}
