/*
 * Accumulates one HTTP call in an okhttp3 Request.Builder through fluent setters, then executes it
 * synchronously when run() is called. A client must be set before url(), because the URL is
 * converted by that client. run() converts a successful body into the configured response type, or
 * into JSONObject when none is set. It passes the result, or null, to the handle when one was
 * given, and otherwise to the client. Finally it always reports completion to the client with the
 * mask type.
 */
package com.obranor.engine.modules.network;

import android.util.Log;

import com.obranor.engine.modules.network.interfaces.IHttpResponseHandle;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Request implements Runnable {

    /**
     * Method codes passed to parameter converters in handleRequest.
     */
    public static final int GET        = 0x00;
    public static final int POST       = 0x01;
    public static final int PUT        = 0x02;
    public static final int PATCH      = 0x03;

    private String _url;
    private Type _respClass;
    private int _maskType;
    private int _protocol;

    private Call _call;
    private okhttp3.Request.Builder _builder;
    private IHttpResponseHandle _handle;
    private HttpClient _client;
    private Future _future;

    private Request() {
        _builder = new okhttp3.Request.Builder();
        // The mask type defaults to 1 unless mask() overrides it.
        _maskType = 1;
    }

    public static Request build() {
        return new Request();
    }

    public Request contentType(final String contentType) {
        return addHeader("Content-Type", contentType);
    }

    public Request accept(final String accept) {
        return addHeader("Accept", accept);
    }

    public Request cookie(final String cookie) {
        return addHeader("Cookie", cookie);
    }

    public Request addHeader(final String key, final String value) {
        _builder.addHeader(key, value);
        // Only the header key is logged, not its value.
        Log.v("httpclient - header ", key);
        return this;
    }

    public String url() {
        return _url;
    }

    public int maskType() {
        return _maskType;
    }

    /**
     * Expects future() to have been called. _future is set to null afterwards, which run() reads
     * to decide whether a failure carries its exception.
     */
    public void cancel() {
        if(_call != null) _call.cancel();
        _future.cancel(true);
        _client.finishRequest(_maskType);
        _future = null;
    }

    public Request protocol(final int protocol) {
        this._protocol = protocol;
        return this;
    }

    public int protocol() {
        return _protocol;
    }

    public Request url(final String url) {
        // Throws NullPointerException unless client() or build(HttpClient) has set _client before
        // this call.
        _url = _client.convertUrl(url);
        _builder.url(_url);
        return this;
    }

    public Request mask(final int maskType) {
        _maskType = maskType;
        return this;
    }

    public Request responseClass(final Type clazz) {
        _respClass = clazz;
        return this;
    }

    public Request handle(final IHttpResponseHandle handle) {
        this._handle = handle;
        return this;
    }

    public Request post(final RequestBody body) {
        _builder.post(body);
        return this;
    }

    public Request post() {
        // Posts an empty body with media type "text; charset=utf-8".
        RequestBody body = FormBody.create(MediaType.parse("text; charset=utf-8"), "");
        _builder.post(body);
        return this;
    }

    public Request get() {
        _builder.get();
        return this;
    }

    public Request put(final RequestBody body) {
        _builder.put(body);
        return this;
    }

    public Request patch(final RequestBody body) {
        _builder.patch(body);
        return this;
    }

    public Request patch() {
        RequestBody body = FormBody.create(MediaType.parse("text; charset=utf-8"), "");
        _builder.patch(body);
        return this;
    }

    public Request put(final String data) {
        // A null string is sent as an empty body.
        RequestBody body = FormBody.create(MediaType.parse("text; charset=utf-8"),data == null ? "" : data);
        _builder.put(body);
        return this;

    }

    /**
     * Map entries become a JSON object body. A null or empty map sends an empty string as
     * application/json, and an entry JSONObject rejects is printed and left out.
     */
    public Request put(final Map<String, Object> data) {
        JSONObject jsonObject = null;
        if(data != null && !data.isEmpty()) {
            jsonObject = new JSONObject();
            Set<Map.Entry<String, Object>> entrySet = data.entrySet();
            for (Map.Entry<String, Object> item : entrySet) {
                try {
                    jsonObject.put(item.getKey(), item.getValue());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        RequestBody body = FormBody.create(MediaType.parse("application/json"),jsonObject == null ? "" : jsonObject.toString());

        _builder.put(body);
        return this;
    }

    public Request post(final Map<String, Object> data) {
        JSONObject jsonObject = null;
        if(data != null && !data.isEmpty()) {
            jsonObject = new JSONObject();
            Set<Map.Entry<String, Object>> entrySet = data.entrySet();
            for (Map.Entry<String, Object> item : entrySet) {
                try {
                    jsonObject.put(item.getKey(), item.getValue());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        RequestBody body = FormBody.create(MediaType.parse("application/json"),jsonObject == null ? "" : jsonObject.toString());

        _builder.post(body);
        return this;
    }

    /**
     * Same JSON encoding as put(Map), sent as PATCH.
     */
    public Request patch(final Map<String, Object> data) {
        JSONObject jsonObject = null;
        if(data != null && !data.isEmpty()) {
            jsonObject = new JSONObject();
            Set<Map.Entry<String, Object>> entrySet = data.entrySet();
            for (Map.Entry<String, Object> item : entrySet) {
                try {
                    jsonObject.put(item.getKey(), item.getValue());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        RequestBody body = FormBody.create(MediaType.parse("application/json"),jsonObject == null ? "" : jsonObject.toString());

        _builder.patch(body);
        return this;
    }

    /* internal methods */

    protected Request client(final HttpClient client) {
        _client = client;
        return this;
    }

    /**
     * Sets the client exactly as client() does.
     */
    protected Request build(final HttpClient client) {
        this._client = client;
        return this;
    }

    protected void future(Future future) {
        this._future = future;
    }

    @Override
    public void run() {
        Object data = null;
        try{
            OkHttpClient client = _client.getClient();

            // Derives a client with a 10-second connect timeout from the shared one; the shared
            // client is not changed.
            client = client.newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();

            _call = client.newCall(_builder.build());
            Log.v("httpclient",String.format("==> 发送网络请求：%s !", url()));
            Response response = _call.execute();
            ResponseBody body = response.body();
            // Only a 2xx response with a body is converted. For example, a 404 leaves data null,
            // and null is what gets reported in finally.
            if(response.isSuccessful() && body != null) {
                String resp = body.string();
                if(_respClass != null)
                    data = _client.convertResopnse(resp, _respClass);
                else
                    data = _client.convertResopnse(resp, JSONObject.class);
            }
            else {
                Log.e("httpclient",String.format("==> 没有收到网络回复：%s !", url()));
                // The unread body is closed here, because the success path is the only place that
                // consumes it.
                if (body != null) body.close();
            }
        }
        catch (IOException e) {
            Log.e("httpclient", String.format("==> 发送网络请求：%s 失败!", url()));
            if(_handle != null) {
                // When _future is null, as after cancel(), the failure is reported with a null
                // exception instead of the IOException.
                _handle.onFailure(_future == null ? null : e);
            }
            else {
                _client.failureRequest(_future == null ? null : e);
            }
        }
        finally {
            // This runs on success, failure and exceptions alike, so the response callback always
            // fires, with null data when nothing was converted, and finishRequest always follows
            // it.
            if(_handle == null)
                _client.didResponse(_protocol, data);
            else
                _handle.onResponse(data);
            _client.finishRequest(_maskType);
        }

    }

}
