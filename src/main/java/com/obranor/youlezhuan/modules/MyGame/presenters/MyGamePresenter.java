/*
 * Presenter that loads the user's game records page by page and passes them to MyGameView.
 * getMoreGame sends the request with the stored token. The reply arrives in getMyGame, which
 * carries the same protocol number as the request. A first page builds the list adapter, later
 * pages are appended to it, and once the last page is reached the view stops loading more. An
 * expired-login code clears the stored login and moves the user to the Login module.
 */
package com.obranor.youlezhuan.modules.MyGame.presenters;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.MyGame.MyGameAPI;
import com.obranor.youlezhuan.modules.MyGame.MyGameModule;
import com.obranor.youlezhuan.modules.MyGame.MyGameView;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGamePresenter implements IMyGamePresenter {

    TokenBean bean;
    /**
     * Page of the last request. getMyGame reads it to tell a first page from a later one.
     */
    private int current =1;
    /**
     * Page count from the latest successful reply.
     */
    private int totalPage;
    QuickAdapter<MyPlayBean.RecordsBean> playNowBeanQuickAdapter;

    private MyGameModule myGameModule;
    private MyGameView myGameView;

    public MyGamePresenter(MyGameModule myGameModule,MyGameView myGameView){
        this.myGameModule=myGameModule;
        this.myGameView=myGameView;
        // The stored "token" record supplies the token and deviceId headers for every request this
        // presenter sends.
        bean = this.myGameModule.db().selectDB("token", TokenBean.class);
        bean.push();
    }

    @Override
    public void getMoreGame(int current, int size, String gameTitle) {
        this.current = current;
        myGameModule.httpClient().buildService(MyGameAPI.class).getMyGame(bean.token, bean.deviceId, this.current, size, gameTitle);
    }

    @Override
    public void back() {
        myGameView.getContext().finish();

        myGameModule.module().destroyModule("MyGame",null);
    }

    @HttpResonse(MyGameAPI.myGameProtocol)
    public void getMyGame(final BaseModelBean<MyPlayBean> beanBaseModel, Throwable throwable){
        if (beanBaseModel!=null){
            // Code 1 is success. Any other code is shown as an error, and the expired-login code
            // is handled on its own.
            if (beanBaseModel.getCode()==1){
                MyPlayBean myPlayBean = beanBaseModel.getData();
                totalPage = myPlayBean.getPages();
                List<MyPlayBean.RecordsBean> recordsBeanList =new ArrayList<>();
                recordsBeanList = myPlayBean.getRecords();
                // A page-1 reply, whether from startup or a new search, builds a new adapter over
                // this list, so the earlier results are dropped from the screen.
                if (current==1){
                    playNowBeanQuickAdapter=new QuickAdapter<MyPlayBean.RecordsBean>(myGameView.getContext(),recordsBeanList,R.layout.item_mygame) {
                        @Override
                        public void convert(RViewHolder holder, final MyPlayBean.RecordsBean item) {
                            holder.setImageUrl(R.id.iv_item_mygame_gamepic,item.getIconUrl(),myGameView.getContext(),R.mipmap.game_null_pic);
                            holder.setText(R.id.text_item_mygame_gamename,item.getGameTitle());
                            // Shows the record's coin count followed by a fixed unit label.
                            holder.setText(R.id.text_item_mygame_unum,new StringBuffer().append(item.getUcoin()).append("U币").toString());
                            holder.setOnClickListener(R.id.btn_item_mygame_enter, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The enter button opens GameDetail and passes this record's
                                    // gameId in the Session.
                                    myGameModule.module().wakeUpModule("GameDetail",new Session().put("gameId",item.getGameId()));
                                }
                            });
                        }
                    };
                    myGameView.setFirstMsg(playNowBeanQuickAdapter);
                }else {
                    myGameView.setMoreMsg(playNowBeanQuickAdapter,recordsBeanList);
                }
                // With pages = 3, the reply for page 3 meets 3 >= 3 and stops further loading. A
                // reply with 0 pages does the same on page 1.
                if (current>=totalPage){
                    myGameView.noMoreMsg();
                }
            }else {
                if (beanBaseModel.getCode()== CommonErrorCode.loginDateError){
                    // token and weChat_openid are blanked and saved back, encrypted with the
                    // shared db key. After that, every woken module is destroyed and the Login
                    // module is started.
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    myGameView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(myGameView.getContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    myGameModule.module().destroyAllWakeUpModules(null);
                    myGameView.getContext().finish();
                    myGameModule.module().wakeUpModule("Login");
                }else {
                    myGameView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(myGameView.getContext(), beanBaseModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }else {
            // A null reply is logged and reported to the user as a network failure through a
            // toast.
            Log.e("sfdgfgd","task_records接口报错");
            httpFail();
        }
    }

    private void httpFail(){
        // The toast is posted through runOnUiThread, as is every UI change made from the reply
        // handler.
        myGameView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(myGameView.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
