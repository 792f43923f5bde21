/*
 * Builds an update prompt from a version string, release notes and a status code given to the
 * constructor. onCreate fills the two texts, hides the cancel button when status is 1 and sets the
 * window to 80% of the screen width. Both buttons go through one private listener to the caller's
 * ClickListenerInterface, which decides whether to download or dismiss; the dialog itself never
 * closes.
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
 * Offers an app update: shows the new version and its notes. Status 1 is a forced update, so the
 * "later" button is hidden and only "update now" remains.
 */
public class UpLoadDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private TextView text_upload_version, text_upload_info;
    private Button btn_upload_confirm, btn_upload_cancle;
    private String version;
    private String versionInfo;
    private int status;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancle();
    }

    /**
     * Only stores the values. Any status other than 1, including 0, keeps both buttons visible.
     */
    public UpLoadDialog(Context context, String version, String versionInfo, int status) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.version = version;
        this.versionInfo = versionInfo;
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_upload, null);
        setContentView(view);
        text_upload_version = (TextView) view.findViewById(R.id.text_upload_version);
        text_upload_info = (TextView) view.findViewById(R.id.text_upload_info);
        btn_upload_confirm = (Button) view.findViewById(R.id.btn_upload_confirm);
        btn_upload_cancle = (Button) view.findViewById(R.id.btn_upload_cancle);
        // The version follows a fixed prefix, so "1.2.0" gives the prefix plus V1.2.0; a null
        // version is appended as the text "null".
        text_upload_version.setText(new StringBuffer().append("发现新版本 V").append(version).toString());
        text_upload_info.setText(versionInfo);
        if (status == 1) {
            // Its listener is still attached below, but a GONE view cannot be tapped, so doCancle
            // is never reached in the forced case.
            btn_upload_cancle.setVisibility(View.GONE);
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width in pixels, e.g. 1080 px becomes 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        btn_upload_confirm.setOnClickListener(new clickListener());
        btn_upload_cancle.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the user can tap, because onClick calls the listener without a null
     * check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Maps the confirm id to doConfirm and the cancel id to doCancle; each button gets its own
     * instance, though the class holds no state.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_upload_confirm:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.btn_upload_cancle:
                    clickListenerInterface.doCancle();
                    break;
            }
        }
    }
}
