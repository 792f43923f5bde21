/*
 * Shows a fragment's game tasks as a list and drives claiming their coin rewards. initView reads
 * the task list and game details from the presenter's session and builds an adapter; each row's
 * button follows the task status: 1 is claimed, 0 is claimable, and anything else means the task
 * is still to be done. Tapping an unfinished task launches the game and records it with the
 * presenter. Tapping a claimable task stores the click in clickView, clickGameTask and
 * clickEarnUnum and asks the presenter for the reward, whose result later arrives at rewardSuccess
 * or rewardFail. gameProcessChanges merges server progress into the same list.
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
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.ITaskThreePresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGamePlayTimeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskThreeView extends FragmentView<TaskThreeView, Fragment> {

    /**
     * Taken straight from the session's "list" entry and changed in place by rewardSuccess and
     * gameProcessChanges, which then refresh rows by index.
     */
    private List<GameMsgBean.TaskInfoBean> gameTaskInfo;
    private QuickAdapter<GameMsgBean.TaskInfoBean> taskInfoBeanQuickAdapter;
    private RecyclerView rv_task_three;
    private FragmentActivity activity;
    private String gameUrl = "";
    private ITaskThreePresenter presenter;
    private Session session;
    /**
     * clickView, clickGameTask and clickEarnUnum hold only the latest claim tap, so a second tap
     * before the result arrives replaces the first.
     */
    private View clickView;
    private GameMsgBean.TaskInfoBean clickGameTask;
    private long clickEarnUnum = 0l;
    View view;
    private String comeType;
    MediaPlayer mediaPlayer;
    private String gameId = "";
    private MyViewPagers myViewPagers;
    /**
     * Stays -1 until initView reads "selfPopulate" from the session; it is only passed on to
     * toH5GameWeb.
     */
    private int selfPopulate = -1;

    @Override
    protected View onCreate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // The view is inflated only once and then reused, but initView still runs on every
        // onCreate and rebuilds the adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_taskthree, container, false);
        }
        initView(view);
        // bindTaskThreePresenter must run before onCreate, because initView and this registration
        // both call the presenter.
        myViewPagers = presenter.getViewPager();
        myViewPagers.setObjectForPosition(view, presenter.getPosition());

        return view;
    }

    public void bindTaskThreePresenter(ITaskThreePresenter presenter) {
        this.presenter = presenter;
    }

    private void initView(View view) {
        session = presenter.getSession();
        rv_task_three = (RecyclerView) view.findViewById(R.id.rv_task_three);

        // With no session, the adapter, activity and list stay null, and rewardSuccess and
        // gameProcessChanges cannot work.
        if (session != null) {
            activity = presenter.getActivity();
            comeType = session.getString("comeType");

            gameTaskInfo = (List<GameMsgBean.TaskInfoBean>) session.get("list");
            gameUrl = session.getString("gameUrl");
            gameId = session.getString("gameId");
            // The cast unboxes the value, so the session must hold a non-null Integer under
            // "selfPopulate".
            selfPopulate = (Integer) session.get("selfPopulate");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            rv_task_three.setLayoutManager(linearLayoutManager);
            taskInfoBeanQuickAdapter = new QuickAdapter<GameMsgBean.TaskInfoBean>(activity, gameTaskInfo, R.layout.item_h5gamedetail_commontask) {
                @Override
                public void convert(RViewHolder holder, final GameMsgBean.TaskInfoBean item) {
                    if (!StringUtil.isNullOrEmpty(item.getTaskTitle())) {
                        holder.setText(R.id.text_item_h5gamedetail_commontask_name, item.getTaskTitle());
                    }
                    // The coin amount gets a plus sign, so a ucoin of 50 shows as "+50".
                    holder.setText(R.id.text_item_h5gamedetail_commontask_unum, new StringBuffer().append("+").append(item.getUcoin()).toString());
                    if (!StringUtil.isNullOrEmpty(item.getTaskDesc())) {
                        holder.setText(R.id.text_item_h5gamedetail_commontask_msg, item.getTaskDesc());
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg, true);
                    } else {
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg, false);
                    }
                    // A null status becomes -1, so the equals checks below and in the click
                    // handler treat the task as not yet done.
                    if (item.getTaskStatus() == null) {
                        item.setTaskStatus(-1);
                    }
                    // Claimed: the button is disabled and the marker icon is shown.
                    if (item.getTaskStatus().equals(1)) {
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get, R.drawable.cd_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get, "已领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get, false);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask, true);

                    } else if (item.getTaskStatus().equals(0)) {
                        // Claimable: the button stays enabled, and tapping it requests the reward.
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get, R.drawable.orange_alpha_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get, "领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get, true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask, true);
                    } else {
                        // Any other status is drawn as a task still to do, with the marker icon
                        // hidden.
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get, R.drawable.newtask_get_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get, "去完成");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get, true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask, false);
                    }
                    // Rows whose taskId is -1 are hidden.
                    if (item.getTaskId().equals(-1)) {
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask, false);
                    } else {
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask, true);
                    }

                    holder.setOnClickListener(R.id.rl_item_h5gamedetail_commontask, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // For comeType "small", the game starts through the game SDK, a
                            // duration of 0 is reported at once, and each play-time callback
                            // reports its playTime through startTime. Every other comeType,
                            // including an empty one, opens the game URL through the presenter.
                            if (item.getTaskStatus().equals(-1)) {
                                if (!StringUtil.isNullOrEmpty(comeType)) {
                                    if (comeType.equals("small")) {
                                        CmGameSdk.INSTANCE.startH5Game(gameId);
                                        startTime(0);
                                        CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
                                            @Override
                                            public void gamePlayTimeCallback(String gameKey, int playTime) {
                                                startTime(playTime);
                                            }
                                        });
                                    } else {
                                        presenter.toH5GameWeb(gameUrl, gameId, item.isTimeStatistic(),comeType,selfPopulate);
                                    }
                                } else {
                                    presenter.toH5GameWeb(gameUrl, gameId, item.isTimeStatistic(),comeType,selfPopulate);
                                }

                                // Launching a game also records it with the presenter, but only
                                // when gameId is non-empty.
                                if (!StringUtil.isNullOrEmpty(gameId)) {
                                    presenter.addGame(gameId);
                                }
                            } else if (item.getTaskStatus().equals(0)) {
                                // The button stays disabled until rewardFail or onResume enables
                                // it again. A claimed row is rebound disabled anyway.
                                clickView = v;
                                clickView.setEnabled(false);
                                clickGameTask = item;
                                clickEarnUnum = item.getUcoin();
                                presenter.getReward(item, gameId);
                            }
                        }
                    });
                }
            };
            rv_task_three.setAdapter(taskInfoBeanQuickAdapter);
            // A view made again keeps the player it has.
            if (mediaPlayer == null) {
                // This sound plays in rewardSuccess when a reward is granted.
                mediaPlayer = MediaPlayer.create(activity, R.raw.coin);
            }
        }
    }

    /**
     * The list update, dialog and sound are posted with runOnUiThread, since the presenter may
     * call this method from another thread.
     */
    public void rewardSuccess() {
        if (!StringUtil.isNullOrEmpty(gameId)) {
            presenter.addGame(gameId);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < gameTaskInfo.size(); i++) {
                    // Items are matched by identity, so only the exact bean that was tapped
                    // becomes claimed. If it sits at index 2, row 2 rebinds with the claimed
                    // style.
                    if (gameTaskInfo.get(i) == clickGameTask) {
                        gameTaskInfo.get(i).setTaskStatus(1);
                        taskInfoBeanQuickAdapter.notifyItemChanged(i);
                    }
                }
                // The dialog cannot be cancelled by the user, so the timed thread below is what
                // closes it.
                rewardSuccessDialog = new RewardSuccessDialog(activity, String.valueOf(clickEarnUnum));
                rewardSuccessDialog.show();
                rewardSuccessDialog.setCancelable(false);
                rewardSuccessDialog.setCanceledOnTouchOutside(false);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                // Waits 2000 ms and then dismisses the dialog. An interrupt also dismisses it.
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
                // Reports the stored coin amount of the claimed task to the presenter.
                presenter.tellRewardSuccess(clickEarnUnum);
            }
        });

    }

    /**
     * Shared by the runnable in rewardSuccess and the thread that dismisses the dialog after it.
     */
    RewardSuccessDialog rewardSuccessDialog;


    public void rewardFail() {
        // Does nothing when no claim tap has been recorded.
        if (clickView != null) {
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
    public void onResume(TaskThreeView value) {

        // Re-enables the last claim button when the view comes back.
        if (clickView != null) {
            clickView.setEnabled(true);
        }
        super.onResume(value);

    }


    /**
     * For each progress entry, every list task with the same taskId takes the new status and has
     * its row refreshed on the UI thread. Any exception stops the loop and is ignored, so earlier
     * matches stay updated.
     */
    public void gameProcessChanges(H5GameProcessBean bean) {
        try {
            List<H5GameProcessBean.TaskInfoBean> taskInfo = bean.getTaskInfo();
            if (taskInfo.size() > 0) {
                for (int i = 0; i < taskInfo.size(); i++) {
                    H5GameProcessBean.TaskInfoBean infoBean = taskInfo.get(i);
                    for (int j = 0; j < gameTaskInfo.size(); j++) {
                        GameMsgBean.TaskInfoBean gameTask = gameTaskInfo.get(j);
                        if (infoBean.getTaskId() == gameTask.getTaskId()) {
                            gameTask.setTaskStatus(infoBean.getTaskStatus());
                            final int finalJ = j;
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

    /**
     * Sends the presenter a map with "gameId" and "duration" entries.
     */
    private void startTime(int duration) {
        Map<String, Object> timeCalculate = new HashMap<>();
        timeCalculate.put("gameId", gameId);
        timeCalculate.put("duration", duration);
        presenter.startTime(timeCalculate);
    }


    @Override
    public void onDestroy(TaskThreeView value) {
        // The player is set to null after release, so a later destroy does not release it again.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

            }
        }
        super.onDestroy(value);
    }
}
