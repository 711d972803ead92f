/*
 * Stand-in for the support library's AppCompatActivity, which no reachable registry serves:
 * the framework's Activity, with nothing added.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class: no support action bar and no AppCompat theme check.
 */
public class AppCompatActivity extends Activity {
}
