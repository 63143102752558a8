/*
 * Talks to the server at host() over HTTP POST and attaches a signature header made by
 * CryptoUtils.encode to every request. The first request overload uploads a file asynchronously
 * through xUtils HttpUtils and reports to a Handler through MessageCallback. The second overload
 * blocks, posts form fields and returns the body text, inflating gzip when needed. checkResponse
 * unwraps the status envelope of such text. parseList and parseMap turn JSON text into maps of
 * string fields, with timestamps formatted by UserSession.timeAgo.
 */
package com.rallarix.association.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import org.springframework.web.util.HtmlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /** Server address; the system property "association.host" points it elsewhere (tests, start example). */
    public static String host() {
        return System.getProperty("association.host", "http://203.0.113.10:85");
    }

    /**
     * Returns CryptoUtils.encode(path) for the API path; because encode draws a random salt, the
     * header differs on every call even for the same path.
     */
    public String buildSignature(String path) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = sdf.format(new Date()).substring(0, 10);
        result = path + result;
        return CryptoUtils.encode(path);
    }

    /**
     * Sends filePath as a multipart body field named fileField and otherParams as alternating name
     * and value query parameters. The call returns at once, and the outcome reaches handler later
     * through MessageCallback: successWhat with the response text, or failureWhat with the error
     * text.
     */
    public void request(final String apiName, final Handler handler, final int successWhat, final int failureWhat, String fileField, String filePath, String... otherParams) {
        RequestParams params = new RequestParams();
        params.addHeader("signature", buildSignature(apiName));
        params.addBodyParameter(fileField, new File(filePath));
        for (int i = 0; i < otherParams.length; i += 2) {
            params.addQueryStringParameter(otherParams[i], otherParams[i + 1]);
        }

        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                host() + apiName,
                params,
                new MessageCallback(this, successWhat, handler, failureWhat));
    }

    /**
     * Blocks until the server answers. params alternate name and value: ("id","3","page","1") is
     * sent as the UTF-8 form id=3&page=1. A non-200 status returns a fixed JSON with status 1, so
     * checkResponse reports it as an error.
     */
    public String request(String apiBase, String... params) throws Exception {
        HttpPost httpPost = new HttpPost(host() + apiBase);
        httpPost.addHeader("Accept-Encoding", "gzip");
        Log.e("qqqqqqqqqqq", "传送地址:" + host() + apiBase);
        httpPost.addHeader("signature", buildSignature(apiBase));
        if (params != null) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            for (int i = 0; i < params.length; i += 2) {
                list.add(new BasicNameValuePair(params[i], params[i + 1]));
                Log.e("qqqqqqqqqqq", "即将传送的值为：" + params[i] + "---->" + params[i + 1]);
            }
            httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
        }
        HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        Log.e("qqqqqqqqqqq", "创建连接+" + statusCode);
        if (statusCode == HttpStatus.SC_OK) {
            byte[] allBytes = CryptoUtils.readAllBytes(httpResponse.getEntity().getContent());
            String result = new String(allBytes, "UTF-8");
            // A body that lacks the word status is taken as gzip, which the Accept-Encoding header
            // allows, and is inflated in 100-byte reads; text that contains it is returned as is.
            if (result.indexOf("status") < 0) {
                InputStream inputStream = CryptoUtils.toInputStream(allBytes);
                GZIPInputStream zin = new GZIPInputStream(inputStream);
                byte[] buffer = new byte[100];
                ByteArrayBuffer bb = new ByteArrayBuffer(100);
                int bytes = 0;
                while ((bytes = zin.read(buffer)) > 0) {
                    bb.append(buffer, 0, bytes);
                }
                result = EncodingUtils.getString(bb.toByteArray(), "UTF-8");
                Log.e("qqqqqqqqqqq", "连接成功-->" + result);
            }

            return result;
        } else {
            Log.e("qqqqqqqqqqq", "连接未成功");

            return "{'status':'1', 'message':'系统繁忙，请稍后再试'}";
        }
    }


    /**
     * A status of 0 returns the result member as a string. Any other status posts what 1000 with
     * the message text to handler and returns null, so callers check for null. Missing members
     * throw JSONException.
     */
    public String checkResponse(Handler handler, String jsondata) throws JSONException {
        JSONObject obj = new JSONObject(jsondata);
        if (obj.getInt("status") == 0) {
            return obj.getString("result");
        } else {
            String msg = obj.getString("message");
            Message message = new Message();
            message.what = 1000;
            message.obj = msg;
            handler.sendMessage(message);
            return null;
        }
    }

    /**
     * Builds one map per array element with only the named fields, read as strings; a missing
     * field throws JSONException. addTime goes through UserSession.timeAgo. Every other field is
     * unescaped twice, so "&amp;lt;" becomes "&lt;" and then "<".
     */
    public List<Map<String, Object>> parseList(Handler handler, String jsondata, String... fieldNames) throws JSONException {
        List<Map<String, Object>> reVal = new ArrayList<Map<String, Object>>();
        JSONArray jsonArray = new JSONArray(jsondata);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            for (int j = 0; j < fieldNames.length; j++) {
                String fieldName = fieldNames[j];
                String valueStr = obj.getString(fieldName);
                if (fieldName.equals("addTime")) {
                    valueStr = UserSession.getInstance().timeAgo(valueStr);
                    map.put(fieldNames[j], valueStr);
                } else {
                    map.put(fieldNames[j], HtmlUtils.htmlUnescape(HtmlUtils.htmlUnescape(valueStr)));
                }
            }
            reVal.add(map);
        }
        return reVal;
    }

    //直接处理json数组
    public List<Map<String, Object>> parseList(String jsondata, String... fieldNames) throws JSONException {
        List<Map<String, Object>> reVal = new ArrayList<Map<String, Object>>();
        JSONArray jsonArray = new JSONArray(jsondata);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            for (int j = 0; j < fieldNames.length; j++) {
                map.put(fieldNames[j], HtmlUtils.htmlUnescape(HtmlUtils.htmlUnescape(obj.getString(fieldNames[j]))));
            }
            reVal.add(map);
        }
        return reVal;
    }

    /**
     * Reads one JSON object into a map of the named fields, unescaped twice in the same way.
     */
    public HashMap<String, Object> parseMap(String jsondata, String... fieldNames) throws JSONException {
        JSONObject obj = new JSONObject(jsondata);
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < fieldNames.length; i++) {
            map.put(fieldNames[i], HtmlUtils.htmlUnescape(HtmlUtils.htmlUnescape(obj.getString(fieldNames[i]))));
        }
        return map;
    }

}
