/*
 * Turns an interface method annotated GET into a Request. The constructor checks each parameter's
 * single annotation once and groups the parameter indices into path, query and header value
 * converters. build applies the annotation's content type and accept (falling back to the client
 * defaults), two fixed headers, the URL and the protocol. Each converter then fills the request
 * from the call arguments, and if none reports handling it, build marks the request as a plain
 * GET.
 */
package com.obranor.engine.modules.network;

import com.obranor.engine.modules.network.ParameterValueConverters.HeaderParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.PathParameterValueConverter;
import com.obranor.engine.modules.network.ParameterValueConverters.QueryParameterValueConverter;
import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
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

public class GetRequestMethodAdapter extends RequestMethodAdapter<GET> {

    public GetRequestMethodAdapter(Object target, Method invokingMethod, GET methodAnnotation, Type responseType) {
        super(target, invokingMethod, methodAnnotation, responseType);
        // Each parameter must carry exactly one annotation; zero or several throw from the
        // constructor.
        Annotation[][] annotations = invokingMethod.getParameterAnnotations();
        int length = annotations.length;
        if (length == 0) return;
        Annotation annotation = null;
        Map<Class, IHttpParameterValueConverter> valueConverterMap = new HashMap<>();
        IHttpParameterValueConverter valueConverter;
        Class<? extends Annotation> type;
        for (int i = 0; i < length; i++) {
            if (annotations[i].length != 1) {
                throw new UnsupportedOperationException(String.format("Http api method : %s in class : %s request with a null annotation value!!"
                        , invokingMethod.getName(), invokingMethod.getDeclaringClass()));
            }
            annotation = annotations[i][0];
            // Annotations of one kind share one converter keyed by the annotation object's class.
            // For example, Query parameters at indices 0 and 2 both append to a single
            // QueryParameterValueConverter.
            type = annotation.getClass();
            valueConverter = valueConverterMap.get(type);
            if (annotation instanceof Path) {
                Path pathAnnotation = ((Path) annotation);
                if (valueConverter == null) {
                    valueConverter = new PathParameterValueConverter();
                    valueConverterMap.put(type, valueConverter);
                }
                valueConverter.appendIndex(i, pathAnnotation);
            }
            // Annotations other than Path, Query and Header get no converter here.
            if (annotation instanceof Query) {
                Query query = ((Query) annotation);
                if (valueConverter == null) {
                    // Only the first Query annotation seen is passed to the constructor; later
                    // ones only append their index.
                    valueConverter = new QueryParameterValueConverter(query);
                    valueConverterMap.put(type, valueConverter);
                }
                valueConverter.appendIndex(i, query);
            } else if (annotation instanceof Header) {
                Header header = ((Header) annotation);
                if (valueConverter == null) {
                    valueConverter = new HeaderParameterValueConverter(header);
                    valueConverterMap.put(type, valueConverter);
                }
                valueConverter.appendIndex(i, header);
            }
        }
        // HashMap values come in no defined order, so converters are not stored in parameter
        // order.
        valueConverters.addAll(valueConverterMap.values());
    }

    @Override
    public Request build(HttpClient client, Object target, Method method, Object[] parames) {
        // An empty contentType or accept on the annotation means the HttpClient default, which
        // starts as JSON in UTF-8.
        String contentType = StringUtil.isNullOrEmpty(annotation.contentType()) ? client.defaultContentType() : annotation.contentType();
        String accept = StringUtil.isNullOrEmpty(annotation.accept()) ? client.defaultAccept() : annotation.accept();
         // Every request from this adapter carries the two fixed headers on top of whatever the
         // converters add.
         Request request = Request.build()
                .client(client)
                .responseClass(responseType)
                .mask(annotation.maskType())
                .contentType(contentType)
                 .addHeader("devoceType","0")  //设备类型
                 .addHeader("channerId", ChannelEnum.COMMON.getChannelId())   //渠道类型
                .accept(accept)
                .url(annotation.url())
                .protocol(annotation.protocol());
        // handled records whether any converter set up the request. The loop does not stop early,
        // so every converter still runs after one returns true.
        boolean handled = false;
        // With null arguments or no converters, the request falls straight to request.get().
        if (parames != null && valueConverters.size() != 0) {
            for (IHttpParameterValueConverter valueConverter : valueConverters
                    ) {
                if (valueConverter.handleRequest(Request.GET, request, parames)) handled = true;
            }
        }
        if (!handled) request.get();
        return request;
    }
}
