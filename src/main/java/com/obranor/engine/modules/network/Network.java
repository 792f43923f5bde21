/*
 * Keeps a registry of HttpClient instances keyed by tag, tied to the engine's manager lifecycle.
 * load() must run first, because it creates the map that the other methods read and write.
 */
package com.obranor.engine.modules.network;

import com.obranor.engine.base.interfaces.IManager;

import java.util.HashMap;
import java.util.Map;

public class Network  implements IManager {

    private Map<String, HttpClient> _httpClientMap;

    @Override
    public void load() {
        _httpClientMap = new HashMap<>();
    }

    /**
     * A tag that is already registered only prints a stack trace, and a builder for that tag is
     * still returned.
     */
    public HttpClient.Builder newHttpClientBuilder(final String tag) {
        if(_httpClientMap.containsKey(tag)) {

            try {
                throw new IllegalAccessException(String.format("HttpClient with tag: %s is builded!", tag));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return new HttpClient.Builder(this, tag);
    }

    protected void loadHttpClient(final String tag, HttpClient client) {
        _httpClientMap.put(tag, client);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void unload() {

    }
}
