/*
 * Drives the partner screen. setTask fills a RecyclerView with four fixed task rows, whose buttons
 * either open another module or call the partner API. getWechatResponse, annotated with
 * HttpResonse for PartnerAPI.wechatProtocol, turns a JoinWechatGroupBean response into a dialog
 * and stores its content string in imageUrl. Choosing open in that dialog asks for storage
 * permissions; once they are granted, a worker thread downloads imageUrl, writes it as a JPEG,
 * registers it with the media store and reports each stage through handler, which shows toasts,
 * closes the dialog and tries to launch another app. A denial leads to a toast and, when the
 * denial is permanent, a settings prompt.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

import android.Manifest;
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
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.widget.RuntimeRationale;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.JoinWechatGroupBean;
import com.obranor.youlezhuan.dialogs.PartnerDetailDialog;
import com.obranor.youlezhuan.dialogs.SavePicDialog;
import com.obranor.youlezhuan.modules.Partner.PartnerAPI;
import com.obranor.youlezhuan.modules.Partner.PartnerModule;
import com.obranor.youlezhuan.modules.Partner.PartnerView;
import com.obranor.youlezhuan.modules.Partner.bean.PartnerTaskBean;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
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
import java.util.ArrayList;
import java.util.List;

public class PartnerPresenter implements IPartnerPresenter {

    /**
     * Last session given to saveSession; null until that is called.
     */
    private Session session;

    private PartnerView view;

    private PartnerModule module;

    /**
     * Network service built from the module's HTTP client in the constructor and shared by every
     * task click.
     */
    private PartnerAPI api;

    /**
     * Backing list for the task adapter; each setTask call replaces it with a new list.
     */
    List<PartnerTaskBean> partnerTaskBeanList;

    QuickAdapter<PartnerTaskBean> partnerTaskBeanQuickAdapter;

    /**
     * Content from the last successful response with non-empty content. The download thread reads
     * this field when permission is granted, so it always works on the latest value.
     */
    private String imageUrl;

    /**
     * Set in getWechatResponse; handler dismisses it after a successful save, so SAVE_SUCCESS
     * needs this field to have been assigned first.
     */
    SavePicDialog savePicDialog;

    public PartnerPresenter(PartnerModule module, PartnerView view) {
        this.module = module;
        this.view = view;
        api = module.httpClient().buildService(PartnerAPI.class);
    }

    @Override
    public void setTask() {

        // A fresh list on each call, so calling setTask again rebuilds the rows and attaches a new
        // adapter instead of appending to the old list.
        partnerTaskBeanList = new ArrayList<>();

        // Only this row has a progress label, so it is the only row that shows a progress bar; its
        // counts of 4 and 10 become bar weights of 4 and 6.
        PartnerTaskBean partnerTaskBean1 = new PartnerTaskBean("成功邀请10位好友", "去分享", "已成功邀请 4/10", 10, 4, false);

        // Rows two to four pass a null progress label, so convert never reads their counts of 10
        // and 4.
        PartnerTaskBean partnerTaskBean2 = new PartnerTaskBean("完成当日会员考核任务", "接受任务", null, 10, 4, false);

        // Rows three and four are the only ones built with canClick true, so only their buttons
        // get the enabled style and the arrow icon.
        PartnerTaskBean partnerTaskBean3 = new PartnerTaskBean("添加客服为微信好友", "去添加", null, 10, 4, true);

        PartnerTaskBean partnerTaskBean4 = new PartnerTaskBean("发送二维码给客服", "去发送", null, 10, 4, true);

        partnerTaskBeanList.add(partnerTaskBean1);

        partnerTaskBeanList.add(partnerTaskBean2);

        partnerTaskBeanList.add(partnerTaskBean3);

        partnerTaskBeanList.add(partnerTaskBean4);

        // convert runs for each row the adapter binds and maps one PartnerTaskBean onto the
        // item_partner_task layout.
        partnerTaskBeanQuickAdapter = new QuickAdapter<PartnerTaskBean>(module.activity, partnerTaskBeanList, R.layout.item_partner_task) {
            @Override
            public void convert(RViewHolder holder, final PartnerTaskBean item) {

                // Title and button text are set only when non-empty; a null or empty value leaves
                // whatever text the view already holds.
                if (!StringUtil.isNullOrEmpty(item.getBtnName())) {
                    holder.setText(R.id.text_item_partner_task_begin, item.getBtnName());
                }

                if (!StringUtil.isNullOrEmpty(item.getName())) {
                    holder.setText(R.id.text_item_partner_title, item.getName());
                }

                // A non-empty progress label shows both the label and the bar; otherwise both are
                // hidden, so the progress counts matter only in this branch.
                if (!StringUtil.isNullOrEmpty(item.getProgressName())) {
                    holder.setText(R.id.text_item_partner_task_progress, item.getProgressName());
                    holder.setVisible(R.id.text_item_partner_task_progress, true);
                    holder.setVisible(R.id.ll_item_partner_task_progress, true);

                    // The bar is split by weights: for nowProgress 4 and totalProgress 10, the
                    // left view gets 4 and the right view gets 10 - 4 = 6.
                    holder.setWeight(R.id.view_item_partner_task_leftprogress, item.getNowProgress());
                    holder.setWeight(R.id.view_item_partner_task_rightprogress, item.getTotalProgress() - item.getNowProgress());
                } else {
                    holder.setVisible(R.id.text_item_partner_task_progress, false);
                    holder.setVisible(R.id.ll_item_partner_task_progress, false);
                }

                // canClick sets the button background and whether the button is enabled, and it
                // shows the arrow icon only for clickable rows.
                if (item.isCanClick()) {
                    holder.setBackgroundRes(R.id.text_item_partner_task_begin, R.drawable.red_alpha_background14);
                    holder.setEnable(R.id.text_item_partner_task_begin, true);
                    holder.setVisible(R.id.iv_item_partner_task_right, true);
                } else {
                    holder.setBackgroundRes(R.id.text_item_partner_task_begin, R.drawable.cd_background17);
                    holder.setEnable(R.id.text_item_partner_task_begin, false);
                    holder.setVisible(R.id.iv_item_partner_task_right, false);
                }

                // Every row gets the same kind of listener, and the listener tells rows apart by
                // their title text.
                holder.setOnClickListener(R.id.text_item_partner_task_begin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The case labels must match the titles built in setTask exactly, or a
                        // click falls through to default and does nothing. A null title would make
                        // this string switch throw NullPointerException.
                        switch (item.getName()) {
                            case "成功邀请10位好友":
                                break;
                            case "完成当日会员考核任务":
                                break;
                            case "添加客服为微信好友":
                                module.module().wakeUpModule("JoinWechat", new Session().put("inComeType", "0"));
                                break;
                            case "发送二维码给客服":
                                api.joinWechatGroup("wechat_group");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };

        // A vertical linear layout stacks the rows in list order.
        LinearLayoutManager llm = new LinearLayoutManager(module.activity);

        llm.setOrientation(LinearLayoutManager.VERTICAL);

        view.rvPartnerTask.setLayoutManager(llm);

        view.rvPartnerTask.setAdapter(partnerTaskBeanQuickAdapter);

    }


    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return this.session;
    }

    @Override
    public void openPartnerDetail() {

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it there from any other thread.
        module.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PartnerDetailDialog partnerDetailDialog = new PartnerDetailDialog(module.activity);
                partnerDetailDialog.show();
                // Back presses and outside touches are both disabled, so the cancel callback wired
                // below, which dismisses the dialog, is the exit set up here.
                partnerDetailDialog.setCancelable(false);
                partnerDetailDialog.setCanceledOnTouchOutside(false);
                partnerDetailDialog.setClicklistener(new PartnerDetailDialog.ClickListenerInterface() {
                    @Override
                    public void doCancle() {
                        partnerDetailDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void toBecomePartner() {
        // Passes no session; BecomePartnerPresenter.back destroys the module under this same name.
        module.module().wakeUpModule("BecomePartner", null);
    }

    /**
     * A null bean shows a load-failure toast and returns. Code 1 with non-empty content stores the
     * content and shows the save dialog, and any other code shows the server message. An
     * exception, for example when getData returns null, shows the same load-failure toast.
     */
    @HttpResonse(PartnerAPI.wechatProtocol)
    private void getWechatResponse(final BaseModelBean<JoinWechatGroupBean> baseModelBean, Throwable e) {

        // Toasts are posted with runOnUiThread so that they reach the UI thread, whichever thread
        // delivers the response.
        if (baseModelBean == null) {
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity, "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        try {

            // Code 1 is the only value treated as success; code 1 with empty content changes
            // nothing and shows nothing.
            if (baseModelBean.getCode() == 1) {

                if (!StringUtil.isNullOrEmpty(baseModelBean.getData().getContent())) {

                    // Stored in the field because the permission callback reads imageUrl later,
                    // not the dialog's copy of the content.
                    imageUrl = baseModelBean.getData().getContent();

                    module.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog receives "demo_service01" and the content. It is assigned
                            // to the field before any save can start, because handler dismisses
                            // this same field.
                            savePicDialog = new SavePicDialog(module.activity, "demo_service01", baseModelBean.getData().getContent());
                            savePicDialog.show();
                            savePicDialog.setCancelable(false);
                            savePicDialog.setCanceledOnTouchOutside(false);
                            savePicDialog.setClicklistener(new SavePicDialog.ClickListenerInterface() {
                                @Override
                                public void doCancle() {
                                    savePicDialog.dismiss();
                                }

                                @Override
                                public void doOpen() {
                                    // Open asks for both read and write storage permission;
                                    // granting them starts the download and save of imageUrl.
                                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            });
                        }
                    });
                }

            } else {
                module.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(module.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e1) {
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity, "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 保存图片到本地
     */
    private static final int SAVE_SUCCESS = 0;//保存图片成功
    private static final int SAVE_FAILURE = 1;//保存图片失败
    private static final int SAVE_BEGIN = 2;//开始保存图片

    /**
     * Last downloaded image, written by the worker thread and passed straight to
     * saveImageToPhotos; it is null when the download or decode fails.
     */
    private Bitmap bitmap = null;

    /**
     * Goes only from 0 to 1, so the settings toast appears on the first denial for this presenter
     * instance and never again.
     */
    private int requestPerNum = 0;


    /**
     * Requests the given runtime permissions through AndPermission, using RuntimeRationale as the
     * rationale; the save runs only in onGranted, and onDenied handles refusal.
     */
    public void requestPermission(String... permissions) {
        AndPermission.with(module.activity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        // Download and file writes run off the UI thread, and progress goes
                        // through handler. An exception in this block (e.g. an image that could
                        // not be downloaded or decoded) ends in the failure toast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    // An empty imageUrl skips all the work and shows no toast at
                                    // all.
                                    if (!StringUtil.isNullOrEmpty(imageUrl)) {

                                        // Posted first so that the begin toast comes before the
                                        // success or failure toast; messages sent from this one
                                        // thread arrive in the order they were sent.
                                        handler.obtainMessage(SAVE_BEGIN).sendToTarget();

                                        bitmap = returnBitMap(imageUrl);

                                        saveImageToPhotos(module.activity, bitmap);

                                    }

                                } catch (Exception e) {
                                    handler.obtainMessage(SAVE_FAILURE).sendToTarget();
                                }

                            }
                        }).start();


                    }
                })
                .onDenied(new Action<List<String>>() {

                    @Override
                    public void onAction(@NonNull List<String> permissions) {

                        if (requestPerNum == 0) {
                            requestPerNum++;
                            Toast.makeText(module.activity, "请前往设置允许读写内存卡权限", Toast.LENGTH_SHORT).show();
                        }


                        // Only a permanent denial leads to the settings dialog; a plain denial
                        // stops after the optional toast.
                        if (AndPermission.hasAlwaysDeniedPermission(module.activity, permissions)) {
                            showSettingDialog(module.activity, permissions);
                        }
                    }
                })
                .start();
    }


    /**
     * Shows the denied permissions by their readable names, one per line, under a fixed prompt.
     * The positive button opens settings through setPermission, and the negative button only
     * closes the dialog.
     */
    public void showSettingDialog(Activity context, final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请在设置中允许权限" + "\n" + TextUtils.join("\n", permissionNames);
        new AlertDialog.Builder(context)
                .setCancelable(false)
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

    //设置权限
    private void setPermission() {
        // Opens the app's permission settings page. Returning from it runs an empty callback, so
        // the save is not retried automatically.
        AndPermission.with(module.activity)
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
     * 保存图片到图库
     */
    private void saveImageToPhotos(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "wechatgroup");
        // Creates the folder only if it is absent; if mkdir fails, the problem shows up as a
        // FileNotFoundException when the stream is opened below.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names the file by the current time in milliseconds, so saves made in different
        // milliseconds get separate files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream. Write errors are printed and do not stop the
        // method, which goes on to the media-store step.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Copies the file into the system image store; a FileNotFoundException here posts
            // SAVE_FAILURE and returns before the scan broadcast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media-scanner broadcast uses the file's URI, and SAVE_SUCCESS is posted only after
        // that broadcast has been sent.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        handler.obtainMessage(SAVE_SUCCESS).sendToTarget();

    }

    //获取网络图片
    public static final Bitmap returnBitMap(String url) {
        // Downloads url synchronously and decodes it. It returns null for a malformed URL, an
        // IOException, or data that BitmapFactory cannot decode, so callers must handle null;
        // requestPermission calls it on a worker thread.
        URL myFileUrl = null;

        Bitmap bitmap = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            try {
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream returns null rather than throwing when the bytes are not an image.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } finally {
                // disconnect runs in finally, so the connection is released even if connecting or
                // reading throws.
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the presenter, and handleMessage runs there; the worker thread only posts codes
     * to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SAVE_SUCCESS:
                    Toast.makeText(module.activity, "保存图片成功", Toast.LENGTH_SHORT).show();

                    // Needs savePicDialog to have been set by getWechatResponse before this
                    // message arrives.
                    savePicDialog.dismiss();

                    // If CheckUtil.isWeixinAvilible reports the app as present, CheckUtil.startApp
                    // launches it by package name; otherwise a toast asks the user to install it.
                    if (CheckUtil.isWeixinAvilible(module.activity)) {
                        CheckUtil.startApp(module.activity, "com.tencent.mm");
                    } else {
                        Toast.makeText(module.activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }


                    break;

                case SAVE_FAILURE:
                    Toast.makeText(module.activity, "保存图片失败，请重新操作", Toast.LENGTH_SHORT).show();
                    break;

                case SAVE_BEGIN:
                    Toast.makeText(module.activity, "开始保存图片", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


}
