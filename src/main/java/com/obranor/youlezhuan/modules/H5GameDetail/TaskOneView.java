/*
 * Shows one game's task list as a pager page and lets the user start the game or claim a task's
 * coin reward. The presenter must be bound before onCreate, because initView reads the activity,
 * task list, game URL, game id, entry type and a flag from the presenter's session. A row click
 * either launches the game and reports play time, or disables the button and asks the presenter
 * for the reward. rewardSuccess and rewardFail act on the row, view and coin amount saved at that
 * click. gameProcessChanges writes server statuses into the same list the adapter draws.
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
import android.util.Log;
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
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.ITaskOnePresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGamePlayTimeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskOneView extends FragmentView<TaskOneView,Fragment> {
    private FragmentActivity activity;
    private ITaskOnePresenter presenter;
    private String comeType;
    private Session session;
    private RecyclerView rv_task_one;
    /**
     * The exact list object from the session that the adapter renders; statuses are changed on its
     * items in place and then redrawn with notifyItemChanged.
     */
    private List<GameMsgBean.TaskInfoBean> gameTaskInfo;
    private MyViewPagers myViewPagers;
    /**
     * Kept across onCreate calls so the layout is inflated once; initView still runs every time
     * and builds a new adapter.
     */
    View view;
    QuickAdapter<GameMsgBean.TaskInfoBean> taskInfoBeanQuickAdapter;
    MediaPlayer mediaPlayer;
    RewardSuccessDialog rewardSuccessDialog;
    private String gameUrl="";
    private String gameId = "";
    /**
     * Click state shared between the row listener and the reward callbacks; each claim click
     * overwrites all three.
     */
    private View clickView;
    private GameMsgBean.TaskInfoBean clickGameTask;
    private long clickEarnUnum = 0L;
    /**
     * Stays -1 until initView reads the session value, and is passed unchanged to toH5GameWeb.
     */
    private int selfPopulate=-1;


    @Override
    protected View onCreate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {

        if(view == null){
            view = inflater.inflate(R.layout.layout_taskone, container, false);
        }
        initView(view);
        // Ties this page's view to the presenter's position in the pager.
        myViewPagers = presenter.getViewPager();
        myViewPagers.setObjectForPosition(view,presenter.getPosition());
        return view;
    }

    /**
     * Must run before onCreate, since onCreate and initView call the presenter without a null
     * check.
     */
    public void bindTaskOnePresenter(ITaskOnePresenter presenter){
        this.presenter = presenter;
    }

    private void initView(View view) {
        session = presenter.getSession();
        rv_task_one = view.findViewById(R.id.rv_task_one);
        // Without a session nothing is bound: the adapter, activity, list and sound player all
        // stay unset.
        if(session != null){
            activity = presenter.getActivity();
            comeType = session.getString("comeType");
            gameTaskInfo = (List<GameMsgBean.TaskInfoBean>) session.get("list");
            gameUrl = session.getString("gameUrl");
            gameId = session.getString("gameId");
            // The session must hold an int under "selfPopulate"; a missing entry makes this
            // unboxing cast throw.
            selfPopulate = (int) session.get("selfPopulate");
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            rv_task_one.setLayoutManager(layoutManager);

            taskInfoBeanQuickAdapter = new QuickAdapter<GameMsgBean.TaskInfoBean>(activity, gameTaskInfo, R.layout.item_h5gamedetail_commontask) {
                @Override
                public void convert(RViewHolder holder, GameMsgBean.TaskInfoBean item) {
                    if(!StringUtil.isNullOrEmpty(item.getTaskTitle())){
                        holder.setText(R.id.text_item_h5gamedetail_commontask_name,item.getTaskTitle());
                    }

                    // Prefixes the coin amount with a plus sign, e.g. a ucoin of 50 shows "+50".
                    holder.setText(R.id.text_item_h5gamedetail_commontask_unum,new StringBuffer().append("+").append(item.getUcoin()).toString());
                    if(!StringUtil.isNullOrEmpty(item.getTaskDesc())){
                        holder.setText(R.id.text_item_h5gamedetail_commontask_msg,item.getTaskDesc());
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg,true);
                    }else{
                        holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg,false);
                    }
                    // A null status is written back as -1, so the equals calls below cannot fail
                    // and the click handler also sees the row as not played.
                    if (item.getTaskStatus()==null){
                        item.setTaskStatus(-1);
                    }



                    // status -1: not played yet, 0: reward can be claimed, 1: reward claimed
                    if(item.getTaskStatus().equals(1)){
                        // Status 1 disables the button and shows the badge image.
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.cd_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get,"已领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,false);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask,true);
                    }else if(item.getTaskStatus().equals(0)){
                        // Status 0 enables the claim button and shows the badge image.
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.orange_alpha_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get,"领取");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask,true);

                    }else{
                        // Any other status, e.g. -1 or 2, shows the go-complete button with the
                        // badge hidden.
                        holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.newtask_get_background17);
                        holder.setText(R.id.text_item_h5gamedetail_commontask_get,"去完成");
                        holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get, ContextCompat.getColor(activity, R.color.white));
                        holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,true);
                        holder.setVisible(R.id.iv_item_h5gamedetail_commontask,false);
                    }

                    // A task id of -1 hides the whole row; getTaskId must not return null here.
                    if(item.getTaskId().equals(-1)){
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask,false);
                    }else{
                        holder.setVisible(R.id.rl_item_h5gamedetail_commontask,true);
                    }


                    // The listener is on the whole row; a status-1 row falls through both branches
                    // and does nothing.
                    holder.setOnClickListener(R.id.rl_item_h5gamedetail_commontask, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.getTaskStatus().equals(-1)){
                                if(!StringUtil.isNullOrEmpty(comeType)){
                                    // The "small" entry launches through the game SDK directly and
                                    // reports a start with duration 0; every other entry type, and
                                    // an empty one, opens the web game through the presenter.
                                    if(comeType.equals("small")){
                                        CmGameSdk.INSTANCE.startH5Game(gameId);
                                        startTime(0);
                                        // The callback is set after launch, and each play-time
                                        // report becomes another startTime request with that
                                        // duration.
                                        CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
                                            @Override
                                            public void gamePlayTimeCallback(String gameKey, int playTime) {
                                                Log.e("sdfsdff","dfsfvdsv   :"+playTime);
                                                startTime(playTime);
                                            }
                                        });
                                    }else{
                                        presenter.toH5GameWeb(gameUrl,gameId,item.isTimeStatistic(),comeType,selfPopulate);
                                    }

                                }else{
                                    presenter.toH5GameWeb(gameUrl,gameId,item.isTimeStatistic(),comeType,selfPopulate);
                                }
                                // Any status -1 click also records the game, provided a game id
                                // exists.
                                if(!StringUtil.isNullOrEmpty(gameId)){presenter.addGame(gameId);}
                            }else if(item.getTaskStatus().equals(0)){
                                // The button stays disabled to block repeated claims until
                                // rewardFail or onResume enables it again.
                                clickView = v;
                                clickView.setEnabled(false);
                                clickGameTask = item;
                                // Saved now so the dialog and tellRewardSuccess show this task's
                                // coins, not a later click's.
                                clickEarnUnum = item.getUcoin();
                                presenter.getReward(item,gameId);
                            }
                        }
                    });

                }
            };
            rv_task_one.setAdapter(taskInfoBeanQuickAdapter);
            // A view made again keeps the player it has.
            if(mediaPlayer == null){
                mediaPlayer = MediaPlayer.create(activity, R.raw.coin);
            }
        }
    }

    /**
     * Records the game again, then does all list, adapter and dialog work on the UI thread, since
     * the caller's thread is not fixed.
     */
    public void rewardSuccess(){
        if(!StringUtil.isNullOrEmpty(gameId)){presenter.addGame(gameId);}
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0;i<gameTaskInfo.size();i++){
                    // Matches by object identity, so only the item that was clicked changes; e.g.
                    // a click on index 2 turns that row into the claimed style.
                    if(gameTaskInfo.get(i)==clickGameTask){
                        gameTaskInfo.get(i).setTaskStatus(1);
                        taskInfoBeanQuickAdapter.notifyItemChanged(i);
                    }
                }
                rewardSuccessDialog = new RewardSuccessDialog(activity,String.valueOf(clickEarnUnum));
                rewardSuccessDialog.show();
                rewardSuccessDialog.setCancelable(false);
                rewardSuccessDialog.setCanceledOnTouchOutside(false);
                // MediaPlayer.create returns null when it cannot make a player, and onDestroy sets
                // it to null, so the coin sound is optional.
                if(mediaPlayer != null){
                    mediaPlayer.start();
                }
                // A background thread closes the dialog after 2000 ms, and also closes it at once
                // if the thread is interrupted.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Thread.sleep(2000);
                            rewardSuccessDialog.dismiss();
                        }catch (InterruptedException ex){
                            if (rewardSuccessDialog!=null){
                                rewardSuccessDialog.dismiss();
                            }
                        }
                    }
                });
                thread.start();
                presenter.tellRewardSuccess(clickEarnUnum);
            }
        });
    }

    public void rewardFail(){
        // Before any claim click there is no button to enable again, so nothing is shown.
        if (clickView!=null){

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
    public void onResume(TaskOneView self) {
        // Enables the last claim button again when the page returns, in case no result arrived
        // while it was away.
        if(clickView!=null){clickView.setEnabled(true);}
        super.onResume(self);
    }

    /**
     * For each server task, scans the local list for an entry whose id compares equal with ==,
     * copies its status and redraws that row on the UI thread. For example, server id 7 with
     * status 0 turns the local row with id 7 into a claim button. An empty server list changes
     * nothing, and any exception, such as a null bean or list, is dropped so the remaining
     * statuses stay as they were.
     */
    public void gameProcessChanges(H5GameProcessBean bean){
        try{
            List<H5GameProcessBean.TaskInfoBean> list = bean.getTaskInfo();
            if(list.size()>0){
                for(int i = 0;i<list.size();i++){
                    H5GameProcessBean.TaskInfoBean gp = list.get(i);
                    for(int j = 0;j<gameTaskInfo.size();j++){
                        GameMsgBean.TaskInfoBean gmti = gameTaskInfo.get(j);
                        if(gp.getTaskId()==gmti.getTaskId()){
                            gmti.setTaskStatus(gp.getTaskStatus());
                            // Copies j into a final variable, because the Runnable runs later and
                            // needs the index of this match.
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
        }catch (Exception x){

        }
    }

    /**
     * Wraps the game id and duration into a map for the presenter; e.g. a reported playTime of 120
     * sends duration 120 with the current gameId.
     */
    private void startTime(int duration){
        Map<String,Object> map =new HashMap<>();
        map.put("gameId",gameId);
        map.put("duration",duration);
        presenter.startTime(map);
    }

    @Override
    public void onDestroy(TaskOneView self) {
        // Setting the field to null makes rewardSuccess skip the sound and lets a later initView
        // create a new player.
        if(mediaPlayer!=null){
            try{
                mediaPlayer.release();
                mediaPlayer=null;
            }catch (Exception x){}
        }
        super.onDestroy(self);
    }
}
