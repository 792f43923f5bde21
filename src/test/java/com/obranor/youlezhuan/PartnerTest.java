/*
 * Exercises the Partner tab reached from MainActivity, and two modules woken directly. The first
 * test seeds a user and a token record carrying a WeChat nickname and avatar, sets the service QR
 * config and installs WeChat on the host. It then works through the tab's task list, the help
 * dialog, JoinWechat, the save-picture dialog and BecomePartner in that order, returning to the
 * same home activity between steps. The second test adds no user: it wakes BindZfb and
 * IncomeWithdraw through the Module manager and checks that each shows its own form.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obranor.engine.Engine;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.dialogs.PartnerDetailDialog;
import com.obranor.youlezhuan.dialogs.SavePicDialog;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.CommonRoutes;
import standin.State;
import standin.User;

import static com.obranor.youlezhuan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Partner tab and what it opens; BindZfb and IncomeWithdraw woken by name. */
@RunWith(RobolectricTestRunner.class)
// MediaStore.insertImage (the QR save) decodes the file with ImageDecoder; one mode for the class keeps one sandbox,
// so the stand-in server is started once.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    private static final String DEVICE = "device-partner";

    /** Row i of the task list as laid out on the tab. */
    private static View task(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
        // first wait until all four rows are children of the list.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Home's third tab wakes Partner: the four tasks with the invite progress bar, the "?" dialog, "去添加" opens
     * JoinWechat, "去发送" shows the service QR and saves it to the gallery then opens WeChat, "upgrade" opens
     * BecomePartner with the stored WeChat avatar and nickname.
     */
    @Test
    public void partnerTabTasksDialogsAndBecomePartner() {
        State state = Host.start(DEVICE);
        // The user has no phone number and starts with 800 coins.
        User user = state.addUser("tok-partner", DEVICE, "openid-partner", null, 2, 800);
        user.nickName = "小伙伴";
        Host.storeToken(user.token, DEVICE, user.openId);
        // as WeChat login leaves them (Hall refreshes the nickname from the server's user)
        DB db = Engine.findManager("DB");
        // The record is decrypted with CommonSecurity.dbKey, edited, and then encrypted again with
        // the same key before the commit.
        TokenBean bean = (TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
        bean.weChat_nickname = "小伙伴";
        bean.weChat_headimgurl = CommonRoutes.imageUrl("head.png", 0x884422);
        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
        String qr = CommonRoutes.imageUrl("service_qr.png", 0x22AA44);
        // BecomePartner reads the stored nickname and avatar URL; the save-picture dialog shows
        // the QR image set here.
        CommonRoutes.setConfig("wechat_group", qr, "客服二维码", null);
        // Installing WeChat lets the app's launch of com.tencent.mm be recorded in Host.external.
        Host.installWeChat();

        Host.launch(MainActivity.class);
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.mvp_homepage) != null, 15000));
        Activity home = Host.current();
        home.findViewById(R.id.main_tab3).performClick();
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rv_partner_task) != null, 10000));
        RecyclerView tasks = home.findViewById(R.id.rv_partner_task);
        // Waiting for four laid-out children guarantees that task() finds a holder for each row.
        assertTrue(Host.runUntil(() -> tasks.getAdapter() != null && tasks.getChildCount() == 4, 10000));

        assertEquals("去分享", text(task(tasks, 0), R.id.text_item_partner_task_begin));
        assertEquals("成功邀请10位好友", text(task(tasks, 0), R.id.text_item_partner_title));
        assertEquals("已成功邀请 4/10", text(task(tasks, 0), R.id.text_item_partner_task_progress));
        View done = task(tasks, 0).findViewById(R.id.view_item_partner_task_leftprogress);
        View rest = task(tasks, 0).findViewById(R.id.view_item_partner_task_rightprogress);
        assertTrue(done.isShown() && done.getHeight() > 0);
        // The progress bar is split by width: the done part against the rest should be about 4 to
        // 6 for 4 of 10 invites, within 0.05.
        assertEquals(4.0 / 6.0, (double) done.getWidth() / rest.getWidth(), 0.05);
        assertFalse(task(tasks, 0).findViewById(R.id.text_item_partner_task_begin).isEnabled());
        assertFalse(task(tasks, 1).findViewById(R.id.text_item_partner_task_progress).isShown());
        assertFalse(task(tasks, 1).findViewById(R.id.text_item_partner_task_begin).isEnabled());
        assertEquals("添加客服为微信好友", text(task(tasks, 2), R.id.text_item_partner_title));
        assertTrue(task(tasks, 2).findViewById(R.id.text_item_partner_task_begin).isEnabled());
        assertEquals("去发送", text(task(tasks, 3), R.id.text_item_partner_task_begin));

        home.findViewById(R.id.iv_partner_question).performClick();
        assertTrue(Host.runUntil(() -> Host.dialog() instanceof PartnerDetailDialog, 5000));
        // Host.screen gives the dialog's text, which must begin with its title.
        assertTrue(Host.screen(Host.dialog()).startsWith("合伙人说明"));
        Host.dialog().findViewById(R.id.btn_partner_detail_cancle).performClick();
        assertNull(Host.dialog());

        task(tasks, 2).findViewById(R.id.text_item_partner_task_begin).performClick();
        assertTrue(Host.runUntil(() -> Host.current() != home, 10000));
        Activity join = Host.current();
        assertEquals("加入微信群", text(join.getWindow().getDecorView(), R.id.text_joinwechat_titlename));
        join.findViewById(R.id.iv_join_wechatgroup_back).performClick();
        assertTrue(Host.runUntil(() -> Host.current() == home, 5000));

        task(tasks, 3).findViewById(R.id.text_item_partner_task_begin).performClick();
        assertTrue(Host.runUntil(() -> Host.dialog() instanceof SavePicDialog, 10000));
        SavePicDialog save = (SavePicDialog) Host.dialog();
        assertEquals("客服微信号：demo_service01", text(save.getWindow().getDecorView(), R.id.text_savepic_wechatid));
        // The size is taken before the click, so the intent the click adds is found at index
        // before.
        int before = Host.external.size();
        save.findViewById(R.id.text_savepic_open).performClick();
        assertTrue(Host.runUntil(() -> Host.external.size() > before, 10000));
        assertEquals("com.tencent.mm", Host.external.get(before).getPackage());
        assertEquals("保存图片成功", Host.toast());
        // After a successful save the dialog is dismissed, and exactly one non-empty file is
        // written to the wechatgroup folder of external storage.
        assertFalse(save.isShowing());
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "wechatgroup").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        home.findViewById(R.id.btn_partner_upgrade).performClick();
        assertTrue(Host.runUntil(() -> Host.current() != home
                && Host.current().findViewById(R.id.text_become_partner_username) != null, 10000));
        Activity become = Host.current();
        // The nickname and avatar come from the token record written earlier, and the avatar is
        // shown as a RoundedBitmapDrawable once it has loaded.
        assertTrue(Host.runUntil(() -> "小伙伴".equals(text(become.getWindow().getDecorView(), R.id.text_become_partner_username)), 5000));
        assertTrue(Host.runUntil(() -> ((android.widget.ImageView) become.findViewById(R.id.iv_become_partner_userpic)).getDrawable()
                instanceof android.support.v4.graphics.drawable.RoundedBitmapDrawable, 10000));
    }

    /** Nothing in the app wakes BindZfb or IncomeWithdraw; woken by name, each opens its own form, and back closes it. */
    @Test
    public void bindZfbAndIncomeWithdrawOpenWhenWokenByName() {
        // No user or token is seeded here; the two screens are opened only by waking their
        // modules.
        Host.start(DEVICE);
        Module modules = Engine.findManager("Module");

        modules.wakeUpModule("BindZfb", null);
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.edit_bindzfb_name) != null, 10000));
        Activity bind = Host.current();
        assertFalse(bind.findViewById(R.id.btn_bind_zfb_bind).isEnabled());
        bind.findViewById(R.id.iv_bind_zfb_back).performClick();
        // The back button finishes the activity rather than opening another screen.
        assertTrue(bind.isFinishing());

        modules.wakeUpModule("IncomeWithdraw", null);
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.btn_income_withdraw_withdraw) != null, 10000));
        assertTrue(Host.screen(Host.current()).contains("收益提现"));
        // The bind form's name field is absent, which shows that IncomeWithdraw opened its own
        // screen and not BindZfb's.
        assertNull(Host.current().findViewById(R.id.edit_bindzfb_name));
    }
}
