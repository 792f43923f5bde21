/*
 * Drives a game detail screen. It requests the game's task details, fills the view from the reply,
 * then requests the player's progress to merge task statuses and role info. It also lets the user
 * download, install or open the game and claim task rewards. Replies come back to the @HttpResonse
 * methods: code 1 is success, a login-expired code clears the stored token and opens the Login
 * module, and other failures mostly end in a toast. gameDetail must run first, since it sets the
 * activity and download path that most other methods use. The button text set by getInstallType
 * and the task-detail reply decides which action clickInstall takes.
 */
package com.obranor.youlezhuan.modules.GameDetail.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.utils.DownloadUtil;
import com.obranor.utils.ProgressDialog;
import com.obranor.utils.SPUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.GameDetailBean;
import com.obranor.youlezhuan.bean.GameProcessBean;
import com.obranor.youlezhuan.bean.GameTaskDetailBean;
import com.obranor.youlezhuan.bean.InstallPopBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.dialogs.GamesDetailDialog;
import com.obranor.youlezhuan.dialogs.GetTaskSuccessDialog;
import com.obranor.youlezhuan.dialogs.InstallPopDialog;
import com.obranor.youlezhuan.dialogs.RewardSuccessDialog;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.GameDetail.GameDetailAPI;
import com.obranor.youlezhuan.modules.GameDetail.GameDetailModule;
import com.obranor.youlezhuan.modules.GameDetail.GameDetailView;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDetailPresenter implements IGameDetailPresenter{
    GameDetailAPI api;
    /**
     * Stored login record read from the "token" table; its token and deviceId go with each
     * request, and installApkType holds the saved choice for downloading on mobile data.
     */
    TokenBean bean;
    ProgressDialog progressDialog;
    private GameDetailModule gameDetailModule;
    private GameDetailView gameDetailView;
    /**
     * Directory the APK is downloaded into, copied from the view in gameDetail; joined with
     * apkFileName() it gives the one file path that DownloadUtil, clickInstall and installApk all
     * use.
     */
    private String path;
    private String apkName;
    private String apkUrl;
    /**
     * Size text from the server, such as "85.3MB"; the progress label parses it after removing
     * "MB", and an empty value disables the download controls in gameDetailMsg.
     */
    private String apkSize;
    private String imageUrl;
    private String gameId;
    private String packageName;
    /**
     * Together with clickTaskInfoBean and clickEarnUnum, this holds the reward claim in flight:
     * the tapped button, its task and its coin amount, which getTaskReward reads when the reply
     * arrives.
     */
    private View clickView;
    private long clickEarnUnum;
    Activity activity;
    /**
     * True while DownloadUtil reports progress, so clickInstall treats a tap as pause; cleared on
     * pause, on download end and when a progress callback finds downLoadType at 0.
     */
    private boolean installType = false;
    /**
     * Scratch buffer shared by several methods; each use starts a new one, and clickInstall and
     * installApk read it right after building the APK path.
     */
    StringBuffer stringBuffer;
    /**
     * Created by getInstallType only when the game is not installed; while it is still null,
     * installClick shows the server-error toast instead of starting.
     */
    DownloadUtil downloadUtil;
    /**
     * 0 when no download is running, 1 after installClick starts DownloadUtil; back(),
     * clickInstall and installClick pause the download and set it back to 0.
     */
    private int downLoadType = 0;
    /**
     * Download percent from 0 to 100; getInstallType reads it from SPUtil under the game id,
     * back() and installApk save it there, and 100 means the APK can be installed without
     * downloading again.
     */
    private int progress = 0;
    Dialog dialogs;
    ImageView iv_popup_choose_installtype_wife,iv_popup_choose_installtype_net;
    private Session session;
    /**
     * Game tags; the tag grid's span lookup reads this field by position, so it has to be the same
     * list the tag adapter shows.
     */
    List<String>stringList=new ArrayList<>();
    MediaPlayer mediaPlayer;
    RewardSuccessDialog rewardSuccessDialog;
    /**
     * Total length reported by downloadStart; each progress callback divides the present length by
     * it.
     */
    private int max;
    private GameTaskDetailBean.TaskInfoBean clickTaskInfoBean;
    QuickAdapter<GameTaskDetailBean.TaskInfoBean> taskInfoBeanQuickAdapter;
    /**
     * Tasks shown in the task list, taken from the task detail reply; gameProcessMsg copies server
     * statuses onto these objects and getTaskReward marks the claimed one.
     */
    List<GameTaskDetailBean.TaskInfoBean> taskInfoBeanList;
    /**
     * Set from the task detail reply; passed to getInstallType as 1 or 0, and while false,
     * installApk reports the install to the server.
     */
    boolean hasPlayed=false;
    /**
     * Coins earned so far as shown on screen; each successful claim adds clickEarnUnum to it.
     */
    private long earnUnum=0;
    int chooseType=0;//选择安装类型
    /**
     * Builds the API service and loads the stored token record; the record has to exist, because
     * push() is called on it here and its fields are read for every request.
     */
    public GameDetailPresenter(GameDetailModule gameDetailModule , GameDetailView gameDetailView){
        this.gameDetailModule = gameDetailModule;
        this.gameDetailView=gameDetailView;
        api = this.gameDetailModule.httpClient().buildService(GameDetailAPI.class);
        bean = gameDetailModule.db().selectDB("token",TokenBean.class);
        bean.push();
    }

    /**
     * 游戏公告
     */
    @Override
    public void lookDetail(){
        // The reply goes to lookDetailMsg, which shows the announcement in a dialog.
        api.getGameDetail(gameDetailView.gameId);
    }

    /**
     * 游戏详情
     * @param activity
     */
    @Override
    public void gameDetail(Activity activity) {
        // Has to run before the other methods: it stores the activity and download directory used
        // later, then asks for the task details that gameDetailMsg handles.
        this.activity=activity;
        path = gameDetailView.path;
        api.getGameTaskDetail(bean.token,bean.deviceId,gameDetailView.gameId);
        // Coin sound that getTaskReward plays after a successful claim.
        mediaPlayer=MediaPlayer.create(activity, R.raw.coin);
    }
    @Override
    public void back(){
        // Leaves the screen. It saves the current percent so getInstallType can restore the bar
        // next time, and pauses a running download. It then destroys the module and clears Glide's
        // memory cache on the UI thread, ignoring any failure there.
        activity.finish();
        gameDetailModule.onSleep(null);
        // Saved under the game id, the same key getInstallType reads.
        SPUtil.saveInt(gameDetailView.gameId, progress);
        if (downLoadType == 1) {
            downloadUtil.pause();
            downLoadType = 0;
        }
        gameDetailModule.module().destroyModule("GameDetail",null);
        try {
            gameDetailView.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(activity).clearMemory();
                }
            });
        }catch (Exception e){

        }
    }
    @Override
    public void clickInstalls() {
        clickInstall();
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
     * 下载 安装游戏 进入游戏
     */
    private void clickInstall(){
        // installType is true while a download reports progress, so a tap here pauses it and the
        // label changes to "继续".
        if (installType){
            if (downLoadType==1){
                try{
                    downloadUtil.pause();
                }catch (NullPointerException e){
                    throw e;
                }
                downLoadType=0;
            }
            gameDetailView.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    installType=false;
                    try{
                        gameDetailView.textGamedetailInstall.setText("继续");
                    }catch (Exception e){
                        throw e;
                    }

                }
            });
        }else{
            // The branches follow the button text from gameDetailMsg and getInstallType: "开始"
            // marks a single-player game, "进入游戏" an installed game played before, and any other
            // text a game still to be downloaded.
            if (gameDetailView.btnGamecharactersBegun.getText().toString().equals("开始")){//单机游戏
                // A single-player game opens in the SelfGame module with the game URL and type
                // "0"; nothing is downloaded.
                gameDetailModule.module().wakeUpModule("SelfGame",new Session().put("selfUrl",apkUrl).put("type","0"));//启动子模块
            }else{//网络游戏
                if (gameDetailView.btnGamecharactersBegun.getText().toString().equals("进入游戏")){//已经安装过的游戏
                    // If the package is missing although the button says enter, the flow falls
                    // back to installing the saved file or downloading it again.
                    if (CheckUtil.isAppInstalled(activity,packageName)){
                        CheckUtil.startApp(activity,packageName);//跳转应用
                    }else{
                        stringBuffer = new StringBuffer();
                        // Same file DownloadUtil writes to. A file whose saved percent is 100 is
                        // installed at once; a partial file, or no file, goes through checkNetWork
                        // to start or resume the download.
                        stringBuffer.append(path).append("/").append(apkFileName());
                        File apkFile = new File(stringBuffer.toString());
                        if (apkFile.exists()) {
                            if (progress == 100) {
                                installApk();
                            } else {
                                checkNetWork();
                            }
                        } else {
                            checkNetWork();
                        }
                    }
                }else{
                    // A game that is installed but was not played before leads to the uninstall
                    // prompt rather than a download.
                    if (CheckUtil.isAppInstalled(activity,packageName)){
                        showInstallPrompt();//展示解绑提示
                    }else {
                        stringBuffer = new StringBuffer();
                        stringBuffer.append(path).append("/").append(apkFileName());
                        File apkFile = new File(stringBuffer.toString());
                        if (apkFile.exists()) {
                            if (progress == 100) {
                                installApk();
                            } else {
                                checkNetWork();
                            }
                        } else {
                            checkNetWork();
                        }
                    }

                }
            }
        }
    }

    /**
     * 检查网络（判断wifi，4g）
     */
    private void checkNetWork() {
        // 0 means no network and only shows a toast, and 1 is treated as a mobile network per the
        // labels. Any other value is taken as wifi and downloads at once.
        int netWorkType = CheckUtil.getNetworkType(activity);
        if (netWorkType == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请连接网络进行下载", Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            if (netWorkType==1){//网络类型==3G,4G
                // Only a stored "1" skips the choice dialog; an empty value or a stored "0" opens
                // it again.
                if (!TextUtils.isEmpty(bean.installApkType)){
                    if (bean.installApkType.equals("1")){
                        installClick();
                    }else{
                        showChooseInstall();
                    }
                }else {
                    showChooseInstall();
                }
            }else{//网络类型为wifi
                installClick();
            }
        }
    }

    /**
     * 安装游戏
     */
    private void installClick() {
        // Refreshes the install state; for a game that is not installed this builds a new
        // DownloadUtil and listener through the UI thread.
        getInstallType(hasPlayed?1:0);
        // While the big button still shows, this is a first download from the user's view, so the
        // three-step hint dialog and an analytics event come first.
        if (gameDetailView.btnGamecharactersBegun.getVisibility() == View.VISIBLE) {
            showInstallPop();
            MobclickAgent.onEvent(activity,"ylz_click_installapp");
        }
        // downLoadType 0 starts or resumes the download and swaps the button for the progress bar,
        // and 1 pauses it.
        if (downLoadType == 0) {
            if (null != downloadUtil) {
                downloadUtil.start();
                gameDetailView.btnGamecharactersBegun.setVisibility(View.GONE);
                gameDetailView.rlGamedetailInstall.setVisibility(View.VISIBLE);
                downLoadType = 1;
            }else{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"服务器请求异常，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {//下载中暂停
            downloadUtil.pause();
            downLoadType = 0;
        }
    }

    /**
     * 游戏 任务详情获取
     * @param gameTaskDetailBeanBaseModelBean
     * @param throwable
     */
    @HttpResonse(GameDetailAPI.gameTaskDetailProtocol)
    private void gameDetailMsg(BaseModelBean<GameTaskDetailBean> gameTaskDetailBeanBaseModelBean,Throwable throwable){
        // Handles the task detail reply. On code 1 it fills the header, tags, rewards and
        // description on the UI thread, then asks for the player's progress and builds the task
        // list. The login-expired code logs out, and other codes show the server message. A null
        // reply or an exception in this handling ends in httpFail.
        if (gameTaskDetailBeanBaseModelBean!=null){
            try {
                if (gameTaskDetailBeanBaseModelBean.getCode()==1){
                    GameTaskDetailBean gameTaskDetailBean = gameTaskDetailBeanBaseModelBean.getData();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasPlayed=gameTaskDetailBean.isHasPlayed();//判断游戏是否安装过
                            packageName = gameTaskDetailBean.getPackageName();//获取包名
                            gameId=gameTaskDetailBean.getGameId();//获取游戏ID
                            imageUrl=gameTaskDetailBean.getIconUrl();//获取图片地址
                            apkUrl=gameTaskDetailBean.getUrl();//获取apk地址
                            apkName=gameTaskDetailBean.getGameTitle();//获取游戏标题
                            // Background resource 0 removes whatever background the layout gave
                            // these views before the data arrived.
                            gameDetailView.ivGamecharactersLogo.setBackgroundResource(0);
                            gameDetailView.text1GameDetail.setVisibility(View.VISIBLE);
                            // Loads the icon as a center-cropped bitmap and wraps it in a drawable
                            // with corner radius 20; the placeholder shows until the bitmap
                            // arrives.
                            Glide.with(activity).load(gameTaskDetailBean.getIconUrl()).asBitmap().centerCrop()
                                    .placeholder(R.mipmap.game_null_pic)
                                    .into(new BitmapImageViewTarget(gameDetailView.ivGamecharactersLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(20);
                                    gameDetailView.ivGamecharactersLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                            gameDetailView.textGamecharactersName.setBackgroundResource(0);
                            if (!StringUtil.isNullOrEmpty(gameTaskDetailBean.getGameTitle())) {//游戏标题
                                gameDetailView.textGamecharactersName.setText(gameTaskDetailBean.getGameTitle());
                            }
                            gameDetailView.textGamecharactersSize.setBackgroundResource(0);
                            StringBuffer sizeBuffer = new StringBuffer();
                            sizeBuffer.append("大小： ").append(gameTaskDetailBean.getGameSize());
                            apkSize=gameTaskDetailBean.getGameSize();
                            //没有安装包大小时禁用下载入口
                            if(StringUtil.isNullOrEmpty(apkSize)){
                                gameDetailView.btnGamecharactersBegun.setEnabled(false);
                                gameDetailView.rlGamedetailInstall.setEnabled(false);
                                gameDetailView.progressGamedetail.setEnabled(false);
                                gameDetailView.textWelfareCreate.setEnabled(false);
                            }
                            gameDetailView.textGamecharactersSize.setText(sizeBuffer.toString());//游戏大小
                            // Kept in the field because the span lookup below reads tags from it
                            // by position.
                            stringList=gameTaskDetailBean.getGameTags();
                            final GridLayoutManager layoutManager=new GridLayoutManager(activity,3);
                            layoutManager.setOrientation(OrientationHelper.VERTICAL);
                            gameDetailView.rvGamedetailGametype.setLayoutManager(layoutManager);
                            // Tag width on a 3-column grid by text length: up to 3 characters
                            // takes one column, 4 to 6 takes two, and longer takes the whole row.
                            // For example "RPG" gets 1 and "角色扮演" with 4 characters gets 2.
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    String string=stringList.get(position);
                                    if(string.length()<=3){
                                        return 1;
                                    }else if(string.length()>3&&string.length()<=6){
                                        return 2;
                                    }else {
                                        return layoutManager.getSpanCount();
                                    }

                                }
                            });
                            QuickAdapter<String> stringQuickAdapter=new QuickAdapter<String>(activity,stringList, R.layout.item_gamedetail_type) {
                                @Override
                                public void convert(RViewHolder holder, String s) {
                                    holder.setText(R.id.text_item_gamedetail_type_action,s);
                                }
                            };
                            gameDetailView.rvGamedetailGametype.setAdapter(stringQuickAdapter);
                            StringBuffer totalRewardBuffer=new StringBuffer();
                            totalRewardBuffer.append("任务总奖励").append(":").append(gameTaskDetailBean.getTotalUCoin()).append("U币");//任务总奖励金额

                            gameDetailView.textGamedetailTotalreward.setText(totalRewardBuffer.toString());//游戏总奖励
                            earnUnum=gameTaskDetailBean.getEarnedUCoin();
                            StringBuffer earnedBuffer=new StringBuffer();
                            earnedBuffer.append(gameTaskDetailBean.getEarnedUCoin()).append("U币");
                            gameDetailView.textGamedetailEarnUnum.setText(earnedBuffer.toString());//已获得U币
                            gameDetailView.textGamedetailOnlineplayer.setVisibility(View.VISIBLE);
                            if (!StringUtil.isNullOrEmpty(gameTaskDetailBean.getOnlinePlayer())) {//在线玩家Number
                                gameDetailView.textGamedetailOnlineplayer.setText(gameTaskDetailBean.getOnlinePlayer());
                            }
                            // Posted so the check runs after layout, when getLineCount is known;
                            // the description set just below is in place by then. Text longer than
                            // two lines is cut with an ellipsis and the look-all link appears.
                            gameDetailView.textGamedetailTaskmsgdetail.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (gameDetailView.textGamedetailTaskmsgdetail.getLineCount() > 2) {
                                        gameDetailView.textGamedetailTaskmsgdetail.setMaxLines(2);
                                        gameDetailView.textGamedetailTaskmsgdetail.setEllipsize(TextUtils.TruncateAt.END);
                                        gameDetailView.textGamedetailLookall.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            if (!StringUtil.isNullOrEmpty(gameTaskDetailBean.getGameTaskDesc())) {//任务具体内容
                                gameDetailView.textGamedetailTaskmsgdetail.setText(gameTaskDetailBean.getGameTaskDesc());
                            }
                            gameDetailView.textGamedetailRwsm.setVisibility(View.VISIBLE);
                            getInstallType(hasPlayed?1:0);
                            // After getInstallType, which labels the button for a download.
                            if (gameTaskDetailBean.getGameType() == 1) {//单机游戏
                                gameDetailView.btnGamecharactersBegun.setText("开始");
                            }
                        }
                    });
                    // gameProcessMsg merges the task statuses from this reply into
                    // taskInfoBeanList and fills the role panel.
                    api.getGameProcess(bean.token,bean.deviceId,gameDetailView.gameId);
                    taskInfoBeanList=new ArrayList<>();
                    // The list from the reply replaces the empty one at once; setPlayGameTask then
                    // builds the adapter over it.
                    taskInfoBeanList=gameTaskDetailBean.getTaskInfo();
                    setPlayGameTask();
                }
                else if (gameTaskDetailBeanBaseModelBean.getCode()==CommonErrorCode.loginDateError){
                    // Login expired: it clears the token and openid and saves the record encrypted
                    // with the shared key. Then it closes every module and this activity and opens
                    // Login.
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    gameDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(gameDetailView.getContext(),"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    gameDetailModule.module().destroyAllWakeUpModules(null);
                    gameDetailView.getContext().finish();
                    gameDetailModule.module().wakeUpModule("Login");//进入登录界面
                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,gameTaskDetailBeanBaseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                // An exception here ends in the same failure toast as a null reply.
                httpFail();
            }
        }else{
            httpFail();
        }

    }

    /**
     * 游戏 公告查询
     * @param gameDetailBeanBaseModelBean
     * @param throwable
     */
    @HttpResonse(GameDetailAPI.gameDetailProtocol)
    private void lookDetailMsg(BaseModelBean<GameDetailBean> gameDetailBeanBaseModelBean, Throwable throwable){
        // Handles the announcement reply. It joins the tags, then shows them with the title,
        // description, image and the icon URL from the task detail reply. The dialog ignores back
        // and outside taps.
        if (gameDetailBeanBaseModelBean!=null){
            try {
                if (gameDetailBeanBaseModelBean.getCode()==1){
                    final GameDetailBean gameDetailBean=gameDetailBeanBaseModelBean.getData();
                    final StringBuffer stringBuffer=new StringBuffer();
                    List<String>stringList=gameDetailBean.getGameTags();
                    // A space follows every tag but the last, so ["休闲","益智"] becomes "休闲 益智" with
                    // no trailing space; an empty list gives an empty string.
                    for(int i=0;i<stringList.size();i++){
                        if(i<stringList.size()-1){
                            stringBuffer.append(stringList.get(i));
                            stringBuffer.append(" ");
                        }else{
                            stringBuffer.append(stringList.get(i));
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // imageUrl comes from gameDetailMsg, so it stays null if the task
                            // detail reply has not been handled yet.
                            final GamesDetailDialog gamesDetailDialog = new GamesDetailDialog(activity,gameDetailBean.getGameTitle(),gameDetailBean.getGameDesc(),stringBuffer.toString(),gameDetailBean.getGameDescImg(),imageUrl);
                            gamesDetailDialog.show();
                            gamesDetailDialog.setCancelable(false);
                            gamesDetailDialog.setCanceledOnTouchOutside(false);
                            gamesDetailDialog.setClicklistener(new GamesDetailDialog.ClickListenerInterface() {
                                @Override
                                public void doClose() {
                                    gamesDetailDialog.cancel();
                                    // Closing the dialog enables the announcement button again.
                                    gameDetailView.textGamedetailLookdetail.setEnabled(true);
                                }
                            });
                        }
                    });
                }else if (gameDetailBeanBaseModelBean.getCode()==CommonErrorCode.loginDateError){
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    gameDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(gameDetailView.getContext(),"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    gameDetailModule.module().destroyAllWakeUpModules(null);
                    gameDetailView.getContext().finish();
                    gameDetailModule.module().wakeUpModule("Login");//进入登录界面
                } else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,gameDetailBeanBaseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }

        }else{
            httpFail();
        }

    }

    /**
     * 设置玩游戏任务
     */
    private void setPlayGameTask() {
        // Builds a new task adapter over taskInfoBeanList on the UI thread each time it runs and
        // stores it in taskInfoBeanQuickAdapter. Each row shows title, "+coins", description and
        // progress text, and its claim button follows the task status.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                gameDetailView.rvGamedetailPlaytask.setLayoutManager(layoutManager);
                taskInfoBeanQuickAdapter = new QuickAdapter<GameTaskDetailBean.TaskInfoBean>(activity,taskInfoBeanList, R.layout.item_playtask) {
                    @Override
                    public void convert(RViewHolder holder, final GameTaskDetailBean.TaskInfoBean item) {
                        if (!StringUtil.isNullOrEmpty(item.getTaskTitle())){
                            holder.setText(R.id.text_item_playtask_type,item.getTaskTitle());
                        }
                        holder.setText(R.id.text_item_playtask_unum,new StringBuffer().append("+").append(item.getUcoin()).toString());
                        holder.setBackgroundRes(R.id.text_item_playtask_taskdetail,0);
                        if (!StringUtil.isNullOrEmpty(item.getTaskDesc())){
                            holder.setText(R.id.text_item_playtask_taskdetail,item.getTaskDesc());
                        }
                        if (item.getTaskDetailType()==1){
                            holder.setVisible(R.id.iv_item_playtask_up,true);
                        }
                        if (!TextUtils.isEmpty(item.getTaskProcess())){
                            holder.setText(R.id.text_item_plattask_progress,item.getTaskProcess());
                        }
                        // A missing status is stored back on the item as -1, so the comparisons
                        // below and the click handler never unbox null; -1 is a task not done yet.
                        if (item.getTaskStatus() == null){
                            item.setTaskStatus(-1);
                        }
                        // Status 1 means claimed and disables the button. Status 0 means ready to
                        // claim. Any other status keeps the layout's look but stays tappable.
                        if (item.getTaskStatus().equals(1)){
                            holder.setBackgroundRes(R.id.text_item_playtask_get, R.drawable.cd_background17);
                            holder.setText(R.id.text_item_playtask_get,"已领取");
                            holder.setTextColor(R.id.text_item_playtask_get, ContextCompat.getColor(activity,R.color.white));
                            holder.setEnable(R.id.text_item_playtask_get,false);
                        }else if (item.getTaskStatus().equals(0)){
                            holder.setBackgroundRes(R.id.text_item_playtask_get, R.drawable.newtask_get_background17);
                            holder.setText(R.id.text_item_playtask_get,"领取");
                            holder.setTextColor(R.id.text_item_playtask_get, ContextCompat.getColor(activity,R.color.white));
                            holder.setEnable(R.id.text_item_playtask_get,true);
                        }else{
                            holder.setEnable(R.id.text_item_playtask_get,true);
                        }
                        // Rows whose task id is -1 are hidden.
                        if (item.getTaskId().equals(-1)){
                            holder.setVisible(R.id.rl_item_playtask,false);
                        }
                        holder.setOnClickListener(R.id.text_item_playtask_get, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Status 0 starts a claim. The button is disabled, and the task,
                                // its coins and the button are kept for getTaskReward, with a
                                // progress dialog shown until the reply. Status -1 runs the same
                                // install flow as the main button.
                                if (item.getTaskStatus()==0){
                                    clickView = v;
                                    v.setEnabled(false);
                                    clickTaskInfoBean=item;
                                    clickEarnUnum=item.getUcoin();
                                    progressDialog=new ProgressDialog(activity);
                                    progressDialog.show();
                                    api.getGameReward(bean.token, bean.deviceId, item.getTaskId(), gameId);
                                }else if (item.getTaskStatus()==-1){
                                    clickInstall();
                                }
                            }
                        });
                    }
                };
                gameDetailView.rvGamedetailPlaytask.setAdapter(taskInfoBeanQuickAdapter);
            }
        });

    }

    /**
     * 游戏进度查询
     * @param gameProcessBeanBaseModelBean
     * @param throwable
     */
    @HttpResonse(GameDetailAPI.gameProcessProtocol)
    private void gameProcessMsg(BaseModelBean<GameProcessBean> gameProcessBeanBaseModelBean,Throwable throwable){
        // Handles the progress reply. It fills the role panel, copies each server task's status
        // onto the shown task with the same id, and rebuilds and refreshes the task list.
        // Exceptions here are dropped without a message; codes other than 1 and login-expired do
        // nothing.
        try {
            if (gameProcessBeanBaseModelBean!=null){
                if (gameProcessBeanBaseModelBean.getCode()==1){
                    GameProcessBean gameProcessBean=gameProcessBeanBaseModelBean.getData();
                    setUserMsg(gameProcessBean.getRole());
                    List<GameProcessBean.TaskInfoBean>taskInfoBeans=new ArrayList<>();
                    taskInfoBeans=gameProcessBean.getTaskInfo();
                    // Nested match by task id: 3 shown and 3 server tasks make 9 comparisons, and
                    // a shown task with no match keeps its status. setPlayGameTask runs once per
                    // shown task, after that task's status is merged.
                    for( GameTaskDetailBean.TaskInfoBean shownTask:taskInfoBeanList) {
                        for (GameProcessBean.TaskInfoBean serverTask : taskInfoBeans) {
                            if (serverTask.getTaskId().equals(shownTask.getTaskId())){
                                shownTask.setTaskStatus(serverTask.getTaskStatus());
                            }
                        }
                        setPlayGameTask();
                    }
                    // Refreshes the adapter made by the last setPlayGameTask call.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            taskInfoBeanQuickAdapter.notifyDataSetChanged();
                        }
                    });

                }else if (gameProcessBeanBaseModelBean.getCode() == CommonErrorCode.loginDateError){
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    gameDetailView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(gameDetailView.getContext(),"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    gameDetailModule.module().destroyAllWakeUpModules(null);
                    gameDetailView.getContext().finish();
                    gameDetailModule.module().wakeUpModule("Login");//进入登录界面
                }
            }
        }catch (Exception e){}
    }

    /**
     * 获取游戏信息
     * @param keyValueBeanList
     */
    private void setUserMsg(final List<GameProcessBean.RoleBean> keyValueBeanList) {
        // With no roles, the create-role panel replaces the role info.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keyValueBeanList.size()==0){
                    gameDetailView.rl_game_detail_usermsg.setVisibility(View.GONE);
                    gameDetailView.rl_game_detail_creatuser.setVisibility(View.VISIBLE);
                }else{
                    gameDetailView.rl_game_detail_usermsg.setVisibility(View.VISIBLE);
                    gameDetailView.rl_game_detail_creatuser.setVisibility(View.GONE);
                    // Roles fill a 2-column grid, and only the last of an odd count is marked type
                    // 1 so it spans both columns. With 3 roles, indexes 0 and 1 sit side by side
                    // and index 2 takes a full row; with 4 roles every one is type 0.
                    for (int i=0;i<keyValueBeanList.size();i++){
                        GameProcessBean.RoleBean roleBean=keyValueBeanList.get(i);
                        if (i<keyValueBeanList.size()-1) {
                            roleBean.setType(0);
                        }else if(keyValueBeanList.size()%2==0){
                            roleBean.setType(0);
                        }else{
                            roleBean.setType(1);
                        }
                    }

                    GridLayoutManager layoutManager=new GridLayoutManager(activity,2);
                    layoutManager.setOrientation(OrientationHelper.VERTICAL);
                    gameDetailView.rvGamedetailUsermsg.setLayoutManager(layoutManager);
                    final GridLayoutManager finalLayoutManager = layoutManager;
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (keyValueBeanList.get(position).getType()==0){
                                return 1;
                            }else {
                                return finalLayoutManager.getSpanCount();
                            }

                        }
                    });
                    QuickAdapter<GameProcessBean.RoleBean> roleBeanQuickAdapter=new QuickAdapter<GameProcessBean.RoleBean>(activity,keyValueBeanList, R.layout.item_myrole_msg) {
                        @Override
                        public void convert(RViewHolder holder, GameProcessBean.RoleBean item) {
                            // Each cell shows "name：value" with a full-width colon.
                            holder.setText(R.id.text_item_myrole_msg,new StringBuffer().append(item.getKeyName()).append("：").append(item.getValue()).toString());
                        }
                    };
                    gameDetailView.rvGamedetailUsermsg.setAdapter(roleBeanQuickAdapter);
                }
            }
        });

    }

    /**
     * 获取安装类型，安装包是否已下载，安装包是否以及安装
     * @param played
     */
    private void getInstallType(final int played) {
        // played is 1 when the game was played before. Installed and played shows "进入游戏". Installed but
        // not played leaves the UI unchanged.
        if (CheckUtil.isAppInstalled(activity, packageName)) {
            if (played != 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameDetailView.btnGamecharactersBegun.setVisibility(View.VISIBLE);
                        gameDetailView.btnGamecharactersBegun.setText("进入游戏");
                        gameDetailView.rlGamedetailInstall.setVisibility(View.GONE);
                    }
                });
            }

        } else {
            // Not installed: the percent saved for this game decides below whether the progress
            // bar or the "下载并开始" button shows.
            progress = SPUtil.getInt(gameDetailView.gameId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new downloader replaces any earlier one each time this runs. It writes to
                    // path plus apkFileName(), the file clickInstall and installApk look for.
                    downloadUtil = new DownloadUtil(1, path, apkFileName(), apkUrl, activity);//定义一个下载项
                    downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void downloadStart(int total) {//文件总长度
                            // Total length, used by the percent and size math in every progress
                            // callback.
                            max = total;
                        }

                        @Override
                        public void downloadProgress(final int present) {//文件正在下载的长度
                            // Set from the listener before the UI update, so clickInstall sees the
                            // download as running.
                            installType = true;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The long factor keeps present*100 from overflowing int once
                                    // a file passes about 21 million bytes; 52,428,800 of
                                    // 104,857,600 bytes gives 50.
                                    progress = (int) (present * 100L / max);
                                    gameDetailView.progressGamedetail.setProgress(progress);
                                    DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                                    // Scales the size text by the same ratio: with apkSize "100MB"
                                    // and half the bytes done the label reads "50.00MB/100.00MB".
                                    // apkSize has to be a number followed by MB for parseDouble to
                                    // accept it.
                                    double point=Double.parseDouble(apkSize.replace("MB",""))*present/max;
                                    stringBuffer=new StringBuffer();
                                    stringBuffer.append(decimalFormat.format(point)).append("MB").append("/").append(decimalFormat.format(Double.parseDouble(apkSize.replace("MB",""))))
                                            .append("MB");
                                    gameDetailView.textGamedetailInstall.setText(stringBuffer.toString());

                                    // A callback that arrives after a pause, with downLoadType 0,
                                    // sets the label back to "继续" and clears installType.
                                    if (downLoadType == 0) {
                                        gameDetailView.getContext().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                installType = false;
                                                gameDetailView.textGamedetailInstall.setText("继续");
                                            }
                                        });
                                    }

                                }
                            });
                        }

                        @Override
                        public void downloadEnd() {//文件下载完毕
                            // Completion records 100 percent, ends the running state and goes
                            // straight to installApk.
                            progress = 100;
                            installType = false;
                            installApk();
                        }
                    });
                }
            });
            // Restores an earlier download: any saved percent shows the bar at that value. 100
            // offers to install, and less offers to continue.
            if (progress > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameDetailView.btnGamecharactersBegun.setVisibility(View.GONE);
                        gameDetailView.rlGamedetailInstall.setVisibility(View.VISIBLE);
                        gameDetailView.progressGamedetail.setProgress(progress);
                        if (progress == 100) {
                            stringBuffer = new StringBuffer();
                            stringBuffer.append("安装").append(apkName).append("开始玩赚");
                            gameDetailView.textGamedetailInstall.setText(stringBuffer.toString());
                        } else {
                            try {
                                gameDetailView.textGamedetailInstall.setText("继续");
                            }catch (Exception e){
                                // If setting the label fails, the plain button shows instead of
                                // the bar.
                                gameDetailView.btnGamecharactersBegun.setVisibility(View.VISIBLE);
                                gameDetailView.rlGamedetailInstall.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing saved for this game yet, so the button offers a fresh download.
                        gameDetailView.btnGamecharactersBegun.setText("下载并开始");
                    }
                });
            }
        }

    }

    /**
     * 展示安装解绑提示
     */
    private void showInstallPrompt() {
        // Reached for a game that is installed but not played. Confirming opens the system
        // uninstall screen for packageName through ACTION_DELETE with a "package:" URI. Either
        // choice closes the dialog.
        final InstallPopDialog installPopDialog = new InstallPopDialog(activity);
        installPopDialog.show();
        installPopDialog.setCancelable(false);
        installPopDialog.setCanceledOnTouchOutside(false);
        installPopDialog.setClicklistener(new InstallPopDialog.ClickListenerInterface() {
            @Override
            public void doClose() {
                installPopDialog.dismiss();
            }

            @Override
            public void doOpen() {
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uninstallIntent.setData(packageUri);
                gameDetailView.getContext().startActivity(uninstallIntent);
                installPopDialog.dismiss();
            }
        });
    }

    /**
     * 网络环境选择下载0WIFI,1移动网络
     */
    private void showChooseInstall() {
        // Bottom sheet for downloading on mobile data. The user picks wifi (chooseType 0) or
        // mobile (1), then applies it to all games, which saves it, or to this time only.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.popup_choose_installtype, null);
        dialogs = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
        dialogs.show();
        dialogs.getWindow().setContentView(layout);
        Window dialogWindow = dialogs.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        // 95 percent of the display width, so a 1080-pixel screen gives 1026.
        p.width = d.getWidth() * 95 / 100; // 宽度设置为屏幕的0.95
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogs.setCancelable(true);
        dialogs.setCanceledOnTouchOutside(true);
        RelativeLayout rl_popup_choose_installtype_wife=layout.findViewById(R.id.rl_popup_choose_installtype_wife);
        iv_popup_choose_installtype_wife=layout.findViewById(R.id.iv_popup_choose_installtype_wife);
        RelativeLayout rl_popup_choose_installtype_net=layout.findViewById(R.id.rl_popup_choose_installtype_net);
        iv_popup_choose_installtype_net=layout.findViewById(R.id.iv_popup_choose_installtype_net);
        TextView text_popup_choose_installtype_all=layout.findViewById(R.id.text_popup_choose_installtype_all);
        TextView text_popup_choose_installtype_onlyone=layout.findViewById(R.id.text_popup_choose_installtype_onlyone);
        TextView text_popup_choose_installtype_size=layout.findViewById(R.id.text_popup_choose_installtype_size);
        StringBuffer sizeBuffer=new StringBuffer();
        // The warning quotes apkSize as the server sent it.
        sizeBuffer.append("当前正使用移动数据网络，下载将消耗").append(apkSize).append("流量，建议连接WIFI后自动下载安装");
        text_popup_choose_installtype_size.setText(sizeBuffer.toString());
        //移动数据网络选择
        rl_popup_choose_installtype_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType=1;
                iv_popup_choose_installtype_net.setImageResource(R.mipmap.installtype_select_pic);
                iv_popup_choose_installtype_wife.setImageResource(R.mipmap.installtype_notselect_pic);
            }
        });
        //wife网络选择
        rl_popup_choose_installtype_wife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType=0;
                iv_popup_choose_installtype_net.setImageResource(R.mipmap.installtype_notselect_pic);
                iv_popup_choose_installtype_wife.setImageResource(R.mipmap.installtype_select_pic);
            }
        });
        //所有游戏生效
        text_popup_choose_installtype_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved as "0" or "1" in the token record; checkNetWork skips this dialog only for
                // "1".
                bean.installApkType=String.valueOf(chooseType);
                bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                dialogs.dismiss();
                // A download starts only for the mobile choice; choosing wifi just closes the
                // dialog.
                if (chooseType==1){
                    installClick();
                }
            }
        });
        //只本次生效
        text_popup_choose_installtype_onlyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the all-games button, without saving the choice.
                dialogs.dismiss();
                if (chooseType==1){
                    installClick();
                }
            }
        });
    }

    /**
     * 提交安装 后提示
     */
    private void showInstallPop(){
        // Three numbered hints (install and open the game, register and come back, then play for
        // rewards) in a dialog that ignores back and outside taps until its close callback runs.
        List<InstallPopBean>installPopBeanList=new ArrayList<>();
        stringBuffer =new StringBuffer();
        stringBuffer.append("安装并打开").append("【").append(apkName).append("】");
        InstallPopBean installPopBean0=new InstallPopBean(1,stringBuffer.toString());
        InstallPopBean installPopBean1=new InstallPopBean(2,"请注册账号后登录，再回来确认账户信息");
        InstallPopBean installPopBean2=new InstallPopBean(3,"账号同步成功后，试玩即可获得奖励");
        installPopBeanList.add(installPopBean0);
        installPopBeanList.add(installPopBean1);
        installPopBeanList.add(installPopBean2);
        final GetTaskSuccessDialog getTaskCompleteDialog = new GetTaskSuccessDialog(activity,installPopBeanList);
        getTaskCompleteDialog.show();
        getTaskCompleteDialog.setCanceledOnTouchOutside(false);
        getTaskCompleteDialog.setCancelable(false);
        getTaskCompleteDialog.setClicklistener(new GetTaskSuccessDialog.ClickListenerInterface() {
            @Override
            public void doClose() {
                getTaskCompleteDialog.dismiss();
            }
        });
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Records the download as complete and saves 100 percent so the next visit offers
        // installing. It then opens the system installer for the file at path plus apkFileName().
        progress = 100;
        SPUtil.saveInt(gameDetailView.gameId, progress);
        stringBuffer = new StringBuffer();
        stringBuffer.append("安装").append(apkName).append("开始玩赚");
        gameDetailView.textGamedetailInstall.setText(stringBuffer.toString());
        stringBuffer = new StringBuffer();
        stringBuffer.append(path).append("/").append(apkFileName());
        //首次玩该游戏时上报安装成功
        if (!hasPlayed){
            // Sent before the file check below.
            Map<String,Object>map=new HashMap<>();
            map.put("gameId",gameDetailView.gameId);
            api.getInstallSuccess(bean.token,bean.deviceId,map);
        }
        File apkFile = new File(stringBuffer.toString());
        // With no file at the path the method stops here; the label already reads as ready to
        // install.
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(stringBuffer.toString()));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(stringBuffer.toString())), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    /**
     * 安装包文件名（游戏标题中的路径分隔符替换为下划线）
     */
    private String apkFileName() {
        // String.valueOf turns a null title into "null.apk", and a title such as "A/B" becomes
        // "A_B.apk", so the file stays directly inside path.
        return String.valueOf(apkName).replace('/', '_').replace('\\', '_') + ".apk";
    }

    /**
     * 游戏 任务获取奖励 机制
     * @param gameIntegralBaseModelBean
     * @param throwable
     */
    @HttpResonse(GameDetailAPI.gameRewardProtocol)
    private void getTaskReward(BaseModelBean gameIntegralBaseModelBean,Throwable throwable){
        // Handles the reward claim reply; the claim button kept in clickView is enabled again
        // first, whatever the outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickView.setEnabled(true);
            }
        });
        if (gameIntegralBaseModelBean!=null){
            if (gameIntegralBaseModelBean.getCode()==1){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog!=null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // The claimed task is found by identity, not by id, and set to status 1 so
                        // its row shows "已领取".
                        for (int i=0;i<taskInfoBeanList.size();i++) {
                            if (taskInfoBeanList.get(i) == clickTaskInfoBean) {
                                taskInfoBeanList.get(i).setTaskStatus(1);
                                taskInfoBeanQuickAdapter.notifyItemChanged(i);
                            }
                        }
                        stringBuffer=new StringBuffer();
                        // The earned total grows by this reward: 100 + 20 shows "120U币", and
                        // earnUnum becomes 120.
                        stringBuffer.append(earnUnum+clickEarnUnum).append("U币");
                        gameDetailView.textGamedetailEarnUnum.setText(stringBuffer.toString());
                        earnUnum = earnUnum+clickEarnUnum;
                        rewardSuccessDialog = new RewardSuccessDialog(activity,String.valueOf(clickEarnUnum));
                        rewardSuccessDialog.show();
                        rewardSuccessDialog.setCancelable(false);
                        rewardSuccessDialog.setCanceledOnTouchOutside(false);
                        // The coin sound plays for each successful claim, and a background thread
                        // closes the reward dialog after two seconds.
                        mediaPlayer.start();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    rewardSuccessDialog.dismiss();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
            }else if (gameIntegralBaseModelBean.getCode()==-10004){
                // Here the literal -10004 counts as login expired and triggers the same logout
                // steps as the other handlers.
                bean.token = "";
                bean.weChat_openid = "";
                bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                gameDetailView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(gameDetailView.getContext(),"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                    }
                });
                gameDetailModule.module().destroyAllWakeUpModules(null);
                gameDetailView.getContext().finish();
                gameDetailModule.module().wakeUpModule("Login");//进入登录界面
            }else {
                // Any other code closes the progress dialog and asks the user to claim again; the
                // button was already enabled above.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog!=null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity,"领取失败，请重新领取",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }else {
            httpFail();
        }
    }

    /**
     * http 请求数据失败统一返回
     */
    private void httpFail(){
        // Shared failure path: closes the reward progress dialog if one is showing and shows a
        // generic network-failure toast on the view's activity.
        gameDetailView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog!=null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Toast.makeText(gameDetailView.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
