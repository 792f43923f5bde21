/*
 * Builds a share-to-unlock popup from three status flags given at construction. onCreate inflates
 * the layout, marks each channel row, labels the single share button and sets the window width.
 * Taps on the close icon and the share button go through one private OnClickListener class to the
 * caller's ClickListenerInterface, which decides what closing or sharing does; the dialog never
 * dismisses or shares by itself. The flags are read only while the views are built, so a caller
 * that wants fresh marks must create a new dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obranor.youlezhuan.R;

/**
 * Asks the user to unlock a red envelope by sharing it to WeChat. It lists the three share
 * channels (friend, group, moments) with a mark for each one already shared (status 1), and its
 * share button names the first channel still at 0.
 */
public class UnclockDialog extends AlertDialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private ImageView iv_unclock_close;
    private ImageView iv_unclock_friend, iv_unclock_group, iv_unclock_friendcircle;
    private TextView text_unclock_friend, text_unclock_group, text_unclock_friendcircle;
    private Button btn_unclock_share;
    /**
     * Any value other than 1 shows as not shared, but only exactly 0 can make a channel the next
     * share target; e.g. a status of 2 shows unmarked yet is skipped by the button label.
     */
    private int friendStatus;
    private int groupStatus;
    private int friendCircleStatus;

    public interface ClickListenerInterface {
        void doClose();

        void doShare();
    }

    /**
     * Only stores its arguments; the views are looked up in onCreate, so none exist until show or
     * create runs it.
     */
    public UnclockDialog(Context context, int friendStatus, int groupStatus, int friendCircleStatus) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.friendStatus = friendStatus;
        this.groupStatus = groupStatus;
        this.friendCircleStatus = friendCircleStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        // Inflated with a null parent, so the root layout params in the XML are not applied; the
        // window width set below takes their place.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_unclock, null);
        setContentView(view);
        iv_unclock_close = (ImageView) view.findViewById(R.id.iv_unclock_close);
        iv_unclock_friend = (ImageView) view.findViewById(R.id.iv_unclock_friend);
        iv_unclock_group = (ImageView) view.findViewById(R.id.iv_unclock_group);
        iv_unclock_friendcircle = (ImageView) view.findViewById(R.id.iv_unclock_friendcircle);
        text_unclock_friend = (TextView) view.findViewById(R.id.text_unclock_friend);
        text_unclock_group = (TextView) view.findViewById(R.id.text_unclock_group);
        text_unclock_friendcircle = (TextView) view.findViewById(R.id.text_unclock_friendcircle);
        btn_unclock_share = (Button) view.findViewById(R.id.btn_unclock_share);

        showStatus(iv_unclock_friend, text_unclock_friend, friendStatus);
        showStatus(iv_unclock_group, text_unclock_group, groupStatus);
        showStatus(iv_unclock_friendcircle, text_unclock_friendcircle, friendCircleStatus);
        // The channel shared next is the first one still at 0, in the order friend, group, moments.
        if (friendStatus == 0) {
            btn_unclock_share.setText("分享给微信好友");
        } else if (groupStatus == 0) {
            btn_unclock_share.setText("分享到微信群");
        } else if (friendCircleStatus == 0) {
            btn_unclock_share.setText("分享到朋友圈");
        } else {
            // Reached for statuses 1, 1, 1. A tap on the button still calls doShare here, so the
            // caller also sees the all-shared case.
            btn_unclock_share.setText("已全部分享");
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width in pixels, e.g. 1080 px becomes 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
        // Both views get the same listener class, and onClick tells them apart by view id.
        iv_unclock_close.setOnClickListener(new clickListener());
        btn_unclock_share.setOnClickListener(new clickListener());
    }

    /**
     * Example: friend 1, group 0, moments 0 gives a checked mark and the shared text on the friend
     * row only, and unchecked marks on the other two.
     */
    private void showStatus(ImageView mark, TextView text, int status) {
        if (status == 1) {
            mark.setImageResource(R.mipmap.installtype_select_pic);
            text.setText("已分享");
        } else {
            mark.setImageResource(R.mipmap.installtype_notselect_pic);
            text.setText("未分享");
        }
    }

    /**
     * Must be set before the user can tap, because onClick calls the listener without a null
     * check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Dispatches by view id to the caller's interface; any other id falls through with no effect.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_unclock_close:
                    clickListenerInterface.doClose();
                    break;
                case R.id.btn_unclock_share:
                    clickListenerInterface.doShare();
                    break;
            }
        }
    }
}
