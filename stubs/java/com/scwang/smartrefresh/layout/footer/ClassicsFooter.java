// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not the real library. It holds only
// what this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text footer: SmartRefreshLayout writes the load-more state into it ("上拉加载更多", "正在加载...",
 * "没有更多数据了"). It is also the default footer.
 */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        // Text only; the library's ClassicsFooter also shows an arrow and a progress icon.
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.parseColor("#999999"));
    }
}
