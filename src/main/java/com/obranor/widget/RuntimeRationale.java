/*
 * Implements AndPermission's Rationale hook: showRationale turns the refused permission names into
 * readable labels, lists them in a dialog, and answers the pending request through the
 * RequestExecutor.
 */
package com.obranor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Shown by AndPermission before asking again for permissions the user refused once: names them and
 * lets the user go on with the request or cancel it.
 */
public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // transformText maps permission strings to the library's display names, so the message
        // lists names the user can read, one per line under the heading line.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "应用需要以下权限才能正常使用" + "\n" + TextUtils.join("\n", permissionNames);

        // Not cancelable, so the user must press a button and the pending request always ends in
        // either execute or cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
