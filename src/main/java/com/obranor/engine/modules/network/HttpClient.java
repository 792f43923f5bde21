/*
 * Sends HTTP requests made by service proxies and passes results to callbacks subscribed by
 * protocol number. buildService returns a dynamic proxy whose calls go to
 * RequestMethodInvocationHandler. newCall runs each Request through an optional request
 * interceptor and an optional server simulator, and otherwise submits it to the executor.
 * didResponse, which the simulator calls, finds the protocol's HttpResponseHandles, applies its
 * response interceptor and calls every handle. Callbacks come from scanning an object's methods
 * for HttpResonse. Builder requires an OkHttpClient and a converter, and registers the client with
 * Network under a tag.
 */
package com.obranor.engine.modules.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.modules.network.interfaces.IHttpClientProcessor;
import com.obranor.engine.modules.network.interfaces.IHttpRequestInterceptor;
import com.obranor.engine.modules.network.interfaces.IHttpResponseConverter;
import com.obranor.engine.modules.network.interfaces.IHttpResponseHandle;
import com.obranor.engine.modules.network.interfaces.IHttpResponseInterceptor;
import com.obranor.engine.modules.network.interfaces.IHttpServerSimulator;
import com.obranor.engine.utils.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class HttpClient {

    /**
     * Runs submitted Requests, either as a fixed pool created here or as an executor passed in.
     */
    private ExecutorService _executorService;
    private OkHttpClient _client;
    private IHttpResponseConverter _converter;
    private IHttpServerSimulator _serverSimulator;
    private IHttpRequestInterceptor _requestInterceptor;
    /**
     * Base for relative URLs. It starts empty, and convertUrl throws for a relative URL until host
     * is set.
     */
    private String _host;
    private String _contentType = "application/json; charset=UTF-8";
    private String _accept = "application/json; charset=UTF-8";
    private IHttpClientProcessor _processor;
    /**
     * One handle list per protocol, created on demand by getResponseHandleList.
     */
    private Map<Integer, HttpResponseHandles> _responseHandleMap = new HashMap<>();

    public HttpClient(int threadsSize, OkHttpClient client) {
        this._host = "";
        // The pool has threadsSize threads; Builder passes 2 unless threadSize was set.
        _executorService = Executors.newFixedThreadPool(threadsSize);
        _client = client;

    }

    public HttpClient(ExecutorService executorService, OkHttpClient client) {
        this._host = "";
        _executorService = executorService;
        _client = client;
    }

    protected OkHttpClient getClient() {
        return _client;
    }

    public String convertUrl(String relativeUrl) {
        if (relativeUrl.contains("http")) return relativeUrl;
        if (StringUtil.isNullOrEmpty(_host))
            throw new NullPointerException("HttpClient host is null or empty!");
        return relativeUrl.contains("http") ? relativeUrl : String.format("%s/%s", _host, relativeUrl);
    }

    public String defaultContentType() {
        return _contentType;
    }

    public String defaultAccept() {
        return _accept;
    }

    /**
     * The converter's result is cast to whatever type the caller expects. Builder guarantees a
     * converter, but a client made through a constructor needs converter() set first.
     */
    protected <T> T convertResopnse(String json, Type responseType) {
        return (T) _converter.convert(json, responseType);
    }

    /**
     * Passes the result to every handle subscribed to this protocol; a protocol with no
     * subscribers drops the result.
     */
    protected <T> void didResponse(int protocol, T response) {
        HttpResponseHandles handles = _responseHandleMap.get(protocol);
        if (handles != null) handles.response(response);
    }

    /**
     * This hook, finishRequest and failureRequest each forward to the processor when one is set
     * and do nothing otherwise.
     */
    protected void processingRequest(int maskType) {
        if (_processor != null) _processor.onProcessing(maskType);
    }

    protected void finishRequest(int maskType) {
        if (_processor != null) _processor.onFinish(maskType);
    }

    protected void failureRequest(Throwable e) {
        if (_processor != null) _processor.onFailure(e);
    }
    // region 接口

    public IHttpServerSimulator serverSimulator() {
        return _serverSimulator;
    }

    public HttpClient serverSimulator(IHttpServerSimulator iHttpServerSimulator) {
        this._serverSimulator = iHttpServerSimulator;
        return this;
    }

    public HttpClient converter(IHttpResponseConverter iHttpResponseConverter) {
        this._converter = iHttpResponseConverter;
        return this;
    }

    public HttpClient host(String host) {
        this._host = host;
        return this;
    }

    public HttpClient processor(IHttpClientProcessor iHttpClientProcessor) {
        this._processor = iHttpClientProcessor;
        return this;
    }

    /**
     * The request interceptor runs first and may replace the request. The simulator comes next and
     * can answer without the network; only when it does not is the request submitted and its
     * Future stored on it.
     */
    public HttpClient newCall(Request r) {
        if (_requestInterceptor != null) r = _requestInterceptor.handleRequest(r);
        if (_serverSimulator != null && _serverSimulator.onRquest(r, this)) return this;
        if (r != null) {
            try {
                r.future(_executorService.submit(r));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 判断网络连接状态
     *
     * @param context 用于获取ConnectivityManager
     * @return 连接状态
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when no network is active, which counts as
            // disconnected.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public <T> T buildService(Class<T> clazz) {
        // Every call on the returned proxy goes to a RequestMethodInvocationHandler bound to this
        // client; clazz must be an interface.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new RequestMethodInvocationHandler(this));
    }

    public HttpClient setResponseInterceptor(int protocol, IHttpResponseInterceptor interceptor) {
        // The protocol's list is created if needed, so an interceptor can be set before any
        // callback subscribes.
        HttpResponseHandles subscribes = getResponseHandleList(protocol);
        if (subscribes != null) {
            subscribes.interceptor(interceptor);
        }
        return this;
    }

    public HttpClient setRequestInterceptor(IHttpRequestInterceptor interceptor) {
        _requestInterceptor = interceptor;
        return this;
    }

    public void subscribeListeners(final Object target) {
        // getDeclaredMethods includes private methods but not inherited ones. The Deep variants
        // use getMethods, which covers public methods, inherited ones included.
        subscribeListeners(target, target.getClass().getDeclaredMethods());
    }

    public void unsubscribeListeners(final Object target) {
        unsubscribeListeners(target, target.getClass().getDeclaredMethods());
    }
    public void subscribeDeepListeners(final Object target) {
        subscribeListeners(target, target.getClass().getMethods());
    }

    public void unsubscribeDeepListeners(final Object target) {
        unsubscribeListeners(target, target.getClass().getMethods());
    }

    /**
     * Each HttpResonse method must take exactly two parameters. If a later method is rejected, as
     * a duplicate or for its parameter count, the methods before it in the array stay subscribed.
     */
    private void subscribeListeners(final Object target, Method[] methods) {
        for (Method method : methods
                ) {
            HttpResonse responseAnnotation = method.getAnnotation(HttpResonse.class);
            if (responseAnnotation != null) {
                final int protocol = responseAnnotation.value();
                HttpResponseHandles subscribes = getResponseHandleList(protocol);
                subscribes.checkHandleSubscribed(target, method);
                method.setAccessible(true);
                if (method.getParameterTypes().length != 2)
                    throw new UnsupportedOperationException(String.format("Response callback method: %s from class: %s is not right! e.g: fn (T response,Throwable e)", method.getName(), target.getClass().getName()));
                // One argument array per subscription is reused on every delivery and cleared
                // after each invoke.
                final Object[] mParamers = new Object[2];

                subscribes.subscribeHandle(new IHttpResponseHandle() {

                    @Override
                    public void onResponse(Object response) {
                        try {
                            // Success passes (response, null) and failure passes (null, error), so
                            // the callback tells them apart by which argument is null.
                            mParamers[0] = response;
                            mParamers[1] = null;
                            method.invoke(target, mParamers);
                            mParamers[0] = null;
                            mParamers[1] = null;
                        } catch (IllegalAccessException e) {
                            // An exception thrown by the callback arrives wrapped in
                            // InvocationTargetException and is only printed, so the remaining
                            // handles in the list still run.
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable failObj) {
                        try {
                            mParamers[0] = null;
                            mParamers[1] = failObj;
                            method.invoke(target, mParamers);
                            mParamers[0] = null;
                            mParamers[1] = null;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean equals(Object o) {
                        // The handle compares equal to its Method. Since the target is ignored, a
                        // second object of the same class subscribing the same method is rejected
                        // as a duplicate.
                        return o.equals(method);
                    }
                });
            }
        }
    }

    /**
     * Removes the handle for each annotated method, whichever object registered it.
     */
    private void unsubscribeListeners(final Object target, Method[] methods) {
        for (Method method : methods
                ) {
            HttpResonse responseAnnotation = method.getAnnotation(HttpResonse.class);
            if (responseAnnotation != null) {
                final int protocol = responseAnnotation.value();
                // A protocol that was never subscribed has no handle list, so nothing is removed.
                HttpResponseHandles handles = _responseHandleMap.get(protocol);
                if (handles != null) handles.unsubscribeHandle(method);
            }
        }
    }

    /**
     * Creates and stores an empty list on first use, so callers never get null.
     */
    private HttpResponseHandles getResponseHandleList(int protocol) {
        HttpResponseHandles list = _responseHandleMap.get(protocol);
        if (list == null) {
            list = new HttpResponseHandles();
            _responseHandleMap.put(protocol, list);
        }
        return list;
    }

    /**
     * Collects client settings. Its protected constructor means instances come from this package,
     * such as from Network.
     */
    public static class Builder {
        private int _threadsSize = 2;
        private ExecutorService _executorService;
        private OkHttpClient _client;
        private IHttpResponseConverter _converter;
        private IHttpServerSimulator _server;
        private Network _network;
        private String _tag;

        protected Builder(Network network, String tag) {
            this._network = network;
            this._tag = tag;
        }

        public Builder client(OkHttpClient client) {
            this._client = client;
            return this;
        }

        public Builder serverSimulator(IHttpServerSimulator server) {
            this._server = server;
            return this;
        }

        public Builder serverSimulator() {
            // Installs the built-in HttpServerSimulator; requests to URLs it has no simulator for
            // still go to the network.
            this._server = new HttpServerSimulator();
            return this;
        }

        public Builder threadSize(int threadSize) {
            this._threadsSize = threadSize;
            return this;
        }

        public Builder executorService(ExecutorService executorService) {
            this._executorService = executorService;
            return this;
        }

        public Builder converter(IHttpResponseConverter converter) {
            this._converter = converter;
            return this;
        }

        public HttpClient build() {
            checkNull(_client, "OKHttpClient is required!");
            checkNull(_converter, "ResponseConverter is required!");
            HttpClient httpClient = null;
            // A supplied executor wins over threadSize. Either way the client is registered with
            // Network under the tag before it is returned, with no host set yet.
            if (_executorService != null) {
                httpClient = new HttpClient(_executorService, _client);
                httpClient.converter(_converter);
                httpClient._serverSimulator = _server;
                _network.loadHttpClient(_tag, httpClient);
            } else {
                httpClient = new HttpClient(_threadsSize, _client);
                httpClient.converter(_converter);
                httpClient._serverSimulator = _server;
                _network.loadHttpClient(_tag, httpClient);
            }
            return httpClient;
        }

        private void checkNull(Object o, String msg) {
            if (o == null) {
                throw new NullPointerException(msg);
            }
        }

    }

    /**
     * Subscribers and an optional response interceptor for one protocol. The interceptor
     * transforms the response once, before the handles see it in subscription order.
     */
    private class HttpResponseHandles {
        private List<IHttpResponseHandle> _list = new ArrayList<>();
        private IHttpResponseInterceptor _interceptor;

        void response(Object response) {
            if (_interceptor != null) {
                response = _interceptor.handleResponse(response);
            }
            for (int i = 0; i < _list.size(); i++) {
                _list.get(i).onResponse(response);
            }
        }

        /**
         * At most one handle matches a given method, because subscribing rejects duplicates.
         */
        void unsubscribeHandle(Method method) {
            if (_list == null || _list.size() == 0) return;
            for (int i = 0; i < _list.size(); i++) {
                if (_list.get(i).equals(method)) _list.remove(i);
            }
        }

        void interceptor(IHttpResponseInterceptor interceptor) {
            _interceptor = interceptor;
        }

        void checkHandleSubscribed(Object target, Method method) {
            if (_list.size() != 0) {
                for (int i = 0; i < _list.size(); i++) {
                    if (_list.get(i).equals(method)) {
                        throw new UnsupportedOperationException(String.format("Response callback method: %s from class: %s is subscribed!!", method.getName(), target.getClass().getName()));
                    }
                }
            }
        }

        void subscribeHandle(String name, Object target, Method method) {
            if (_list.size() != 0) {
                for (int i = 0; i < _list.size(); i++) {
                    if (_list.get(i).equals(method)) {
                        throw new UnsupportedOperationException(String.format("Response callback method: %s from class: %s is subscribed!!", method.getName(), target.getClass().getName()));
                    }
                }
            }
        }

        void subscribeHandle(IHttpResponseHandle handle) {
            // Adds without checking, so callers run checkHandleSubscribed first.
            _list.add(handle);
        }
    }

    // endregion

}
