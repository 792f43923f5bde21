/*
 * Sends the Map argument of each map-body parameter as the request body, choosing post, put or
 * patch by the HTTP method code passed in, and reports whether any map was applied. The parameter
 * indexes and annotations come from the base class lists that appendIndex fills.
 */
package com.obranor.engine.modules.network.ParameterValueConverters;

import com.obranor.engine.modules.network.Request;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;

import java.util.Map;

public class MapBodyParameterValueConverter extends IHttpParameterValueConverter<MapBody> {
    private MapBody _mapBody;

    public MapBodyParameterValueConverter(MapBody mapBody) {
        _mapBody = mapBody;
    }

    @Override
    public boolean handleRequest(int httpMethod, Request request, Object[] args) {
        boolean handled = false;
        for (int i = 0; i < indexList.size(); i++) {
            int index = indexList.get(i);
            // Unchecked cast: the argument must be a Map or a ClassCastException is thrown here;
            // with several map-body parameters, each one is applied in turn.
            Map<String, Object> mapBodyData = (Map<String, Object>) args[index];
            if (mapBodyData != null) {
                // 1 = post, 2 = put, 3 = patch; GET carries no map body
                switch (httpMethod) {
                    case Request.POST: {
                        request.post(mapBodyData);
                        handled = true;
                    }
                    break;
                    case Request.PUT: {
                        request.put(mapBodyData);
                        handled = true;
                    }
                    break;
                    case Request.PATCH: {
                        request.patch(mapBodyData);
                        handled = true;
                    }
                    break;
                    default:
                        break;
                }
            } else {
                // A null map is not skipped: it aborts the whole conversion, with the request url
                // in the message.
                throw new NullPointerException(String.format("Http api method for url : %s request with a null Map<String,Object> value!!", request.url()));
            }
        }
        // True only once a map has been posted, put or patched. GET leaves it false.
        return handled;
    }
}
