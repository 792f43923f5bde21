/*
 * An AlertDialog in the common_dialog style whose content is set to the dialog_progress layout
 * when it is first created.
 */
package com.obranor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.obranor.youlezhuan.R;

/**
 * Small "loading" box shown while a login or game request runs. Back still closes it, a touch
 * outside does not.
 */
public class ProgressDialog extends AlertDialog {
    private Context context;

    public ProgressDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the constructor's Context and no parent, so the layout root's own layout
        // params are not applied.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_progress, null));
        setCanceledOnTouchOutside(false);
    }
}
