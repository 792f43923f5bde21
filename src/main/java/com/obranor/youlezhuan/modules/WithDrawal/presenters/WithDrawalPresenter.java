/*
 * Presenter for the withdrawal screen, driven by WithDrawalView and backed by WithDrawalModule's
 * database, HTTP client and module router. Public methods only send requests or route modules.
 * Each private method annotated with @HttpResonse receives the reply for the protocol named in its
 * annotation and updates the view. The handlers share one expired-login path: clear the stored
 * token, persist it encrypted, close every woken module and open Login. UI work in the handlers is
 * posted through runOnUiThread.
 */
package com.obranor.youlezhuan.modules.WithDrawal.presenters;

import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigsBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.modules.Common.CommonAPI;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.WithDrawal.WithDrawalAPI;
import com.obranor.youlezhuan.modules.WithDrawal.WithDrawalModule;
import com.obranor.youlezhuan.modules.WithDrawal.WithDrawalView;

import java.util.List;
import java.util.Map;

public class WithDrawalPresenter implements IWithDrawalPresenter {
    private WithDrawalModule module;
    private WithDrawalView view;
    /**
     * Token record read once in the constructor; its token and deviceId go with every request, and
     * its phone and huilv fields feed checkPhone and the user-info handler.
     */
    TokenBean bean;
    WithDrawalAPI api;
    /**
     * Counts withdrawal submissions plus task retries, and caps the retries; it is only ever
     * incremented, never reset.
     */
    private int requestNum = 0;
    /**
     * Kept so a failed task reply can resend the same goal.
     */
    private String goalId;
    /**
     * Rate copied from a fresh token read when the config list arrives.
     */
    private String huiLv;
    /**
     * Only stored and returned here; the presenter never reads it itself.
     */
    Session session;

    public WithDrawalPresenter(WithDrawalModule module, WithDrawalView view) {
        this.module = module;
        this.view = view;
        // Runs before any request, so each API call below can use bean.token and bean.deviceId.
        bean = this.module.db().selectDB("token", TokenBean.class);
        bean.push();
        api = this.module.httpClient().buildService(WithDrawalAPI.class);
    }

    @Override
    public void getUserMsg() {
        // Builds a CommonAPI service on each call; the reply arrives in onUserMsgResponse.
        module.httpClient().buildService(CommonAPI.class).getUserMsg(bean.token, bean.deviceId);
    }

    @Override
    public void getWithDrawal() {
        // The config list reply is handled by onWithDrawalResponse.
        api.getConstantConfigs(bean.token, bean.deviceId);
    }

    @Override
    public void back(int page, boolean isWithDrawal) {
        // The screen is closed and its module destroyed before routing, so a page value outside 0
        // to 3 just leaves the screen.
        view.getContext().finish();
        module.module().destroyModule("WithDrawal", null);
        // Pages 0 and 1 pass the withdrawal flag on in a Session; pages 2 and 3 only wake their
        // module.
        if (page == 0) {
            module.module().routeModule("BalanceDetail", "balanceType", new Session().put("balanceType", isWithDrawal));
        } else if (page == 1) {
            module.module().routeModule("Me", "MeBack", new Session().put("MeBack", isWithDrawal));
        }else if (page == 2) {
            module.module().wakeUpModule("Hall");
        }else if (page == 3) {
            module.module().wakeUpModule("WelFare");

        }
    }


    @Override
    public void withDrawalMoney(Map<String, Object> map) {
        // Counting here shrinks the task retry budget: after one submission, requestNum is 1, so a
        // failing task reply allows only one retry (1 to 2).
        requestNum++;
        api.withDrawal(bean.token, bean.deviceId, map);
    }

    @Override
    public void withDrawalTask(String goalId) {
        // Stored before sending so the retry path in the task handler resends this goal.
        this.goalId = goalId;
        api.task(goalId, bean.token, bean.deviceId);
    }

    @Override
    public void checkPhone() {
        // Uses the phone number loaded at construction; a user without one is sent to SMS login
        // with type "withdrawal" instead of starting the withdrawal.
        if (!StringUtil.isNullOrEmpty(bean.phone)) {
            view.beginWithdrawal();
        } else {
            module.module().wakeUpModule("SmsLogin", new Session().put("type", "withdrawal"));
        }
    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }

    /**
     * Code 1 shows a success toast, and an expired login logs the user out. Any other code, or a
     * null reply, resends the task while requestNum is below 2. Exceptions thrown in the success
     * or logout path are swallowed with no retry.
     */
    @HttpResonse(WithDrawalAPI.withDrawalTaskProtocol)
    private void withDrawalTask(final BaseModelBean baseModelBean, Throwable throwable) {
        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "提现任务完成", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                    // Clearing the token and openid and committing them encrypted with dbKey must
                    // come before Login is woken, so the next screen reads a logged-out record.
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    view.getContext().finish();
                    module.module().wakeUpModule("Login");
                } else {
                    // Starting from 0 with no prior submission, this allows two retries (0 to 1, 1
                    // to 2); after one withdrawal submission it allows one.
                    if (requestNum < 2) {
                        requestNum++;
                        api.task(goalId, bean.token, bean.deviceId);
                    }
                }
            } catch (Exception e) {

            }
        } else {
            if (requestNum < 2) {
                requestNum++;
                api.task(goalId, bean.token, bean.deviceId);
            }
        }
    }

    @HttpResonse(WithDrawalAPI.withDrawalProtocol)
    private void onWithDrawalMoneyResponse(final BaseModelBean baseModelBean, Throwable throwable) {
        // Posted before the result is checked, so every reply, whatever its outcome, re-enables
        // the withdrawal button.
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlWithdrawalWithdrawal.setEnabled(true);
            }
        });

        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    view.withDrawalSuccess();
                } else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    view.getContext().finish();
                    module.module().wakeUpModule("Login");
                } else {
                    view.withDrawalFail();
                }
            } catch (Exception e) {
                // An exception in the success or failure branch is reported as a failed
                // withdrawal, the same as a null reply.
                view.withDrawalFail();
            }
        } else {
            view.withDrawalFail();
        }
    }

    @HttpResonse(CommonAPI.userMsgProtocol)
    private void onUserMsgResponse(final BaseModelBean<UserMsgBean> result, Throwable throwable) {
        if (result != null) {
            try {
                if (result.getCode() == 1) {
                    // Passes the rate as it was when the presenter was built, not a fresh read.
                    view.setUserMsg(result.getData(), bean.huilv);
                } else if (result.getCode() == CommonErrorCode.loginDateError) {
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    view.getContext().finish();
                    module.module().wakeUpModule("Login");
                } else {
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                httpFail();
            }
        } else {
            httpFail();
        }
    }

    @HttpResonse(WithDrawalAPI.uNumProtocol)
    private void onWithDrawalResponse(final BaseModelBean<List<ConstantConfigsBean>> result, Throwable throwable) {
        if (result != null) {
            try {
                if (result.getCode() == 1) {
                    // Re-reads the token record rather than using bean, so a rate stored after
                    // construction is picked up; the result is also kept in huiLv.
                    TokenBean t = module.db().selectDB("token", TokenBean.class);
                    t.push();
                    huiLv = t.huilv;
                    view.setUnumList(result.getData(), huiLv);

                } else if (result.getCode() == CommonErrorCode.loginDateError) {
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    view.getContext().finish();
                    module.module().wakeUpModule("Login");
                } else {
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                httpFail();
            }
        } else {
            httpFail();
        }
    }

    /**
     * Shared by the user-info and config handlers for null replies and exceptions; it only shows a
     * toast.
     */
    private void httpFail() {
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(view.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
