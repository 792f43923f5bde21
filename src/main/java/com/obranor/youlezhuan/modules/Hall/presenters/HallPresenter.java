/*
 * Drives HallView: public methods send HallAPI requests, and private handlers tagged @HttpResonse
 * take the replies and update HallView, mostly through activity.runOnUiThread. The game lists
 * share state: chooseType names the active section, and playCurrent is the next page, advanced by
 * each successful list reply. getNewGame and refresh cancel the pending list call and drop the
 * lists and adapters before fetching page 1. A short or empty download or history page is filled
 * by getDankaGame; chooseType then becomes 3 or 4, and onLoadMoreMsg pages the cached extras
 * locally. Most handlers answer CommonErrorCode.loginDateError by wiping the stored login and
 * opening Login.
 */
package com.obranor.youlezhuan.modules.Hall.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.utils.GlideCacheUtil;
import com.obranor.utils.LoadingService;
import com.obranor.utils.SPUtil;
import com.obranor.utils.UpdateManager;
import com.obranor.utils.Utils;
import com.obranor.widget.RuntimeRationale;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.base.BasePresenter;
import com.obranor.youlezhuan.bean.BaseDanKaBean;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.bean.DanKaGameBean;
import com.obranor.youlezhuan.bean.GameTypeBean;
import com.obranor.youlezhuan.bean.HallBannerBean;
import com.obranor.youlezhuan.bean.HallGameVisibleBean;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.bean.PageBean;
import com.obranor.youlezhuan.bean.PlayNowBean;
import com.obranor.youlezhuan.bean.RedEnvelopeBean;
import com.obranor.youlezhuan.bean.RedEnvelopeType;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.TipsBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.bean.VersionBean;
import com.obranor.youlezhuan.bean.WeiXin;
import com.obranor.youlezhuan.dialogs.OpenNoticeDialog;
import com.obranor.youlezhuan.dialogs.UpLoadDialog;
import com.obranor.youlezhuan.modules.Common.ChannelEnum;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Hall.HallAPI;
import com.obranor.youlezhuan.modules.Hall.HallModule;
import com.obranor.youlezhuan.modules.Hall.HallView;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

public class HallPresenter extends BasePresenter<HallModule,HallView> implements IHallPresenter , ViewPager.OnPageChangeListener , View.OnTouchListener {
    private HallModule module;
    private HallView view;
    private Session session;
    /**
     * Token record read from the module db under "token". Its token and deviceId go into most
     * requests, and handlers write token, weChat_openid, weChat_nickname, huilv and openNotice
     * back to it. The reply handlers name their parameter bean as well, so inside them this record
     * is reached as this.bean or HallPresenter.this.bean, and a bare bean means the reply.
     */
    TokenBean bean;
    /**
     * Built once from the module's http client; getDankaGame builds it again before its own
     * request. Each request method returns a Call, which only some callers keep for cancelling.
     */
    HallAPI api;
    /**
     * call holds the list request, which is cancelled whenever the section or tab changes. redBagCall
     * holds the red-envelope request separately, so switching lists never cancels it.
     */
    private Call call,redBagCall;
    Activity activity;
    /**
     * Page count from the last list reply. Every list handler compares it with playCurrent after
     * advancing. With 3 pages, the third reply leaves playCurrent at 4, and 4 > 3, so load-more is
     * switched off and ll_hall_bottom is shown.
     */
    private int playTotalPage;
    /**
     * Name of the section or game-type tab last opened. getNewGame and the tab click both return
     * at once when asked for this same name, so tapping the open entry does not reload it.
     * gameVisible sets it to the literal of the section it opens.
     */
    private String chooseName;
    /**
     * Tag sent with every getApp request. It starts as the first tab's name, getNewGame and
     * gameVisible put it back to that name, and a tab tap sets it to the tapped tab's name. As a
     * result, refresh and load-more of section 0 stay on the chosen tab.
     */
    private String gameTags="推荐";
    /**
     * Adapters and the lists they wrap: downGamesAdapter over realDownGamesList serves sections 0
     * and 3, and playNowBeanQuickAdapter over playNowBeanList serves section 1.
     * myPlayBeanQuickAdapter over realGameHistoryList serves 2 and 4, selfQuickAdapter over
     * selfList serves 10, and smallGameAdapter over smallGamesList serves 11. setDownGame and
     * setHistoryGame build a new adapter when theirs is null.
     */
    QuickAdapter<PlayNowBean> playNowBeanQuickAdapter;
    /**
     * playNowBeanList also holds the raw rows of the last section-0 page, and dankaGame reads its
     * size to learn how many rows that page still lacks.
     */
    List<PlayNowBean> realDownGamesList=new ArrayList<>(),selfList=new ArrayList<>(),playNowBeanList;
    QuickAdapter<PlayNowBean> downGamesAdapter,smallGameAdapter,selfQuickAdapter;
    QuickAdapter<GameTypeBean> gameTypeAdapter;
    List<GameTypeBean> gameTypeBeanList;
    /**
     * recordsBeanList is the raw last history page. realGameHistoryList is what gets shown or
     * appended: that page plus any extra rows dankaGame adds.
     */
    List<MyPlayBean.RecordsBean> recordsBeanList,realGameHistoryList=new ArrayList<>();
    QuickAdapter<MyPlayBean.RecordsBean> myPlayBeanQuickAdapter;
    List<PlayNowBean> smallGamesList=new ArrayList<>();
    /**
     * playCurrent is the page the next request asks for, starting at 1. Each handler increments it
     * on success, so playCurrent == 2 right after that marks a first page. playSize is both the
     * requested page size and the row count that makes a page full.
     */
    private int playCurrent=1,playSize=15;
    VersionBean versionBean;
    /**
     * Kind sent to getDankaGameList. The game-type tabs set it to 3, 4, 5 or 6 and myGameMsg sets
     * 0. dankaGame uses it to decide whether extras fill the download list or the history list.
     */
    private int downType=3;
    /**
     * states, updateVersion and downloadUrl are kept by versionMsg for openUpdatePop. That method
     * runs later, once the storage permission is granted.
     */
    int states;
    String updateVersion,downloadUrl;

    List<HallBannerBean.BannerBean> bannerBeanList;
    /**
     * Active section. Sections 0, 1, 2, 10 and 11 are fetched from the server; dankaGame switches
     * 0 to 3 and 2 to 4 after a short page, when cached extras take over. The list handlers drop
     * any reply whose section is no longer this one.
     */
    private int chooseType=0;
    /**
     * Index of the next unshown entry in danKaList or danKaHistoryList, read by onLoadMoreMsg.
     * dankaGame sets it to the number of extras it placed in the filled page.
     */
    private int dankaNum=0;
    /**
     * Extra items converted by dankaGame: danKaList holds download rows as PlayNowBean, and
     * danKaHistoryList holds history rows as RecordsBean. Each dankaGame success replaces both
     * lists.
     */
    List<PlayNowBean> danKaList=new ArrayList<>();
    List<MyPlayBean.RecordsBean> danKaHistoryList=new ArrayList<>();
    List<DanKaGameBean.ItemsBean> itemsBeanList;
    /**
     * Input for the signature in getDankaGame, rebuilt on each call.
     */
    StringBuffer stringBuffer;
    /**
     * Fixed at "Hall". onEventMainThread acts only while it holds that value and the event message
     * matches.
     */
    private String eventBusType="Hall";
    /**
     * Set by toShare and read after the share completes. shareType goes to view.setShare, and both
     * values go to lockShare from the WeiXin event.
     */
    private int redPosition=0,shareType;
    /**
     * Set by refresh. The first list reply afterwards, from whichever section, ends the
     * pull-to-refresh animation and clears the flag.
     */
    private boolean isRefresh=false;
    /**
     * Countdown shown on text_hall_redenvelope_type until a red envelope can be taken.
     * getRedEnvelopeType creates and cancels it on the UI thread.
     */
    CountDownTimer countDownTimer;

    @Override
    public void saveSession(Session session) {
        this.session=session;
    }

    /**
     * Loads the stored token record and builds the HallAPI service. push() is called on the record
     * straight away, so the "token" entry must already exist in the db. Every request then reads
     * token and deviceId from this one record, so changes made to it by handlers are seen by later
     * requests.
     */
    public HallPresenter(HallModule module, HallView view) {
        super(module, view);

        this.module=module;
        this.view=view;
        bean=this.module.db().selectDB("token", TokenBean.class);
        bean.push();
        api=this.module.httpClient().buildService(HallAPI.class);
        activity=this.module.activity;
    }

    /**
     * The ViewPager callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends the banner and version requests without keeping their Calls, so nothing cancels them.
     * hallBanner then starts the rate, user and red-envelope chain. versionMsg compares against
     * the same trimmed installed version that is sent here.
     */
    @Override
    public void getBanner() {

        api.getHallBanner();

        api.getVersion(ChannelEnum.COMMON.getChannelId(),CheckUtil.getVersion(module.activity).trim());
    }

    /**
     * Opens a section from scratch. It remembers the name and id, resets the page to 1, puts the
     * game-type tabs back on the first tab, cancels any pending list call, and sends page 1 of the
     * new section while showing only that section's list view. An id other than 0, 1, 2, 10 or 11
     * sends nothing but still resets state. The old lists and adapters are dropped afterwards, so
     * the new section's first reply builds a fresh adapter.
     */
    @Override
    public void getNewGame(int classifyId,String gameName) {

        // Same name as the open section, so there is nothing to do. A null or empty chooseName, as
        // before any section has opened, never matches.
        if(!StringUtil.isNullOrEmpty(chooseName)&&chooseName.equals(gameName)){
            return;
        }
        chooseName=gameName;
        playCurrent=1;
        chooseType=classifyId;
        // clear(0) marks the first game-type tab selected, in step with gameTags being reset just
        // below.
        clear(0);
        // Cancels the old section's request so its reply cannot land in the new list. Replies
        // already on their way are dropped by the handlers' chooseType check.
        if(call != null){
            call.cancel();
        }
        gameTags="推荐";
        // Hides the end-of-list footer the previous section may have shown.
        view.ll_hall_bottom.setVisibility(View.GONE);
        if (classifyId == 0) {
            downType=3;
            // Sections 0, 1, 2, 10 and 11 each have their own RecyclerView. Only the one requested
            // is visible: section 0 uses rvHallPlay, 1 uses rvHallPlay2, 10 uses rvHallPlay3, 2
            // uses rvHallPlay4 and 11 uses rvHallPlay5.
            call=api.getApp(playCurrent,playSize,gameTags);
            view.rvHallPlay.setVisibility(View.VISIBLE);
            view.rvHallPlay2.setVisibility(View.GONE);
            view.rvHallPlay3.setVisibility(View.GONE);
            view.rvHallPlay4.setVisibility(View.GONE);
            view.rvHallPlay5.setVisibility(View.GONE);
        } else if (classifyId == 1) {
            call=api.getPlayNow(playCurrent,playSize);
            view.rvHallPlay.setVisibility(View.GONE);
            view.rvHallPlay2.setVisibility(View.VISIBLE);
            view.rvHallPlay3.setVisibility(View.GONE);
            view.rvHallPlay4.setVisibility(View.GONE);
            view.rvHallPlay5.setVisibility(View.GONE);
        } else if (classifyId == 2) {
            // The history and small-game requests carry the user's token and deviceId; the others
            // are sent without them.
            call=api.getMyTask(bean.token,bean.deviceId,playCurrent,playSize);
            view.rvHallPlay.setVisibility(View.GONE);
            view.rvHallPlay2.setVisibility(View.GONE);
            view.rvHallPlay3.setVisibility(View.GONE);
            view.rvHallPlay4.setVisibility(View.VISIBLE);
            view.rvHallPlay5.setVisibility(View.GONE);
        }
        else if (classifyId == 10) {
            call=api.getSelf(playCurrent,playSize);
            view.rvHallPlay.setVisibility(View.GONE);
            view.rvHallPlay2.setVisibility(View.GONE);
            view.rvHallPlay3.setVisibility(View.VISIBLE);
            view.rvHallPlay4.setVisibility(View.GONE);
            view.rvHallPlay5.setVisibility(View.GONE);
        }
        else if (classifyId == 11) {
            call=api.getLieBao(bean.token,bean.deviceId,playCurrent,playSize);
            view.rvHallPlay.setVisibility(View.GONE);
            view.rvHallPlay2.setVisibility(View.GONE);
            view.rvHallPlay3.setVisibility(View.GONE);
            view.rvHallPlay4.setVisibility(View.GONE);
            view.rvHallPlay5.setVisibility(View.VISIBLE);
        }

        // Each list is cleared and its adapter notified so the screen empties, then a new list
        // replaces it and the adapter is set to null. A list that is already empty, or has no
        // adapter, is left as it is. The next first-page reply of any section therefore builds its
        // adapter again.
        if(realDownGamesList!=null&&realDownGamesList.size()>0&&downGamesAdapter!=null){
            realDownGamesList.clear();
            downGamesAdapter.notifyDataSetChanged();
            realDownGamesList=new ArrayList<>();
            downGamesAdapter=null;
        }
        if(smallGamesList!=null&&smallGamesList.size()>0&&smallGameAdapter!=null){
            smallGamesList.clear();
            smallGameAdapter.notifyDataSetChanged();
            smallGamesList=new ArrayList<>();
            smallGameAdapter=null;
        }
        if(playNowBeanList!=null&&playNowBeanList.size()>0&&playNowBeanQuickAdapter!=null){
            playNowBeanList.clear();
            playNowBeanQuickAdapter.notifyDataSetChanged();
            playNowBeanList=new ArrayList<>();
            playNowBeanQuickAdapter=null;
        }
        if(realGameHistoryList!=null&&realGameHistoryList.size()>0&&myPlayBeanQuickAdapter!=null){
            realGameHistoryList.clear();
            myPlayBeanQuickAdapter.notifyDataSetChanged();
            realGameHistoryList=new ArrayList<>();
            myPlayBeanQuickAdapter=null;
        }
        if(selfList!=null&&selfList.size()>0&&selfQuickAdapter!=null){
            selfList.clear();
            selfQuickAdapter.notifyDataSetChanged();
            selfList = new ArrayList<>();
            selfQuickAdapter = null;
        }
    }

