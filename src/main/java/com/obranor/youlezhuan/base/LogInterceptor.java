/*
 * OkHttp interceptor that lets each call go through, then logs the request together with the full
 * response body and returns an equivalent response.
 */
package com.obranor.youlezhuan.base;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 日志拦截器，用来在Log中输出消息和返回信息
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        Request request = chain.request();

        long t1 = System.nanoTime();//请求发起的时间

        // proceed sends the request on down the chain, and the code below runs only once the
        // response has arrived.
        Response response = chain.proceed(chain.request());

        long t2 = System.nanoTime();//收到响应的时间

        //这里不能直接使用response.body().string()的方式输出日志
        //因为response.body().string()之后，response中的流会被关闭，我们需要创建出一
        //个新的response给应用层处理
        ResponseBody responseBody = response.body();
        // The media type is kept so that the rebuilt body carries the same content type as the
        // original.
        MediaType mediaType = responseBody.contentType();
        // Reads the whole body into memory, so large responses are buffered in full.
        String bodyText =responseBody.string();

        Log.e("okhttp3 response body","okhttp3 response body:"+request.toString()+bodyText );
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, bodyText))
                .build();

    }
}
