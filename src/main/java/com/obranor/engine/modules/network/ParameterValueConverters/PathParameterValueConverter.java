/*
 * Fills named placeholders in the request url with argument values and stores the result back on
 * the request; it always returns false.
 */
package com.obranor.engine.modules.network.ParameterValueConverters;

import com.obranor.engine.modules.network.Request;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;

public class PathParameterValueConverter extends IHttpParameterValueConverter<Path> {
    @Override
    public boolean handleRequest(int httpMethod, Request request, Object[] args) {
        String url = request.url();
        for (int i = 0; i < indexList.size(); i++) {
            int index = indexList.get(i);
            Object parameterValue = args[index];
            Path path = annotationList.get(i);
            String pathValue = parameterValue != null ? parameterValue.toString() : "";
            // String.replace swaps every literal {name} and does no encoding; e.g.
            // schema/{schemaId} with 42 gives schema/42, and a missing placeholder leaves the url
            // unchanged.
            url = url.replace(String.format("{%s}", path.value()), pathValue);
        }
        request.url(url);
        return false;
    }
}
