/*
 * One-button information dialog: onCreate, run when the dialog is first shown, inflates the fixed
 * layout, widens the window and wires the button to the inner clickListener, which forwards the
 * tap to the ClickListenerInterface from setClicklistener.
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

import com.obranor.youlezhuan.R;

/**
 * Explains the partner tab: what the partner tasks are and how the upgrade works. The text is
 * fixed in the layout; the button only reports the tap and the caller dismisses.
 */
public class PartnerDetailDialog extends AlertDialog {

    private Context context;
    /**
     * Stays null until setClicklistener is called.
     */
    private ClickListenerInterface clickListenerInterface;
    private Button btn_partner_detail_cancle;

    public interface ClickListenerInterface {
        void doCancle();
    }

    public PartnerDetailDialog(Context context) {
        super(context, R.style.common_dialog);
        // Only the context is stored here; nothing else is set up until onCreate.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_partner_detail, null);
        setContentView(view);
        btn_partner_detail_cancle = (Button) view.findViewById(R.id.btn_partner_detail_cancle);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wider than the 80% of the sibling dialogs: 85% of the screen width, so 1080 px becomes
        // 918 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
        btn_partner_detail_cancle.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the button can be tapped, because onClick calls the listener without a
     * null check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A switch over a single id, so taps from any other view that reach this handler do
            // nothing.
            switch (v.getId()) {
                case R.id.btn_partner_detail_cancle:
                    clickListenerInterface.doCancle();
                    break;
            }
        }
    }
}
