/*
 * Gives every app module a shared base: it extends Router, implements the IModule lifecycle with
 * empty hooks, and hands out engine managers plus one configured HttpClient. Managers are fetched
 * by name through Engine.findManager on first use and cached in static fields, so all subclasses
 * share one instance of each for the process. httpClient() builds an OkHttp client, wraps it
 * through network(), and adds a host, a Gson converter and a logging processor.
 */
package com.obranor.youlezhuan.base;

import android.util.Log;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Router;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.network.HttpClient;
import com.obranor.engine.modules.network.Network;
import com.obranor.engine.modules.network.interfaces.IHttpClientProcessor;
import com.obranor.engine.modules.network.interfaces.IHttpResponseConverter;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class BaseModule extends Router implements IModule {

    //region 事件
    @Override
    public void onCreate() {

    }

    @Override
    public void onRoute(String path, Session session) {

    }

    @Override
    public void onAwake(Session session) {

    }

    @Override
    public void onWakeUp(Session session) {

    }

    @Override
    public void onSleep(Session session) {

    }

    @Override
    public void onDestroy(Session session) {

    }
    //endregion


    //region 对象
    private static com.obranor.engine.modules.module.Module _module;
    /**
     * Looks up the manager registered as "Module" once; the field is static, so the first call
     * from any module fills it for every other.
     */
    public final com.obranor.engine.modules.module.Module module() {
        if (_module == null)
            _module = Engine.findManager("Module");
        return _module;
    }

    private static DB _db;
    public final DB db() {
        if (_db == null)
            _db = Engine.findManager("DB");
        return _db;
    }

    private static Network _network;
    public final Network network() {
        if (_network == null) {
            _network = Engine.findManager("Network");
        }
        return _network;
    }


    private static HttpClient _httpClient;
    public final HttpClient httpClient() {
        if (_httpClient == null) {
            File file = new File(Engine.getContext().getExternalCacheDir(), "cache");
            int size = 100 * 1024 * 1024;// 指定缓存大小100Mib
            // Cache takes a byte count, here 100 * 1024 * 1024 = 104,857,600, stored in a "cache"
            // folder under the external cache dir.
            Cache cache = new Cache(file, size);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Connect, read and write each get 10 seconds, so a stalled call fails instead of
            // hanging.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.cache(cache);
//添加拦截器
            builder.addInterceptor(new com.obranor.youlezhuan.base.LogInterceptor());

            // This calls network() first, because the "default" builder comes from the Network
            // manager; the OkHttp client built above becomes its transport, with four worker
            // threads.
            _httpClient = network().newHttpClientBuilder("default")
                    .client(builder.build())
                    .threadSize(4)
                    .converter(new IHttpResponseConverter() {
                        @Override
                        public Object convert(String json, Type type) {
                            // Each reply is logged as raw JSON, then parsed into the requested
                            // Type by a new Gson instance.
                            Log.v("httpclient", String.format("==> 收到网络回复：%s !", json));
                            return (new Gson()).fromJson(json, type);
                        }
                    }).build();
            _httpClient.host("http://192.168.31.178:8077/");

            // The processor only logs progress, completion and failure; it changes no request
            // state.
            _httpClient.processor(new IHttpClientProcessor() {
                @Override
                public void onProcessing(int maskType) {
                    Log.v("HttpClient", "processing");
                }

                @Override
                public void onFinish(int maskType) {
                    Log.v("HttpClient", "finish");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.v("HttpClient", throwable.toString());
                }
            });
        }
        return _httpClient;
    }
    //endregion


}
