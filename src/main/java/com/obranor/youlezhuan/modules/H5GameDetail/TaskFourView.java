/*
 * Shows one game's task list in a RecyclerView page of the pager and moves each task's button
 * through three states: status -1 (or null) means start the game, 0 means claim the reward, and 1
 * means already claimed. All data comes from the presenter's Session: the task list, game URL,
 * game id, entry type and selfPopulate flag. Clicking a task to start it either launches the game
 * through CmGameSdk and reports play time with startTime, or asks the presenter to open the web
 * game. Clicking a task to claim it calls presenter.getReward, and the answer comes back through
 * rewardSuccess or rewardFail. gameProcessChanges merges server statuses by task id, and
 * bindTaskFourPresenter must run before onCreate because onCreate and initView use the presenter.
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
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.ITaskFourPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGamePlayTimeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskFourView extends FragmentView<TaskFourView, Fragment> {

    /**
     * Pager taken from the presenter; onCreate registers the inflated view with it at the
     * presenter's position.
     */
    private MyViewPagers myViewPagers;

    private ITaskFourPresenter presenter;
    private Session session;

    private RecyclerView rv_task_four;
    private FragmentActivity activity;
    /**
     * Adapter built over gameTaskInfo itself, so status changes written into those list items
     * appear after notifyItemChanged on their row.
     */
    QuickAdapter<GameMsgBean.TaskInfoBean> taskInfoBeanQuickAdapter;
    private List<GameMsgBean.TaskInfoBean> gameTaskInfo;
    private String gameUrl = "";
    private String gameId = "";
    private String comeType;
    /**
     * clickGameTask, clickEarnUnum and clickView are set together on a claim click and read by
     * rewardSuccess and rewardFail; only the latest click is kept.
     */
    private GameMsgBean.TaskInfoBean clickGameTask;
    private long clickEarnUnum = 0L;
    private int selfPopulate = -1;
    private View clickView;
    RewardSuccessDialog rewardSuccessDialog;
    // 即将播放的音频
    MediaPlayer mediaPlayer;
    /**
     * Inflated once and reused, so a later onCreate returns the same view but runs initView again,
     * which rebuilds the adapter.
     */
    View view;

    @Override
    protected View onCreate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, @NonNull Bundle savedInstanceState) {
        if(view == null){
            view = layoutInflater.inflate(R.layout.layout_taskfour, viewGroup, false);
        }
        initView(view);
        myViewPagers = presenter.getViewPager();
        // Ties the page view to its pager slot, using the position the presenter saved.
        myViewPagers.setObjectForPosition(view,presenter.getPosition());
        return view;
    }

    /**
     * 构造绑定
     * @param presenter
     */
    public void bindTaskFourPresenter(ITaskFourPresenter presenter){
        this.presenter = presenter;
    }

    private void initView(View view) {
        session = presenter.getSession();
        rv_task_four = (RecyclerView) view.findViewById(R.id.rv_task_four);

        // With no session nothing is bound: the list gets no adapter and no sound player is
        // created.
        if (session != null) {
            activity = presenter.getActivity();
            //表示从哪个界面进
            comeType = session.getString("comeType");
            gameTaskInfo = (List<GameMsgBean.TaskInfoBean>) session.get("list");
            gameUrl = session.getString("gameUrl");
            gameId = session.getString("gameId");
            // The cast unboxes, so the session must hold an Integer under "selfPopulate".
            selfPopulate = (int) session.get("selfPopulate");

            // 初始化线性布局管理器
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(activity);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            // 设置布局管理器
            rv_task_four.setLayoutManager(mLayoutManager);

            taskInfoBeanQuickAdapter = new QuickAdapter<GameMsgBean.TaskInfoBean>(activity, gameTaskInfo, R.layout.item_h5gamedetail_commontask) {
                @Override
                public void convert(RViewHolder holder, GameMsgBean.TaskInfoBean item) {
                    if (!StringUtil.isNullOrEmpty(item.getTaskTitle())) {
                        holder.setText(R.id.text_item_h5gamedetail_commontask_name, item.getTaskTitle());
                    }
                    // Coin label is the reward with a plus sign; for example, ucoin 50 shows
                    // "+50".
                    holder.setText(R.id.text_item_h5gamedetail_commontask_unum, new StringBuffer().append("+").append(item.getUcoin()).toString());

                    if (!StringUtil.isNullOrEmpty(item.getTaskDesc())) {
                        holder.setText(R.id.text_item_h5gamedetail_commontask_msg, item.getTaskDesc());
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg, true);
                    } else {
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg, false);
                    }

                    // A null status is written back as -1 in the shared list item, so the equals
                    // checks below and in the click handler always have a value.
                    if (item.getTaskStatus() == null) {
                        item.setTaskStatus(-1);
                    }

                    // 1 gives a grey, disabled "claimed" button; 0 gives a yellow claim button;
                    // any other value gives a "go do it" button with the icon hidden.
                    if (item.getTaskStatus().equals(1)) {
                        //灰色按钮
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get, R.drawable.cd_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get, "已领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get, false);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask, true);
                    } else if (item.getTaskStatus().equals(0)) {
                        //黄色按钮
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get, R.drawable.orange_alpha_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get, "领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get, true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask, true);
                    } else {
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get, R.drawable.newtask_get_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get, "去完成");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get, true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask, false);

                    }

                    // Task id -1 hides the whole row.
                    if (item.getTaskId().equals(-1)) {
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask, false);
                    } else {
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask, true);
                    }
                    holder.setOnClickListener(R.id.rl_item_h5gamedetail_commontask, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read when the click happens, not when the row was
                            // bound, so a later status change alters what the click does.
                            if (item.getTaskStatus().equals(-1)) {
                                if(!StringUtil.isNullOrEmpty(comeType)){
                                    // The "small" entry type launches through the SDK, reports
                                    // duration 0 at once, and then reports each playTime the SDK
                                    // returns; every other type, including an empty one, opens the
                                    // web game.
                                    if(comeType.equals("small")){
                                        CmGameSdk.INSTANCE.startH5Game(gameId);
                                        startTime(0);
                                        CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {

                                            @Override
                                            public void gamePlayTimeCallback(String gameKey, int playTime) {
                                                startTime(playTime);
                                            }
                                        });
                                    }else{
                                        presenter.toH5GameWeb(gameUrl, gameId, item.isTimeStatistic(),comeType,selfPopulate);
                                    }
                                }else{
                                    presenter.toH5GameWeb(gameUrl, gameId, item.isTimeStatistic(),comeType,selfPopulate);
                                }
                                // Records the game as played on both launch paths, as long as a
                                // game id exists.
                                if(!StringUtil.isNullOrEmpty(gameId))
                                {
                                    presenter.addGame(gameId);
                                }
                            } else if (item.getTaskStatus().equals(0)) {
                                // The button stays disabled to block repeat claims until
                                // rewardFail or onResume enables it again.
                                clickView =  v;
                                clickView.setEnabled(false);
                                clickGameTask = item;
                                clickEarnUnum = item.getUcoin();
                                presenter.getReward(item, gameId);
                            }
                        }
                    });
                }
            };
            rv_task_four.setAdapter(taskInfoBeanQuickAdapter);

            // A view made again keeps the player it has.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(activity, R.raw.coin);
            }
        }
    }

    /**
     * @description 领取成功
     */
    public void rewardSuccess() {
        // The game is recorded again after every successful claim.
        if (!StringUtil.isNullOrEmpty(gameId)) {
           presenter.addGame(gameId);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Matches by object identity: clickGameTask is the list's own item, so == finds
                // its row and marks it claimed.
                for (int i = 0; i < gameTaskInfo.size(); i++) {
                    if (gameTaskInfo.get(i) == clickGameTask) {
                        gameTaskInfo.get(i).setTaskStatus(1);
                        taskInfoBeanQuickAdapter.notifyItemChanged(i);
                    }
                }
                // The dialog shows the amount saved at click time, not one read again from the
                // item.
                rewardSuccessDialog = new RewardSuccessDialog(activity, String.valueOf(clickEarnUnum));
                rewardSuccessDialog.show();
                rewardSuccessDialog.setCancelable(false);
                rewardSuccessDialog.setCanceledOnTouchOutside(false);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                // A background thread waits 2000 ms and then closes the dialog; an interrupt
                // closes it early.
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
                // The presenter is told the same saved coin amount.
                presenter.tellRewardSuccess(clickEarnUnum);
            }
        });
    }

    public void rewardFail() {
        // Does nothing if no claim was clicked since the view was built.
        if(clickView != null){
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
    public void onResume(TaskFourView taskFourView) {
        // Enables the last clicked claim button again each time the page resumes.
        if(clickView != null){
            clickView.setEnabled(true);
        }
        super.onResume(taskFourView);
    }

    public void gameProcessChanges(H5GameProcessBean bean) {
        // A null bean or task list, or any other exception, ends the merge without a message;
        // items already updated keep their new status.
        try {
            List<H5GameProcessBean.TaskInfoBean> taskInfoBeanList = bean.getTaskInfo();
            if (taskInfoBeanList.size() > 0) {
                // Each server task is checked against every local task, so one server entry
                // updates all local items with the same id.
                for (int i = 0; i < taskInfoBeanList.size(); i++) {
                    H5GameProcessBean.TaskInfoBean beanTask = taskInfoBeanList.get(i);
                    for (int j = 0; j < gameTaskInfo.size(); j++) {
                        GameMsgBean.TaskInfoBean gameBean = gameTaskInfo.get(j);
                        if (beanTask.getTaskId() == gameBean.getTaskId().intValue()) {
                            gameBean.setTaskStatus(beanTask.getTaskStatus());
                            // j is copied into a final local because the Runnable runs later on
                            // the UI thread, after the loop has moved on.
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
        } catch (Exception ex) {

        }
    }

    /**
     * Sends gameId and duration as a map through the presenter; for example, a play-time callback
     * of 30 sends duration 30.
     */
    private void startTime(int duration)
    {
        Map<String,Object> map = new HashMap<>();
        map.put("gameId",gameId);
        map.put("duration",duration);
        presenter.startTime(map);
    }

    @Override
    public void onDestroy(TaskFourView taskFourView) {
        // Setting the player to null after release lets a later initView create a new one.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            catch (Exception e) {

            }
        }
        super.onDestroy(taskFourView);
    }
}
