/*
 * Shows a success popup listing InstallPopBean entries, a number and a message per row, above a
 * confirm button that runs a 3.5-second countdown. init binds the list to a vertical RecyclerView,
 * dims the button and starts TimeCount; each tick rewrites the button label with the seconds left,
 * and onFinish calls finishSend to restore full alpha, set the final label and enable the button.
 * onStop cancels the timer. A tap on the button goes to the ClickListenerInterface's doClose.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.InstallPopBean;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;

import java.util.List;

public class GetTaskSuccessDialog extends AlertDialog {

    private Context context;
    private Button btn_item_gettasksuccess;
    private ClickListenerInterface clickListenerInterface;
    /**
     * Passed straight to the adapter; each row shows getNum through String.valueOf and getMsg as
     * is.
     */
    List<InstallPopBean> getTaskDetailList;
    QuickAdapter<InstallPopBean> getTaskDetailQuickAdapter;
    TimeCount timeCount;
    private RecyclerView rv_item_gettasksuccess;

    public GetTaskSuccessDialog(Context context, List<InstallPopBean> getTaskDetailList) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.getTaskDetailList = getTaskDetailList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_gettask_success, null);
        setContentView(view);
        rv_item_gettasksuccess = (RecyclerView) view.findViewById(R.id.rv_item_gettasksuccess);
        btn_item_gettasksuccess = (Button) view.findViewById(R.id.btn_item_gettasksuccess);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        getTaskDetailQuickAdapter = new QuickAdapter<InstallPopBean>(context, getTaskDetailList, R.layout.item_install_pop) {
            @Override
            public void convert(RViewHolder holder, InstallPopBean installPopBean) {
                holder.setText(R.id.text_item_gettaskdetail_num, String.valueOf(installPopBean.getNum()));
                holder.setText(R.id.text_item_gettaskdetail_msg, installPopBean.getMsg());
            }
        };
        rv_item_gettasksuccess.setLayoutManager(layoutManager);
        rv_item_gettasksuccess.setAdapter(getTaskDetailQuickAdapter);
        // Dimmed while the countdown runs; finishSend puts alpha back to 1.
        btn_item_gettasksuccess.setAlpha(0.6f);
        // 3500 ms with 1000 ms ticks: the extra half second keeps each tick mid-second, so
        // millisUntilFinished / 1000 gives 3 at about 3500, 2 at about 2500 and 1 at about 1500,
        // and small scheduling delays do not push a tick just under a whole second.
        timeCount = new TimeCount(1000 * 3 + 500, 1000);
        timeCount.start();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
        btn_item_gettasksuccess.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the button is tapped, since the click case calls it directly.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doClose();
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_item_gettasksuccess:
                    clickListenerInterface.doClose();
                    break;
            }
        }
    }


    /**
     * A dismissed dialog stops its countdown, so the timer no longer holds it or writes to its button.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeCount.cancel();
    }

    /**
     * Called from TimeCount.onFinish; it is where the label loses its seconds suffix.
     */
    private void finishSend() {
        btn_item_gettasksuccess.setAlpha(1f);
        btn_item_gettasksuccess.setText("我知道了");
        btn_item_gettasksuccess.setEnabled(true);
    }

    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            finishSend();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2480 ms remaining shows (2).
            btn_item_gettasksuccess.setText("我知道了" + "(" +
                    millisUntilFinished / 1000 + ")");
        }
    }
}
