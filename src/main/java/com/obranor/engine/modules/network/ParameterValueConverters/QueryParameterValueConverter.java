/*
 * Appends a query string built from each query-annotated argument to the request url, and always
 * returns false.
 */
package com.obranor.engine.modules.network.ParameterValueConverters;

import android.net.Uri;

import com.obranor.engine.modules.network.Request;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;

public class QueryParameterValueConverter extends IHttpParameterValueConverter<Query> {

    private Query _query;

    public QueryParameterValueConverter(Query query) {
        _query = query;
    }

    @Override
    public boolean handleRequest(int httpMethod, Request request, Object[] args) {
        String url = request.url();
        // Stays null until the first named parameter, so a request with none keeps its url
        // untouched.
        StringBuffer sb = null;
        for (int i = 0; i < indexList.size(); i++) {
            int index = indexList.get(i);
            Object parameterValue = args[index];
            String name = annotationList.get(i).value();
            // Parameters whose annotation name is null add nothing.
            if (name != null) {
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(name);
                sb.append("=");
                // Values are url-encoded, and a null argument becomes an empty value.
                sb.append(parameterValue != null ? Uri.encode(parameterValue.toString()) : "");
            }

        }

        if (sb != null) {
            // Puts the url in front of the built string: url /items with page=2 and q="a b"
            // becomes /items?page=2&q=a%20b.
            url = sb.insert(0, url).toString();
            request.url(url);
        }
        return false;
    }
}
