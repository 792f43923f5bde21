package com.obranor.engine.modules.network;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.PATCH;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.engine.modules.network.interfaces.IHttpRequestMethodAdapter;
import com.obranor.engine.utils.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Dynamic-proxy handler that turns calls on an annotated API interface into Requests. The first
 * call to a method validates it and picks an adapter by its HTTP-method annotation. That adapter
 * is cached per Method, so later calls reuse the parameter analysis. Each call builds a fresh
 * Request from the arguments, hands it to the client and returns a DefaultCall wrapping it,
 * through which the caller can cancel or add headers.
 */
class RequestMethodInvocationHandler implements InvocationHandler {

    private HttpClient _client;
    /**
     * Cache of adapters, filled lazily on the first call of each method.
     */
    private Map<Method, IHttpRequestMethodAdapter> _requestAdapterMap = new HashMap<>();

    public RequestMethodInvocationHandler(final HttpClient client) {
        _client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // toString, hashCode and equals are answered here, not sent as requests; a proxy equals
        // only itself.
        if(method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
        IHttpRequestMethodAdapter adapter = _requestAdapterMap.get(method);
        if(adapter == null) {
            Annotation[] annotations = method.getAnnotations();
            // A method with no annotations at all is rejected before any adapter is built.
            if(annotations.length == 0) {
                throw new UnsupportedOperationException(String.format("Http api method : %s in class : %s is not a request annotation!!", method.getName(), proxy.getClass()));
            }

            /* check the return class */
            Class retClazz = method.getReturnType();
            // The declared return type must be exactly Call, not a subtype.
            if(retClazz != Call.class) {
                throw new UnsupportedOperationException(String.format("Http api method : %s in class : %s must return a Call<T>!!", method.getName(), proxy.getClass()));
            }

            // The single type argument of Call becomes the response type. For example, Call<User>
            // yields User, and a raw Call fails this cast.
            Type responseType = ((ParameterizedType)method.getGenericReturnType()).getActualTypeArguments()[0];

            // The POST, GET, PUT or PATCH annotation picks the HTTP method, wherever it stands
            // among the others; a method with none ends in the exception below.
            Annotation annotation = annotations[0];
            for(Annotation each : annotations) {
                if(each instanceof POST || each instanceof GET || each instanceof PUT || each instanceof PATCH) annotation = each;
            }
            Class clazz = annotation.annotationType();
            if(clazz == POST.class) {
                adapter = new PostRequestMethodAdapter(proxy, method, (POST) annotation, responseType);
            }
            else if(clazz == GET.class) {
                adapter = new GetRequestMethodAdapter(proxy, method, (GET) annotation, responseType);
            }
            else if(clazz == PUT.class) {
                adapter = new PutRequestMethodAdapter(proxy, method, (PUT) annotation, responseType);
            }
            else if(clazz == PATCH.class) {
                adapter = new PatchRequestMethodAdapter(proxy, method, (PATCH) annotation, responseType);
            }
            else {
                throw new UnsupportedOperationException("Unsupported request method!");
            }
            // The adapter is cached only after its constructor succeeds, so a method that fails
            // validation is re-checked, and fails again, on every call.
            _requestAdapterMap.put(method, adapter);
        }

        // args is null for a method with no parameters, and the adapters then skip their
        // converters.
        Request request = adapter.build(_client, proxy, method, args);
        _client.newCall(request);
        return new DefaultCall(request);
    }

    /**
     * Marks the request as processing for its mask type before building, then attaches the
     * response type.
     */
    private Request build(final int maskType, final String url, final String contentType, final String accept, final Type clazz) {
        Request request = null;
        _client.processingRequest(maskType);
        request = build(Request.build(), url, contentType, accept);
        request.responseClass(clazz);
        return request;
    }

    /**
     * Falls back to the client's default content type and accept, and sets the client before url()
     * so URL conversion works.
     */
    private Request build(Request request, final String url, final String contentType, final String accept) {
        final String con = StringUtil.isNullOrEmpty(contentType) ? _client.defaultContentType() : contentType;
        final String acp = StringUtil.isNullOrEmpty(accept) ? _client.defaultAccept() : accept;
        return request.client(_client).url(url).contentType(con).accept(acp);
    }

    /**
     * Caller-facing handle for one Request. Both operations act directly on that request.
     */
    static class DefaultCall implements  Call {

        private Request mRequest;

        public DefaultCall(final Request request) {
            mRequest = request;

        }

        @Override
        public void cancel() {
            // Request.cancel expects its future to have been set.
            mRequest.cancel();
        }
        @Override
        public Call addHeader(final String key, final String value) {
            mRequest.addHeader(key, value);
            return this;
        }
    }

}
