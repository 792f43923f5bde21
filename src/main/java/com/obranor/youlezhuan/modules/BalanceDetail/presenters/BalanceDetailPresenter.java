/*
 * Drives the balance-detail screen. The constructor loads the stored token record and builds a
 * BalanceAPI service. The request methods use that token to send coin-record queries and a "rate"
 * constant query. The two @HttpResonse methods receive the replies by protocol id and push data or
 * toasts into BalanceDetailView. A reply with the login-expired code clears the token, closes
 * every woken module and this screen, then wakes the Login module, while withdrawal and back
 * navigation go through the module manager.
 */
package com.obranor.youlezhuan.modules.BalanceDetail.presenters;

import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BalanceDetailBean;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.BalanceDetail.BalanceAPI;
import com.obranor.youlezhuan.modules.BalanceDetail.BalanceDetailModule;
import com.obranor.youlezhuan.modules.BalanceDetail.BalanceDetailView;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;

public class BalanceDetailPresenter implements IBalanceDetailPresenter {

    /**
     * Holds only the latest coin-record request so the next one can cancel it; the constant-config
     * request is never stored here.
     */
    private Call call;
    BalanceAPI balanceAPI;

    private BalanceDetailModule balanceDetailModule;
    private BalanceDetailView balanceDetailView;
    /**
     * Token record loaded once in the constructor; its token and deviceId go into every
     * coin-record request, and the expired-login branches blank it and save it again.
     */
    TokenBean bean;

    public BalanceDetailPresenter(BalanceDetailModule balanceDetailModule, BalanceDetailView balanceDetailView){
        this.balanceDetailModule=balanceDetailModule;
        this.balanceDetailView=balanceDetailView;
        // Read under the key "token" and dereferenced at once, so the record must exist before
        // this presenter is built.
        bean = this.balanceDetailModule.db().selectDB("token",TokenBean.class);
        bean.push();
        balanceAPI=this.balanceDetailModule.httpClient().buildService(BalanceAPI.class);
    }

    @Override
    public void toWithDrawal() {
        Session session = new Session();
        // The withdrawal module receives intType 0 in its wake session.
        session.put("intType",0);
        balanceDetailModule.module().wakeUpModule("WithDrawal",session);
    }

    @Override
    public void requestBalance(int type,int page,int pageSize) {
        // Cancelling the previous call before sending keeps at most one coin-record request in
        // call, so a quick change of type or page leaves only the newest one.
        if (call!=null){
            call.cancel();
        }
        call=balanceAPI.getCoinRecords(bean.token,bean.deviceId,type,page,pageSize);
    }

    @Override
    public void constantsConfig() {
        // This call is neither kept nor cancelled; its reply reaches getHuiLv through
        // balanceConstantProtocol.
        balanceAPI.getConstantConfig("rate");
    }

    @Override
    public void back() {
        // Finishes the activity, detaches the view from the module, then destroys the
        // BalanceDetail module entry.
        balanceDetailView.getContext().finish();
        balanceDetailModule.onDestroy(balanceDetailView);
        balanceDetailModule.module().destroyModule("BalanceDetail",null);
    }
    @HttpResonse(BalanceAPI.balanceDetailProtocol)
    public void getHttpResponse(final BaseModelBean<BalanceDetailBean> balanceDetail, Throwable t) {
        balanceDetailView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on every reply, success or failure, so the three type tabs become usable
                // again even when the request failed.
                balanceDetailView.textBalanceDetailAll.setEnabled(true);
                balanceDetailView.textBalanceDetailIncome.setEnabled(true);
                balanceDetailView.textBalanceDetailSpending.setEnabled(true);
            }
        });
        if (balanceDetail != null){
            try {
                // Code 1 is the success code; any other code is either the login-expired code or a
                // server message shown as a toast.
                if (balanceDetail.getCode() == 1){
                    balanceDetailView.getBalanceDetailMsg(balanceDetail.getData());
                }else if(balanceDetail.getCode() == CommonErrorCode.loginDateError){
                    //登录过期，删除数据，重新登录

                    bean.token = "";
                    bean.weChat_openid = "";
                    // Persists the blanked token and openid through the save, serialize,
                    // encrypt-with-dbKey, commit chain, so the stored record no longer carries the
                    // login.
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    balanceDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(balanceDetailView.getContext(),"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });

                    //关闭所有界面和模块，打开登录模块
                    balanceDetailModule.module().destroyAllWakeUpModules(null);
                    // Order here: destroy all woken modules, finish this activity, then wake
                    // Login.
                    balanceDetailView.getContext().finish();
                    balanceDetailModule.module().wakeUpModule("Login");
                }else {
                    balanceDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast runs later on the UI thread, outside the outer try, so it
                            // needs its own catch; a failure there falls back to the generic
                            // failure toast.
                            try {
                                Toast.makeText(balanceDetailView.getContext(),balanceDetail.getMsg(),Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                httpFail();
                            }
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }
        }else if (t != null){
            // When both the reply and the throwable are null, only the tab re-enable above
            // happens.
            httpFail();
        }
    }

    @HttpResonse(BalanceAPI.balanceConstantProtocol)
    public void getHuiLv(final BaseModelBean<ConstantConfigBean> baseModelBean, Throwable t) {
        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode().intValue() == 1) {
                    balanceDetailView.setHuiLv(baseModelBean.getData());
                }else if(baseModelBean.getCode() == CommonErrorCode.loginDateError){
                    //登录过期，删除数据，重新登录
                    bean.token = "";
                    bean.weChat_openid = "";
                    // Same expired-login handling as in getHttpResponse: clear, save, toast, close
                    // everything, wake Login.
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    balanceDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(balanceDetailView.getContext(),"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });

                    //关闭所有界面和模块，打开登录模块
                    balanceDetailModule.module().destroyAllWakeUpModules(null);
                    balanceDetailView.getContext().finish();
                    balanceDetailModule.module().wakeUpModule("Login");
                }else {
                    balanceDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(balanceDetailView.getContext(),baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                httpFail();
                            }
                        }
                    });
                }

            }catch (Exception e){
                httpFail();
            }
        } else  {
            httpFail();
        }
    }

    /**
     * Posts the generic network-failure toast on the UI thread; every failure path in both
     * handlers ends here.
     */
    private void httpFail(){
        balanceDetailView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(balanceDetailView.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    throw e;
                }
            }
        });
    }
}
