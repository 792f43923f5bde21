/*
 * Drives the game detail screen. It asks the API for the game's details with the stored token and
 * device id, hands the result to the view, then chains a progress request whose result closes the
 * progress dialog and reaches the view. Annotated private handlers receive the detail, progress
 * and reward responses. Tab changes split the task list by type and wake the TaskOne to TaskFour
 * modules with one session per tab, and back tears those modules down. gameMsg must run before
 * getReward, because it stores the game id the reward request sends.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.presenters;

import android.util.Log;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.H5GameDetail.H5GameDetailAPI;
import com.obranor.youlezhuan.modules.H5GameDetail.H5GameDetailModule;
import com.obranor.youlezhuan.modules.H5GameDetail.H5GameDetailView;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class H5GameDetailPresenter implements IH5GameDetailPresenter {

    private H5GameDetailModule module;
    private H5GameDetailView view;
    private H5GameDetailAPI api;
    /**
     * Only saveSession writes this and only getSession reads it; nothing else in this class uses
     * it.
     */
    private Session session;
    /**
     * Counts didH5FragmentChanged calls. Only the first call (count 1) builds every tab, and later
     * calls rebuild only the selected one. It is never reset, so building all tabs again needs a
     * new presenter.
     */
    private int requestNum = 0;
    Integer integers[] = new Integer[4];
    /**
     * Set by gameMsg and sent by getReward; it stays null until gameMsg has run.
     */
    private String gameId;
    /**
     * Token record loaded once in the constructor and reused; its token and deviceId fields
     * accompany every API request this class sends.
     */
    TokenBean bean;

    public H5GameDetailPresenter(H5GameDetailModule module, H5GameDetailView view) {
        this.module = module;
        this.view = view;
        // Builds the API proxy from the module's HTTP client, and the @HttpResonse handlers below
        // are bound to its protocol constants.
        api = this.module.httpClient().buildService(H5GameDetailAPI.class);
        bean = this.module.db().selectDB("token", TokenBean.class);
        bean.push();
    }


    /**
     * 返回
     */
    @Override
    public void back() {
        // Finishes the activity first, then destroys the four tab modules and finally this
        // screen's own module, passing null as each second argument.
        view.getContext().finish();

        module.module().destroyModule("TaskOne",null);
        module.module().destroyModule("TaskTwo",null);
        module.module().destroyModule("TaskThree",null);
        module.module().destroyModule("TaskFour",null);
        module.module().destroyModule("H5GameDetail",null);
    }

    /**
     * 游戏详情界面子模块的调用
     *
     * @param location 标识当前是哪一个tab
     * @param pager    当前绑定的ViewPager
     * @param tabName  当前tabname
     */
    @Override
    public void didH5FragmentChanged(int location, MyViewPagers pager, List<String> tabName, List<GameMsgBean.TaskInfoBean> taskInfo, String url, String gameId, String comeType, int selfPopulate) {

        // location must be a valid index into tabName, or get throws IndexOutOfBoundsException.
        // tab is used only on calls after the first.
        String tab = tabName.get(location);
        // On the first call, every label's module is woken with its own filtered list, whatever
        // location is. For example, tabs ["日常任务","挑战任务"] wake TaskOne at position 0 with type-0
        // tasks and TaskTwo at position 1 with type-1 tasks.
        requestNum++;
        if (requestNum == 1) {
            //第一次运行
            for (String str : tabName) {
                // A fresh list is made per label, so no two modules share one list object.
                List<GameMsgBean.TaskInfoBean> modelBeen = new ArrayList<>();
                switch (str) {
                    case "挑战任务":
                        for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                            if (taskInfoBean.getType() == 1) {
                                modelBeen.add(taskInfoBean);
                            }
                        }
                        // The position is tabName.indexOf(str), so with duplicate labels every
                        // wake for that label gets the first index. The session keys are activity
                        // (the pager), position, context, list, gameUrl, gameId, comeType and
                        // selfPopulate.
                        module.module().wakeUpModule("TaskTwo", new Session().put("activity", pager).put("position", tabName.indexOf(str)).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                        break;
                    case "充值任务":
                        for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                            if (taskInfoBean.getType() == 2) {
                                modelBeen.add(taskInfoBean);
                            }
                        }
                        module.module().wakeUpModule("TaskThree", new Session().put("activity", pager).put("position", tabName.indexOf(str)).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                        break;
                    case "限时任务":
                        for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                            if (taskInfoBean.getType() == 3) {
                                modelBeen.add(taskInfoBean);
                            }
                        }
                        module.module().wakeUpModule("TaskFour", new Session().put("activity", pager).put("position", tabName.indexOf(str)).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                        break;
                    // Any label other than the three matched ones, "日常任务" included, falls here and
                    // feeds TaskOne with type-0 tasks.
                    default:
                        for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                            if (taskInfoBean.getType() == 0) {
                                modelBeen.add(taskInfoBean);
                            }
                        }
                        module.module().wakeUpModule("TaskOne", new Session().put("activity", pager).put("position", tabName.indexOf(str)).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                        break;
                }

            }

        } else {

            // Later calls wake only the selected tab's module. They set position to location
            // itself and rebuild the list from the taskInfo passed in this call.
            switch (tab) {
                case "挑战任务":
                    List<GameMsgBean.TaskInfoBean> modelBeen = new ArrayList<>();
                    for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                        if (taskInfoBean.getType() == 1) {
                            modelBeen.add(taskInfoBean);
                        }
                    }
                    module.module().wakeUpModule("TaskTwo", new Session().put("activity", pager).put("position", location).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                    break;
                case "充值任务":
                    modelBeen = new ArrayList<>();
                    for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                        if (taskInfoBean.getType() == 2) {
                            modelBeen.add(taskInfoBean);
                        }
                    }
                    module.module().wakeUpModule("TaskThree", new Session().put("activity", pager).put("position", location).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                    break;
                case "限时任务":
                    modelBeen = new ArrayList<>();
                    for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                        if (taskInfoBean.getType() == 3) {
                            modelBeen.add(taskInfoBean);
                        }
                    }

                    module.module().wakeUpModule("TaskFour", new Session().put("activity", pager).put("position", location).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                    break;
                default:
                    modelBeen = new ArrayList<>();
                    for (GameMsgBean.TaskInfoBean taskInfoBean : taskInfo) {
                        if (taskInfoBean.getType() == 0) {
                            modelBeen.add(taskInfoBean);
                        }
                    }
                    module.module().wakeUpModule("TaskOne", new Session().put("activity", pager).put("position", location).put("context", view.getContext()).put("list", modelBeen).put("gameUrl", url).put("gameId", gameId).put("comeType", comeType).put("selfPopulate", selfPopulate));
                    break;
            }
        }
    }

    /**
     * 请求游戏详情数据
     *
     * @param gameDetailId
     */
    @Override
    public void gameMsg(String gameDetailId) {
        // Stores the id for getReward before sending the request; the response arrives at
        // getGameMsg.
        gameId = gameDetailId;
        api.getGameMsg(gameDetailId, bean.token, bean.deviceId);
    }

    /**
     * 存储session
     *
     * @param session
     */
    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    /**
     * 获取session
     *
     * @return
     */
    @Override
    public Session getSession() {
        return session;
    }


    @Override
    public void toH5GameWeb(String gameUrl, String gameId, boolean timeState, String comeType, int selfPopulate) {
        // Opens the H5GameWeb module with the game URL and flags; unlike the tab sessions, this
        // one carries no pager or context.
        module.module().wakeUpModule("H5GameWeb", new Session().put("url", gameUrl).put("gameId", gameId).put("timeState", timeState).put("comeType", comeType).put("selfPopulate", selfPopulate));
    }

    @Override
    public void getReward(GameMsgBean.TaskInfoBean taskInfo) {
        // Sends the gameId stored by gameMsg, not anything from the task, so calling this before
        // gameMsg passes null as the game id.
        api.getGameReward(bean.token, bean.deviceId, taskInfo.getTaskId(), gameId);
    }

    /**
     * 传递进度的bean
     *
     * @param h5GameProcessBean
     * @param tabNames
     */
    @Override
    public void passBean(H5GameProcessBean h5GameProcessBean, List<String> tabNames) {

        // Wakes the matching module for each label with only the progress bean under "h5bean".
        // Unlike didH5FragmentChanged, labels other than the four exact strings are skipped rather
        // than routed to TaskOne.
        for (String str : tabNames) {
            if (str.equals("日常任务")) {
                module.module().wakeUpModule("TaskOne", new Session().put("h5bean", h5GameProcessBean));
            } else if (str.equals("挑战任务")) {
                module.module().wakeUpModule("TaskTwo", new Session().put("h5bean", h5GameProcessBean));
            } else if (str.equals("充值任务")) {
                module.module().wakeUpModule("TaskThree", new Session().put("h5bean", h5GameProcessBean));
            } else if (str.equals("限时任务")) {
                module.module().wakeUpModule("TaskFour", new Session().put("h5bean", h5GameProcessBean));
            }
        }

    }

    /**
     * 发送计时请求
     *
     * @param time
     */
    @Override
    public void startTime(Map<String, Object> time) {
        // Forwards the caller's map unchanged as the timing payload, along with the token and
        // device id.
        api.timeCalculateRequest(bean.token, bean.deviceId, time);
    }

    /**
     * 查询游戏进度
     *
     * @param gameId
     */
    @Override
    public void getGameProcess(String gameId) {
        // This is the same request getGameMsg chains on success, and its response also lands in
        // gameProcessResponse.
        api.gameProcessRequest(bean.token, bean.deviceId, gameId);
    }

    /**
     * 添加游戏
     *
     * @param gameId
     */
    @Override
    public void addGame(String gameId) {
        api.addGameRequest(bean.token, bean.deviceId, gameId);
    }

    @HttpResonse(H5GameDetailAPI.gameMsgProtocol)
    private void getGameMsg(BaseModelBean<GameMsgBean> response, Thread thread) {
        if (response != null) {

            try {

                if (response.getCode() == 1) {
                    // This local bean hides the token field, which is why the chained request
                    // reads this.bean for the token and device id.
                    GameMsgBean bean = response.getData();
                    // setGameMsg is called on the delivering thread, and the progress request that
                    // follows uses the game id from the response rather than the stored gameId. If
                    // setGameMsg throws, no progress request is sent and the catch shows the
                    // toast.
                    view.setGameMsg(bean);
                    //获取游戏进度

                    api.gameProcessRequest(this.bean.token, this.bean.deviceId, bean.getGameId());

                } else {
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("sdfsdf", "fdsfdsf:" + e.getMessage());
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

    @HttpResonse(H5GameDetailAPI.gameProcessProtocol)
    private void gameProcessResponse(BaseModelBean<H5GameProcessBean> response, Throwable throwable) {
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.progressDialog != null && view.progressDialog.isShowing()) {
                    view.progressDialog.cancel();
                }
            }
        });
        // A null response only closes the dialog; the view is not told.
        if (response != null) {

            try {
                // gameProcessSuccess runs directly on the delivering thread, and any exception it
                // throws is swallowed.
                view.gameProcessSuccess(response.getData());
            } catch (Exception e) {

            }
        }

    }


    @HttpResonse(H5GameDetailAPI.h5gameRewardProtocol)
    private void rewardResponse(BaseModelBean response, Throwable throwable) {
        if (response != null) {
            try {
                if (response.getCode() == 1) {
                    view.rewardSuccess();
                } else {
                    view.rewardFail();
                }
            } catch (Exception e) {
                view.rewardFail();
            }
        } else {
            view.rewardFail();
        }
    }


}
