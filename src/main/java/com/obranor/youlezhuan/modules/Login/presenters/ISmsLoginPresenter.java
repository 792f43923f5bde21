/*
 * Contract for the SMS verification screen: request or resend a code, run a resend countdown on a
 * label, submit a login with a destination type, close the screen, and hold a session.
 */
package com.obranor.youlezhuan.modules.Login.presenters;

import android.widget.TextView;

import com.obranor.engine.base.classes.Session;

import java.util.Map;

public interface ISmsLoginPresenter {

    void beginTime(TextView textView);
    void onGetCode(Map<String, Object> params);
    void onSmsLogin(Map<String, Object> params, String type);
    void onFinish();
    void onUpDateGetCode(Map<String, Object> params);
    void saveSession(Session session);
    Session getSession();
}
