/*
 * Shows short toasts through the application context, so any Context may be passed. toastError
 * uses Utils.getApp, which relies on Utils.init as done in FrameworkFacade.init.
 */
package com.zendemex.library.uikit;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class DGToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toastError(String text) {
        showToast(Utils.getApp(), text);
    }
}
