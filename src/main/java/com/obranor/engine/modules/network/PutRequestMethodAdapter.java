/*
 * Turns an interface method marked with PUT into a Request. The constructor checks each
 * parameter's single annotation and gathers the indices of Path, Query and Header parameters into
 * one converter per annotation class. There is no MapBody branch, so such a parameter gets no
 * converter. build() assembles headers, URL and protocol on each call and runs the converters with
 * the PUT code. If none of them claims the request, it falls back to an empty string body.
 */
package com.obranor.engine.modules.network;

import com.obranor.engine.modules.network.ParameterValueConverters.HeaderParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.PathParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.QueryParameterValueConverter;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.IHttpParameterValueConverter;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.modules.Common.ChannelEnum;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PutRequestMethodAdapter extends RequestMethodAdapter<PUT> {

    public PutRequestMethodAdapter(Object src, Method method, PUT annotation, Type responseClass) {
        super(src, method, annotation, responseClass);
        // With zero parameters nothing is collected, and build() always uses the empty-body put.
        Annotation[][] annotationArray = method.getParameterAnnotations();
        if(annotationArray.length != 0) {
            Map<Class, IHttpParameterValueConverter> converterMap= new HashMap<>();
            for(int i = 0; i < annotationArray.length; i++) {
                Annotation[] annotations = annotationArray[i];
                // Exactly one annotation per parameter is required. Any other count throws
                // UnsupportedOperationException while the adapter is being built.
                if(annotations.length != 1) {
                    throw new UnsupportedOperationException(String.format("Http api method : %s in class : %s request with a null annotation value!!", method.getName(), method.getDeclaringClass()));
                }
                Annotation ann = annotations[0];
                Class clazz = ann.getClass();
                // The converter is looked up by annotation class, so two Header parameters share
                // one converter built from the first Header seen.
                IHttpParameterValueConverter converter = converterMap.get(clazz);
                if(ann instanceof Path) {
                    Path path = (Path)ann;
                    if(converter == null) {
                        converter = new PathParameterValueConverter();
                        converterMap.put(clazz, converter);
                    }
                    converter.appendIndex(i, path);
                }
                // Path and Query never both match, so only one branch runs. An annotation that
                // fits none of them is skipped, and its argument never reaches the request.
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
            }
            // HashMap iteration decides the order in which converters run in build().
            this.valueConverters.addAll(converterMap.values());
        }
    }

    @Override
    public Request build(HttpClient client, Object src, Method method, Object[] args) {
        // A missing or empty contentType or accept on the annotation is replaced by the client's
        // default.
        final String con = StringUtil.isNullOrEmpty(annotation.contentType()) ? client.defaultContentType() : annotation.contentType();
        final String accept = StringUtil.isNullOrEmpty(annotation.accept()) ? client.defaultAccept() : annotation.accept();
        // client() precedes url() because url() converts the address through the client. Every PUT
        // also gets the devoceType and channerId headers.
        Request request = Request.build().client(client).responseClass(responseType).mask(annotation.maskType()).contentType(con)
                .addHeader("devoceType","0").addHeader("channerId", ChannelEnum.COMMON.getChannelId())
                .accept(accept).url(annotation.url()).protocol(annotation.protocol());
        boolean handle = false;
        if(args != null && valueConverters.size() != 0) {
            for(IHttpParameterValueConverter converter : valueConverters) {
                // All converters run. handle becomes true if at least one returns true.
                if(converter.handleRequest(Request.PUT, request, args)) {
                    handle = true;
                }
            }
        }
        // put("") wraps an empty string in a "text; charset=utf-8" body.
        if(!handle) request.put("");
        return request;
    }

}
