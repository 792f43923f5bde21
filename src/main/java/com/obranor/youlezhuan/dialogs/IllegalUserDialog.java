/*
 * Same lazy set-up as the sibling dialogs: onCreate inflates the layout, attaches the one button's
 * handler and sizes the window. Unlike those siblings, onClick null-checks the listener, and
 * onClick is the only place the listener is read.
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
 * Told to a user whose WeChat login the server refused as an illegal account (code -20007). Its one
 * button reports doCancle; closing is left to the listener.
 */
public class IllegalUserDialog extends AlertDialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;

    public IllegalUserDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_illegal_user, null);
        setContentView(view);
        // The button stays a local variable, because only its click handler needs it after init.
        Button btnCancle = (Button) view.findViewById(R.id.btn_illegaluser_cancle);
        btnCancle.setOnClickListener(new clickListener());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 0.8 of the screen width, so a 1080 px wide screen gives an 864 px window.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * The caller sets it right after show(); a tap before that is ignored.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doCancle();
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No switch on the id is needed, since only one view uses this handler.
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancle();
            }
        }
    }
}
