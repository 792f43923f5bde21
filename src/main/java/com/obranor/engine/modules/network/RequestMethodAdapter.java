/*
 * Base for the per-method adapters: holds the method annotation, the response type and a list that
 * subclasses fill with parameter converters in their constructors.
 */
package com.obranor.engine.modules.network;

import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;
import com.obranor.engine.modules.network.interfaces.IHttpRequestMethodAdapter;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public abstract class RequestMethodAdapter<T> implements IHttpRequestMethodAdapter {

    protected List<IHttpParameterValueConverter> valueConverters;
    protected T annotation;
    protected Type responseType;

    /**
     * src and method are accepted but not stored here.
     */
    public RequestMethodAdapter(Object src, Method method, T annotation, Type responseClass) {
        valueConverters = new LinkedList<>();
        this.annotation = annotation;
        this.responseType = responseClass;
    }
}
