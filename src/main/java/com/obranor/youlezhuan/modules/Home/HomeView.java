/*
 * Main activity screen. onCreate sets the layout and bar colors, then wires four tab containers to
 * a MyViewPager of four ViewFragment pages. Taps and the two routes select a tab through clickTab,
 * which also notifies the presenter, and then move the pager without animation. Each tab's
 * visibility comes from the "homeTab" list in the presenter's session. The instance that ran
 * initView last is stored in a static field for getHomeView, and two back presses within two
 * seconds ask the presenter to exit.
 */
package com.obranor.youlezhuan.modules.Home;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Home.presenters.HomePresenter;
import com.obranor.youlezhuan.modules.Main.bean.HomeTabBean;

import java.util.List;

/**
 * 首页：四个tab加一个ViewPager，在onCreate调用initView()
 */


public class HomeView extends ActivityView<HomeView, FragmentActivity> implements View.OnClickListener {

    /**
     * Tab indices; onClick and the routes use the same values as pager positions.
     */
    private static final int VIEW_FIRST = 0;
    private static final int VIEW_SECOND = 1;
    private static final int VIEW_THIRD = 2;
    private static final int VIEW_FOUR = 3;

    private LinearLayout Tab1;
    private LinearLayout Tab2;
    private LinearLayout Tab3;
    private LinearLayout Tab4;


    private ViewFragment[] fragments;
    private MyViewPager viewPager;

    /**
     * Must be bound before onCreate, because initView reaches clickTab, which dereferences it.
     */
    private HomePresenter presenter;

    public void bindPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onCreate(HomeView object, Session session) {
        super.onCreate(object, session);
        object.getContext().setContentView(R.layout.home_view);//【修改】在这里修改布局文件

        //设置statubar透明
        setStatusBarColor(Color.TRANSPARENT);
        // Only the status bar is transparent; the navigation bar gets a fixed gray.
        setNavigationBarColor(Color.parseColor("#757575"));

        initView();

    }


    private Session session;

    /**
     * Null until some HomeView runs initView; after that it refers to the instance that ran it
     * most recently.
     */
    private static HomeView homeView;

    public static HomeView getHomeView() {
        return homeView;
    }

    /**
     * 初始化
     */
    private void initView() {
        homeView = this;
        viewPager = getContext().findViewById(R.id.mvp_homepage);
        //配置viewpager缓存4个fragment
        viewPager.setOffscreenPageLimit(4);

        Tab1 = getContext().findViewById(R.id.main_tab1);
        Tab2 = getContext().findViewById(R.id.main_tab2);
        Tab3 = getContext().findViewById(R.id.main_tab3);
        Tab4 = getContext().findViewById(R.id.main_tab4);

        // One fragment per tab; the count must match the four tabs and indices 0 to 3.
        fragments = new ViewFragment[4];
        for (int i = 0; i < 4; i++)
            fragments[i] = new ViewFragment();
        viewPager.initAdapter(getContext().getSupportFragmentManager(), fragments);

        //设置默认首页定位
        setDefaultPage(0);

        Tab1.setOnClickListener(this);
        Tab2.setOnClickListener(this);
        Tab3.setOnClickListener(this);
        Tab4.setOnClickListener(this);

        //根据session中的homeTab配置控制显示还是隐藏
        if (presenter != null) {
            session = presenter.getSession();
            if (session != null) {
                // Entries with ids 1 to 4 control Tab1 to Tab4: status 1 shows the tab and any
                // other status hides it. For example, {id 3, status 0} hides Tab3. Unknown ids are
                // ignored, and tabs missing from the list keep their layout visibility.
                List<HomeTabBean> list = (List<HomeTabBean>) session.get("homeTab");
                if (list != null && list.size() > 0) {
                    for (HomeTabBean homeTabBean : list) {
                        switch (homeTabBean.getId()) {
                            case 1:
                                if (homeTabBean.getStatus() == 1) {
                                    Tab1.setVisibility(View.VISIBLE);
                                } else {
                                    Tab1.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                if (homeTabBean.getStatus() == 1) {
                                    Tab2.setVisibility(View.VISIBLE);
                                } else {
                                    Tab2.setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                if (homeTabBean.getStatus() == 1) {
                                    Tab3.setVisibility(View.VISIBLE);
                                } else {
                                    Tab3.setVisibility(View.GONE);
                                }
                                break;
                            case 4:
                                if (homeTabBean.getStatus() == 1) {
                                    Tab4.setVisibility(View.VISIBLE);
                                } else {
                                    Tab4.setVisibility(View.GONE);
                                }
                                break;
                        }

                    }
                }
            }
        }

    }

    /**
     * 设置首页定位
     */
    private void setDefaultPage(int page) {
        clickTab(page);
    }

    /**
     * 修改选中的tab状态
     */
    private void clickTab(int type) {

        // A value from 0 to 3 selects exactly one tab; any other value clears every tab but is
        // still passed to the presenter.
        Tab1.setSelected(type == VIEW_FIRST);
        Tab2.setSelected(type == VIEW_SECOND);
        Tab3.setSelected(type == VIEW_THIRD);
        Tab4.setSelected(type == VIEW_FOUR);

        // The presenter gets the index and the pager and reacts to the tab change.
        presenter.didFragmentChanged(type, viewPager);
    }


    /**
     * tab点击事件响应
     */
    @Override
    public void onClick(View v) {
        // Each case updates the selection first, then jumps the pager to the same index; false
        // turns off smooth scrolling.
        switch (v.getId()) {
            case R.id.main_tab1:
                clickTab(VIEW_FIRST);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.main_tab2:
                clickTab(VIEW_SECOND);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.main_tab3:
                clickTab(VIEW_THIRD);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.main_tab4:
                clickTab(VIEW_FOUR);
                viewPager.setCurrentItem(3, false);
                break;
            default:

                break;
        }
    }


    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast.
     */
    private long exitTime = 0;

    /**
     * 两秒内连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the toast and records t. A second press at t+1500
            // exits. A second press at t+2500 shows the toast again and records the new time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getContext(), "再按一次退出" + getContext().getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                presenter.exitApp();
            }
            // Returns false for every back press, whether it shows the toast or exits.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 切换到第一个tab
     */
    @Route("change")
    public void onChangeFirstFragment(Session session) {
        // Reached through the "change" route; it always returns to the first tab.
        clickTab(VIEW_FIRST);
        viewPager.setCurrentItem(0, false);

        //把changeType转交给presenter
        if (session != null && !StringUtil.isNullOrEmpty(session.getString("changeType"))) {
            presenter.sendMessage(session.getString("changeType"));
        }
    }

    /**
     * 切换到第二个tab
     */
    @Route("changes")
    public void onChangeWelFare(Session session) {
        // Reached through the "changes" route; the session is not read.
        clickTab(VIEW_SECOND);
        viewPager.setCurrentItem(1, false);

    }
}
