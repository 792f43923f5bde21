/*
 * Takes the WeChat id and the picture URL in the constructor and renders them in onCreate, which
 * the platform runs when the dialog is first shown. There the id text is built, Glide loads the
 * picture with a placeholder, the window is sized and both actions get the inner clickListener.
 * That handler switches on the view id and forwards to the ClickListenerInterface from
 * setClicklistener.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obranor.youlezhuan.R;

/**
 * Shows the customer-service WeChat id and its QR-code picture. "取消" and "保存并打开微信" are
 * only reported to the listener; the caller saves the picture and dismisses.
 */
public class SavePicDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private TextView text_savepic_wechatid, text_savepic_cancle, text_savepic_open;
    private ImageView iv_savepic_pic;
    /**
     * Both strings are fixed at construction and read only in init, and no setter exists to change
     * them.
     */
    private String wechatId;
    private String imageUrl;

    public interface ClickListenerInterface {
        void doCancle();

        void doOpen();
    }

    /**
     * wechatId is shown as given; imageUrl is the QR-code picture loaded into the dialog.
     */
    public SavePicDialog(Context context, String wechatId, String imageUrl) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.wechatId = wechatId;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_save_pic, null);
        setContentView(view);
        text_savepic_wechatid = (TextView) view.findViewById(R.id.text_savepic_wechatid);
        text_savepic_cancle = (TextView) view.findViewById(R.id.text_savepic_cancle);
        text_savepic_open = (TextView) view.findViewById(R.id.text_savepic_open);
        iv_savepic_pic = (ImageView) view.findViewById(R.id.iv_savepic_pic);
        // StringBuffer appends a null wechatId as the text "null", so a missing id shows as that
        // word after the label.
        text_savepic_wechatid.setText(new StringBuffer().append("客服微信号：").append(wechatId).toString());
        // The placeholder shows while Glide loads the picture in the background and sets it on the
        // view when done.
        Glide.with(context).load(imageUrl).placeholder(R.mipmap.game_null_pic).into(iv_savepic_pic);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 80% of the screen width, so 1080 px gives 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        text_savepic_cancle.setOnClickListener(new clickListener());
        text_savepic_open.setOnClickListener(new clickListener());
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
            // Other ids are ignored, since only the two text views use this handler.
            switch (v.getId()) {
                case R.id.text_savepic_cancle:
                    clickListenerInterface.doCancle();
                    break;
                case R.id.text_savepic_open:
                    clickListenerInterface.doOpen();
                    break;
            }
        }
    }
}
