/*
 * Shows toasts on the application context from either a string resource id or plain text; the
 * one-argument forms use Toast.LENGTH_LONG.
 */
package com.teldatro.calculate.util;

import android.widget.Toast;

import com.teldatro.calculate.MyApplication;

public class ToastUtils {
    public static void showToast(int resId) {
        showToast(resId,Toast.LENGTH_LONG);
    }

    public static void showToast(int resId,int duration) {
        // Using MyApplication.instance means callers need no Activity, but the field must be set
        // before any toast is shown.
        Toast.makeText(MyApplication.instance, resId, duration).show();
    }

    public static void showToast(String content) {
        showToast(content,Toast.LENGTH_LONG);
    }

    public static void showToast(String content,int duration) {
        Toast.makeText(MyApplication.instance, content, duration).show();
    }
}
