/*
 * Shows a modal progress dialog with the given message over the activity and returns it. The user
 * cannot dismiss it, so the caller must dismiss the returned dialog.
 */
package com.lanrilia.english_a.tools;

import android.app.Activity;
import android.app.ProgressDialog;

public class MaskUtil {
    public static ProgressDialog showProgressDialog(String message, Activity mActivity){
        final ProgressDialog myDialog = new ProgressDialog(mActivity);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);
        myDialog.setMessage(message);
        if(!myDialog.isShowing()){
            myDialog.show();
        }
        return myDialog;
    }
}
