/*
 * Builds its view lazily: the constructor only keeps the context, and onCreate, which the platform
 * runs when the dialog is first shown, inflates the layout, sizes the window and attaches the
 * button handlers. A tap goes through the inner clickListener, which switches on the view id and
 * forwards to the ClickListenerInterface set with setClicklistener; showing, dismissing and
 * opening settings are all left to that listener.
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
 * Asked before the user turns notifications off: warns that reward messages will no longer
 * arrive, and offers to open the system notification settings or to keep them on. It never
 * dismisses itself; both taps are only reported to the listener.
 */
public class CloseNoticeDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private Button btn_closenotice_open, btn_closenotice_cancle;

    public interface ClickListenerInterface {
        void doOpen();

        void doCancle();
    }

    public CloseNoticeDialog(Context context) {
        // Uses the common_dialog style; the context is kept because init needs it for inflating
        // and for the display metrics.
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Inflated with no parent, so the root's own layout params are replaced by the dialog
        // window's.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_close_notice, null);
        setContentView(view);
        btn_closenotice_open = (Button) view.findViewById(R.id.btn_closenotice_open);
        btn_closenotice_cancle = (Button) view.findViewById(R.id.btn_closenotice_cancle);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width, as for the other centred dialogs.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        // The new width applies only once the attributes are written back with setAttributes.
        dialogWindow.setAttributes(lp);
        btn_closenotice_open.setOnClickListener(new clickListener());
        btn_closenotice_cancle.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the user can tap, because onClick calls the listener without a null
     * check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An id other than the two buttons falls through the switch and does nothing.
            switch (v.getId()) {
                case R.id.btn_closenotice_open:
                    clickListenerInterface.doOpen();
                    break;
                case R.id.btn_closenotice_cancle:
                    clickListenerInterface.doCancle();
                    break;
            }
        }
    }
}
