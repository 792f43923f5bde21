/*
 * Asks the server for a join image (group or public account, chosen by inComeType), hands the
 * returned data to the view, and on request downloads the picture at imageUrl and saves it to the
 * device gallery. getImage sends the request, and onJoinWechatResponse is the method tagged for
 * its reply. setHandler supplies the URL and the Handler that requestPermission's worker thread
 * posts to. Saving starts only after storage permission is granted, runs on a new thread, and
 * reports SAVE_BEGIN, then SAVE_SUCCESS or SAVE_FAILURE, as each message's what value.
 */
package com.obranor.youlezhuan.modules.Me.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.widget.RuntimeRationale;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.JoinWechatGroupBean;
import com.obranor.youlezhuan.modules.Me.JoinWechatModule;
import com.obranor.youlezhuan.modules.Me.JoinWechatView;
import com.obranor.youlezhuan.modules.Me.MeAPI;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class JoinWechatPresenter implements IJoinWechatPresenter {
    private JoinWechatModule joinWechatModule;
    private JoinWechatView joinWechatView;
    /**
     * Set by setHandler; a null or empty value makes a granted save do nothing.
     */
    String imageUrl;
    /**
     * Last downloaded picture, written from the save worker thread; null when the download failed.
     */
    Bitmap bitmap=null;
    /**
     * Counts denials so the settings-hint toast appears only on the first denial for this
     * presenter instance.
     */
    int requestPerNum=0;
    private Handler handler;
    private Session session;

    /**
     * Used as the what field of every message posted to handler.
     */
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_FAILURE = 1;
    private static final int SAVE_BEGIN = 2;

    public JoinWechatPresenter(JoinWechatModule joinWechatModule, JoinWechatView joinWechatView) {
        this.joinWechatModule = joinWechatModule;
        this.joinWechatView = joinWechatView;
    }

    @Override
    public void setHandler(Handler handler, String imageUrl) {
        // Both values must be set before a save is granted, because the worker thread reads them.
        this.handler=handler;
        this.imageUrl=imageUrl;
    }

    @Override
    public void back() {
        // Finishes the activity first, then releases the module under the same name that
        // AboutPresenter wakes it with.
        joinWechatView.getContext().finish();
        joinWechatModule.module().destroyModule("JoinWechat", null);
    }

    @Override
    public void saveSession(Session session) {
        // Keeps the reference only; getSession returns this same object.
        this.session=session;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public void getImage(String inComeType) {
        // A new service object is built on each call, and the request's result is not read here.
        MeAPI meAPI =joinWechatModule.httpClient().buildService(MeAPI.class);
        // "0" asks for the group image and "1" for the public-account image. Any other value sends
        // no request. inComeType must not be null.
        if(inComeType.equals("0")){
            meAPI.joinWechatGroup("wechat_group");
        }else if(inComeType.equals("1")){
            meAPI.joinWechatGroup("wechat_public");
        }
    }

    @Override
    public void requestPermission(String... perms) {
        // Runs the AndPermission runtime request for perms; the rationale step goes to
        // RuntimeRationale, and the two callbacks below split the granted case from the denied
        // case.
        AndPermission.with(joinWechatView.getContext())
                .runtime()
                .permission(perms)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The download and the file writing run off the main thread, where Android
                        // rejects network calls; progress goes back only through handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // With no URL the thread ends silently and no message, not
                                    // even SAVE_BEGIN, is sent.
                                    if(!StringUtil.isNullOrEmpty(imageUrl)){
                                        handler.obtainMessage(SAVE_BEGIN).sendToTarget();
                                        bitmap = returnBitMap(imageUrl);
                                        saveImageToPhotos(joinWechatView.getContext(),bitmap);
                                    }
                                } catch (Exception e) {
                                    // e.g. no picture came back (bmp null): the view re-enables the button.
                                    handler.obtainMessage(SAVE_FAILURE).sendToTarget();
                                }
                            }
                        }).start();
                    }
                })
                .onDenied(new Action<java.util.List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // The toast shows only once, while the settings dialog below can still
                        // appear on every denial.
                        if (requestPerNum==0){
                            requestPerNum++;
                            Toast.makeText(joinWechatView.getContext(),"请前往设置允许读写内存卡权限",Toast.LENGTH_SHORT).show();
                        }
                        // True when the user has chosen not to be asked again, so only the system
                        // settings page can grant the permission.
                        if (AndPermission.hasAlwaysDeniedPermission(joinWechatView.getContext(), permissions)) {
                            showSettingDialog(joinWechatView.getContext(),permissions);
                        }
                    }
                }).start();
    }
    public void showSettingDialog(Activity context, List<String> permissions){
        // Turns permission identifiers into readable names, placed one per line in the dialog
        // message.
        final List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请在设置中允许权限\n"+TextUtils.join("\n", permissionNames);

        // Not cancelable, so the user must pick a button; the negative button only closes the
        // dialog.
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
    private void setPermission(){
        // Opens the app's system settings page; onComeback does nothing, so the permission is not
        // checked again on return and the user must start the save again.
        AndPermission.with(joinWechatView.getContext())
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    }
                })
                .start();
    }

    /**
     * Called on the worker thread with the result of returnBitMap. It writes the bitmap as a
     * full-quality JPEG, registers it with MediaStore, then broadcasts a media scan for the file.
     */
    private void saveImageToPhotos(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "wechatgroup");
        if (!appDir.exists()) {
            // mkdir creates only this one directory level under the external storage root.
            appDir.mkdir();
        }
        // A millisecond timestamp as the name keeps successive saves from overwriting one another.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            // A write failure is only logged, and execution still goes on to the gallery insert
            // below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // A missing file at this step reports failure and skips the scan broadcast.
            handler.obtainMessage(SAVE_FAILURE).sendToTarget();
            return ;
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);

        // Posted last, after both the MediaStore insert and the scan request.
        handler.obtainMessage(SAVE_SUCCESS).sendToTarget();
    }

    /**
     * Static and blocking: it opens an HTTP connection, decodes the body with BitmapFactory, and
     * returns null if the URL is malformed, any I/O step fails, or the bytes are not a decodable
     * image.
     */
    public final static Bitmap returnBitMap(final String url) {
        Bitmap bitmap = null;
        try {
            URL myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Tagged with MeAPI.joinWechatProtocol, the same API that getImage calls. A null bean, or any
     * exception while handling it, shows the generic network toast; code 1 passes the data to the
     * view, and any other code shows the server's message.
     */
    @HttpResonse(MeAPI.joinWechatProtocol)
    public void onJoinWechatResponse(BaseModelBean<JoinWechatGroupBean> joinWechatGroupBeanBaseModelBean,Throwable t){
        if(joinWechatGroupBeanBaseModelBean==null){
            // Toasts go through runOnUiThread so that this method can be entered from a background
            // thread.
            joinWechatView.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(joinWechatView.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            try {
                if(joinWechatGroupBeanBaseModelBean.getCode()==1){
                    joinWechatView.getImage(joinWechatGroupBeanBaseModelBean.getData());
                }else {
                    joinWechatView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(joinWechatView.getContext(),joinWechatGroupBeanBaseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                joinWechatView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(joinWechatView.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
