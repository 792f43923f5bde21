/*
 * Shows the task list for one game inside a pager page and turns row taps into game launches or
 * reward requests. The presenter supplies the session data, the activity and the pager, so
 * bindTaskTwoPresenter must run before onCreate. A status-0 tap stores the tapped row, its view
 * and its coin amount. rewardSuccess or rewardFail later reads that stored state to finish the
 * claim. gameProcessChanges merges server task statuses into the same list the adapter draws from.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.dialogs.RewardSuccessDialog;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.ITaskTwoPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGamePlayTimeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskTwoView extends FragmentView<TaskTwoView,Fragment>{


    private  ITaskTwoPresenter presenter;
    private FragmentActivity activity;
    private List<GameMsgBean.TaskInfoBean> gameTaskInfo;
    QuickAdapter<GameMsgBean.TaskInfoBean> taskInfoBeanQuickAdapter;
    private RecyclerView rv_task_two;
    private MyViewPagers myViewPagers;
    View view;
    /**
     * The row whose reward request is pending; rewardSuccess matches it by object identity, not by
     * task id.
     */
    private GameMsgBean.TaskInfoBean clickGameTask;
    RewardSuccessDialog rewardSuccessDialog;
    private String gameUrl = "";
    MediaPlayer mediaPlayer;
    private String gameId = "";
    private Session session;

    /**
     * Coins of the last claimed row, shown in the success dialog and passed to tellRewardSuccess.
     */
    private long clickEarnUnum = 0;
    /**
     * Button disabled while a claim is pending; rewardFail and onResume enable it again.
     */
    private View clickView;
    private String comeType;
    /**
     * Stays -1 until initView reads it from the session; it is only passed on to toH5GameWeb.
     */
    private int selfPopulate = -1;

    @Override
    protected View onCreate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, @NonNull Bundle bundle) {
        // The layout is inflated once and reused when the view is created again, but initView
        // still runs each time and builds a new adapter over the session list.
        if (view==null){
            view = layoutInflater.inflate(R.layout.layout_tasktwo, viewGroup,false);
        }

        initView(view);
        // Registers this page's view with the pager under the presenter's position.
        myViewPagers = presenter.getViewPager();
        myViewPagers.setObjectForPosition(view,presenter.getPosition());
        return view;
    }

    /**
     * Must be called before onCreate, because onCreate and initView dereference presenter without
     * a check.
     */
    public void bindTaskTwoPresenter(ITaskTwoPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView(View view) {
        session = presenter.getSession();
        rv_task_two = view.findViewById(R.id.rv_task_two);

        // Without a session, the activity, task list, adapter and media player all stay unset.
        if (session!=null){
            activity = presenter.getActivity();
            comeType = session.getString("comeType");
            // The adapter holds this same list object, so status changes written into it later
            // appear after notifyItemChanged.
            gameTaskInfo = (List<GameMsgBean.TaskInfoBean>) session.get("list");
            gameUrl = session.getString("gameUrl");
            gameId = session.getString("gameId");
            // The cast unboxes the value, so the session must hold an Integer under this key or
            // this line throws.
            selfPopulate = (int) session.get("selfPopulate");


            LinearLayoutManager lm = new LinearLayoutManager(activity);
            lm.setOrientation(LinearLayoutManager.VERTICAL);
            lm.setSmoothScrollbarEnabled(true);
            rv_task_two.setLayoutManager(lm);


            taskInfoBeanQuickAdapter = new QuickAdapter<GameMsgBean.TaskInfoBean>(activity,gameTaskInfo,R.layout.item_h5gamedetail_commontask) {
                @Override
                public void convert(RViewHolder holder, GameMsgBean.TaskInfoBean item) {
                    if (!StringUtil.isNullOrEmpty(item.getTaskTitle())){
                        holder.setText(R.id.text_item_h5gamedetail_commontask_name,item.getTaskTitle());
                    }

                    holder.setText(R.id.text_item_h5gamedetail_commontask_unum,new StringBuffer().append("+").append(item.getUcoin()).toString());
                    if (!StringUtil.isNullOrEmpty(item.getTaskDesc())){
                        holder.setText(R.id.text_item_h5gamedetail_commontask_msg,item.getTaskDesc());
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg,true);
                    }else {
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg,false);
                    }
                    // A missing status becomes -1, so the checks below and the click handler treat
                    // the task as not done; for example, null draws the "go do it" button and a
                    // tap launches the game.
                    if (item.getTaskStatus()==null){
                        item.setTaskStatus(-1);
                    }

                    // 1 = reward collected, 0 = reward ready to collect, otherwise not done yet
                    if (item.getTaskStatus().equals(1)){
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.cd_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get,"已领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity,R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,false);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask,true);
                    }else if(item.getTaskStatus().equals(0)){
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.orange_alpha_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get,"领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity,R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask,true);
                    }else {
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.newtask_get_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get,"去完成");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity,R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask,false);
                    }
                    // A task id of -1 hides the whole row container, which also removes its click
                    // target.
                    if (item.getTaskId().equals(-1)){
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask,false);
                    }else{
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask,true);
                    }

                    holder.setOnClickListener(R.id.rl_item_h5gamedetail_commontask, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read at tap time, so a status changed by
                            // gameProcessChanges after the row was drawn still picks the right
                            // branch.
                            if (item.getTaskStatus().equals(-1)){
                                if (!StringUtil.isNullOrEmpty(comeType)) {
                                    // The "small" type launches through CmGameSdk and reports play
                                    // time itself. Every other type, including an empty one, opens
                                    // the web page through the presenter.
                                    if (comeType.equals("small")) {

                                        CmGameSdk.INSTANCE.startH5Game(gameId);
                                        // Reports a zero duration at launch, then the callback
                                        // reports each playTime the SDK delivers.
                                        startTime(0);
                                        CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
                                            @Override
                                            public void gamePlayTimeCallback(String gameKey, int playTime) {
                                                startTime(playTime);
                                            }
                                        });
                                    } else {
                                        presenter.toH5GameWeb(gameUrl, gameId, item.isTimeStatistic(), comeType,selfPopulate);
                                    }
                                } else {
                                    presenter.toH5GameWeb(gameUrl, gameId, item.isTimeStatistic(), comeType,selfPopulate);
                                }
                                // Runs after either launch path, so a non-empty gameId is always
                                // registered with the presenter.
                                if (!StringUtil.isNullOrEmpty(gameId)){
                                    presenter.addGame(gameId);
                                }
                            }else if(item.getTaskStatus().equals(0)){
                                // Disabling the tapped view blocks a second claim for the same row
                                // until rewardFail or onResume enables it again.
                                clickView = v;
                                clickView.setEnabled(false);
                                clickGameTask = item;
                                clickEarnUnum = item.getUcoin();
                                presenter.getReward(item,gameId);

                            }
                        }
                    });
                }
            };

            rv_task_two.setAdapter(taskInfoBeanQuickAdapter);

            // A view made again keeps the player it has.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(activity, R.raw.coin);
            }
        }
    }

    /**
     * Completes a status-0 claim using clickGameTask and clickEarnUnum. If no row was claimed, no
     * row changes, but the dialog still shows the last stored amount (0 at first).
     */
    public void rewardSuccess() {
        if (!StringUtil.isNullOrEmpty(gameId)){
            presenter.addGame(gameId);
        }

        // The list, adapter and dialog are touched on the UI thread, so the method can be called
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < gameTaskInfo.size(); i++) {
                    // Only the object that was tapped becomes collected. Its redrawn button is
                    // disabled, which keeps clickView off until onResume.
                    if (gameTaskInfo.get(i) == clickGameTask){
                        gameTaskInfo.get(i).setTaskStatus(1);
                        taskInfoBeanQuickAdapter.notifyItemChanged(i);
                    }
                }
                // Shows the coin amount that was stored when the row was tapped, for example "+50"
                // tapped gives "50" here.
                rewardSuccessDialog = new RewardSuccessDialog(activity, String.valueOf(clickEarnUnum));
                rewardSuccessDialog.show();
                rewardSuccessDialog.setCancelable(false);
                rewardSuccessDialog.setCanceledOnTouchOutside(false);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }

                // A helper thread waits 2000 ms and then dismisses the dialog. If interrupted, it
                // dismisses it at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            rewardSuccessDialog.dismiss();

                        } catch (InterruptedException e) {
                            if (rewardSuccessDialog != null) {
                                rewardSuccessDialog.dismiss();
                            }
                        }

                    }
                }).start();

                // Reported immediately and not after the dialog closes.
                presenter.tellRewardSuccess(clickEarnUnum);
            }
        });
    }


    /**
     * Acts only after a claim tap has stored clickView. It shows a retry toast and enables the
     * button again.
     */
    public void rewardFail() {
        if (clickView !=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "领取失败，请重新领取", Toast.LENGTH_SHORT).show();
                    clickView.setEnabled(true);
                }
            });
        }


    }

    @Override
    public void onResume(TaskTwoView instance) {
        // Enables any button left disabled by a claim that has not returned, so the user can tap
        // again after coming back.
        if (clickView !=null){
            clickView.setEnabled(true);
        }
        super.onResume(instance);
    }

    /**
     * Copies each server task's status onto every local task with the same id, scanning the whole
     * local list for each server task. For example, server id 7 with status 0 makes local row 7
     * claimable and redraws only that row.
     */
    public void gameProcessChanges(H5GameProcessBean h5GameProcessBean) {
        try {
            List<H5GameProcessBean.TaskInfoBean> taskInfo = h5GameProcessBean.getTaskInfo();
            // An empty server list changes nothing. An exception at any point stops the merge
            // silently, but updates already made stay.
            if (taskInfo.size() > 0) {
                for (int i = 0; i < taskInfo.size(); i++) {
                    H5GameProcessBean.TaskInfoBean serverTask = taskInfo.get(i);
                    for (int j = 0; j < gameTaskInfo.size(); j++) {
                        GameMsgBean.TaskInfoBean taskInfoBean = gameTaskInfo.get(j);
                        if (serverTask.getTaskId() == taskInfoBean.getTaskId()) {
                            taskInfoBean.setTaskStatus(serverTask.getTaskStatus());
                            // The loop index is copied so the UI-thread runnable redraws the row
                            // matched in this pass.
                            int finalJ = j;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    taskInfoBeanQuickAdapter.notifyItemChanged(finalJ);
                                }
                            });
                        }
                    }
                }
            }

        } catch (Exception e) {

        }

    }

    // Reports the played duration of the current game to the presenter
    private void startTime(int duration) {
        // The presenter receives the game id and the duration as given, with no unit conversion.
        Map<String,Object> map = new HashMap<>();
        map.put("gameId",gameId);
        map.put("duration",duration);
        presenter.startTime(map);
    }

    @Override
    public void onDestroy(TaskTwoView instance) {
        // Releasing and clearing the player means a repeated onDestroy skips it, and a later
        // initView creates a fresh one.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

            }
        }
        super.onDestroy(instance);
    }
}
