/*
 * Handles the SelfGame screen's actions and their replies. Requests go out through SelfGameAPI
 * with the stored token and device id; replies come back to the @HttpResonse methods matched by
 * protocol id, which show toasts on the UI thread or pass share data to the view. A successful
 * goal report sets taskType to 1, which later makes back() wake WelFare.
 */
package com.obranor.youlezhuan.modules.SelfGameWeb.presenters;

import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.WeiXin;
import com.obranor.youlezhuan.modules.SelfGameWeb.SelfGameAPI;
import com.obranor.youlezhuan.modules.SelfGameWeb.SelfGameModule;
import com.obranor.youlezhuan.modules.SelfGameWeb.SelfGameView;

import org.greenrobot.eventbus.Subscribe;

public class SelfGamePresenter implements ISelfGamePresenter {

    private SelfGameModule module;
    private SelfGameView view;
    private SelfGameAPI api;
    TokenBean bean;
    private Session session;
    private int shareType;
    private int taskType = 0;//默认是0，完成任务是1，为1时返回会唤醒福利社。

    public SelfGamePresenter(SelfGameModule module, SelfGameView view) {
        this.module = module;
        this.view = view;
        api = this.module.httpClient().buildService(SelfGameAPI.class);
        bean = this.module.db().selectDB("token", TokenBean.class);
        bean.push();
    }

    @Override
    public void back() {
        view.getContext().finish();
        module.module().destroyModule("SelfGame", null);
        // Checked after this module is destroyed, so WelFare is woken only when a goal report
        // succeeded during this visit.
        if (taskType == 1) {
            module.module().wakeUpModule("WelFare");
        }
    }

    @Override
    public void requestTask(String gameGoal) {
        api.taskFinish(gameGoal,bean.token, bean.deviceId);
    }

    @Override
    public void toPay(String url) {
        // The pay URL travels to the Pay module in a new Session under the key payUrl.
        module.module().wakeUpModule("Pay", new Session().put("payUrl", url));
    }

    @Override
    public void toShare(int type) {
        // The type is kept because the share reply carries none; if toShare(1) and then toShare(2)
        // run before the first reply, both replies use type 2.
        shareType = type;
        api.getShareType(bean.token, bean.deviceId);
    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @HttpResonse(value = SelfGameAPI.taskProtocol)
    private void taskResponse(BaseModelBean bean, Throwable throwable) {
        // The throwable is not read; a null body alone means failure. Code 1 sets taskType to 1;
        // any other code shows the server's message.
        if (bean != null) {
            if (bean.getCode() == 1) {
                taskType = 1;
                // Toasts are posted to the UI thread because this handler may run on whichever
                // thread delivers the reply.
                view.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(),"任务完成",Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                view.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(),bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            view.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(view.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @HttpResonse(value = SelfGameAPI.shareProtocol)
    private void getShareResponse(BaseModelBean<ShareBean> bean, Throwable throwable) {
        if (bean != null) {
            // Anything thrown while reading the data or filling the share view becomes the same
            // failure toast as a null reply.
            try {
                if (bean.getCode() == 1) {
                    view.setShare(bean.getData(), shareType);
                } else {
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                view.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            view.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(view.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Subscribe
    public void onEventMainThread(WeiXin msg) {
        // Only the event whose text exactly matches the SelfGame share-callback string is handled;
        // other WeiXin events are ignored.
        if (msg.getMsg().equals("分享回调SelfGame")) {
            view.shareSuccess();
        }
    }

}
