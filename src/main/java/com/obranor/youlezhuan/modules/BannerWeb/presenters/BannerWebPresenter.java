/*
 * Presenter for the banner web screen. It builds a BannerWebAPI service from the module's http
 * client once, requests the screen configuration by ad id, and receives the reply in
 * bannerConfigs. Nothing in this class calls bannerConfigs; it is reached only through its
 * HttpResonse annotation, which carries BannerWebAPI.bannerWebProtocol. That handler parses a JSON
 * string and styles the title bar on the UI thread. The presenter also keeps the Session the
 * module hands it, closes the screen, and opens the "Web" module for a given url.
 */
package com.obranor.youlezhuan.modules.BannerWeb.presenters;

import android.graphics.Color;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.modules.BannerWeb.BannerWebAPI;
import com.obranor.youlezhuan.modules.BannerWeb.BannerWebModule;
import com.obranor.youlezhuan.modules.BannerWeb.BannerWebView;
import com.alibaba.fastjson.JSONObject;

public class BannerWebPresenter implements IBannerWebPresenter {
    private BannerWebModule module;
    private BannerWebView view;
    BannerWebAPI api;
    private Session session;

    public BannerWebPresenter(BannerWebModule module, BannerWebView view) {
        this.module = module;
        this.view = view;
        // The service is built once here, so every getConfiguration call reuses the same api
        // instance.
        api = this.module.httpClient().buildService(BannerWebAPI.class);
    }

    /**
     * 返回
     */
    @Override
    public void back() {
        // The activity is finished before the "BannerWeb" module is destroyed by name.
        view.getContext().finish();
        module.module().destroyModule("BannerWeb", null);
    }

    /**
     * 获取webview界面配置信息
     *
     * @param adId
     */

    @Override
    public void getConfiguration(String adId) {
        // The return value is not used here; the response arrives in bannerConfigs.
        api.getBannerConfigs(adId);
    }


    /**
     * 打开打卡网页
     *
     * @param url
     */
    @Override
    public void openDanka(String url, String gameName, String imageUrl) {
        // Each call sends a fresh Session holding exactly the keys url, gameName and imageUrl.
        module.module().wakeUpModule("Web", new Session()
                .put("url", url)
                .put("gameName", gameName)
                .put("imageUrl", imageUrl));
    }

    /**
     * Session
     */

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }


    /**
     * 获取webview配置信息
     */

    @HttpResonse(BannerWebAPI.bannerWebProtocol)
    private void bannerConfigs(BaseModelBean<ConstantConfigBean> data, Throwable err) {
        try {
            // Only code 1 is treated as success; a null reply or any other code changes nothing on
            // screen.
            if (data != null && data.getCode() == 1) {

                // If the data or content is null, or the JSON is malformed, this throws and the
                // outer catch swallows it.
                JSONObject configObject = JSONObject.parseObject(data.getData().getContent());
                String color = configObject.getString("back_color_android");
                String title = configObject.getString("banner_title");
                String titleColor = configObject.getString("banner_title_color");
                String backColor = configObject.getString("back_button_color");

                // The widgets must be touched on the UI thread, so all four updates are posted
                // together.
                view.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each setting applies only when its key is non-empty, so missing keys
                        // leave the layout defaults in place.
                        if (!StringUtil.isNullOrEmpty(color)) {
                            try {
                                // Color.parseColor accepts values such as "#FF0000"; an unknown
                                // value throws IllegalArgumentException, which is ignored so the
                                // remaining settings still apply.
                                view.rl_bannerweb_title.setBackgroundColor(Color.parseColor(color));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        if (!StringUtil.isNullOrEmpty(title)) {
                            view.text_bannerweb_titlename.setText(title);
                        }
                        if (!StringUtil.isNullOrEmpty(titleColor)) {
                            try {
                                view.text_bannerweb_titlename.setTextColor(Color.parseColor(titleColor));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        if (!StringUtil.isNullOrEmpty(backColor)) {
                            // The match is exact and case-sensitive: "black" picks the dark back
                            // icon, while any other non-empty value, such as "Black" or "white",
                            // picks back_white.
                            if (backColor.equals("black")) {
                                view.iv_bannerweb_back.setImageResource(R.mipmap.back);
                            }else {
                                view.iv_bannerweb_back.setImageResource(R.mipmap.back_white);
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {


        }
    }
}
