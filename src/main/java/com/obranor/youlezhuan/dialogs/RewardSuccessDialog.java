/*
 * Shows a reward popup whose only dynamic content is the uNum string, prefixed with the currency
 * label and a plus sign.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obranor.youlezhuan.R;

public class RewardSuccessDialog extends AlertDialog {
    private Context context;
    private TextView text_rewardsuccess_unum;
    /**
     * Supplied already formatted by the caller; nothing here parses or checks it.
     */
    private String uNum;


    public RewardSuccessDialog(Context context,String uNum) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.uNum = uNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_reward_success, null);
        setContentView(view);
        text_rewardsuccess_unum = (TextView) view.findViewById(R.id.text_rewardsuccess_unum);
        StringBuffer sb = new StringBuffer();
        // uNum is appended as given, so "20" shows as U币+20, and a null uNum is appended as the
        // text null.
        sb.append("U币+").append(uNum);
        text_rewardsuccess_unum.setText(sb.toString());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.setAttributes(lp);
    }
}
