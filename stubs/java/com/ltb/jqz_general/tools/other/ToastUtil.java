/*
 * Stand-in for ToastUtil in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers.
 */
package com.ltb.jqz_general.tools.other;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** A short toast. The calling thread needs a Looper. */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
