/*
 * Gives the app's activities a shared check for whether text can be read as a double, catching the
 * parse failure.
 */
package com.teldatro.calculate.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    // 输入框的内容能否读成数字(空内容、单个小数点都不能)
    protected static boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
