/*
 * Keeps one app-wide loading dialog in a static field. Creating a new dialog first dismisses any
 * earlier one, and progressDismiss closes the current dialog and forgets it.
 */
package com.brarinor.kacha.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局加载框：同一时间只有一个
 */
public class GrobleProgress {

    private static Dialog loadingDialog = null;

    public static Dialog createLoadingDialog(Context context) {
        // Dismissing first keeps at most one loading dialog showing.
        progressDismiss();
        // TabActivity 的子页面用父页面建对话框
        if (context instanceof Activity && ((Activity) context).getParent() != null) {
            context = ((Activity) context).getParent();
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
        return dialog;
    }

    /** 关闭加载框；没有加载框时什么也不做 */
    public static void progressDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // The field is cleared so that a later call does not dismiss the same dialog again.
            loadingDialog = null;
        }
    }
}
