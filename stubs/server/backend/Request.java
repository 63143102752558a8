// Part of the stand-in backend (stubs/server) for the app's tests and start example: one parsed request.
package backend;

import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST request: form parameters merged from the query string, an application/x-www-form-urlencoded body and
 * the fields of a multipart/form-data body (later sources win); multipart file parts are in {@link #files}.
 */
public class Request {

    /** One uploaded file part. */
    public static class FilePart {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public FilePart(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();
    private final Store store;

    public Request(String path, String rawQuery, String contentType, byte[] body, Store store) {
        this.path = path;
        this.store = store;
        parseUrlEncoded(rawQuery);
        if (body != null && body.length > 0) {
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, headerParam(contentType, "boundary"));
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    /** The parameter's value, or null if absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as an int, or {@code fallback} when absent or not a number. */
    public int intParam(String name, int fallback) {
        String value = params.get(name);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The parameter decrypted with the app's CryptoUtils (the inverse of its encode), null if absent. */
    public String encrypted(String name) {
        String value = params.get(name);
        return value == null ? null : decrypt(value);
    }

    /** The app's CryptoUtils.decode (decryptWithSalt): the one place the server calls it. */
    public static String decrypt(String value) {
        return CryptoUtils.decode(value);
    }

    /** The user row of the {@code userToken} parameter; throws {@link Failure} "请先登录" when missing or unknown. */
    public JSONObject user() {
        String token = params.get("userToken");
        JSONObject user = token == null || token.length() == 0 ? null : store.userByToken(token);
        if (user == null) {
            throw new Failure("请先登录");
        }
        return user;
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            // When a name or value holds a malformed percent escape, this stub keeps the raw text
            // instead of failing, whereas URLDecoder.decode itself throws IllegalArgumentException
            // for such input.
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null || boundary.length() == 0) {
            throw new Failure("multipart boundary missing");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            parsePart(Arrays.copyOfRange(body, start, Math.max(start, end)));
            pos = next;
        }
    }

    private void parsePart(byte[] part) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
        int skip = 4;
        if (split < 0) {
            split = indexOf(part, "\n\n".getBytes(StandardCharsets.UTF_8), 0);
            skip = 2;
        }
        if (split < 0) {
            return;
        }
        String name = null;
        String fileName = null;
        String contentType = null;
        for (String line : new String(part, 0, split, StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String header = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (header.equals("content-disposition")) {
                name = headerParam(value, "name");
                fileName = headerParam(value, "filename");
            } else if (header.equals("content-type")) {
                contentType = value;
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = Arrays.copyOfRange(part, split + skip, part.length);
        if (fileName != null) {
            files.put(name, new FilePart(fileName, contentType, data));
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** The value of {@code key=value} or {@code key="value"} inside a header value, or null. */
    private static String headerParam(String header, String key) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] data, int pos) {
        if (pos < data.length && data[pos] == '\r') {
            pos++;
        }
        if (pos < data.length && data[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
