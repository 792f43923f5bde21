/*
 * Connects the task view to the HTTP client and the stored login record: it reads the token once
 * at construction and sends page requests with it. Responses come back to the method tagged with
 * the task protocol. Success passes the page to the view, an expired login clears the token and
 * reopens Login, other codes toast the server message, and null or failing responses toast a
 * network error.
 */
package com.obranor.youlezhuan.modules.MyTask.presenters;

import android.util.Log;
import android.widget.Toast;

import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.MyTaskBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.MyTask.MyTaskAPI;
import com.obranor.youlezhuan.modules.MyTask.MyTaskModule;
import com.obranor.youlezhuan.modules.MyTask.MyTaskView;
import com.bumptech.glide.Glide;

public class MyTaskPresenter implements IMyTaskPresenter {

    TokenBean bean;
    MyTaskAPI api;
    private MyTaskModule myTaskModule;
    private MyTaskView myTaskView;

    public MyTaskPresenter(MyTaskModule myTaskModule, MyTaskView myTaskView) {
        this.myTaskModule = myTaskModule;
        this.myTaskView = myTaskView;
        // Loads the saved token record; its token and deviceId are sent as request headers.
        bean = this.myTaskModule.db().selectDB("token", TokenBean.class);
        bean.push();
    }

    @Override
    public void getMyTask(int current) {
        api = myTaskModule.httpClient().buildService(MyTaskAPI.class);
        // Page size is fixed at 10, and the result arrives at getMyTaskResponse rather than
        // through this call's return value.
        api.getMyTask(bean.token,bean.deviceId,current,10);
    }

    @Override
    public void back() {
        // Glide's clearMemory must run on the main thread, so it is posted there after the
        // activity finishes and the module is destroyed by name.
        myTaskView.getContext().finish();
        myTaskModule.module().destroyModule("MyTask",null);
        myTaskView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(myTaskView.getContext()).clearMemory();
            }
        });
    }

    /**
     * Receives responses tagged with protocol 61; code 1 means success.
     */
    @HttpResonse(MyTaskAPI.myTaskProtocol)
    private void getMyTaskResponse(BaseModelBean<MyTaskBean> baseModelBean,Throwable throwable) {
        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    myTaskView.setMsg(baseModelBean.getData());
                } else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                    //token失效，从新登录
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    myTaskView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(myTaskView.getContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Closes every woken module and this activity before waking Login.
                    myTaskModule.module().destroyAllWakeUpModules(null);
                    myTaskView.getContext().finish();
                    myTaskModule.module().wakeUpModule("Login");
                }else {
                    myTaskView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(myTaskView.getContext(), baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e) {httpFail();}
        }else {
            Log.e("sfdgfgd","my_task接口报错");
            // A null body gets the same toast as a response that threw while being handled.
            httpFail();
        }
    }

    private void httpFail() {
        myTaskView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(myTaskView.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
