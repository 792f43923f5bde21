/*
 * Builds its view in onCreate, which the platform runs when the dialog is first shown: the layout
 * is inflated, the two text views get click handlers and the window is narrowed. The handler tells
 * the taps apart by view id and forwards them to the ClickListenerInterface from setClicklistener,
 * so the uninstall and the dismissal are the listener's work.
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
 * Shown when the game is already installed but was not installed through this app, so its play
 * cannot be credited. It offers to uninstall it (doOpen) or to close (doClose); both taps are only
 * reported to the listener.
 */
public class InstallPopDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    /**
     * The two actions are plain TextViews, made clickable by setting their listeners, not buttons.
     */
    private TextView text_installpop_close, text_installpop_open;

    public interface ClickListenerInterface {
        void doClose();

        void doOpen();
    }

    public InstallPopDialog(Context context) {
        // The context is kept for inflating and for reading the screen width in init.
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_install_prompt, null);
        setContentView(view);
        text_installpop_close = (TextView) view.findViewById(R.id.text_installpop_close);
        text_installpop_open = (TextView) view.findViewById(R.id.text_installpop_open);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        text_installpop_close.setOnClickListener(new clickListener());
        text_installpop_open.setOnClickListener(new clickListener());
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
            // Each view gets its own clickListener instance, but all instances share this switch,
            // so the id is what tells the two taps apart.
            switch (v.getId()) {
                case R.id.text_installpop_close:
                    clickListenerInterface.doClose();
                    break;
                case R.id.text_installpop_open:
                    clickListenerInterface.doOpen();
                    break;
            }
        }
    }
}
