/*
 * Builds the app's table of screen modules by subclassing ModuleMetaCollection and overriding
 * onload. onload registers each module class under a string key through the inherited
 * addModuleMeta, so each key and its class are paired only here. The classes that can be
 * registered are fixed at compile time by the imports above. Entries are added in source order,
 * and nothing here checks for a repeated key, so a new entry needs a key that is not already
 * listed.
 */
package com.obranor.youlezhuan.config;

import com.obranor.engine.modules.module.ModuleMetaCollection;
import com.obranor.youlezhuan.modules.BalanceDetail.BalanceDetailModule;
import com.obranor.youlezhuan.modules.BannerWeb.BannerWebModule;
import com.obranor.youlezhuan.modules.GameDetail.GameDetailModule;
import com.obranor.youlezhuan.modules.H5GameDetail.H5GameDetailModule;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskFourModule;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskOneModule;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskThreeModule;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskTwoModule;
import com.obranor.youlezhuan.modules.H5GameWeb.H5GameWebModule;
import com.obranor.youlezhuan.modules.Hall.HallModule;
import com.obranor.youlezhuan.modules.Home.HomeModule;
import com.obranor.youlezhuan.modules.Login.LoginModule;
import com.obranor.youlezhuan.modules.Login.SmsLoginModule;
import com.obranor.youlezhuan.modules.Main.MainModule;
import com.obranor.youlezhuan.modules.Me.AboutModule;
import com.obranor.youlezhuan.modules.Me.JoinWechatModule;
import com.obranor.youlezhuan.modules.Me.MeFragmentModule;
import com.obranor.youlezhuan.modules.Me.SettingModule;
import com.obranor.youlezhuan.modules.MyGame.MyGameModule;
import com.obranor.youlezhuan.modules.MyTask.MyTaskModule;
import com.obranor.youlezhuan.modules.Partner.BecomePartnerModule;
import com.obranor.youlezhuan.modules.Partner.BindZfbModule;
import com.obranor.youlezhuan.modules.Partner.IncomeWithdraModule;
import com.obranor.youlezhuan.modules.Partner.PartnerModule;
import com.obranor.youlezhuan.modules.Pay.PayModule;
import com.obranor.youlezhuan.modules.SelfGameWeb.SelfGameModule;
import com.obranor.youlezhuan.modules.TaskDetail.TaskDetailModule;
import com.obranor.youlezhuan.modules.Web.WebModule;
import com.obranor.youlezhuan.modules.WelFare.WelFareModule;
import com.obranor.youlezhuan.modules.WithDrawal.WithDrawalModule;

/**
 *
 * 应用的模块配置。
 */
public class AppModuleCollections extends ModuleMetaCollection {
    /**
     * Registers 30 modules, each with false as the third argument, so all of them share one value
     * for that flag. Most keys match their class name without the Module suffix, but some differ:
     * "Me" maps to MeFragmentModule, "SelfGame" to SelfGameModule from the SelfGameWeb package,
     * and "IncomeWithdraw" to IncomeWithdraModule. TaskOne through TaskFour come from the
     * H5GameDetail package. A new screen needs both its import and its own addModuleMeta line.
     */
    @Override
    public void onload() {
        //Home
        addModuleMeta("Home", HomeModule.class, false);

        //Hall
        addModuleMeta("Hall", HallModule.class, false);


        //Main
        addModuleMeta("Main", MainModule.class, false);

        //Login
        addModuleMeta("Login", LoginModule.class, false);

        //SmsLogin
        addModuleMeta("SmsLogin",SmsLoginModule.class,false);

        // Me
        addModuleMeta("Me", MeFragmentModule.class, false);
        // WelFare
        addModuleMeta("WelFare", WelFareModule.class, false);


        // BalanceDetail
        addModuleMeta("BalanceDetail", BalanceDetailModule.class, false);
        // MyGame
        addModuleMeta("MyGame", MyGameModule.class, false);
        // MyTask
        addModuleMeta("MyTask", MyTaskModule.class, false);
        // GameDetail
        addModuleMeta("GameDetail", GameDetailModule.class, false);
        // WithDrawal
        addModuleMeta("WithDrawal", WithDrawalModule.class, false);
        // JoinWechat
        addModuleMeta("JoinWechat", JoinWechatModule.class, false);
        // About
        addModuleMeta("About", AboutModule.class, false);
        // Setting
        addModuleMeta("Setting", SettingModule.class, false);
        // Web
        addModuleMeta("Web", WebModule.class, false);
        // SelfGame
        addModuleMeta("SelfGame", SelfGameModule.class, false);
        // TaskDetail
        addModuleMeta("TaskDetail", TaskDetailModule.class, false);
        // BannerWeb
        addModuleMeta("BannerWeb", BannerWebModule.class, false);
        // Pay
        addModuleMeta("Pay", PayModule.class, false);
        // H5GameDetail
        addModuleMeta("H5GameDetail", H5GameDetailModule.class, false);

        //TaskOne
        addModuleMeta("TaskOne", TaskOneModule.class, false);
        //TaskTwo
        addModuleMeta("TaskTwo", TaskTwoModule.class, false);
        //TaskThree
        addModuleMeta("TaskThree", TaskThreeModule.class, false);
        //TaskFour
        addModuleMeta("TaskFour", TaskFourModule.class, false);

        //H5GameWeb
        addModuleMeta("H5GameWeb", H5GameWebModule.class, false);

       //Partner
        addModuleMeta("Partner",PartnerModule.class,false);
       //BecomePartner
        addModuleMeta("BecomePartner",BecomePartnerModule.class,false);
       //BindZfb
        addModuleMeta("BindZfb",BindZfbModule.class,false);
       //IncomeWithdraw
        addModuleMeta("IncomeWithdraw",IncomeWithdraModule.class,false);
    }
}
