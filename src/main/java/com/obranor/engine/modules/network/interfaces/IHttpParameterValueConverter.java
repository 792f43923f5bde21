/*
 * Base for converters that record which method parameters they own and later write those arguments
 * into a Request.
 */
package com.obranor.engine.modules.network.interfaces;

import com.obranor.engine.modules.network.Request;

import java.util.LinkedList;
import java.util.List;

public abstract class IHttpParameterValueConverter<T> {
    protected final List<Integer> indexList;
    protected final List<T> annotationList;

    public IHttpParameterValueConverter() {
        indexList = new LinkedList<>();
        annotationList = new LinkedList<>();
    }

    /**
     * Adds to both lists together, so position i in each refers to the same parameter.
     */
    public void appendIndex(int index, T annotation) {
        indexList.add(index);
        annotationList.add(annotation);
    }

    public abstract boolean handleRequest(int httpMethod, Request request, Object[] args);

}
