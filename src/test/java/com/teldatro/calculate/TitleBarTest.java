/*
 * Opens JJBuyFeeActivity to check its title bar as the layout sets it up and that the back button
 * finishes the screen. It then builds a BaseActionBar directly from an attribute set, to see how
 * backVisible and moreText switch its views. A second test calls android.support.v7.b.a.b.a and .b
 * with two framework resources and checks the colour list and drawable that come back.
 */
package com.teldatro.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teldatro.calculate.activity.JJBuyFeeActivity;
import com.teldatro.calculate.view.BaseActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7: the title bar, from its layout attributes; J9: the support resource helper. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void titleBarShowsItsAttributesAndBackFinishes() {
        Activity screen = Robolectric.setupActivity(JJBuyFeeActivity.class);
        assertEquals("买入手续费", ((TextView) screen.findViewById(R.id.jj_dingtou_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.jj_dingtou_more).getVisibility());
        View back = screen.findViewById(R.id.jj_dingtou_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());

        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backVisible, "false")
                .addAttribute(R.attr.moreText, "更多")
                .build();
        // A fresh activity serves only as the context here; the bar is never attached to its
        // window.
        BaseActionBar bar = new BaseActionBar(Robolectric.setupActivity(JJBuyFeeActivity.class), attributes);
        assertEquals(View.GONE, bar.findViewById(R.id.jj_dingtou_back).getVisibility());
        TextView more = bar.findViewById(R.id.jj_dingtou_more);
        // Giving moreText turns on the more view, which the screen above, set up without it, keeps
        // gone.
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("更多", more.getText().toString());
        // No title attribute was given, so the title view is gone rather than shown empty.
        assertEquals(View.GONE, bar.findViewById(R.id.jj_dingtou_title).getVisibility());
    }

    @Test
    public void resourceHelperGivesColourListAndDrawable() {
        Activity screen = Robolectric.setupActivity(JJBuyFeeActivity.class);
        // android.R.color.black is opaque black, 0xFF000000, so matching it shows that the
        // resource id was resolved.
        assertEquals(0xFF000000, android.support.v7.b.a.b.a(screen, android.R.color.black).getDefaultColor());
        Drawable drawable = android.support.v7.b.a.b.b(screen, android.R.drawable.ic_menu_revert);
        // A positive intrinsic width shows that an actual image came back for ic_menu_revert.
        assertTrue(drawable.getIntrinsicWidth() > 0);
    }
}
