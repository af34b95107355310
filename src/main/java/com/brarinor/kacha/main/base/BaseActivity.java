/*
 * Base for the activities shown, giving each one dialog id 1 to display the current errorMsg.
 * Subclasses set errorMsg and then call showDialog(1).
 */
package com.brarinor.kacha.main.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brarinor.kacha.R;

/**
 * 所有页面的基类：showDialog(1) 弹出 errorMsg
 */
public class BaseActivity extends Activity {

    /** 服务器返回的错误信息，showDialog(1) 显示它 */
    protected String errorMsg = "";

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity creates a managed dialog once per id and reuses it, so the message set here is
        // only the first one.
        if (id == 1) {
            // TabActivity 的子页面用父页面建对话框，子页面自己没有窗口
            Context context = getParent() != null ? getParent() : this;
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        // Any id other than 1 is left to Activity's default handling.
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // This runs before every showing, so the reused dialog shows the current errorMsg rather
        // than the text from its first showing.
        if (id == 1) {
            ((AlertDialog) dialog).setMessage(errorMsg);
        }
    }
}
