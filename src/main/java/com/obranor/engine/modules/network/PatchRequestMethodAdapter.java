/*
 * Turns an interface method marked with PATCH into a Request. The constructor reads each
 * parameter's annotation once and groups the parameter indices into one converter per annotation
 * class, covering Path, Query, Header and MapBody. build() then runs on every call: it fills
 * headers, URL and protocol from the PATCH annotation and lets the converters write the call
 * arguments into the request. If no converter reports that it handled the request, an empty PATCH
 * body is set, so the request always carries a method.
 */
package com.obranor.engine.modules.network;

import com.obranor.engine.modules.network.ParameterValueConverters.HeaderParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.MapBodyParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.PathParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.QueryParameterValueConverter;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.PATCH;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;
import com.obranor.engine.utils.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PatchRequestMethodAdapter extends RequestMethodAdapter<PATCH> {

    public PatchRequestMethodAdapter(Object src, Method method, PATCH annotation, Type responseClass) {
        super(src, method, annotation, responseClass);
        // The JDK returns one annotation array per parameter, so a method with no parameters skips
        // converter setup entirely, and build() always falls through to the empty PATCH.
        Annotation[][] annotationArray = method.getParameterAnnotations();
        if(annotationArray.length != 0) {
            Map<Class, IHttpParameterValueConverter> converterMap= new HashMap<>();
            for(int i = 0; i < annotationArray.length; i++) {
                Annotation[] annotations = annotationArray[i];
                // Every parameter must carry exactly one annotation. A parameter with none, or
                // with two, stops adapter creation with UnsupportedOperationException.
                if(annotations.length != 1) {
                    throw new UnsupportedOperationException(String.format("Http api method : %s in class : %s request with a null annotation value!!", method.getName(), method.getDeclaringClass()));
                }
                Annotation ann = annotations[0];
                Class clazz = ann.getClass();
                // Converters are shared per annotation class. For Query parameters at indices 0
                // and 2, the first creates the converter from its own annotation, and both indices
                // are appended to it.
                IHttpParameterValueConverter converter = converterMap.get(clazz);
                if(ann instanceof Path) {
                    Path path = (Path)ann;
                    if(converter == null) {
                        converter = new PathParameterValueConverter();
                        converterMap.put(clazz, converter);
                    }
                    converter.appendIndex(i, path);
                }
                // This test is not chained to the Path test, but no annotation is both Path and
                // Query, so at most one branch runs. An annotation of any other type gets no
                // converter, and its argument is ignored.
                if(ann instanceof Query) {
                    Query query = (Query)ann;
                    if(converter == null) {
                        converter = new QueryParameterValueConverter(query);
                        converterMap.put(clazz, converter);
                    }
                    converter.appendIndex(i, query);
                }
                else if(ann instanceof Header) {
                    Header header = (Header)ann;
                    if(converter == null) {
                        converter = new HeaderParameterValueConverter(header);
                        converterMap.put(clazz, converter);
                    }
                    converter.appendIndex(i, header);
                }
                else if(ann instanceof MapBody) {
                    MapBody mapBody = (MapBody) ann;
                    if(converter == null) {
                        converter = new MapBodyParameterValueConverter(mapBody);
                        converterMap.put(clazz, converter);
                    }
                    converter.appendIndex(i, mapBody);
                }
            }
            // The order of valueConverters follows HashMap iteration, not parameter order.
            this.valueConverters.addAll(converterMap.values());
        }
    }

    @Override
    public Request build(HttpClient client, Object src, Method method, Object[] args) {
        // A null or empty contentType or accept on the annotation falls back to the client's
        // default.
        final String con = StringUtil.isNullOrEmpty(annotation.contentType()) ? client.defaultContentType() : annotation.contentType();
        final String accept = StringUtil.isNullOrEmpty(annotation.accept()) ? client.defaultAccept() : annotation.accept();
        // client() has to come before url(), because Request.url passes the address through the
        // client's convertUrl.
        Request request = Request.build().client(client).responseClass(responseType).mask(annotation.maskType()).contentType(con)
                .accept(accept).url(annotation.url()).protocol(annotation.protocol());
        boolean handle = false;
        // All converters run even after one has reported handling the request; a single true is
        // enough to skip the default body.
        if(args != null && valueConverters.size() != 0) {
            for(IHttpParameterValueConverter converter : valueConverters) {
                if(converter.handleRequest(Request.PATCH, request, args)) {
                    handle = true;
                }
            }
        }
        if(!handle) request.patch();
        return request;
    }

}
