/*
 * Shows a payment-choice popup that displays a price string and forwards taps on its two option
 * rows and its close icon to a caller-supplied ClickListenerInterface. The caller builds it with
 * the price, registers the listener with setClicklistener, then shows it; onCreate inflates the
 * layout, fills in the price and sizes the window. The dialog never dismisses itself, so closing
 * is left to whatever the listener's doClose does.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranor.youlezhuan.R;

public class ChoosePayTypeDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private RelativeLayout rl_choose_paytype_zfb, rl_choose_paytype_wx;
    private ImageView iv_choose_paytype_close;
    private TextView text_choose_paytype_price;
    /**
     * Shown verbatim in the price TextView, so any formatting or currency sign must already be in
     * the string.
     */
    private String price;

    public interface ClickListenerInterface {
        void doZfb();

        void doWx();

        void doClose();
    }

    public ChoosePayTypeDialog(Context context,String price) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_choose_paytype, null);
        setContentView(view);
        rl_choose_paytype_zfb = (RelativeLayout) view.findViewById(R.id.rl_choose_paytype_zfb);
        rl_choose_paytype_wx = (RelativeLayout) view.findViewById(R.id.rl_choose_paytype_wx);
        iv_choose_paytype_close = (ImageView) view.findViewById(R.id.iv_choose_paytype_close);
        text_choose_paytype_price = (TextView) view.findViewById(R.id.text_choose_paytype_price);
        text_choose_paytype_price.setText(price);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the screen width, truncated to int: a 1080-pixel-wide screen gives
        // lp.width 864.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        // One dispatch class serves all three views, and onClick picks the callback by view id.
        rl_choose_paytype_zfb.setOnClickListener(new clickListener());
        rl_choose_paytype_wx.setOnClickListener(new clickListener());
        iv_choose_paytype_close.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the user can tap, because every onClick case calls the stored listener
     * directly.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids other than the three registered views match no case and the tap is ignored.
            switch (v.getId()) {
                case R.id.rl_choose_paytype_zfb:
                    clickListenerInterface.doZfb();
                    break;
                case R.id.rl_choose_paytype_wx:
                    clickListenerInterface.doWx();
                    break;
                case R.id.iv_choose_paytype_close:
                    clickListenerInterface.doClose();
                    break;
            }
        }
    }
}
