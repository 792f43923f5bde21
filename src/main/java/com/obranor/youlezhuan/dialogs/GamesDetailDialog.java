/*
 * Builds a game-detail popup from the strings and screenshot list given to the constructor: logo,
 * name, type, a collapsible description and a horizontal strip of screenshots. onCreate calls
 * init, which binds the views, fills each one only when its source value is non-empty, and sizes
 * the window to 90% of screen width. The description is measured after layout to decide whether it
 * is clamped to two lines with an expand/collapse toggle, and clickListener flips that toggle by
 * comparing its label text. Closing is delegated to the ClickListenerInterface set through
 * setClicklistener.
 */
package com.obranor.youlezhuan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GamesDetailDialog extends AlertDialog {

    private Context context;
    private TextView text_item_gamesdetail_name, text_item_gamesdetail_type;
    private TextView text_item_gamesdetail_gamemsg, text_item_gamesdetail_an, text_item_gamesdetail_yxjj;
    private LinearLayout ll_item_gamesdetail_an, ll_item_gamedetail_screenshots;
    private ClickListenerInterface clickListenerInterface;
    private ImageView iv_item_gamesdetail_an, iv_item_gamesdetail_logo;
    private RecyclerView rv_item_gamesdetail;
    private ImageView iv_item_gamesdetail_close;
    String name, desc, type, imageUrl;
    QuickAdapter<String> imageAdapter;
    /**
     * The constructor replaces this initial list with the caller's list object, so the null
     * removal in init changes the caller's list too.
     */
    List<String> imagePath = new ArrayList<>();

    public GamesDetailDialog(Context context, String name, String desc, String type, List<String> imagePath, String imageUrl) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_games_detail, null);
        setContentView(view);
        rv_item_gamesdetail = (RecyclerView) view.findViewById(R.id.rv_item_gamesdetail);
        iv_item_gamesdetail_close = (ImageView) view.findViewById(R.id.iv_item_gamesdetail_close);
        text_item_gamesdetail_gamemsg = (TextView) view.findViewById(R.id.text_item_gamesdetail_gamemsg);
        text_item_gamesdetail_name = (TextView) view.findViewById(R.id.text_item_gamesdetail_name);
        text_item_gamesdetail_type = (TextView) view.findViewById(R.id.text_item_gamesdetail_type);
        ll_item_gamesdetail_an = (LinearLayout) view.findViewById(R.id.ll_item_gamesdetail_an);
        text_item_gamesdetail_an = (TextView) view.findViewById(R.id.text_item_gamesdetail_an);
        iv_item_gamesdetail_an = (ImageView) view.findViewById(R.id.iv_item_gamesdetail_an);
        ll_item_gamedetail_screenshots = (LinearLayout) view.findViewById(R.id.ll_item_gamedetail_screenshots);
        iv_item_gamesdetail_logo = (ImageView) view.findViewById(R.id.iv_item_gamesdetail_logo);
        text_item_gamesdetail_yxjj = (TextView) view.findViewById(R.id.text_item_gamesdetail_yxjj);
        // Skipped for a null or empty URL; otherwise the placeholder image shows until the logo
        // finishes loading.
        if (!StringUtil.isNullOrEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).placeholder(R.mipmap.game_null_pic).into(iv_item_gamesdetail_logo);
        }
        // The name feeds both the title and the intro heading, which wraps it in the prefix and
        // brackets shown.
        if (!StringUtil.isNullOrEmpty(name)) {
            text_item_gamesdetail_name.setText(name);
            StringBuffer sb = new StringBuffer();
            sb.append("游戏简介：【").append(name).append("】");
            text_item_gamesdetail_yxjj.setText(sb.toString());
        }
        if (!StringUtil.isNullOrEmpty(type))
            text_item_gamesdetail_type.setText(type);
        if (!StringUtil.isNullOrEmpty(desc)) {
            // Posted rather than run inline because getLineCount only reflects the text after the
            // TextView has been laid out; the Runnable is queued before setText but runs later on
            // the same thread, so it measures desc.
            text_item_gamesdetail_gamemsg.post(new Runnable() {
                @Override
                public void run() {
                    //就获取到行数Lines
                    int lines = text_item_gamesdetail_gamemsg.getLineCount();
                    if (lines > 2) {
                        //当行数大于2时，设置为2
                        text_item_gamesdetail_gamemsg.setMaxLines(2);
                        text_item_gamesdetail_gamemsg.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        // Two lines or fewer leaves nothing to expand, so the toggle row is
                        // hidden; when desc is empty this Runnable is never posted and the row
                        // keeps the visibility the layout gives it.
                        ll_item_gamesdetail_an.setVisibility(View.GONE);
                    }
                }
            });
            text_item_gamesdetail_gamemsg.setText(desc);
        }
        if (imagePath != null && imagePath.size() > 0) {
            ll_item_gamedetail_screenshots.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_item_gamesdetail.setLayoutManager(layoutManager);
            // removeAll with a one-element list holding null deletes every null entry, e.g. [a,
            // null, b, null] becomes [a, b]; empty strings are kept and handled in convert.
            List<String> nullPathList = new ArrayList<>();
            nullPathList.add(null);
            imagePath.removeAll(nullPathList);
            imageAdapter = new QuickAdapter<String>(context, imagePath, R.layout.item_image) {
                @Override
                public void convert(RViewHolder holder, String screenshotUrl) {
                    // Empty URLs stay in the list as items, but their ImageView is hidden instead
                    // of loading anything.
                    if (!StringUtil.isNullOrEmpty(screenshotUrl)) {
                        holder.setImageUrl(R.id.iv_item_image, screenshotUrl, GamesDetailDialog.this.context, 0);
                        holder.setVisible(R.id.iv_item_image, true);
                    } else
                        holder.setVisible(R.id.iv_item_image, false);

                }
            };
            rv_item_gamesdetail.setAdapter(imageAdapter);

        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 90% of the screen width, truncated: 1080 pixels gives 972.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
        iv_item_gamesdetail_close.setOnClickListener(new clickListener());
        ll_item_gamesdetail_an.setOnClickListener(new clickListener());
        text_item_gamesdetail_gamemsg.setOnClickListener(new clickListener());
    }

    /**
     * Must be set before the close icon can be tapped, since that case calls the listener
     * directly.
     */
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
                case R.id.iv_item_gamesdetail_close:
                    clickListenerInterface.doClose();
                    break;
                case R.id.ll_item_gamesdetail_an:
                    // The label text itself holds the toggle state: the first string means
                    // collapsed, so a tap lifts the line limit and swaps icon and label; any other
                    // label collapses back to two ellipsized lines.
                    if (text_item_gamesdetail_an.getText().toString().equals("展开全部")) {
                        text_item_gamesdetail_gamemsg.setMaxLines(Integer.MAX_VALUE);
                        iv_item_gamesdetail_an.setImageResource(R.mipmap.up_pic);
                        text_item_gamesdetail_an.setText("收回");
                    } else {
                        text_item_gamesdetail_gamemsg.setMaxLines(2);
                        text_item_gamesdetail_gamemsg.setEllipsize(TextUtils.TruncateAt.END);
                        iv_item_gamesdetail_an.setImageResource(R.mipmap.down_pic);
                        text_item_gamesdetail_an.setText("展开全部");
                    }
                    break;
            }
        }
    }
}
