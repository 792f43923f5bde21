/*
 * Builds a two-choice exit prompt. Construction keeps only the context, and onCreate inflates the
 * layout, sets the window width and wires both text views to one private listener. The choices are
 * plain TextViews that become clickable once their listeners are set, and each tap is forwarded to
 * the caller's ClickListenerInterface.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obranor.youlezhuan.R;

/**
 * Asks whether to leave the game page: "stay" (doStay) or "leave" (doCancle). It never dismisses
 * itself; every tap is only reported to the listener.
 */
public class WebExitDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private TextView text_webexit_stay, text_webexit_cancle;

    public interface ClickListenerInterface {
        void doStay();

        void doCancle();
    }

    /**
     * Uses the common_dialog style, the same style the other dialogs in this package use.
     */
    public WebExitDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_web_exit, null);
        setContentView(view);
        text_webexit_stay = (TextView) view.findViewById(R.id.text_webexit_stay);
        text_webexit_cancle = (TextView) view.findViewById(R.id.text_webexit_cancle);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        text_webexit_stay.setOnClickListener(new clickListener());
        text_webexit_cancle.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the user can tap, because onClick calls the listener without a null
     * check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Only the two text ids are handled; a click on any other part of the layout reaches no
     * listener here.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_webexit_stay:
                    clickListenerInterface.doStay();
                    break;
                case R.id.text_webexit_cancle:
                    clickListenerInterface.doCancle();
                    break;
            }
        }
    }
}
