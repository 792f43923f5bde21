/*
 * Lazy set-up like its siblings: the constructor keeps the context, and onCreate inflates the
 * layout, sizes the window and hooks both buttons to the inner clickListener. That handler
 * switches on the view id and calls doOpen or doCancle on the listener from setClicklistener; the
 * dialog itself neither dismisses nor opens settings.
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
 * Asks the user to turn notifications on. "Open" leads the caller to the system settings,
 * "cancel" just closes.
 */
public class OpenNoticeDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private Button btn_opennotice_open, btn_opennotice_cancle;

    public interface ClickListenerInterface {
        void doOpen();

        void doCancle();
    }

    public OpenNoticeDialog(Context context) {
        // common_dialog is the style used by every dialog in this package.
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs after super.onCreate, so the window is ready to be resized.
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_open_notice, null);
        setContentView(view);
        btn_opennotice_open = (Button) view.findViewById(R.id.btn_opennotice_open);
        btn_opennotice_cancle = (Button) view.findViewById(R.id.btn_opennotice_cancle);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width in pixels, e.g. 1080 px becomes 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        // The width change takes effect only once the attributes are set back on the window.
        dialogWindow.setAttributes(lp);
        // Each button gets its own handler instance, but both route through the same switch.
        btn_opennotice_open.setOnClickListener(new clickListener());
        btn_opennotice_cancle.setOnClickListener(new clickListener());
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
            // Any other id is ignored by the switch.
            switch (v.getId()) {
                case R.id.btn_opennotice_open:
                    clickListenerInterface.doOpen();
                    break;
                case R.id.btn_opennotice_cancle:
                    clickListenerInterface.doCancle();
                    break;
            }
        }
    }
}
