/*
 * Drives the screenshot goal screen for TaskDetailModule. The constructor builds the HTTP service
 * and reads the stored token record, which upPic later sends along with the goal id. upPic shows a
 * progress dialog and fires the request; the reply arrives in upPicResponse, which closes that
 * dialog and shows errors on the UI thread, then tells the view on success. back finishes the
 * activity and destroys the module, and wakes WelFare only when told the goal was uploaded.
 */
package com.obranor.youlezhuan.modules.TaskDetail.presenters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.utils.ProgressDialog;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.TaskDetail.TaskDetailAPI;
import com.obranor.youlezhuan.modules.TaskDetail.TaskDetailModule;
import com.obranor.youlezhuan.modules.TaskDetail.TaskDetailView;

/**
 * Presenter of the screenshot goal: opens the market page to review the app, and after a picture
 * was picked marks the goal as uploaded (PUT upload_goal/{goalId}).
 */
public class TaskDetailPresenter implements ITaskDetailPresenter {

    private TaskDetailModule module;
    private TaskDetailView view;
    private TaskDetailAPI api;
    TokenBean bean;
    private Session session;

    public TaskDetailPresenter(TaskDetailModule module, TaskDetailView view) {
        this.module = module;
        this.view = view;
        api = this.module.httpClient().buildService(TaskDetailAPI.class);
        // The token record is read once, here. A token stored later is not picked up until a new
        // presenter is built.
        bean = this.module.db().selectDB("token", TokenBean.class);
        bean.push();
    }

    @Override
    public void back(String upType) {
        view.getContext().finish();
        module.module().destroyModule("TaskDetail", null);
        if ("1".equals(upType)) {
            module.module().wakeUpModule("WelFare");
        }
    }

    @Override
    public void toRemark() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + view.getContext().getPackageName()));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), "未检测到手机带有应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void upPic(String goalId) {
        // The dialog is stored on the view so that the response handler can find it and dismiss
        // it.
        view.progressDialog = new ProgressDialog(view.getContext());
        view.progressDialog.show();
        api.upPic(goalId, bean.token, bean.deviceId);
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
     * throwable is never read: only data decides the outcome. Null data is shown as a network
     * failure, and a code other than 1 shows the server's msg.
     */
    @HttpResonse(TaskDetailAPI.upPicProtocol)
    private void upPicResponse(final BaseModelBean data, Throwable throwable) {
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.progressDialog != null && view.progressDialog.isShowing()) {
                    view.progressDialog.dismiss();
                }
                if (data == null) {
                    Toast.makeText(view.getContext(), "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                } else if (data.getCode() != 1) {
                    Toast.makeText(view.getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This check sits outside the UI-thread Runnable, so upPicSuccess runs on whichever thread
        // delivered the reply.
        if (data != null && data.getCode() == 1) {
            view.upPicSuccess();
        }
    }
}
