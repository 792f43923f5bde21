/*
 * Shows a top-anchored popup whose RecyclerView lays out the RedEnvelopeBean list four per row
 * through a RedbagAdapter. The dialog registers itself as the adapter's item listener and keeps
 * the IHallPresenter passed in. Tapping the close icon first calls stopAllPulses on the adapter,
 * then hands off to the ClickListenerInterface's doClose, leaving the dismissal to the caller.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.RedEnvelopeBean;
import com.obranor.youlezhuan.modules.Hall.presenters.IHallPresenter;
import com.obranor.youlezhuan.quickadapter.RedbagAdapter;

import java.util.ArrayList;
import java.util.List;

public class OpenRedEnvelopeDialog extends AlertDialog implements RedbagAdapter.OnItemClickListener {

    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private ImageView iv_popup_openredenvelope_close;
    private RecyclerView rv_redenvelope;
    /**
     * The empty initial list is overwritten by the constructor argument, and that same list object
     * is what the adapter receives.
     */
    List<RedEnvelopeBean> redEnvelopeBeanList = new ArrayList<>();
    RedbagAdapter redbagAdapter;
    private IHallPresenter presenter;

    public OpenRedEnvelopeDialog(Context context, IHallPresenter presenter, List<RedEnvelopeBean> redEnvelopeBeanList) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.presenter = presenter;
        this.redEnvelopeBeanList = redEnvelopeBeanList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_open_redenvelope, null);
        setContentView(view);
        iv_popup_openredenvelope_close = (ImageView) view.findViewById(R.id.iv_popup_openredenvelope_close);
        rv_redenvelope = (RecyclerView) view.findViewById(R.id.rv_redenvelope);
        // Four columns, so items wrap into rows of four.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        rv_redenvelope.setLayoutManager(manager);
        redbagAdapter = new RedbagAdapter(context, redEnvelopeBeanList);
        redbagAdapter.setOnItemClickListener(this);
        rv_redenvelope.setAdapter(redbagAdapter);
        Window dialogWindow = getWindow();
        // Gravity.TOP pins the window to the top edge instead of centering it.
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiplying before dividing matters in int math: 17 / 18 alone would be 0, while 1080 *
        // 17 / 18 gives 1020 pixels.
        lp.width = context.getResources().getDisplayMetrics().widthPixels * 17 / 18;
        dialogWindow.setAttributes(lp);
        iv_popup_openredenvelope_close.setOnClickListener(new clickListener());
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doClose();
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_popup_openredenvelope_close:
                    // stopAllPulses is called before the callback, while the adapter and its views
                    // are still attached to this dialog.
                    if (redbagAdapter != null)
                        redbagAdapter.stopAllPulses();
                    clickListenerInterface.doClose();
                    break;
            }
        }
    }

    @Override
    public void setOnItemClick(View view, int type, int position) {

    }
}
