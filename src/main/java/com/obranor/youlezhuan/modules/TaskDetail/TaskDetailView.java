/*
 * Shows the task detail screen with a back icon, a button handed to the presenter, and a button
 * that starts an image upload. The upload path: storage permissions are requested, a picker for
 * any image opens, the result reaches TaskDetailModule's activity-result handler, which calls
 * upPic, and upPic asks the presenter to upload for the session's goal id. upType turns from "0"
 * to "1" after upPicSuccess and goes to the presenter whenever the user leaves.
 */
package com.obranor.youlezhuan.modules.TaskDetail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.ProgressDialog;
import com.obranor.widget.RuntimeRationale;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.TaskDetail.presenters.ITaskDetailPresenter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class TaskDetailView extends ActivityView<TaskDetailView, ViewActivity> implements View.OnClickListener {

    private ImageView iv_taskdetail_back;
    private Button btn_taskdetail_evaluation;
    private Button btn_taskdetail_screenshots;
    /**
     * Read from the session's goalId entry; stays null without a session, which makes upPic do
     * nothing.
     */
    String goalId;

    private ITaskDetailPresenter presenter;

    private Session session;
    public ProgressDialog progressDialog;
    private String upType = "0";


    @Override
    public void onCreate(TaskDetailView self, Session session) {
        setFullContentView(R.layout.layout_taskdetail);
        initView();
    }

    public void bindTaskDetailPresenter(ITaskDetailPresenter presenter) {
        this.presenter = presenter;
    }


    private void initView() {
        // The session comes from the presenter, so the presenter must be bound and its session
        // saved before onCreate runs.
        this.session = presenter.getSession();
        if (session != null) {
            goalId = session.getString("goalId");
        }
        iv_taskdetail_back = (ImageView) getContext().findViewById(R.id.iv_taskdetail_back);
        btn_taskdetail_evaluation = (Button) getContext().findViewById(R.id.btn_taskdetail_evaluation);
        btn_taskdetail_screenshots = (Button) getContext().findViewById(R.id.btn_taskdetail_screenshots);
        iv_taskdetail_back.setOnClickListener(this);
        btn_taskdetail_evaluation.setOnClickListener(this);
        btn_taskdetail_screenshots.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_taskdetail_back:
                presenter.back(upType);
                break;
            case R.id.btn_taskdetail_evaluation:
                presenter.toRemark();
                break;
            case R.id.btn_taskdetail_screenshots:
                // Both storage permissions must be granted before the picker opens.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }
    }

    private void requestPermission(String... permission) {
        AndPermission.with(getContext())
                .runtime()
                .permission(permission)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        Intent intent = new Intent();
                                /* 开启Pictures画面Type设定为image */
                        intent.setType("image/*");
                                /* 使用Intent.ACTION_GET_CONTENT这个Action */
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 1; the result comes back through the handler
                        // TaskDetailModule registers under this view's tag.
                        getContext().startActivityForResult(intent, 1);

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // Storage permission are not allowed.
                        // Open setting page.
                        if (AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {
                            showSettingDialog(getContext(), permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * Display setting dialog.
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请在设置中允许权限" + "\n" + TextUtils.join("\n", permissionNames);

        // Not cancelable, so the user must choose: the positive button opens the app's permission
        // settings, the negative button only closes the dialog.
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
                })
                .show();
    }

    /**
     * Set permissions.
     */
    private void setPermission() {
        AndPermission.with(getContext())
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {

                        // On return from settings the request starts over, so a permission granted
                        // there leads straight to the picker and one still refused can bring the
                        // dialog back.
                        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                })
                .start();
    }

    public void upPic() {
        // A missing or empty goal id sends no upload request.
        if (!StringUtil.isNullOrEmpty(goalId)) {
            presenter.upPic(goalId);
        }
    }

    public void upPicSuccess() {
        try {
            // upType becomes "1" only once this runnable runs on the UI thread; a back press
            // before that still passes "0". Errors while posting are swallowed.
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                    upType = "1";
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and sent to the presenter with the current upType;
        // returning true reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.back(upType);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
