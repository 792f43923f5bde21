/*
 * Copies each recorded header-annotated argument onto the request as a header, named by that
 * parameter's annotation value.
 */
package com.obranor.engine.modules.network.ParameterValueConverters;

import com.obranor.engine.modules.network.Request;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;

public class HeaderParameterValueConverter extends IHttpParameterValueConverter<Header> {
    private Header _header;
    public HeaderParameterValueConverter(Header header)
    {
        _header = header;
    }


    @Override
    public boolean handleRequest(int httpMethod, Request request, Object[] args) {
        for(int i = 0;i < indexList.size(); i++)
        {
            int index = indexList.get(i);
            Object parameterValue = args[index];
            Header header = annotationList.get(i);
            // A null argument still sends the header, with an empty value, rather than being
            // skipped.
            String headerValue = parameterValue != null ? parameterValue.toString() : "";
            request.addHeader(header.value(),headerValue);
        }
        // Always returns false, whatever headers were added.
        return false;
    }
}
