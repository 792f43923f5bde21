/*
 * Answers requests locally instead of over the network, keyed by the exact request URL. Each
 * declared method of an object marked HttpSimulator becomes the simulator for its annotation's
 * URL. When HttpClient.newCall asks onRquest and the URL matches, the simulator's return value
 * goes straight to didResponse for the request's protocol, and the network call is skipped.
 */
package com.obranor.engine.modules.network;

import com.obranor.engine.modules.network.annotations.HttpSimulator;
import com.obranor.engine.modules.network.interfaces.IHttpResponseSimulator;
import com.obranor.engine.modules.network.interfaces.IHttpServerSimulator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HttpServerSimulator implements IHttpServerSimulator {

    /**
     * One simulator per URL; a second registration for the same URL throws.
     */
    private Map<String, IHttpResponseSimulator> _httpResponseSimulatorMap = new HashMap<>();



    @Override
    public void subscribeSimulator(final Object target) {
        subscribeListeners(target, target.getClass().getDeclaredMethods());
    }

    @Override
    public void unsubscribeSimulator(final Object target) {
        unsubscribeListeners(target, target.getClass().getDeclaredMethods());
    }



    @Override
    public boolean onRquest(Request request, HttpClient httpClient) {
        // request.url() must equal the annotation's url string exactly; no host prefix or other
        // change is applied here.
        IHttpResponseSimulator iHttpResponseSimulator = _httpResponseSimulatorMap.get(request.url());
        if(iHttpResponseSimulator!=null){
            httpClient.didResponse(request.protocol(),iHttpResponseSimulator.handle(request));
            return true;
        }
        return false;
    }

    private void subscribeListeners(final Object target, Method[] methods) {
        for (Method method : methods
                ) {
            HttpSimulator annotation = method.getAnnotation(HttpSimulator.class);
            if (annotation != null) {
                final String url = annotation.url();
                // The duplicate check runs before the parameter-count check. If a later method
                // throws, the methods before it in the array stay registered.
                if(_httpResponseSimulatorMap.containsKey(url)){
                    throw new UnsupportedOperationException(String.format("Simulator method: %s from class: %s had been subscribed!!", method.getName(), target.getClass().getName()));
                }
                if (method.getParameterTypes().length != 1)
                    throw new UnsupportedOperationException(String.format("Simulator method: %s from class: %s need a Request paramer!!", method.getName(), target.getClass().getName()));

                method.setAccessible(true);

                _httpResponseSimulatorMap.put(url, new IHttpResponseSimulator() {
                    @Override
                    public Object handle(Request request){
                        try {
                            // If invocation fails, null is returned and still delivered as the
                            // response, so subscribers get (null, null) rather than a failure.
                            return method.invoke(target,request);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        }
    }


    private void unsubscribeListeners(final Object target, Method[] methods) {
        for (Method method : methods
                ) {
            HttpSimulator annotation = method.getAnnotation(HttpSimulator.class);
            if (annotation != null) {
                final String url = annotation.url();
                // Removal is by URL only, so it also drops a simulator for that URL that another
                // object registered.
                _httpResponseSimulatorMap.remove(url);
            }
        }
    }
}
