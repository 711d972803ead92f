/*
 * Stand-in for the support library's ContextCompat, which no reachable registry serves:
 * only the member the app calls, handed on to the framework.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.res.ColorStateList;

public class ContextCompat {

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getResources().getColorStateList(id, context.getTheme());
    }
}
