/*
 * Fills the amount, net value and fee fields of the buy and sell fee screens, presses calculate
 * and reads back the result. calculate() returns the fee and the second result line joined by a
 * space, or null when the fee view is not visible. A null is how a rejected input shows up, next
 * to its toast. The sell screen reuses the buy screen's view ids.
 */
package com.teldatro.calculate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldatro.calculate.activity.JJBuyFeeActivity;
import com.teldatro.calculate.activity.JJSellFeeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1 and J2: the buy and sell fee calculators, on their screens. */
@RunWith(RobolectricTestRunner.class)
public class FeeCalculatorTest {

    private static String calculate(Activity screen, String amount, String netValue, String feePercent) {
        ((EditText) screen.findViewById(R.id.jj_buy_money)).setText(amount);
        ((EditText) screen.findViewById(R.id.jj_buy_jz)).setText(netValue);
        ((EditText) screen.findViewById(R.id.jj_buy_fee)).setText(feePercent);
        screen.findViewById(R.id.jj_buy_calculate).performClick();
        TextView fee = screen.findViewById(R.id.jj_buy_fe);
        TextView cost = screen.findViewById(R.id.jj_buy_cost);
        return fee.getVisibility() == View.VISIBLE ? fee.getText() + " " + cost.getText() : null;
    }

    @Test
    public void buyFeeGivesFeeAndShares() {
        Activity screen = Robolectric.setupActivity(JJBuyFeeActivity.class);
        // fee = 10000 * (1 - 1 / 1.015) = 147.78; shares = (10000 - 147.78) / 1.2345 = 7980.74
        assertEquals("手续费：147.78元 成交份额：7980.74份", calculate(screen, "10000", "1.2345", "1.5"));

        // Clearing hides the results again; without it, the fee still visible from the first run
        // would make every rejected input below return a string.
        screen.findViewById(R.id.jj_buy_clear).performClick();
        // A 2% rate is above the 1.5 limit, 9 is below the 10 minimum, and "." is not a number, so
        // each case gets its own message instead of a result.
        assertEquals(null, calculate(screen, "10000", "1.2345", "2"));
        assertEquals("申购费率须在0到1.5之间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, calculate(screen, "9", "1.2345", "1"));
        assertEquals("买入金额不能小于10元", ShadowToast.getTextOfLatestToast());
        assertEquals(null, calculate(screen, ".", "1.2345", "1"));
        assertEquals("请输入买入金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, calculate(screen, "10000", ".", "1"));
        assertEquals("请输入净值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sellFeeGivesFeeAndAmount() {
        Activity screen = Robolectric.setupActivity(JJSellFeeActivity.class);
        // fee = 1000 * 1.5 * 0.5% = 7.50; amount = 1500 - 7.50
        assertEquals("手续费：7.50元 确认金额：1492.50元", calculate(screen, "1000", "1.5", "0.5"));

        screen.findViewById(R.id.jj_buy_clear).performClick();
        // An empty sell fee rate is refused rather than taken as zero.
        assertEquals(null, calculate(screen, "1000", "1.5", ""));
        assertEquals("请输入赎回费率", ShadowToast.getTextOfLatestToast());
        assertEquals(null, calculate(screen, ".", "1.5", "0.5"));
        assertEquals("请输入卖出份额", ShadowToast.getTextOfLatestToast());
    }
}
