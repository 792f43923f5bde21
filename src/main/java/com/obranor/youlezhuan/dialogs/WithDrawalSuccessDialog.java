/*
 * Shows the outcome of a withdrawal from a money string and a type code passed to the constructor.
 * onCreate picks the title, amount and message texts for success or failure, shows or hides the
 * amount line, and sets the width to 80% of the screen. The single close button goes through a
 * private listener to the caller's doClose.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obranor.youlezhuan.R;

/**
 * Result of a withdrawal. type 0 shows success with the withdrawn amount in yuan, type 1 shows
 * failure (money is then ignored). The button only reports the tap; the caller dismisses.
 */
public class WithDrawalSuccessDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private TextView text_withdrawal_result_title, text_withdrawal_result_money, text_withdrawal_result_msg;
    private Button btn_withdrawal_result_close;
    private String money;
    private int type;

    public interface ClickListenerInterface {
        void doClose();
    }

    /**
     * money is displayed exactly as given, with no formatting or check; e.g. "10.00" shows as
     * 10.00 followed by the yuan character.
     */
    public WithDrawalSuccessDialog(Context context, String money, int type) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.money = money;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_withdrawal_success, null);
        setContentView(view);
        text_withdrawal_result_title = (TextView) view.findViewById(R.id.text_withdrawal_result_title);
        text_withdrawal_result_money = (TextView) view.findViewById(R.id.text_withdrawal_result_money);
        text_withdrawal_result_msg = (TextView) view.findViewById(R.id.text_withdrawal_result_msg);
        btn_withdrawal_result_close = (Button) view.findViewById(R.id.btn_withdrawal_result_close);
        // Only type exactly 0 takes the success branch; 1 and every other value show the failure
        // texts.
        if (type == 0) {
            text_withdrawal_result_title.setText("提现成功");
            text_withdrawal_result_money.setText(new StringBuffer().append(money).append("元").toString());
            // Set to VISIBLE explicitly because the failure branch hides it, so each branch
            // decides the line on its own and does not depend on the layout default.
            text_withdrawal_result_money.setVisibility(View.VISIBLE);
            text_withdrawal_result_msg.setText("提现申请已提交，请耐心等待到账");
        } else {
            text_withdrawal_result_title.setText("提现失败");
            text_withdrawal_result_money.setVisibility(View.GONE);
            text_withdrawal_result_msg.setText("提现失败，请稍后重试");
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The same 80% width as the other dialogs, e.g. a screen 720 px wide gives a dialog 576 px
        // wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        btn_withdrawal_result_close.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the button can be tapped, because onClick calls the listener without a
     * null check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Only the close button is wired. Its tap calls doClose and does nothing else here.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_withdrawal_result_close:
                    clickListenerInterface.doClose();
                    break;
            }
        }
    }
}
