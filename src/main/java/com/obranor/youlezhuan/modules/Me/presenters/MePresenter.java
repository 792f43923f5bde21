/*
 * Backs the personal-centre screen: it passes user actions to other modules by name through the
 * module router, sends requests on the shared HTTP client, and turns each reply into a view
 * update, a toast or a forced return to login. Requests go out through CommonAPI and MeAPI, and
 * replies come back to the private methods tagged with @HttpResonse for the matching protocol.
 * Requests and reply handlers share the one TokenBean loaded in the constructor, which carries the
 * token and device id and caches the exchange rate and download URL. The user-message reply chains
 * a task-count request, and the file also holds the share-image, app-market and cache-clearing
 * helpers.
 */
package com.obranor.youlezhuan.modules.Me.presenters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.utils.CreateZxing;
import com.obranor.utils.EmojiData;
import com.obranor.widget.ShareView;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.bean.MyTaskBean;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.bean.VersionBean;
import com.obranor.youlezhuan.modules.Common.ChannelEnum;
import com.obranor.youlezhuan.modules.Common.CommonAPI;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Me.MeAPI;
import com.obranor.youlezhuan.modules.Me.MeFragmentModule;
import com.obranor.youlezhuan.modules.Me.MeFragmentView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MePresenter implements IMePresenter{
    /**
     * Supplies the activity, HTTP client, local DB and module router used throughout the
     * presenter.
     */
    private MeFragmentModule meFragmentModule;
    /**
     * Receives parsed reply data on success; the presenter only writes to it and never reads from
     * it.
     */
    private MeFragmentView meFragmentView;
    /**
     * Assigned only by getHuiLv, getMyGame and getVersion; inviteFriends and the user-message
     * reply both call it, so one of those three must have run first.
     */
    MeAPI meAPI;
    CommonAPI commonAPI;
    /**
     * Login record read under the "token" key. Handlers blank token and weChat_openid on an
     * expired login and store huilv and dowurl, each time re-encrypting with CommonSecurity.dbKey
     * and committing.
     */
    TokenBean bean;

    public MePresenter(MeFragmentModule meFragmentModule, MeFragmentView meFragmentView) {
        this.meFragmentModule = meFragmentModule;
        this.meFragmentView = meFragmentView;
        commonAPI = meFragmentModule.httpClient().buildService(CommonAPI.class);
        // Its token and deviceId authenticate the requests sent below.
        bean = meFragmentModule.db().selectDB("token",TokenBean.class);
        bean.push();
    }

    @Override
    public void toMarket() {
        final Intent intent = getIntent(meFragmentModule.activity);
        // noMarket is true when no activity resolves the market intent. The user sees the same toast
        // then, and also when startActivity throws ActivityNotFoundException.
        final boolean noMarket = judge(meFragmentModule.activity,intent);
        meFragmentModule.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!noMarket) {
                    try {
                        meFragmentModule.activity.startActivity(intent);
                    }catch (ActivityNotFoundException anfe) {
                        Toast.makeText(meFragmentModule.activity,"未检测到手机带有应用市场",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(meFragmentModule.activity,"未检测到手机带有应用市场",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void toWithDrawal() {
        Session session = new Session();
        session.put("intType",1);
        meFragmentModule.module().wakeUpModule("WithDrawal",session);
    }

    @Override
    public void inviteFriends() {
        // The reply arrives in getShareType, which picks image, plain-text or HTML sharing from
        // the returned type.
        meAPI.getShareType(bean.token,bean.deviceId);
    }


    @Override
    public void joinWechat() {
        meFragmentModule.module().wakeUpModule("JoinWechat",new Session().put("inComeType","0"));
    }

    @Override
    public void bindPhone() {
        Session session = new Session();
        session.put("type", "mefragment");
        meFragmentModule.module().wakeUpModule("SmsLogin", session);
    }

    @Override
    public void getUserMsg() {
        // The reply goes to getUserMsgResponse, which then requests the task count.
        commonAPI.getUserMsg(bean.token,bean.deviceId);
    }

    @Override
    public void getHuiLv() {
        // Each call builds a fresh MeAPI service and keeps it in meAPI for later calls; the "rate"
        // config reply lands in getHuiLvResponse.
        meAPI = meFragmentModule.httpClient().buildService(MeAPI.class);
        meAPI.getConstantConfig("rate");
    }

    @Override
    public void getMyGame(int pageIndex, int pageSize, String gameTitle) {
        meAPI = meFragmentModule.httpClient().buildService(MeAPI.class);
        meAPI.getMyGame(bean.token,bean.deviceId,pageIndex,pageSize,gameTitle);
    }

    @Override
    public void getVersion() {
        meAPI = meFragmentModule.httpClient().buildService(MeAPI.class);
        // Sends the common channel id and the installed version name with surrounding whitespace
        // trimmed; the reply lands in getVersionResponse.
        meAPI.getVersion(ChannelEnum.COMMON.getChannelId(), CheckUtil.getVersion(meFragmentModule.activity).trim());
    }

    @Override
    public void toSetting() {
        meFragmentModule.module().wakeUpModule("Setting");
    }

    @Override
    public void clickUnum() {
        meFragmentModule.module().wakeUpModule("BalanceDetail");
    }

    @Override
    public void toMyTask() {
        meFragmentModule.module().wakeUpModule("MyTask");
    }

    @Override
    public void clickGame(int type,String gameId) {
        // Type 0 opens one game's detail page with its id; any other value opens the full MyGame
        // list.
        if (type == 0) {
            meFragmentModule.module().wakeUpModule("GameDetail",new Session().put("gameId",gameId));
        }else {
            meFragmentModule.module().wakeUpModule("MyGame");
        }
    }

    @Override
    public void toCommonQuestion() {
        meFragmentModule.module().wakeUpModule("SelfGame",new Session().put("selfUrl", "https://help.example/faq")
        .put("type","1"));
    }

    @Override
    public void cleanApp(String path) {
        // Passes true so files under path are removed and success is reported once the top
        // directory is empty.
        deleteFolderFile(path,true);
    }

    @Override
    public void feedback() {
        meFragmentModule.module().wakeUpModule("SelfGame",new Session().put("selfUrl", "http://feedback.example/form")
                .put("type","1"));
    }

    /**
     * Reply to getUserMsg. Code 1 passes the data, the activity and the token bean to the view;
     * CommonErrorCode.loginDateError logs the user out; any other code shows the server message.
     * Toasts are posted through runOnUiThread so they run on the UI thread.
     */
    @HttpResonse(CommonAPI.userMsgProtocol)
    private void getUserMsgResponse(BaseModelBean<UserMsgBean> baseModelBean,Throwable throwable){
        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    meFragmentView.setUserMsg(baseModelBean.getData(),meFragmentModule.activity, bean);
                }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                    // Expired login: blank the token and WeChat openid and persist the encrypted
                    // record first, then tear down every woken module, finish this activity and
                    // open Login.
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save()
                            .serialize()
                            .encrypt(CommonSecurity.dbKey)
                            .commit();
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    meFragmentModule.module().destroyAllWakeUpModules(null);
                    meFragmentModule.activity.finish();
                    meFragmentModule.module().wakeUpModule("Login");
                    // Returning here skips the task-count request at the end of the method.
                    return;
                } else {
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity,baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e) {
                // Any exception thrown while handling the reply shows the generic network-failure
                // toast.
                httpFail();
            }
        }else {
            httpFail();
        }
        // The task count request runs after every outcome but an expired login, including a null
        // reply.
        meAPI.getMyTask(bean.token,bean.deviceId,1,8);
    }

    /**
     * Reply to getHuiLv. On code 1 the config content is stored as text in bean.huilv and
     * committed before the view shows the rate, so the cached value is already saved if the view
     * call throws. Expired login and other codes follow the same branches as getUserMsgResponse,
     * without a chained request.
     */
    @HttpResonse(MeAPI.getHuiLv)
    private void getHuiLvResponse(BaseModelBean<ConstantConfigBean> baseModelBean,Throwable throwable) {
        if (baseModelBean != null) {
        try {
            if (baseModelBean.getCode() == 1) {
                bean.huilv = String.valueOf(baseModelBean.getData().getContent());
                bean.save()
                        .serialize()
                        .encrypt(CommonSecurity.dbKey)
                        .commit();
                meFragmentView.setHuiLv(baseModelBean.getData(),meFragmentModule.activity);
            }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                bean.token = "";
                bean.weChat_openid = "";
                bean.save()
                        .serialize()
                        .encrypt(CommonSecurity.dbKey).
                        commit();
                meFragmentModule.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(meFragmentModule.activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                    }
                });
                meFragmentModule.module().destroyAllWakeUpModules(null);
                meFragmentModule.activity.finish();
                meFragmentModule.module().wakeUpModule("Login");
            }else {
                meFragmentModule.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(meFragmentModule.activity,baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e) {
            httpFail();
        }}else {
            httpFail();
        }
    }

    /**
     * Reply to getMyGame: code 1 hands the page of games to the view; expired login, other codes,
     * exceptions and null replies are handled as in getHuiLvResponse.
     */
    @HttpResonse(MeAPI.myPlayProtocol)
    private void getMyGameResponse(BaseModelBean<MyPlayBean> baseModelBean,Throwable throwable) {
        if (baseModelBean != null) {
        try {
            if (baseModelBean.getCode() == 1) {
                meFragmentView.setMyGame(baseModelBean.getData(),meFragmentModule.activity);
            }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                bean.token = "";
                bean.weChat_openid = "";
                bean.save()
                        .serialize()
                        .encrypt(CommonSecurity.dbKey)
                        .commit();
                meFragmentModule.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(meFragmentModule.activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                    }
                });
                meFragmentModule.module().destroyAllWakeUpModules(null);
                meFragmentModule.activity.finish();
                meFragmentModule.module().wakeUpModule("Login");
            }else {
                meFragmentModule.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(meFragmentModule.activity,baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e) {
            httpFail();
        }}else {
            httpFail();
        }
    }

    /**
     * Reply to getVersion: on code 1 the download URL is cached in bean.dowurl and committed
     * before the view gets the version data.
     */
    @HttpResonse(MeAPI.versionProtocol)
    private void getVersionResponse(BaseModelBean<VersionBean> baseModelBean,Throwable throwable) {
        // A null reply falls through with no toast here, unlike the other handlers.
        if (baseModelBean !=null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    bean.dowurl = baseModelBean.getData().getDownloadUrl();
                    bean.save()
                            .serialize()
                            .encrypt(CommonSecurity.dbKey)
                            .commit();
                    meFragmentView.setVersion(baseModelBean.getData(),meFragmentModule.activity);
                } else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save()
                            .serialize()
                            .encrypt(CommonSecurity.dbKey).
                            commit();
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    meFragmentModule.module().destroyAllWakeUpModules(null);
                    meFragmentModule.activity.finish();
                    meFragmentModule.module().wakeUpModule("Login");
                } else {
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e) {
                // Exceptions propagate to whatever invoked this handler instead of becoming the
                // network toast.
                throw e;
            }
        }
    }

    /**
     * Reply to the task request chained from getUserMsgResponse (page 1, 8 per page); code 1 shows
     * only the total count of tasks.
     */
    @HttpResonse(MeAPI.myTaskProtocol)
    private void getMyTaskResponse(BaseModelBean<MyTaskBean> baseModelBean,Throwable throwable) {
        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    MyTaskBean myTaskBean = baseModelBean.getData();
                    meFragmentView.setMyTaskNum(myTaskBean.getTotal(),meFragmentModule.activity);
                }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError) {
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save()
                            .serialize()
                            .encrypt(CommonSecurity.dbKey).
                            commit();
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    meFragmentModule.module().destroyAllWakeUpModules(null);
                    meFragmentModule.activity.finish();
                    meFragmentModule.module().wakeUpModule("Login");
                } else {
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e) {
                httpFail();
            }
        }else {
            httpFail();
        }
    }

    /**
     * Reply to inviteFriends. Code 1 shares by type: 2 builds a poster image, 0 sends plain text
     * with a random emoji prefix, 1 sends content plus URL as HTML, and any other type does
     * nothing. There is no expired-login branch here, so every non-1 code just toasts the server
     * message.
     */
    @HttpResonse(MeAPI.shareProtocol)
    private void getShareType(BaseModelBean<ShareBean> baseModelBean,Throwable throwable) {
        if (baseModelBean != null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    final ShareBean shareBean = baseModelBean.getData();
                    final int type = shareBean.getType();
                    if (type == 2) {
                        // The poster background is fetched with its own OkHttpClient; when imgUrl
                        // is null or empty nothing is shared and no toast appears.
                        OkHttpClient client = new OkHttpClient();
                        if (!StringUtil.isNullOrEmpty(shareBean.getImgUrl())) {
                            Request request = new Request.Builder().url(shareBean.getImgUrl()).build();
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(meFragmentModule.activity,"网络异常",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // This callback runs on an OkHttp worker thread; only the
                                    // failure toast is posted to the UI thread. The downloaded
                                    // bytes become the background bitmap, drawn together with a QR
                                    // code of the share URL and the share text.
                                    byte [] picByte = response.body().bytes();
                                    Bitmap bitmapPic= BitmapFactory.decodeByteArray(picByte,0,picByte.length);

                                    Bitmap QrBitmap = CreateZxing.generateQRCode(shareBean.getUrl());

                                    ShareView shareView = new ShareView(meFragmentModule.activity);
                                    shareView.setZxing(QrBitmap);
                                    shareView.setBackPic(bitmapPic);
                                    shareView.setText(shareBean.getContent());
                                    Bitmap layoutBitmap = shareView.createImage();
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_SEND);
                                    // saveBitmap rewrites share.jpg on each share and returns null
                                    // on an IOException, in which case the intent carries no
                                    // usable stream.
                                    i.putExtra(Intent.EXTRA_STREAM,saveBitmap(layoutBitmap,"share",meFragmentModule.activity));
                                    i.setType("image/jpeg");
                                    meFragmentModule.activity.startActivity(Intent.createChooser(i,"邀请好友"));
                                }
                            });
                        }
                    }else if (type == 0) {
                        ArrayList<String> emojiString = EmojiData.initEmojiString();
                        Random random = new Random();
                        Intent intent=new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // nextInt(size) picks an index from 0 to size-1; with three emoji strings,
                        // a draw of 2 prefixes the third. An empty list makes nextInt throw, which
                        // the catch turns into the network toast.
                        intent.putExtra(Intent.EXTRA_TEXT, emojiString.get(random.nextInt(emojiString.size()))+shareBean.getContent());
                        meFragmentModule.activity.startActivity(Intent.createChooser(intent, "邀请好友"));
                        emojiString.clear();
                    }else if (type == 1) {
                        Intent intent=new Intent(Intent.ACTION_SEND);
                        intent.setType("text/html");
                        // Content and URL are joined with no separator between them.
                        intent.putExtra(Intent.EXTRA_TEXT, shareBean.getContent() + shareBean.getUrl());
                        meFragmentModule.activity.startActivity(Intent.createChooser(intent, "邀请好友"));
                    }
                }else {
                    meFragmentModule.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(meFragmentModule.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e) {
                httpFail();
            }
        }else {
            httpFail();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to <external storage>/DownLoad/<picName>.jpg,
     * creating the folder and file if absent and replacing earlier contents. Returns a content URI
     * under the authority <package>.fileprovider, or null if any file step throws an IOException.
     */
    private static Uri saveBitmap(Bitmap bm,String picName,Context context) {
        try {
            String savePath= Environment.getExternalStorageDirectory() + "/DownLoad/"+picName+".jpg";
            File f = new File(savePath);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            return FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",new File(savePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 没有可处理该 Intent 的应用市场时返回 true
    public static boolean judge(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // GET_RESOLVED_FILTER only affects what each ResolveInfo carries; any match at all counts
        // as a market being present.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (activities == null || activities.size() <= 0) {
            return true;
        }
        return false;
    }
    public static Intent getIntent(Context context) {
        // The market scheme plus this app's package name points a store app at this app's own
        // listing.
        Uri uri = Uri.parse("market://details?id="+context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent;
    }

    /**
     * Shared failure path for null replies and handler exceptions; posts the toast to the UI
     * thread.
     */
    private void httpFail() {
        meFragmentModule.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(meFragmentModule.activity,"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // An empty or null path does nothing and shows no toast.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children always get true, so nested files are removed even when the top
                        // call passes false.
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    }
                    else {// 目录
                        if (file.listFiles().length == 0) {// 目录已清空，提示清除成功
                            meFragmentModule.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(meFragmentModule.activity.getApplicationContext(),"清除成功",Toast.LENGTH_SHORT).show();
                                }
                            });
                            meFragmentView.cleanSuccess(meFragmentModule.activity);
                        }
                    }
                }
            } catch (Exception e) {
                // Each recursive call has its own catch, so a failure under one child shows the
                // retry toast and the parent still goes on with its remaining children.
                e.printStackTrace();
                meFragmentModule.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(meFragmentModule.activity,"清除异常，请重新清除",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