    /**
     * Loads the next page for the current section. For server-paged sections (0, 1, 2, 10, 11),
     * playCurrent was already advanced by the previous reply, so it names the next page. These
     * calls are stored in call, so switching sections or game-type tabs cancels them. The reply
     * handlers also drop them if chooseType has changed. Sections 3 and 4 have no request: they
     * slice the next playSize items out of the cached extra list.
     */
    @Override
    public void onLoadMoreMsg() {
        if(chooseType==1){
            call=api.getPlayNow(playCurrent,playSize);
        }else if(chooseType==0){
            call=api.getApp(playCurrent,playSize,gameTags);
        }else if(chooseType==2){
            call=api.getMyTask(bean.token,bean.deviceId,playCurrent,playSize);
        }
        else if(chooseType==11){
            call=api.getLieBao(bean.token,bean.deviceId,playCurrent,playSize);
        }
        else if (chooseType == 10) {
            call=api.getSelf(playCurrent, playSize);
        }
        else if(chooseType==3){
            // Strict greater-than. With 40 extras and dankaNum 10, 40 > 25, so items 10 to 24 are
            // added and dankaNum becomes 25. Next time 40 > 40 fails, so the else branch adds
            // items 25 to 39 and ends paging. A list of exactly dankaNum + playSize also takes the
            // else branch.
            if(danKaList.size()>dankaNum+playSize) {
                realDownGamesList = new ArrayList<>();
                for (int j = dankaNum; j < dankaNum + playSize; j++) {
                    realDownGamesList.add(danKaList.get(j));
                }
                dankaNum=dankaNum+playSize;
                // Adapter changes are posted to the UI thread. finishLoadMore stops the footer's
                // loading state while load-more stays enabled for the next slice.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            downGamesAdapter.addList(realDownGamesList);
                            view.refreshLayout.finishLoadMore();
                        }catch (Exception e){throw e;}
                    }
                });
            }else {
                // Last local slice. It copies whatever remains from dankaNum on, possibly nothing,
                // then finishes with no more data, disables load-more and shows ll_hall_bottom.
                // dankaNum is not advanced because paging is over.
                realDownGamesList=new ArrayList<>();
                for(int j=dankaNum;j<danKaList.size();j++){
                    realDownGamesList.add(danKaList.get(j));
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            downGamesAdapter.addList(realDownGamesList);
                        }catch (Exception e){throw e;}
                        view.refreshLayout.finishLoadMore();
                        view.refreshLayout.finishLoadMoreWithNoMoreData();
                        view.refreshLayout.setEnableLoadMore(false);
                        view.ll_hall_bottom.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        else if(chooseType==4){
            // The same slicing over danKaHistoryList feeds the history list. Here too, a remaining
            // count of exactly playSize is treated as the last slice.
            if(danKaHistoryList.size()>dankaNum+playSize) {
                realGameHistoryList = new ArrayList<>();
                for (int j = dankaNum; j < dankaNum + playSize; j++) {
                    realGameHistoryList.add(danKaHistoryList.get(j));
                }
                dankaNum=dankaNum+playSize;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            myPlayBeanQuickAdapter.addList(realGameHistoryList);
                        }catch (Exception e){throw e;}
                        view.refreshLayout.finishLoadMore();
                    }
                });
            }else {
                realGameHistoryList=new ArrayList<>();
                for(int j=dankaNum;j<danKaHistoryList.size();j++){
                    realGameHistoryList.add(danKaHistoryList.get(j));
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            myPlayBeanQuickAdapter.addList(realGameHistoryList);
                        }catch (Exception e){throw e;}
                        view.refreshLayout.finishLoadMore();
                        view.refreshLayout.finishLoadMoreWithNoMoreData();
                        view.refreshLayout.setEnableLoadMore(false);
                        view.ll_hall_bottom.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

    }

    /**
     * Opens the BalanceDetail module with no session data.
     */
    @Override
    public void toWithDrawal() {
        module.module().wakeUpModule("BalanceDetail");
    }

    /**
     * Requests the tips, and offers the permission dialog only while bean.openNotice is empty.
     * openPopupPermission sets it to "true" only when it actually shows the dialog. While the
     * permission is already open, the check therefore runs again on each call.
     */
    @Override
    public void getTips() {
        api.getTips();

        if(StringUtil.isNullOrEmpty(bean.openNotice)){
            openPopupPermission();
        }
    }

    /**
     * The reply goes to gameVisible, which shows or hides each section by interfaceId and then
     * opens the first visible one. The installed version is sent here without the trim that
     * getBanner applies.
     */
    @Override
    public void getGameVisible() {
        api.getHallGameVisible(ChannelEnum.COMMON.getChannelId(),CheckUtil.getVersion(activity));
    }

    /**
     * Starts at the rate request because userMsg multiplies the balance by bean.huilv. getHuiLv
     * stores the rate and only then asks for the user.
     */
    @Override
    public void getUserMessage() {
        api.getHuiLv("rate");
    }

    /**
     * Opens BannerWeb with the banner's url and ad id in the session.
     */
    @Override
    public void toBannerWeb(String bannerUrl,String adId) {
        module.module().wakeUpModule("BannerWeb",new Session().put("bannerUrl",bannerUrl).put("adId",adId));
    }

    /**
     * Keeps at most one red-envelope request in flight by cancelling an earlier one first. Its
     * Call lives in redBagCall, so section changes, which cancel call, leave it running.
     */
    @Override
    public void getRedbagMsg() {
        if(redBagCall!=null){
            redBagCall.cancel();
        }
        redBagCall=api.getRedEnvelopeMsg(bean.token,bean.deviceId);
    }

    /**
     * The reply goes to openRedBagMsg, which calls view.openSuccess.
     */
    @Override
    public void openRedbag(int position) {
        api.openRedBag(bean.token,bean.deviceId,position);
    }

    /**
     * Keeps shareType and position for after the share. getShareResponse passes shareType to
     * view.setShare, and onEventMainThread later sends both values to lockShare.
     */
    @Override
    public void toShare(int shareType,int position) {
        this.shareType=shareType;
        this.redPosition=position;
        api.getShareType(bean.token,bean.deviceId);
    }

    /**
     * Sends "redBagId;shareType" as Base64 behind one random lowercase letter. For example, "3"
     * and "2" give "3;2", which encodes to "Mzsy" plus the newline Base64.DEFAULT appends; with a
     * drawn 'k' the value sent is "kMzsy\n". Math.random() * 26 + 'a' lies between 97 and just
     * under 123, so the cast yields 'a' to 'z'.
     */
    @Override
    public void lockShare(String redBagId, String shareType) {

        String plain=redBagId+";"+shareType;
        String encoded= Base64.encodeToString(plain.getBytes(), Base64.DEFAULT);

        char c = (char) (Math.random() * 26 + 'a');
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(c);
        stringBuffer.append(encoded);
        api.lockShare(bean.token,bean.deviceId,stringBuffer.toString());
    }

    /**
     * Asks the Home module to handle the "changes" route, passing the same word in the session.
     */
    @Override
    public void changeWelFare() {
        module.module().routeModule("Home","changes",new Session().put("changes","changes"));
    }

    /**
     * The argument shadows the field. 0 resets the game-type tabs to the first one, while the tab
     * click passes 1 to keep the tab just chosen. Either way, nested scrolling of nsv_hall is
     * turned off.
     */
    private void clear(int chooseType){
        if(chooseType==0){
            setGameTypeRefresh();
        }
        view.nsv_hall.setNestedScrollingEnabled(false);

    }

    /**
     * Returning false leaves every touch event to the touched view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Pull-to-refresh. It works like getNewGame but skips the same-name check, the tab reset and
     * the list-view switching, and it keeps gameTags so section 0 reloads the current tab.
     * isRefresh makes the next list reply close the refresh animation. Only sections 0, 1, 2, 10
     * and 11 send a request.
     */
    @Override
    public void refresh(int classifyId) {
        isRefresh=true;
        view.ll_hall_bottom.setVisibility(View.GONE);
        if(call!=null){
            call.cancel();
        }
        // chooseType is set before the request is sent, so the matching reply handler accepts the
        // page.
        chooseType=classifyId;
        playCurrent=1;
        if(realDownGamesList!=null&&realDownGamesList.size()>0&&downGamesAdapter!=null){
            realDownGamesList.clear();
            downGamesAdapter.notifyDataSetChanged();
            realDownGamesList=new ArrayList<>();
            downGamesAdapter=null;
        }
        if(smallGamesList!=null&&smallGamesList.size()>0&&smallGameAdapter!=null){
            smallGamesList.clear();
            smallGameAdapter.notifyDataSetChanged();
            smallGamesList=new ArrayList<>();
            smallGameAdapter=null;
        }
        if(playNowBeanList!=null&&playNowBeanList.size()>0&&playNowBeanQuickAdapter!=null){
            playNowBeanList.clear();
            playNowBeanQuickAdapter.notifyDataSetChanged();
            playNowBeanList=new ArrayList<>();
            playNowBeanQuickAdapter=null;
        }
        if(realGameHistoryList!=null&&realGameHistoryList.size()>0&&myPlayBeanQuickAdapter!=null){
            realGameHistoryList.clear();
            myPlayBeanQuickAdapter.notifyDataSetChanged();
            realGameHistoryList=new ArrayList<>();
            myPlayBeanQuickAdapter=null;
        }
        if(selfList!=null&&selfList.size()>0&&selfQuickAdapter!=null){
            selfList.clear();
            selfQuickAdapter.notifyDataSetChanged();
            selfList = new ArrayList<>();
            selfQuickAdapter = null;
        }
        if(chooseType==0){
            call=api.getApp(playCurrent,playSize,gameTags);
        }else if(chooseType==1){
            call=api.getPlayNow(playCurrent,playSize);
        }else if(chooseType==2){
            call=api.getMyTask(bean.token,bean.deviceId,playCurrent,playSize);
        }else if(chooseType==10){
            call=api.getSelf(playCurrent,playSize);
        }else if(chooseType==11){
            call=api.getLieBao(bean.token,bean.deviceId,playCurrent,playSize);
        }

    }

    /**
     * Opens H5GameDetail for the given game, with comeType "playnow".
     */
    @Override
    public void toH5Gamedetail(String gameId) {
        module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",gameId).put("comeType","playnow"));
    }

    /**
     * Reports a banner ad id together with the user's token and device.
     */
    @Override
    public void bannerStatis(String adId) {
        api.bannerStatisRequest(bean.token,bean.deviceId,adId);
    }

    /**
     * Cancels the red-envelope request and forgets its Call, so a later getRedbagMsg has nothing
     * to cancel.
     */
    @Override
    public void cancleGetRed() {
        if(redBagCall!=null){
            redBagCall.cancel();
            redBagCall=null;
        }
    }

    /*************************************************************************网络请求结束*****************************************************/


    public void setGameDetailType(){
        // Builds the four fixed game-type tabs of the download section and one adapter shared by
        // both tab rows, so the two rows always show the same selection. downType goes back to 3,
        // the first tab's number. The numbers 3 to 6 given to the tabs are exactly the downType
        // values dankaGame accepts for the download list.
        downType=3;

        gameTypeBeanList=new ArrayList<>();
        GameTypeBean gameTypeBean=new GameTypeBean("推荐",1,3);
        GameTypeBean gameTypeBean2=new GameTypeBean("应用",0,4);
        GameTypeBean gameTypeBean3=new GameTypeBean("快赚",0,5);
        GameTypeBean gameTypeBean4=new GameTypeBean("手游",0,6);
        gameTypeBeanList.add(gameTypeBean);
        gameTypeBeanList.add(gameTypeBean2);
        gameTypeBeanList.add(gameTypeBean3);
        gameTypeBeanList.add(gameTypeBean4);

        // convert draws a tab as selected when clickAble is 1 and plain otherwise, and attaches
        // the tap handler.
        gameTypeAdapter=new QuickAdapter<GameTypeBean>(activity,gameTypeBeanList, R.layout.item_gametype) {
            @Override
            public void convert(RViewHolder viewHolder, final GameTypeBean item) {
                viewHolder.setText(R.id.text_item_gametype,item.getName());
                if(item.getClickAble()==0){
                    viewHolder.setBackgroundRes(R.id.text_item_gametype,R.drawable.small_game_notchoose4);
                    viewHolder.setTextColor(R.id.text_item_gametype,ContextCompat.getColor(Engine.getContext(),R.color.B6));
                }else {
                    viewHolder.setBackgroundRes(R.id.text_item_gametype,R.drawable.small_game_choose4);
                    viewHolder.setTextColor(R.id.text_item_gametype,ContextCompat.getColor(Engine.getContext(),R.color.red45));
                }

                viewHolder.setOnClickListener(R.id.text_item_gametype, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the tab that is already open does nothing.
                        if(!StringUtil.isNullOrEmpty(chooseName)&&chooseName.equals(item.getName())){
                            return;
                        }
                        // Single selection: every tab is cleared, the tapped one is set, and the
                        // shared adapter is redrawn in both rows.
                        for(GameTypeBean gameTypeBean:gameTypeBeanList){
                            gameTypeBean.setClickAble(0);
                        }
                        item.setClickAble(1);
                        gameTypeAdapter.notifyDataSetChanged();
                        // The tab's number and name drive the next requests: downType goes to
                        // getDankaGameList and gameTags to getApp.
                        downType=item.getType();
                        gameTags=item.getName();

                        // A new tab may have more pages, so the no-more-data state, the disabled
                        // load-more and the footer left by the previous tab are undone.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HallPresenter.this.view.ll_hall_bottom.setVisibility(View.GONE);
                                HallPresenter.this.view.refreshLayout.setNoMoreData(false);
                                HallPresenter.this.view.refreshLayout.setEnableLoadMore(true);
                            }
                        });

                        playCurrent=1;
                        // Only the download list is reset, since the tabs belong to section 0.
                        if(realDownGamesList!=null&&realDownGamesList.size()>0&&downGamesAdapter!=null){

                            HallPresenter.this.view.nsv_hall.setNestedScrollingEnabled(false);

                            realDownGamesList.clear();
                            try{
                                downGamesAdapter.notifyDataSetChanged();
                                realDownGamesList=new ArrayList<>();
                                downGamesAdapter=null;
                            }catch (Exception e){throw e;}
                        }
                        // Drops the pending page of the previous tab, or whatever list request is
                        // pending.
                        if(call!=null){
                            call.cancel();
                        }

                        // chooseType goes back to 0 even if extras had moved it to 3, so
                        // getDownGame accepts the new tab's reply.
                        chooseType=0;
                        chooseName = item.getName();
                        // clear(1) keeps the highlight just set, whereas clear(0) would move it
                        // back to the first tab.
                        clear(1);
                        call=api.getApp(playCurrent,playSize,gameTags);

                    }
                });
            }
        };

        // The same adapter instance is set on rv_hall_gametype and rv_hall_gametypes, each with
        // its own horizontal layout manager.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager manager=new LinearLayoutManager(activity);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                view.rv_hall_gametype.setLayoutManager(manager);
                view.rv_hall_gametype.setAdapter(gameTypeAdapter);

                LinearLayoutManager managers=new LinearLayoutManager(activity);
                managers.setOrientation(LinearLayoutManager.HORIZONTAL);
                view.rv_hall_gametypes.setLayoutManager(managers);
                view.rv_hall_gametypes.setAdapter(gameTypeAdapter);
            }
        });

    }

    /**
     * Selects the first tab, clears the rest and redraws. It does nothing before setGameDetailType
     * has built the list; once it has, gameTypeAdapter exists as well.
     */
    private void setGameTypeRefresh(){
        if(gameTypeBeanList!=null){
            for(int j=0;j<gameTypeBeanList.size();j++){
                GameTypeBean gameTypeBean=gameTypeBeanList.get(j);
                if(j==0){
                    gameTypeBean.setClickAble(1);
                }else {
                    gameTypeBean.setClickAble(0);
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameTypeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fires the rate request before looking at the reply, so the rate, user and red-envelope chain
     * starts even when the banner request failed. Code 1 shows a non-empty banner list, together
     * with the stored WeChat avatar when one exists. Other codes toast the server message, and a
     * null reply gives the network-failure toast.
     */
    @HttpResonse(HallAPI.bannerProtocol)
    private void hallBanner(final BaseModelBean<HallBannerBean> bean, Throwable throwable){

        api.getHuiLv("rate");

        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    HallBannerBean hallBannerBean=bean.getData();
                    bannerBeanList=new ArrayList<>();
                    bannerBeanList=hallBannerBean.getBanner();
                    if(bannerBeanList!=null&&bannerBeanList.size()>0){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!StringUtil.isNullOrEmpty(HallPresenter.this.bean.weChat_headimgurl)){
                                    view.setUserPic(HallPresenter.this.bean.weChat_headimgurl);
                                }
                                view.setBanner(bannerBeanList);
                            }
                        });
                    }
                }else if(bean.getCode()== CommonErrorCode.loginDateError){
                    // Expired login. Token and openid are emptied and the record is saved
                    // encrypted with CommonSecurity.dbKey, so they are not reused. Then every
                    // woken module is destroyed, this activity finished and Login opened. The
                    // other handlers repeat these same steps.
                    this.bean.token="";
                    this.bean.weChat_openid="";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                throw e;
            }
        }else {
            httpFail();
        }

    }

    /**
     * Compares versions as integers after removing the dots. Installed "1.2.3" gives 123 and
     * server "1.3.0" gives 130; since 130 > 123, storage permission is requested, and granting it
     * opens the update dialog. An empty server version counts as 0 and never triggers. A null
     * reply is ignored.
     */
    @HttpResonse(HallAPI.versionProtocol)
    private void versionMsg(BaseModelBean<VersionBean> bean,Throwable throwable){

        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    versionBean=bean.getData();

                    String oldVersion = CheckUtil.getVersion(module.activity).trim();
                    updateVersion = versionBean.getVersionId().trim();

                    String newVersion = updateVersion.replace(".", "");
                    oldVersion = oldVersion.replace(".", "");

                    // Kept for openUpdatePop: states 1 leads to UpdateManager's download dialog,
                    // and any other value to a background download through LoadingService.
                    states = versionBean.getStatus();
                    int oldVersionNum = Integer.parseInt(oldVersion);
                    int newVersionNum = 0;
                    if (!TextUtils.isEmpty(updateVersion)) {
                        newVersionNum = Integer.parseInt(newVersion);
                    }
                    downloadUrl = versionBean.getDownloadUrl();
                    if (newVersionNum > oldVersionNum) {
                        requestPermission( "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }else if(bean.getCode()== CommonErrorCode.loginDateError){
                    this.bean.token="";
                    this.bean.weChat_openid="";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                }
            }catch (Exception e){
                throw e;
            }
        }

    }

    /**
     * Code 1 hands the tip records to the view; other codes toast or return to Login as elsewhere.
     * A null reply shows nothing.
     */
    @HttpResonse(HallAPI.tipsProtocol)
    private void tips(BaseModelBean<PageBean<TipsBean>> bean,Throwable throwable){
        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    List<TipsBean> tipsBeanList=bean.getData().getRecords();
                    view.setTips(tipsBeanList);
                }else if(bean.getCode()== CommonErrorCode.loginDateError){
                    this.bean.token="";
                    this.bean.weChat_openid="";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                throw e;
            }
        }
    }

    /**
     * Code 1 stores the rate text in bean.huilv, in memory only because the record is not saved
     * here, and then asks for the user. userMsg and later history rows therefore use the rate just
     * fetched.
     */
    @HttpResonse(HallAPI.huilvProtocol)
    private void getHuiLv(BaseModelBean<ConstantConfigBean> bean,Throwable throwable){
        if(bean!=null) {
            try {
                if (bean.getCode() == 1) {
                    this.bean.huilv = bean.getData().getContent();
                    api.getUserMsg(this.bean.token,this.bean.deviceId);
                } else if (bean.getCode()== CommonErrorCode.loginDateError) {
                    this.bean.token = "";
                    this.bean.weChat_openid = "";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Code 1 first requests the red-envelope state, then saves a non-empty nickname and shows the
     * ucoin balance. When positive, it also shows the value as balance times rate with two
     * decimals: 12345 at rate 0.0001 is 1.2345, shown as 1.23 inside the prefix and suffix
     * literals. A zero value leaves textHallUprice as it was. Any exception, such as a rate that
     * is not a number, ends in the user-info failure toast.
     */
    @HttpResonse(HallAPI.userProtocol)
    private void userMsg(BaseModelBean<UserMsgBean> bean,Throwable throwable){
        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    api.redEnvelopeType(this.bean.token,this.bean.deviceId);
                    UserMsgBean userMsgBean=bean.getData();

                    UserMsgBean.UserBean userBean=userMsgBean.getUser();

                    // The nickname is written back only when the server sends one, so an empty
                    // reply keeps the stored name. The selfgame links later read it.
                    if(!StringUtil.isNullOrEmpty(userBean.getNickName())){
                        this.bean.weChat_nickname=userBean.getNickName();
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    }
                    final long uNum = userBean.getUcoin();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.textHallUnum.setText(String.valueOf(uNum));
                        }
                    });

                    double rate = Double.parseDouble(HallPresenter.this.bean.huilv);
                    final double uPrice = uNum*rate;

                    final DecimalFormat df=new DecimalFormat("#0.00");
                    if (uPrice>0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.textHallUprice.setVisibility(View.VISIBLE);
                                StringBuffer stringBuffers = new StringBuffer();
                                stringBuffers.append("约").append(df.format(uPrice)).append("元");
                                view.textHallUprice.setText(stringBuffers.toString());
                            }
                        });
                    }

                }else if(bean.getCode()== CommonErrorCode.loginDateError){
                    HallPresenter.this.bean.token="";
                    HallPresenter.this.bean.weChat_openid="";
                    HallPresenter.this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"用户信息加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            httpFail();
        }
    }

    /**
     * Applies the server's section switches, then resets every list and opens the first visible
     * section in a fixed order: small games, download, play-now, then history. Each interfaceId
     * from 1 to 6 toggles the same widget in both of its copies, the plain one and the one whose
     * name ends in s, and sets the label from remark. Other ids are ignored. Any exception gives
     * the network-failure toast.
     */
    @HttpResonse(HallAPI.gameVisibleProtocol)
    private void gameVisible(BaseModelBean<List<HallGameVisibleBean>> bean,Throwable throwable){

        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    final List<HallGameVisibleBean> hallGameVisibleBeanList=bean.getData();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(HallGameVisibleBean visibleBean:hallGameVisibleBeanList){
                                switch(visibleBean.getInterfaceId()){
                                    case 1:{
                                        if(visibleBean.getStatus()==0){
                                            view.rlHallSmallgame.setVisibility(View.GONE);
                                            view.rlHallSmallgames.setVisibility(View.GONE);
                                            view.llHallSmallgame.setVisibility(View.GONE);
                                            view.llHallSmallgames.setVisibility(View.GONE);
                                        }else {
                                            view.textHallSmallgame.setText(visibleBean.getRemark());
                                            view.textHallSmallgames.setText(visibleBean.getRemark());
                                            view.llHallSmallgame.setVisibility(View.VISIBLE);
                                            view.llHallSmallgames.setVisibility(View.VISIBLE);
                                            view.rlHallSmallgame.setVisibility(View.VISIBLE);
                                            view.rlHallSmallgames.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                    case 2:{
                                        if(visibleBean.getStatus()==0){
                                            view.rlHallPlaynow.setVisibility(View.GONE);
                                            view.rlHallPlaynows.setVisibility(View.GONE);
                                        }else {
                                            view.textHallPlaynow.setText(visibleBean.getRemark());
                                            view.textHallPlaynows.setText(visibleBean.getRemark());
                                            view.rlHallPlaynow.setVisibility(View.VISIBLE);
                                            view.rlHallPlaynows.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                    case 3:{
                                        if(visibleBean.getStatus()==0){
                                            view.rlHallDownload.setVisibility(View.GONE);
                                            view.rlHallDownloads.setVisibility(View.GONE);
                                            // Hiding the download section also hides both
                                            // game-type tab rows.
                                            view.rv_hall_gametype.setVisibility(View.GONE);
                                            view.rv_hall_gametypes.setVisibility(View.GONE);
                                        }else {
                                            view.textHallDownload.setText(visibleBean.getRemark());
                                            view.textHallDownloads.setText(visibleBean.getRemark());
                                            view.rlHallDownload.setVisibility(View.VISIBLE);
                                            view.rlHallDownloads.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                    case 4:{
                                        if(visibleBean.getStatus()==0){
                                            view.rlHallPlayhistory.setVisibility(View.GONE);
                                            view.rlHallPlayhistorys.setVisibility(View.GONE);
                                        }else {
                                            view.textHallPlayhistory.setText(visibleBean.getRemark());
                                            view.textHallPlayhistorys.setText(visibleBean.getRemark());
                                            view.rlHallPlayhistory.setVisibility(View.VISIBLE);
                                            view.rlHallPlayhistorys.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                    case 5:{
                                        if(visibleBean.getStatus()==0){
                                            view.textHallWingame.setVisibility(View.GONE);
                                            view.textHallWingames.setVisibility(View.GONE);
                                        }else {
                                            view.textHallWingame.setText(visibleBean.getRemark());
                                            view.textHallWingames.setText(visibleBean.getRemark());
                                            view.textHallWingame.setVisibility(View.VISIBLE);
                                            view.textHallWingames.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                    case 6:{
                                        if(visibleBean.getStatus()==0){
                                            view.textHallSuggest.setVisibility(View.GONE);
                                            view.textHallSuggests.setVisibility(View.GONE);
                                        }else {
                                            view.textHallSuggest.setText(visibleBean.getRemark());
                                            view.textHallSuggests.setText(visibleBean.getRemark());
                                            view.textHallSuggest.setVisibility(View.VISIBLE);
                                            view.textHallSuggests.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                            // The tabs are rebuilt, which sets downType back to 3, and page 1 is
                            // fetched below for whichever section opens. Unlike getNewGame, the
                            // lists are only cleared here rather than replaced, while their
                            // adapters are still set to null.
                            setGameDetailType();
                            playCurrent=1;
                            if(realDownGamesList!=null&&realDownGamesList.size()>0&&downGamesAdapter!=null){
                                realDownGamesList.clear();
                                downGamesAdapter.notifyDataSetChanged();
                                downGamesAdapter=null;
                            }
                            if(smallGamesList!=null&&smallGamesList.size()>0&&smallGameAdapter!=null){
                                smallGamesList.clear();
                                smallGameAdapter.notifyDataSetChanged();
                                smallGameAdapter=null;
                            }
                            if(playNowBeanList!=null&&playNowBeanList.size()>0&&playNowBeanQuickAdapter!=null){
                                playNowBeanList.clear();
                                playNowBeanQuickAdapter.notifyDataSetChanged();
                                playNowBeanQuickAdapter=null;
                            }
                            if(realGameHistoryList!=null&&realGameHistoryList.size()>0&&myPlayBeanQuickAdapter!=null){
                                realGameHistoryList.clear();
                                myPlayBeanQuickAdapter.notifyDataSetChanged();
                                myPlayBeanQuickAdapter=null;
                            }
                            if (selfList != null && selfList.size() > 0 && selfQuickAdapter != null) {
                                selfList.clear();
                                selfQuickAdapter.notifyDataSetChanged();
                                selfQuickAdapter = null;
                            }
                            // view.clear and setNoMoreData(false) give the opening section an
                            // empty screen and an active load-more.
                            view.clear();
                            view.refreshLayout.setNoMoreData(false);
                            // Small games open first when visible. The sub-choice is 11 when
                            // textHallSuggest is visible and 10 otherwise, and the chosen one is
                            // drawn selected.
                            if(view.rlHallSmallgame.getVisibility()==View.VISIBLE){
                                view.textHallSmallgame.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textHallSmallgames.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                if(view.textHallSuggest.getVisibility() == View.VISIBLE){
                                    view.textHallSuggest.setBackgroundResource(R.drawable.small_game_choose4);
                                    view.textHallSuggests.setBackgroundResource(R.drawable.small_game_choose4);
                                    view.textHallWingame.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    view.textHallWingames.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    view.textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.red45));
                                    view.textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.red45));
                                    view.textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.B6));
                                    view.textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.B6));

                                    // chooseType is set before each request below, so the matching
                                    // handler accepts the reply. These requests are not stored in
                                    // call, so a later section change cannot cancel them; the
                                    // chooseType check in the handler drops them instead.
                                    chooseType = 11;

                                    view.textPaint=view.textHallSmallgame.getPaint();
                                    view.textPaint.setFakeBoldText(true);
                                    view.textHallSmallgame.setTextColor(view.chooseColor);
                                    view.viewHallSmallgame.setVisibility(View.VISIBLE);
                                    view.textPaint=view.textHallSmallgames.getPaint();
                                    view.textPaint.setFakeBoldText(true);
                                    view.textHallSmallgames.setTextColor(view.chooseColor);
                                    view.viewHallSmallgames.setVisibility(View.VISIBLE);
                                    view.textHallSmallgame.setTextSize(16);
                                    view.textHallSmallgames.setTextSize(16);
                                    api.getLieBao(HallPresenter.this.bean.token,HallPresenter.this.bean.deviceId,playCurrent,playSize);
                                    view.rvHallPlay.setVisibility(View.VISIBLE);
                                    // chooseName takes the section's label literal, so getNewGame
                                    // returns early when asked for that same name.
                                    chooseName = "小游戏";
                                    view.rvHallPlay.setVisibility(View.GONE);
                                    view.rvHallPlay2.setVisibility(View.GONE);
                                    view.rvHallPlay3.setVisibility(View.GONE);
                                    view.rvHallPlay4.setVisibility(View.GONE);
                                    view.rvHallPlay5.setVisibility(View.VISIBLE);
                                }else {
                                    view.textHallSuggest.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    view.textHallSuggests.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    view.textHallWingame.setBackgroundResource(R.drawable.small_game_choose4);
                                    view.textHallWingames.setBackgroundResource(R.drawable.small_game_choose4);
                                    view.textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.B6));
                                    view.textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.B6));
                                    view.textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.red45));
                                    view.textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(),R.color.red45));

                                    // Sub-choice 10: the selfgame list on rvHallPlay3.
                                    chooseType = 10;
                                    chooseName = "游戏赢大奖";
                                    api.getSelf(playCurrent,playSize);
                                    view.rvHallPlay.setVisibility(View.GONE);
                                    view.rvHallPlay2.setVisibility(View.GONE);
                                    view.rvHallPlay3.setVisibility(View.VISIBLE);
                                    view.rvHallPlay4.setVisibility(View.GONE);
                                    view.rvHallPlay5.setVisibility(View.GONE);
                                }
                            }else if(view.rlHallDownload.getVisibility()==View.VISIBLE){
                                // Download opens when small games are hidden. The first tab,
                                // downType 3 and gameTags are all reset before page 1 is sent.
                                chooseType=0;
                                view.textHallDownload.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textHallDownloads.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textPaint=view.textHallDownload.getPaint();
                                view.textPaint.setFakeBoldText(true);
                                view.textHallDownload.setTextColor(view.chooseColor);
                                view.viewHallDownload.setVisibility(View.VISIBLE);
                                view.textPaint=view.textHallDownloads.getPaint();
                                view.textPaint.setFakeBoldText(true);
                                view.textHallDownloads.setTextColor(view.chooseColor);
                                view.viewHallDownloads.setVisibility(View.VISIBLE);
                                view.textHallDownload.setTextSize(16);
                                view.textHallDownloads.setTextSize(16);

                                downType=3;
                                gameTags="推荐";

                                api.getApp(playCurrent,playSize,gameTags);

                                setGameDetailType();
                                view.rvHallPlay.setVisibility(View.VISIBLE);
                                chooseName = "下载玩赚";
                                view.rvHallPlay.setVisibility(View.VISIBLE);
                                view.rvHallPlay2.setVisibility(View.GONE);
                                view.rvHallPlay3.setVisibility(View.GONE);
                                view.rvHallPlay4.setVisibility(View.GONE);
                                view.rvHallPlay5.setVisibility(View.GONE);
                            }else if(view.rlHallPlaynow.getVisibility()==View.VISIBLE){
                                // Play-now opens when neither small games nor download is visible.
                                chooseType=1;
                                view.textHallPlaynow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textHallPlaynows.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textPaint=view.textHallPlaynow.getPaint();
                                view.textPaint.setFakeBoldText(true);
                                view.textHallPlaynow.setTextColor(view.chooseColor);

                                view.viewHallPlaynow.setVisibility(View.VISIBLE);
                                view.textPaint=view.textHallPlaynows.getPaint();
                                view.textPaint.setFakeBoldText(true);
                                view.textHallPlaynows.setTextColor(view.chooseColor);

                                view.viewHallPlaynows.setVisibility(View.VISIBLE);
                                view.textHallPlaynow.setTextSize(16);
                                view.textHallPlaynows.setTextSize(16);
                                api.getPlayNow(playCurrent,playSize);
                                view.rvHallPlay2.setVisibility(View.VISIBLE);
                                chooseName = "立即玩赚";
                                view.rvHallPlay.setVisibility(View.GONE);
                                view.rvHallPlay2.setVisibility(View.VISIBLE);
                                view.rvHallPlay3.setVisibility(View.GONE);
                                view.rvHallPlay4.setVisibility(View.GONE);
                                view.rvHallPlay5.setVisibility(View.GONE);
                            }else if(view.rlHallPlayhistory.getVisibility()==View.VISIBLE){
                                // History is the last choice. When no section is visible at all,
                                // chooseType keeps its old value and nothing is fetched.
                                chooseType=2;
                                view.textHallPlayhistory.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textHallPlayhistorys.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                view.textPaint=view.textHallPlayhistory.getPaint();
                                view.textPaint.setFakeBoldText(true);
                                view.textHallPlayhistory.setTextColor(view.chooseColor);

                                view.textHallPlayhistory.setVisibility(View.VISIBLE);
                                view.textPaint=view.textHallPlayhistorys.getPaint();
                                view.textPaint.setFakeBoldText(true);
                                view.textHallPlayhistorys.setTextColor(view.chooseColor);

                                view.textHallPlayhistorys.setVisibility(View.VISIBLE);
                                view.textHallPlayhistory.setTextSize(16);
                                view.textHallPlayhistorys.setTextSize(16);
                                api.getMyTask(HallPresenter.this.bean.token,HallPresenter.this.bean.deviceId,playCurrent,playSize);
                                view.rvHallPlay4.setVisibility(View.VISIBLE);
                                chooseName = "我玩过的";
                                view.rvHallPlay.setVisibility(View.GONE);
                                view.rvHallPlay2.setVisibility(View.GONE);
                                view.rvHallPlay3.setVisibility(View.GONE);
                                view.rvHallPlay4.setVisibility(View.VISIBLE);
                                view.rvHallPlay5.setVisibility(View.GONE);
                            }
                            // The view's section (pull-to-refresh, tab taps) is the one opened here.
                            view.chooseType = chooseType;
                            // Gives the refresh layout a fresh ClassicsFooter each time the
                            // sections are applied.
                            view.refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
                        }
                    });
                }else if(bean.getCode()== CommonErrorCode.loginDateError){
                    HallPresenter.this.bean.token="";
                    HallPresenter.this.bean.weChat_openid="";
                    HallPresenter.this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }
        }else {
            httpFail();
        }



    }

    /**
     * Handler for section 10. The first post runs for every reply, stale or not: it re-enables the
     * textHallWingame pair and ends a pending pull-to-refresh. The page lands only while
     * chooseType is still 10. The first page builds selfQuickAdapter, later pages are appended,
     * and the Glide caches are cleared after each. Exceptions and null replies show the failure
     * toast only when throwable is set.
     */
    @HttpResonse(HallAPI.selfGameProtocol)
    private void getSelfGame(BaseModelBean<PageBean<PlayNowBean>> bean ,Throwable throwable){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.textHallWingame.setEnabled(true);
                view.textHallWingames.setEnabled(true);
                if(isRefresh){
                    isRefresh=false;
                    view.refreshLayout.finishRefresh();
                }
            }
        });
        if(chooseType==10){
            if(bean!=null){
                try{
                    if(bean.getCode()==1){
                        PageBean<PlayNowBean> pageBean=bean.getData();
                        // selfList is replaced by each page's records; the first page's list is
                        // the one given to the adapter.
                        selfList=pageBean.getRecords();
                        playTotalPage=pageBean.getPages();

                        playCurrent++;

                        // playCurrent was just incremented, so 2 means this was page 1.
                        if(playCurrent==2){
                            selfQuickAdapter=new QuickAdapter<PlayNowBean>(activity,selfList, R.layout.item_selfgame) {
                                @Override
                                public void convert(RViewHolder viewHolder, final PlayNowBean item) {
                                    viewHolder.setRadiusImageUrl(R.id.iv_item_selfgame,item.getIconUrl(),activity,R.mipmap.game_null_pic,20.0f);
                                    if(!StringUtil.isNullOrEmpty(item.getGameTitle())){
                                        viewHolder.setText(R.id.text_item_selfgame_title,item.getGameTitle());
                                    }
                                    if(!StringUtil.isNullOrEmpty(item.getGameSubTitle())){
                                        viewHolder.setText(R.id.text_item_selfgame_msg,item.getGameSubTitle());
                                    }
                                    viewHolder.setOnClickListener(R.id.rl_item_selfgame, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(activity, "ylz_click_yxydj");
                                            JSONObject jsonObject=new JSONObject();
                                            jsonObject.put("openid",HallPresenter.this.bean.weChat_openid);
                                            jsonObject.put("nickname",HallPresenter.this.bean.weChat_nickname);
                                            jsonObject.put("imageurl",HallPresenter.this.bean.weChat_headimgurl);
                                            jsonObject.put("titleName",item.getGameTitle());
                                            jsonObject.put("channelid",ChannelEnum.COMMON.getChannelId());
                                            jsonObject.put("channelname",ChannelEnum.COMMON.getChannelName());

                                            // The click logs an analytics event, then opens
                                            // SelfGame with the item's url followed by the query
                                            // parameters openid, nickname, imageurl, titleName,
                                            // channelid and channelname. With url "u" and openid
                                            // "o", the link starts "u?openid=o&nickname=".
                                            StringBuffer urlBuffer=new StringBuffer();
                                            urlBuffer.append(item.getUrl())
                                                    .append("?openid=").append(HallPresenter.this.bean.weChat_openid)
                                                    .append("&nickname=").append(HallPresenter.this.bean.weChat_nickname)
                                                    .append("&imageurl=").append(HallPresenter.this.bean.weChat_headimgurl)
                                                    .append("&titleName=").append(item.getGameTitle())
                                                    .append("&channelid=").append(ChannelEnum.COMMON.getChannelId())
                                                    .append("&channelname=").append(ChannelEnum.COMMON.getChannelName());

                                            module.module().wakeUpModule("SelfGame",new Session().put("selfUrl",urlBuffer.toString()).put("type","0").put("imageurl",item.getIconUrl()).put("titleName",item.getGameTitle()));
                                        }
                                    });
                                }
                            };

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.rvHallPlay3.setAdapter(selfQuickAdapter);
                                }
                            });

                            GlideCacheUtil.getInstance().clearImageAllCache(activity);
                            GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                            GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        selfQuickAdapter.addList(selfList);
                                        selfQuickAdapter.notifyDataSetChanged();
                                        view.refreshLayout.finishLoadMore();
                                        GlideCacheUtil.getInstance().clearImageAllCache(activity);
                                        GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                                        GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                                    }catch (Exception e){throw e;}
                                }
                            });

                        }
                        // Out of pages. With pages 1, the first reply leaves playCurrent at 2, and
                        // 2 > 1, so load-more ends right away.
                        if(playCurrent>playTotalPage){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    view.refreshLayout.finishLoadMoreWithNoMoreData();
                                    view.refreshLayout.setEnableLoadMore(false);
                                    view.ll_hall_bottom.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }else if(bean.getCode()== CommonErrorCode.loginDateError){
                        this.bean.token="";
                        this.bean.weChat_openid="";
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                            }
                        });
                        module.module().destroyAllWakeUpModules(null);
                        activity.finish();
                        module.module().wakeUpModule("Login");
                    }else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (Exception e){
                    if(throwable!=null){
                        httpFail();
                    }
                }
            }else if(throwable!=null) {
                httpFail();
            }
        }

    }

    /**
     * Handler for section 1, shaped like getSelfGame. The first post re-enables the rlHallPlaynow
     * pair and ends pull-to-refresh for any reply. Pages are used only while chooseType is 1: the
     * first builds playNowBeanQuickAdapter over its records and later ones are appended. Failures
     * toast only when throwable is set.
     */
    @HttpResonse(HallAPI.playNowProtocol)
    private void playNowMsg(BaseModelBean<PageBean<PlayNowBean>> bean ,Throwable throwable){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlHallPlaynow.setEnabled(true);
                view.rlHallPlaynows.setEnabled(true);
                if(isRefresh){
                    isRefresh=false;
                    view.refreshLayout.finishRefresh();
                }
            }
        });
        if(chooseType==1){
            if(bean!=null){
                try{
                    if(bean.getCode()==1){
                        PageBean<PlayNowBean> pageBean=bean.getData();
                        playTotalPage=pageBean.getPages();
                        playNowBeanList=new ArrayList<>();
                        playNowBeanList=pageBean.getRecords();

                        playCurrent++;
                        final boolean isFirst=playCurrent==2;

                        if(isFirst){
                            playNowBeanQuickAdapter=new QuickAdapter<PlayNowBean>(activity,playNowBeanList, R.layout.item_hall_games) {
                                @Override
                                public void convert(RViewHolder viewHolder, final PlayNowBean item) {
                                    if(!StringUtil.isNullOrEmpty(item.getIconUrl())){
                                        viewHolder.setRadiusImageUrl(R.id.iv_item_hallgames_logo,item.getIconUrl(),activity,R.mipmap.game_null_pic,20.0f);
                                    }
                                    if(!StringUtil.isNullOrEmpty(item.getGameTitle())){
                                        viewHolder.setText(R.id.text_item_hallgames_name,item.getGameTitle());
                                    }
                                    viewHolder.setVisible(R.id.text_item_hallgame_leftdata,false);
                                    if(!StringUtil.isNullOrEmpty(item.getGameSubTitle())){
                                        viewHolder.setText(R.id.text_item_hallgames_type,item.getGameSubTitle());
                                    }
                                    StringBuffer stringBuffer=new StringBuffer();
                                    // Coins at or above 10000 are shown in 万 units using integer
                                    // division: 25000 shows "+2万U币" and 9999 shows "+9999U币".
                                    long moneys=item.getUcoin();
                                    if(moneys>=10000){
                                        stringBuffer.append(moneys/10000);
                                        stringBuffer.append("万U币");
                                    }else {
                                        stringBuffer.append(moneys);
                                        stringBuffer.append("U币");
                                    }
                                    viewHolder.setText(R.id.text_item_hallgames_money, "+" + stringBuffer.toString());
                                    viewHolder.setVisible(R.id.text_item_hallgames_money,true);
                                    viewHolder.setOnClickListener(R.id.rl_item_hall_games, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(activity, "ylz_click_beginnow");
                                            module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",item.getGameId()).put("gameIcon",item.getIconUrl()).put("comeType","playnow"));
                                        }
                                    });
                                }
                            };

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.rvHallPlay2.setAdapter(playNowBeanQuickAdapter);
                                }
                            });

                            GlideCacheUtil.getInstance().clearImageAllCache(activity);
                            GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                            GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // Exceptions while appending are swallowed, and
                                        // finishLoadMore still runs afterwards so the footer does
                                        // not stay loading.
                                        playNowBeanQuickAdapter.addList(playNowBeanList);
                                        playNowBeanQuickAdapter.notifyDataSetChanged();

                                        GlideCacheUtil.getInstance().clearImageAllCache(activity);
                                        GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                                        GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                                    }catch (Exception e){

                                    }

                                    view.refreshLayout.finishLoadMore();
                                }
                            });

                        }
                        if(playCurrent>playTotalPage){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    view.refreshLayout.finishLoadMoreWithNoMoreData();
                                    view.refreshLayout.setEnableLoadMore(false);
                                    view.ll_hall_bottom.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }else if(bean.getCode()== CommonErrorCode.loginDateError){
                        this.bean.token="";
                        this.bean.weChat_openid="";
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                            }
                        });
                        module.module().destroyAllWakeUpModules(null);
                        activity.finish();
                        module.module().wakeUpModule("Login");
                    }else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (Exception e){
                    if(throwable!=null){
                        httpFail();
                    }


                }
            }else if(throwable!=null) {
                httpFail();
            }
        }


    }

    /**
     * Handler for section 2. It sets downType to 0 so that a later getDankaGame fills this history
     * list. A full first page goes to setMyTaskAdapter, and a full later page is appended here. A
     * short or empty page goes to getDankaGame, whose reply adds the page and its extras together.
     */
    @HttpResonse(HallAPI.myPlayProtocol)
    private void myGameMsg(BaseModelBean<MyPlayBean> bean ,Throwable throwable){

        realGameHistoryList=new ArrayList<>();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlHallPlayhistory.setEnabled(true);
                view.rlHallPlayhistorys.setEnabled(true);
                if(isRefresh){
                    isRefresh=false;
                    view.refreshLayout.finishRefresh();
                }
            }
        });
        if(chooseType==2) {
            if (bean != null) {
                try {
                    if (bean.getCode() == 1) {
                        MyPlayBean myPlayBean = bean.getData();
                        playTotalPage = myPlayBean.getPages();
                        recordsBeanList = new ArrayList<>();
                        if (myPlayBean.getRecords() != null) {
                            recordsBeanList = myPlayBean.getRecords();
                        }
                        playCurrent++;
                        downType = 0;
                        realGameHistoryList = new ArrayList<>();

                        if (recordsBeanList != null && recordsBeanList.size() > 0) {
                            for(MyPlayBean.RecordsBean recordsBean:recordsBeanList){
                                realGameHistoryList.add(recordsBean);
                            }
                            if (realGameHistoryList.size() > 0) {
                                if (playCurrent == 2) {
                                    // Nulls the adapter so that setHistoryGame, reached through
                                    // dankaGame for a short first page, builds a new one.
                                    if (myPlayBeanQuickAdapter != null) {
                                        myPlayBeanQuickAdapter = null;
                                    }
                                    // Example: page 1 with 9 rows, and 9 is not 15, so
                                    // getDankaGame runs. With 20 extras, dankaGame adds the first
                                    // 6, sets dankaNum to 6 and chooseType to 4, and onLoadMoreMsg
                                    // later slices from item 6.
                                    if (realGameHistoryList.size() == playSize) {
                                        setMyTaskAdapter();
                                    } else {
                                        getDankaGame();
                                    }
                                } else {

                                    // A short page is added with its extra items by getDankaGame.
                                    if (realGameHistoryList.size() >= playSize) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                myPlayBeanQuickAdapter.addList(realGameHistoryList);
                                                myPlayBeanQuickAdapter.notifyDataSetChanged();
                                                GlideCacheUtil.getInstance().clearImageAllCache(activity);
                                                GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                                                GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                                            } catch (Exception e) {

                                            }

                                        }
                                    });

                                    // A full later page only stops the footer; the next load-more
                                    // asks the server for the following page.
                                    if (realGameHistoryList.size() < playSize) {
                                        getDankaGame();
                                    } else {
                                        view.refreshLayout.finishLoadMore();
                                    }

                                }
                            } else {
                                getDankaGame();
                            }

                        } else {
                            getDankaGame();
                        }

                    } else if (bean.getCode() == CommonErrorCode.loginDateError) {
                        this.bean.token = "";
                        this.bean.weChat_openid = "";
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                            }
                        });
                        module.module().destroyAllWakeUpModules(null);
                        activity.finish();
                        module.module().wakeUpModule("Login");
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    if (throwable != null) {
                        httpFail();
                    }

                }
            } else if (throwable != null) {
                httpFail();
            }
        }

    }

    /**
     * Handler for section 11. Rows are copied into pageGameList; on the first page the first two
     * get playRecent 0, which shows the recent-play badge, and every other row gets 1.
     * smallGamesList grows across pages. The first page builds smallGameAdapter with stable ids,
     * and later pages are added and announced as an inserted range.
     */
    @HttpResonse(HallAPI.liebaoProtocol)
    private void getSmallGame(BaseModelBean<PageBean<PlayNowBean>> bean ,Throwable throwable){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlHallSmallgame.setEnabled(true);
                view.rlHallSmallgames.setEnabled(true);
                if(isRefresh){
                    isRefresh=false;
                    view.refreshLayout.finishRefresh();
                }
            }
        });
        if(chooseType==11){
            if(bean!=null){
                try{
                    if(bean.getCode()==1){
                        PageBean<PlayNowBean> pageBean=bean.getData();
                        playTotalPage=pageBean.getPages();
                        final List<PlayNowBean> pageGameList=new ArrayList<>();
                        playCurrent++;
                        if(pageBean.getRecords()!=null){
                            int length=pageBean.getRecords().size();
                            for(int j=0;j<length;j++){
                                PlayNowBean playNowBean=pageBean.getRecords().get(j);
                                if(playCurrent==2){
                                    if(j==0||j==1){
                                        playNowBean.setPlayRecent(0);
                                    }else {
                                        playNowBean.setPlayRecent(1);
                                    }
                                }else {
                                    playNowBean.setPlayRecent(1);
                                }

                                pageGameList.add(playNowBean);
                            }
                        }
                        final boolean isFirst=playCurrent==2;
                        if(isFirst){
                            smallGamesList.addAll(pageGameList);
                            smallGameAdapter=new QuickAdapter<PlayNowBean>(activity,smallGamesList, R.layout.item_smallgame) {
                                @Override
                                public void convert(RViewHolder viewHolder, final PlayNowBean item) {
                                    if(!StringUtil.isNullOrEmpty(item.getTopBanner())){
                                        viewHolder.setRadiusImageUrl(R.id.iv_item_smallgame,item.getTopBanner(),activity,R.mipmap.game_null_pic,20.0f);
                                    }
                                    if(!StringUtil.isNullOrEmpty(item.getGameTitle())){
                                        viewHolder.setText(R.id.text_item_smallgame_gamename,item.getGameTitle());
                                    }
                                    if(item.getPlayRecent()==0){
                                        viewHolder.setVisible(R.id.iv_item_smallgame_recentplay,true);
                                    }else {
                                        viewHolder.setVisible(R.id.iv_item_smallgame_recentplay,false);
                                    }
                                    // A new Random for each bind means the count changes every
                                    // time a row is drawn. The click passes the onlineNum from
                                    // that same bind.
                                    Random random = new Random();
                                    // shown player count jitters by up to 30 either way
                                    long onlineNum=item.getOnlinePlayer()+(random.nextInt(60)-30);
                                    viewHolder.setText(R.id.text_item_smallgame_unum,new StringBuffer().append(onlineNum).append("人在玩").toString());

                                    viewHolder.setOnClickListener(R.id.rl_item_smallgame, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",item.getGameId()).put("gameIcon",item.getIconUrl()).put("comeType","small").put("onlineNum",String.valueOf(onlineNum)));

                                        }
                                    });
                                }
                            };

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    smallGameAdapter.setHasStableIds(true);
                                    view.rvHallPlay5.setAdapter(smallGameAdapter);
                                }
                            });

                            GlideCacheUtil.getInstance().clearImageAllCache(activity);
                            GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                            GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{

                                        // The range starts at getItemCount() minus the new rows.
                                        // With 30 counted and 15 new, rows 15 to 29 are announced.
                                        smallGamesList.addAll(pageGameList);
                                        smallGameAdapter.notifyItemRangeInserted(smallGameAdapter.getItemCount() - pageGameList.size(), pageGameList.size());
                                        // With a fixed size the grid is not measured again by itself.
                                        view.rvHallPlay5.requestLayout();

                                        view.refreshLayout.finishLoadMore();

                                        GlideCacheUtil.getInstance().clearImageAllCache(activity);
                                        GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                                        GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                                    }catch (Exception e){

                                    }

                                }
                            });

                        }

                        if(playCurrent>playTotalPage){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    view.refreshLayout.finishLoadMoreWithNoMoreData();
                                    view.refreshLayout.setEnableLoadMore(false);
                                    view.ll_hall_bottom.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }else if(bean.getCode()== CommonErrorCode.loginDateError){
                        this.bean.token="";
                        this.bean.weChat_openid="";
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                            }
                        });
                        module.module().destroyAllWakeUpModules(null);
                        activity.finish();
                        module.module().wakeUpModule("Login");
                    }else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (Exception e){
                    if(throwable!=null){
                        httpFail();
                    }


                }
            }else if(throwable!=null) {
                httpFail();
            }
        }

    }

    /**
     * Handler for section 0. Each server row gets clickType 0, so its click opens GameDetail,
     * while dankaGame's extras get 1 and open Web. A full first page goes to setDownGameAdapter,
     * and a full later page is appended here. A short or empty page goes to getDankaGame, which
     * adds the page together with its extras.
     */
    @HttpResonse(HallAPI.downGameProtocol)
    private void getDownGame(BaseModelBean<PageBean<PlayNowBean>> bean ,Throwable throwable){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlHallDownload.setEnabled(true);
                view.rlHallDownloads.setEnabled(true);
                if(isRefresh){
                    isRefresh=false;
                    view.refreshLayout.finishRefresh();
                }
            }
        });
        if(chooseType==0) {
            if (bean != null) {
                try {
                    if (bean.getCode() == 1) {
                        PageBean<PlayNowBean> pageBean = bean.getData();
                        playTotalPage = pageBean.getPages();
                        playNowBeanList = new ArrayList<>();
                        if (pageBean.getRecords() != null) {
                            playNowBeanList = pageBean.getRecords();
                        }

                        playCurrent++;

                        realDownGamesList = new ArrayList<>();

                        if (playNowBeanList != null && playNowBeanList.size() > 0) {

                            for(PlayNowBean playNowBean:playNowBeanList){
                                playNowBean.setClickType(0);
                                realDownGamesList.add(playNowBean);
                            }

                            if (realDownGamesList.size() > 0) {
                                // With 15 rows on page 1 the adapter is built now. With 11 rows
                                // getDankaGame runs, and dankaGame fills the 4 missing rows.
                                if (playCurrent == 2) {
                                    if (realDownGamesList.size() == playSize) {
                                        setDownGameAdapter();
                                    } else {
                                        getDankaGame();
                                    }
                                } else {

                                    // A short page is added with its extra items by getDankaGame.
                                    if (realDownGamesList.size() >= playSize) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                downGamesAdapter.addList(realDownGamesList);
                                                downGamesAdapter.notifyDataSetChanged();
                                                GlideCacheUtil.getInstance().clearImageAllCache(activity);
                                                GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                                                GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                                            } catch (Exception e) {

                                            }

                                        }
                                    });

                                    if (realDownGamesList.size() < playSize) {
                                        getDankaGame();
                                    } else {
                                        view.refreshLayout.finishLoadMore();
                                    }

                                }
                            } else {
                                getDankaGame();
                            }

                        } else {
                            getDankaGame();
                        }

                    } else if (bean.getCode() == CommonErrorCode.loginDateError) {
                        this.bean.token = "";
                        this.bean.weChat_openid = "";
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                            }
                        });
                        module.module().destroyAllWakeUpModules(null);
                        activity.finish();
                        module.module().wakeUpModule("Login");
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    if (throwable != null) {
                        httpFail();
                    }

                }
            } else if (throwable != null) {
                httpFail();
            }
        }

    }

    /**
     * Reply to getDankaGameList, which reports success as status 0. downType 3 to 6 fills the
     * download list and switches chooseType to 3; downType 0 fills the history list and switches
     * to 4. From then on onLoadMoreMsg pages the cached extras. Any other downType changes
     * nothing, and a non-zero status only toasts.
     */
    @HttpResonse(HallAPI.dankaProtocol)
    private void dankaGame(BaseDanKaBean<DanKaGameBean> bean,Throwable throwable){
        if(bean!=null){

            if(bean.getStatus()==0){
                DanKaGameBean danKaGameBean=bean.getData();

                itemsBeanList=new ArrayList<>();
                itemsBeanList=danKaGameBean.getItems();

                danKaList=new ArrayList<>();
                danKaHistoryList=new ArrayList<>();

                if(downType==3||downType==4||downType==5||downType==6){
                    chooseType=3;

                    // No extras at all. The short page is shown as it is, through a new adapter on
                    // page 1 or appended otherwise, and paging ends.
                    if(itemsBeanList==null){
                        if(playCurrent==2){
                            setDownGameAdapter();
                        }else{

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        downGamesAdapter.addList(realDownGamesList);
                                        downGamesAdapter.notifyDataSetChanged();
                                    }catch (Exception e){

                                    }
                                }
                            });

                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.refreshLayout.finishLoadMoreWithNoMoreData();
                                view.refreshLayout.setEnableLoadMore(false);
                                view.ll_hall_bottom.setVisibility(View.VISIBLE);
                            }
                        });

                        return;
                    }

                    if(itemsBeanList.size()>0){
                        for(DanKaGameBean.ItemsBean itemsBean:itemsBeanList){
                            // Each extra becomes a download row. totalmoney supplies both the coin
                            // count and money, stoptime the remaining days, and clickType 1 makes
                            // the row open infourl in Web.
                            PlayNowBean playNowBean=new PlayNowBean();
                            playNowBean.setGameTitle(itemsBean.getAdname());
                            playNowBean.setGameSubTitle(itemsBean.getIntro());
                            playNowBean.setIconUrl(itemsBean.getImgurl());
                            playNowBean.setUcoin(itemsBean.getTotalmoney());
                            playNowBean.setMoney(BigDecimal.valueOf(itemsBean.getTotalmoney()));
                            playNowBean.setClickType(1);
                            playNowBean.setUrl(itemsBean.getInfourl());
                            playNowBean.setEndTime(itemsBean.getStoptime());
                            danKaList.add(playNowBean);
                        }
                    }

                    // fillCase compares the extras with what the page lacks, playSize minus the
                    // server page's rows. With 9 rows and 20 extras, 20 > 6 gives case 0, which
                    // adds 6 extras and leaves dankaNum at 6. With 4 extras, case 1 adds all of
                    // them and ends paging. With none, case 2 shows the page and ends.
                    int fillCase=0;
                    if(danKaList.size()>playSize-playNowBeanList.size()){
                        fillCase=0;
                    }else if(danKaList.size()>0){
                        fillCase=1;
                    }else {
                        fillCase=2;
                    }

                    switch(fillCase){
                        case 0:{
                            for(int j=0;j<playSize-playNowBeanList.size();j++){
                                realDownGamesList.add(danKaList.get(j));
                            }
                            // onLoadMoreMsg continues from this index in danKaList.
                            dankaNum=playSize-playNowBeanList.size();
                            setDownGame(0);
                            break;
                        }
                        case 1:{
                            for(int j=0;j<danKaList.size();j++){
                                realDownGamesList.add(danKaList.get(j));
                            }
                            setDownGame(1);
                            break;
                        }
                        case 2:{
                            // The rows of this page, and paging ends.
                            setDownGame(1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.refreshLayout.finishLoadMoreWithNoMoreData();
                                    view.refreshLayout.setEnableLoadMore(false);
                                    view.ll_hall_bottom.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                }
                else if(downType==0){
                    // History extras get ucoin 0 and gameType 4, so the row opens infourl in Web
                    // and shows its total coins in place of ucoin.
                    chooseType=4;

                    if(itemsBeanList==null){
                        if(playCurrent==2){
                            setMyTaskAdapter();
                        }else{

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        myPlayBeanQuickAdapter.addList(realGameHistoryList);
                                        myPlayBeanQuickAdapter.notifyDataSetChanged();
                                    }catch (Exception e){

                                    }
                                }
                            });

                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.refreshLayout.finishLoadMoreWithNoMoreData();
                                view.refreshLayout.setEnableLoadMore(false);
                                view.ll_hall_bottom.setVisibility(View.VISIBLE);
                            }
                        });

                        return;
                    }

                    if(itemsBeanList.size()>0){
                        for(DanKaGameBean.ItemsBean itemsBean:itemsBeanList){
                            MyPlayBean.RecordsBean recordsBean=new MyPlayBean.RecordsBean();
                            recordsBean.setGameTitle(itemsBean.getAdname());
                            recordsBean.setIconUrl(itemsBean.getImgurl());
                            recordsBean.setUcoin(0L);
                            recordsBean.setGameType(4);
                            recordsBean.setUrl(itemsBean.getInfourl());
                            if(!StringUtil.isNullOrEmpty(HallPresenter.this.bean.huilv)){
                                // The total is getmoney divided by the rate, truncated: 1.5 at
                                // rate "0.01" gives 150. Without a rate the total stays unset.
                                recordsBean.setTotalCoin((long)(itemsBean.getGetmoney()/Double.parseDouble(HallPresenter.this.bean.huilv)));
                            }
                            recordsBean.setGameSubTitle(itemsBean.getIntro());

                            danKaHistoryList.add(recordsBean);
                        }
                    }

                    // The same three cases apply over the history page, counted with
                    // itemsBeanList, which has the same size as danKaHistoryList. With 9 rows, 20
                    // extras give case 0 with 6 added.
                    int fillCase=0;
                    if(itemsBeanList.size()>playSize-realGameHistoryList.size()){
                        fillCase=0;
                    }else if(itemsBeanList.size()>0){
                        fillCase=1;
                    }else {
                        fillCase=2;
                    }

                    if(realGameHistoryList.size()>0){
                        switch(fillCase){
                            case 0:{
                                int fillCount=playSize-realGameHistoryList.size();
                                for(int j=0;j<fillCount;j++){
                                    realGameHistoryList.add(danKaHistoryList.get(j));
                                }
                                dankaNum=fillCount;
                                setHistoryGame(0);
                                break;
                            }
                            case 1:{
                                for(int j=0;j<danKaHistoryList.size();j++){
                                    realGameHistoryList.add(danKaHistoryList.get(j));
                                }
                                setHistoryGame(1);
                                break;
                            }
                            case 2:{
                                // The rows of this page, and paging ends.
                                setHistoryGame(1);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.refreshLayout.finishLoadMoreWithNoMoreData();
                                        view.refreshLayout.setEnableLoadMore(false);
                                        view.ll_hall_bottom.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }else {
                        // Here the server page was empty, so case 0 fills the whole playSize from
                        // extras.
                        switch(fillCase){
                            case 0:{
                                int fillCount=playSize-realGameHistoryList.size();
                                for(int j=0;j<fillCount;j++){
                                    realGameHistoryList.add(danKaHistoryList.get(j));
                                }
                                dankaNum=fillCount;
                                setHistoryGame(0);
                                break;
                            }
                            case 1:{
                                for(int j=0;j<danKaHistoryList.size();j++){
                                    realGameHistoryList.add(danKaHistoryList.get(j));
                                }
                                setHistoryGame(1);
                                break;
                            }
                            case 2:{
                                // The rows of this page, and paging ends.
                                setHistoryGame(1);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.refreshLayout.finishLoadMoreWithNoMoreData();
                                        view.refreshLayout.setEnableLoadMore(false);
                                        view.ll_hall_bottom.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }


            }else {
                // A non-zero status toasts the server message and leaves the paging state as it
                // was.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else if(throwable!=null){
            httpFail();
        }


    }

    /**
     * Acts only while bean.visibleModule is "Hall", so a reply arriving after the user has left
     * the hall is dropped. Code 1 refreshes the envelope state and opens the dialog with the list.
     * Every failure re-enables rlHallCanget so it can be tapped again.
     */
    @HttpResonse(HallAPI.redEnvelopeProtocol)
    private void redEnvelopeMsg(BaseModelBean<List<RedEnvelopeBean>> bean,Throwable throwable){

        if(!StringUtil.isNullOrEmpty(this.bean.visibleModule)&&this.bean.visibleModule.equals("Hall")){
            if(bean!=null){
                try{
                    if(bean.getCode()==1){
                        api.redEnvelopeType(this.bean.token,this.bean.deviceId);
                        view.openRedDialog(bean.getData());
                    }else if(bean.getCode()== CommonErrorCode.loginDateError){
                        this.bean.token="";
                        this.bean.weChat_openid="";
                        this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                            }
                        });
                        module.module().destroyAllWakeUpModules(null);
                        activity.finish();
                        module.module().wakeUpModule("Login");
                    }else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                view.rlHallCanget.setEnabled(true);
                            }
                        });
                    }
                }catch (Exception e){
                    httpFail();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.rlHallCanget.setEnabled(true);
                        }
                    });
                }
            }else {
                httpFail();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.rlHallCanget.setEnabled(true );
                    }
                });
            }
        }

    }

    /**
     * Calls view.openSuccess for any reply; the content is not inspected.
     */
    @HttpResonse(HallAPI.openRedEnvelopeProtocol)
    private void openRedBagMsg(BaseModelBean bean,Throwable throwable){
        view.openSuccess();
    }

    /**
     * Code 1 passes the share data and the shareType kept by toShare to view.setShare. Failures
     * toast, or return to Login on an expired session.
     */
    @HttpResonse(HallAPI.shareProtocol)
    private void getShareResponse(BaseModelBean<ShareBean> bean,Throwable throwable){

        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    view.setShare(bean.getData(),shareType);
                }else if(bean.getCode()== CommonErrorCode.loginDateError){
                    this.bean.token="";
                    this.bean.weChat_openid="";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    activity.finish();
                    module.module().wakeUpModule("Login");
                }else {
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }

        }else {
            httpFail();
        }

    }

    /**
     * Status 1 means an envelope can be taken now: the label shows the ready text and any running
     * countdown is cancelled. Otherwise open_time is parsed in the device's default time zone,
     * shifted, and counted down on the label every second, and onFinish writes the ready text
     * back.
     */
    @HttpResonse(HallAPI.redEnvelopeTypeProtocol)
    private void getRedEnvelopeType(BaseModelBean<RedEnvelopeType> bean,Throwable throwable){

        if(bean!=null){
            try{
                if(bean.getCode()==1){
                    final RedEnvelopeType redEnvelopeType=bean.getData();

                    if(redEnvelopeType.getStatus()==1){

                        module.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.text_hall_redenvelope_type.setVisibility(View.VISIBLE);
                                view.text_hall_redenvelope_type.setText("可领取");
                                // cancel stops the ticks, onFinish is then called directly to
                                // write the ready text, and the field is nulled.
                                if(countDownTimer!=null){
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                    countDownTimer=null;
                                }
                            }
                        });
                    }else {
                        String openTime=redEnvelopeType.getOpen_time();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        try {
                            Date openDate=simpleDateFormat.parse(openTime);

                            // the parsed open time is shifted forward by 8 hours
                            long leftTime=openDate.getTime()+28800000L-System.currentTimeMillis();

                            module.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-positive leftTime, meaning the open time has already
                                    // passed, makes the timer finish at once when started.
                                    countDownTimer = new CountDownTimer(leftTime, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Formats h:mm:ss with unpadded hours. 3725000 ms left
                                            // is 3725 s, which gives hour 1, minute 2 and seconds
                                            // 5, shown as "1:02:05".
                                            long timer = millisUntilFinished / 1000;
                                            int hour = (int)(timer/60/60);
                                            int minute = (int) (timer / 60%60);
                                            int seconds = (int) (timer%60);

                                            StringBuffer stringBuffer = new StringBuffer();
                                            stringBuffer.append(String.valueOf(hour));
                                            stringBuffer.append(":");
                                            if(minute>9){
                                                stringBuffer.append(String.valueOf(minute));
                                            }else {
                                                stringBuffer.append("0"+minute);
                                            }
                                            stringBuffer.append(":");
                                            if(seconds>9){
                                                stringBuffer.append(String.valueOf(seconds));
                                            }else {
                                                stringBuffer.append("0"+seconds);
                                            }
                                            view.text_hall_redenvelope_type.setText(stringBuffer.toString());
                                        }

                                        @Override
                                        public void onFinish() {
                                            view.text_hall_redenvelope_type.setText("可领取");
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            });
                        } catch (Exception e) {
                            // A parse failure is only printed. The label is still made visible
                            // below, keeping whatever text it had.
                            e.printStackTrace();
                        }

                        module.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.text_hall_redenvelope_type.setVisibility(View.VISIBLE);

                            }
                        });
                    }
                }else {
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }
        }else {
            httpFail();
        }

    }

    /**
     * Calls view.shareBack for any reply to lockShare.
     */
    @HttpResonse(HallAPI.lockShareProtocol)
    private void shareSuccess(BaseModelBean bean,Throwable throwable){
        view.shareBack();
    }

    /*************************************************************************网络请求结束*****************************************************/

    private void setDownGameAdapter(){
        // Builds downGamesAdapter over realDownGamesList and sets it on rvHallPlay, but only while
        // section 0 or 3 is active. Each row splits its title at the first run of digits followed
        // by 期, shows the part before it as the name and the rest as an issue prefix.
        try{
            if(chooseType==0||chooseType==3){
                downGamesAdapter=new QuickAdapter<PlayNowBean>(activity,realDownGamesList, R.layout.item_hall_games) {
                    @Override
                    public void convert(RViewHolder viewHolder, final PlayNowBean item) {
                        viewHolder.setRadiusImageUrl(R.id.iv_item_hallgames_logo,item.getIconUrl(),activity,R.mipmap.game_null_pic,20.0f);

                        // Example: the title "ABC12期" splits to "ABC", so finalQishu is "12期", the
                        // name shows "ABC" and the label starts "第12期|". A title without such a
                        // part leaves finalQishu empty and uses the whole title as the name.
                        String halfTitle=item.getGameTitle();
                        String qishu=halfTitle.split("\\d+期")[0];
                        viewHolder.setText(R.id.text_item_hallgames_type,item.getGameSubTitle());

                        String finalQishu=halfTitle.replace(qishu,"");
                        viewHolder.setText(R.id.text_item_hallgames_name,item.getGameTitle().replace(finalQishu,""));

                        StringBuffer gameTitleSB=new StringBuffer();
                        if(!StringUtil.isNullOrEmpty(finalQishu)){
                            gameTitleSB.append("第");
                            gameTitleSB.append(finalQishu);
                            gameTitleSB.append("|");
                        }
                        // The remaining-days label appears only when endTime is positive, placed
                        // after the issue prefix when there is one.
                        if(item.getEndTime()>0){
                            viewHolder.setVisible(R.id.text_item_hallgame_leftdata,true);
                            viewHolder.setText(R.id.text_item_hallgame_leftdata,gameTitleSB.append("剩余").append(item.getEndTime()).append("天").toString());
                        }else {
                            viewHolder.setVisible(R.id.text_item_hallgame_leftdata,false);
                        }
                        StringBuffer stringBuffer=new StringBuffer();
                        // Same 万 rule as the play-now rows: 30000 shows "+3万U币".
                        if(item.getUcoin()>=10000){
                            stringBuffer.append("+");
                            stringBuffer.append(item.getUcoin()/10000);
                            stringBuffer.append("万U币");
                        }else {
                            stringBuffer.append("+");
                            stringBuffer.append(item.getUcoin());
                            stringBuffer.append("U币");
                        }
                        viewHolder.setText(R.id.text_item_hallgames_money,stringBuffer.toString());

                        viewHolder.setOnClickListener(R.id.rl_item_hall_games, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(activity,"ylz_click_begindownload");
                                // clickType 0 rows came from the server and open GameDetail.
                                // clickType 1 rows are extras and open their url in Web with title
                                // and icon.
                                if(item.getClickType()==0){
                                    module.module().wakeUpModule("GameDetail",new Session().put("gameId",item.getGameId()));
                                }else{
                                    module.module().wakeUpModule("Web",new Session().put("url",item.getUrl()).put("gameName",item.getGameTitle()).put("imageUrl",item.getIconUrl()));
                                }

                            }
                        });
                    }
                };

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.rvHallPlay.setAdapter(downGamesAdapter);
                    }
                });

                GlideCacheUtil.getInstance().clearImageAllCache(activity);
                GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
            }
        }catch (Exception e){

        }

    }

    /**
     * Builds myPlayBeanQuickAdapter over realGameHistoryList for section 2 or 4 and sets it on
     * rvHallPlay4. A row shows ucoin when positive, otherwise totalCoin when it is neither null
     * nor 0. Otherwise it hides the coin line and shows the subtitle.
     */
    private void setMyTaskAdapter(){
        try{
            if(chooseType==2||chooseType==4){
                myPlayBeanQuickAdapter = null;
                myPlayBeanQuickAdapter=new QuickAdapter<MyPlayBean.RecordsBean>(activity,realGameHistoryList, R.layout.item_mygame) {
                    @Override
                    public void convert(RViewHolder viewHolder, final MyPlayBean.RecordsBean item) {
                        viewHolder.setRadiusImageUrl(R.id.iv_item_mygame_gamepic,item.getIconUrl(),activity,R.mipmap.game_null_pic,20.0f);
                        viewHolder.setText(R.id.text_item_mygame_gamename,item.getGameTitle());

                        if(item.getUcoin()>0){
                            StringBuffer stringBuffers=new StringBuffer();

                            if(item.getUcoin()>=10000){
                                stringBuffers.append(item.getUcoin()/10000);
                                stringBuffers.append("万U币");
                            }else {
                                stringBuffers.append(item.getUcoin());
                                stringBuffers.append("U币");
                            }
                            viewHolder.setVisible(R.id.ll_item_mygame_unum,true);
                            viewHolder.setText(R.id.text_item_mygame_unum,stringBuffers.toString());
                        }else {

                            Long moneys = item.getTotalCoin();
                            if (moneys != null) {

                                StringBuffer stringBuffers = new StringBuffer();
                                if (moneys == 0) {
                                    viewHolder.setVisible(R.id.ll_item_mygame_unum, false);
                                    if(!StringUtil.isNullOrEmpty(item.getGameSubTitle())){
                                        viewHolder.setText(R.id.text_item_mygame_msg, item.getGameSubTitle());
                                    }
                                } else {
                                    if (moneys >= 10000) {
                                        stringBuffers.append(moneys / 10000);
                                        stringBuffers.append("万U币");
                                    } else {
                                        stringBuffers.append(moneys);
                                        stringBuffers.append("U币");
                                    }
                                    viewHolder.setVisible(R.id.ll_item_mygame_unum, true);
                                    viewHolder.setText(R.id.text_item_mygame_unum, stringBuffers.toString());
                                }
                            } else {
                                viewHolder.setVisible(R.id.ll_item_mygame_unum, false);
                                if(!StringUtil.isNullOrEmpty(item.getGameSubTitle())){
                                    viewHolder.setText(R.id.text_item_mygame_msg, item.getGameSubTitle());
                                }
                            }
                        }

                        viewHolder.setOnClickListener(R.id.rl_item_mygame, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // gameType picks the destination: 0 opens GameDetail, 1 and 3 open
                                // H5GameDetail marked playnow or small, and 4 opens Web with the
                                // url. Other types do nothing.
                                if(item.getGameType()==0){
                                    module.module().wakeUpModule("GameDetail",new Session().put("gameId",item.getGameId()));
                                }
                                else if(item.getGameType()==1){
                                    module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",item.getGameId()).put("gameIcon",item.getIconUrl()).put("comeType","playnow"));
                                }
                                else if(item.getGameType()==3){
                                    module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",item.getGameId()).put("gameIcon",item.getIconUrl()).put("comeType","small"));
                                }
                                else if(item.getGameType()==4){
                                    module.module().wakeUpModule("Web",new Session().put("url",item.getUrl()));
                                }

                            }
                        });
                    }
                };

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.rvHallPlay4.setAdapter(myPlayBeanQuickAdapter);
                    }
                });
                GlideCacheUtil.getInstance().clearImageAllCache(activity);
                GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
            }
        }catch (Exception e){

        }

    }

    // the request is signed with an MD5 over app id, device, type, user and secret
    private void getDankaGame(){
        // Builds the signing input by joining, in order, the fixed app id, deviceId, type "2", the
        // openid and channel id joined by $, and the fixed app secret. The request carries that
        // same user string, the device and type 2, plus downType. It is stored in call, so a
        // section change cancels it.
        stringBuffer=new StringBuffer();
        stringBuffer.append("YOUR_APP_ID").append(bean.deviceId).append("2")
                .append(bean.weChat_openid+"$"+ChannelEnum.COMMON.getChannelId()).append("YOUR_APP_SECRET");

        // api is rebuilt from the http client before this one request.
        api=module.httpClient().buildService(HallAPI.class);
        call=api.getDankaGameList(bean.weChat_openid+"$"+ChannelEnum.COMMON.getChannelId(),"YOUR_APP_ID",bean.deviceId,2,CheckUtil.getMD5(stringBuffer.toString()),downType);
    }

    /**
     * Appends the filled page to the download list, or builds the adapter if none exists yet.
     * lastPage 1 means the extra items are used up, so paging stops and the bottom footer is shown.
     * 0 means more local pages remain, so load-more stays enabled.
     */
    private void setDownGame(final int lastPage){
        if(chooseType==0||chooseType==3){
            // With an adapter, the filled page is appended. Without one, as after a reset,
            // setDownGameAdapter wraps realDownGamesList, which already holds the page plus its
            // extras.
            if(downGamesAdapter!=null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downGamesAdapter.addList(realDownGamesList);
                            view.refreshLayout.finishLoadMore();
                        }catch (Exception e){
                            view.refreshLayout.finishLoadMore();
                        }
                    }
                });

            }else {
                setDownGameAdapter();
            }
            if(lastPage==1){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshLayout.finishLoadMoreWithNoMoreData();
                        view.refreshLayout.setEnableLoadMore(false);
                        view.ll_hall_bottom.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshLayout.setNoMoreData(false);
                    }
                });
            }

        }
    }

    /**
     * History counterpart of setDownGame, with the same meaning of lastPage; lastPage 0 sends
     * nothing to the refresh layout. The adapter built here shows totalCoin only when bean.huilv
     * is set, since extra totals come from the rate.
     */
    private void setHistoryGame(final int lastPage){
        if(chooseType==4||chooseType==2){

            if(myPlayBeanQuickAdapter!=null){

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            myPlayBeanQuickAdapter.addList(realGameHistoryList);
                            view.refreshLayout.finishLoadMore();
                            GlideCacheUtil.getInstance().clearImageAllCache(activity);
                            GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                            GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
                        }catch (Exception e){
                            view.refreshLayout.finishLoadMore();
                        }
                    }
                });
            }else {
                myPlayBeanQuickAdapter = null;
                myPlayBeanQuickAdapter=new QuickAdapter<MyPlayBean.RecordsBean>(activity,realGameHistoryList, R.layout.item_mygame) {
                    @Override
                    public void convert(RViewHolder viewHolder, final MyPlayBean.RecordsBean item) {

                        viewHolder.setRadiusImageUrl(R.id.iv_item_mygame_gamepic,item.getIconUrl(),activity,R.mipmap.game_null_pic,20.0f);
                        viewHolder.setText(R.id.text_item_mygame_gamename,item.getGameTitle());

                        String huilv = HallPresenter.this.bean.huilv;
                        if(item.getUcoin()>0){
                            StringBuffer stringBuffers=new StringBuffer();

                            if(item.getUcoin()>=10000){
                                stringBuffers.append(item.getUcoin()/10000);
                                stringBuffers.append("万U币");
                            }else {
                                stringBuffers.append(item.getUcoin());
                                stringBuffers.append("U币");
                            }
                            viewHolder.setVisible(R.id.ll_item_mygame_unum,true);
                            viewHolder.setText(R.id.text_item_mygame_unum,stringBuffers.toString());
                        }else {

                            StringBuffer stringBuffers = new StringBuffer();

                            if (!StringUtil.isNullOrEmpty(huilv)) {
                                long  moneys = item.getTotalCoin();
                                if (moneys == 0) {
                                    viewHolder.setVisible(R.id.ll_item_mygame_unum, false);
                                    if(!StringUtil.isNullOrEmpty(item.getGameSubTitle())){
                                        viewHolder.setText(R.id.text_item_mygame_msg, item.getGameSubTitle());
                                    }
                                } else {
                                    if (moneys >= 10000) {
                                        stringBuffers.append(moneys / 10000);
                                        stringBuffers.append("万U币");
                                    } else {
                                        stringBuffers.append(moneys);
                                        stringBuffers.append("U币");
                                    }
                                    viewHolder.setVisible(R.id.ll_item_mygame_unum, true);
                                    viewHolder.setText(R.id.text_item_mygame_unum, stringBuffers.toString());
                                }
                            } else {
                                viewHolder.setVisible(R.id.ll_item_mygame_unum, false);
                                if(!StringUtil.isNullOrEmpty(item.getGameSubTitle())){
                                    viewHolder.setText(R.id.text_item_mygame_msg, item.getGameSubTitle());
                                }
                            }
                        }

                        viewHolder.setOnClickListener(R.id.rl_item_mygame, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(item.getGameType()==0){
                                    module.module().wakeUpModule("GameDetail",new Session().put("gameId",item.getGameId()));
                                }
                                else if(item.getGameType()==1){
                                    module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",item.getGameId()).put("gameIcon",item.getIconUrl()).put("comeType","playnow"));
                                }
                                else if(item.getGameType()==3){
                                    module.module().wakeUpModule("H5GameDetail",new Session().put("gameId",item.getGameId()).put("gameIcon",item.getIconUrl()).put("comeType","small"));
                                }
                                else if(item.getGameType()==4){
                                    module.module().wakeUpModule("Web",new Session().put("url",item.getUrl()));
                                }

                            }
                        });
                    }
                };

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.rvHallPlay4.setAdapter(myPlayBeanQuickAdapter);
                    }
                });
                GlideCacheUtil.getInstance().clearImageAllCache(activity);
                GlideCacheUtil.getInstance().clearImageDiskCache(activity);
                GlideCacheUtil.getInstance().clearImageMemoryCache(activity);
            }
            // lastPage 1: extras are used up, so paging ends and the bottom footer appears.
            if(lastPage==1){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshLayout.finishLoadMoreWithNoMoreData();
                        view.refreshLayout.setEnableLoadMore(false);
                        view.ll_hall_bottom.setVisibility(View.VISIBLE);
                    }
                });
            }

        }
    }

    /**
     * Shows OpenNoticeDialog when Utils.isPermissionOpen reports false, first saving openNotice as
     * "true" so getTips does not offer it again. Back presses and outside taps cannot dismiss the
     * dialog. Its open button goes to settings through Utils.openPermissionSetting, and its cancel
     * button just closes it.
     */
    private void openPopupPermission(){
        try{
            if(!Utils.isPermissionOpen(activity)){
                bean.openNotice="true";
                bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();

                final OpenNoticeDialog openNoticeDialog=new OpenNoticeDialog(activity);
                openNoticeDialog.show();
                openNoticeDialog.setCancelable(false);
                openNoticeDialog.setCanceledOnTouchOutside(false);

                openNoticeDialog.setClicklistener(new OpenNoticeDialog.ClickListenerInterface() {
                    @Override
                    public void doOpen() {
                        openNoticeDialog.dismiss();

                        Utils.openPermissionSetting(activity);
                    }

                    @Override
                    public void doCancle() {
                        openNoticeDialog.dismiss();
                    }
                });
            }
        }catch (Exception e){

        }

    }

    /**
     * Generic network-failure toast, posted through runOnUiThread so callers need not be on the UI
     * thread.
     */
    private void httpFail(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
            }
        });
    }


    //获取存储权限
    private void requestPermission(String... permissions) {
        // Asks for both storage permissions through AndPermission with RuntimeRationale. A grant
        // opens the update dialog; a denial toasts and offers the settings dialog.
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openUpdatePop();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "请前往设置允许读写内存卡权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                        showSettingDialog(activity, permissions);
                    }
                })
                .start();

    }

    /**
     * Display settings dialog.
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        // transformText turns the permission strings into readable names, listed one per line
        // under the message header.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请在设置中允许权限\n" + TextUtils.join("\n", permissionNames);

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes to settings. Coming back asks again through setPermission's
                        // onComeback, so a user who still refuses sees this dialog again until
                        // cancel is pressed.
                        setPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Open the permission settings and ask again on return.
     */
    private void setPermission() {
        AndPermission.with(activity)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestPermission( "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                })
                .start();
    }

    //打开更新弹窗
    private void openUpdatePop(){
        // Shows UpLoadDialog with the values versionMsg kept; two-character \n sequences in the
        // version text become real line breaks. Neither back nor outside taps close it.
        try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final UpLoadDialog upLoadDialog=new UpLoadDialog(activity,updateVersion,versionBean.getVersionInfo().replace("\\n","\n"),states);
                    upLoadDialog.show();
                    upLoadDialog.setCanceledOnTouchOutside(false);
                    upLoadDialog.setCancelable(false);

                    upLoadDialog.setClicklistener(new UpLoadDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            upLoadDialog.dismiss();
                            // states 1 opens UpdateManager's download dialog. Any other state
                            // stores downloadUrl under "downloadUrl" in SPUtil before
                            // LoadingService.startDownload is called.
                            if (states == 1) {
                                UpdateManager updateManager = new UpdateManager(activity,downloadUrl, states);
                                updateManager.showDownloadDialog();

                                updateManager.setClicklistener(new UpdateManager.ClickListenerInterface() {
                                    @Override
                                    public void doCancle() {
                                    }
                                });
                            } else {
                                SPUtil.saveString("downloadUrl", downloadUrl);
                                LoadingService.startDownload(activity);
                            }
                        }

                        @Override
                        public void doCancle() {
                            upLoadDialog.dismiss();
                        }
                    });
                }
            });
        }catch (Exception e){
        }

    }

    @Subscribe
    public void onEventMainThread(WeiXin weixin) {
        String msg=weixin.getMsg();
        if(msg.equals("分享回调Hall")&&eventBusType.equals("Hall")){
            lockShare(String.valueOf(redPosition),String.valueOf(shareType+1));
        }
    }

}
