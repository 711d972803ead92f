/*
 * Drives the lump-sum and regular-investment back-test screens from start to end against the local
 * HTTP server that SinaStub starts, which serves sample net values and dividends for fund 050002.
 * Each test fills the input fields and presses the calculate button. calculate() then releases the
 * held background work and the main looper, and opens whatever result screen was started. The
 * expected figures are worked out by hand from that sample data. set(), text() and row() read and
 * write views by their id.
 */
package com.teldatro.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.teldatro.calculate.activity.JJBuySimpleActivity;
import com.teldatro.calculate.activity.JJBuySimpleResultActivity;
import com.teldatro.calculate.activity.JJDingtouActivity;
import com.teldatro.calculate.activity.JJDingtouResultActivity;
import com.teldatro.calculate.util.FundCalculator;
import com.teldatro.calculate.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J4, J5 and J8: the back-tests through their screens, on the Sina stand-in's sample data of 050002. */
@RunWith(RobolectricTestRunner.class)
public class BackTestTest {

    private static final String FUND = "050002(博时裕富沪深300指数A)";
    /**
     * AsyncTask work is queued here instead of running, so a test can see the loading dialog
     * before the computation and then let the work go with runAll().
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server on a free port and points the JVM proxy at it, and
        // tearDown stops it afterwards.
        server = SinaStub.start();
        // This is set before any screen is built so that every task a screen starts is held by
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void set(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses 计算 with the loading dialog shown while it computes; gives the screen it opens, or null. */
    private <T extends Activity> T calculate(Activity screen, Class<T> resultScreen) {
        // The lump-sum and plan screens share this button id, so one helper serves both
        // JJBuySimpleActivity and JJDingtouActivity.
        screen.findViewById(R.id.jj_dingtou_calculate).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must already be showing right after the click, before any background work has
        // run.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // runAll() runs the queued work, and idle() then runs what that work posted to the main
        // thread, which hides the dialog and may start the next screen.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // No started activity means the input was turned down after loading, as
        // badInputGivesItsToast expects for a start date before the first net value.
        if (next == null) {
            return null;
        }
        assertEquals(resultScreen.getName(), next.getComponent().getClassName());
        // The result screen is built from the very intent the input screen started, so it receives
        // whatever that screen put into it.
        return Robolectric.buildActivity(resultScreen, next).setup().get();
    }

    /**
     * Fills the lump-sum form for 10000 with a 0.15% buy fee and a 0.5% sell fee; cash true takes
     * dividends as money, and false reinvests them, as reinvestedDividendsAddShares shows.
     */
    private static Activity lumpSum(String start, String end, boolean cash) {
        Activity screen = Robolectric.setupActivity(JJBuySimpleActivity.class);
        set(screen, R.id.jj_dingtou_code, FUND);
        set(screen, R.id.jj_dingtou_start, start);
        set(screen, R.id.jj_dingtou_end, end);
        set(screen, R.id.jj_dingtou_money, "10000");
        set(screen, R.id.jj_dingtou_cost, "0.15");
        set(screen, R.id.jj_dingtou_sell, "0.5");
        ((CheckBox) screen.findViewById(R.id.jj_dingtou_xianjin)).setChecked(cash);
        return screen;
    }

    @Test
    public void lumpSumWithSellAndCashDividends() {
        View result = calculate(lumpSum("2025-03-03", "2026-03-02", true), JJBuySimpleResultActivity.class)
                .getWindow().getDecorView();
        // navs 1.0745 and 1.2668; fee = 10000 * (1 - 1 / 1.0015) = 14.98; shares = 9985.02 / 1.0745 = 9292.71;
        // dividend 2025-06-17: 0.03 * 9292.71 = 278.78; sell fee = 9292.71 * 1.2668 * 0.5% = 58.86;
        // assets = 11772.01 + 278.78 - 58.86 = 11991.93, held 365 days
        assertEquals("持有期间：2025-03-03 至 2026-03-02", text(result, R.id.jj_dingtou_date));
        assertEquals("持有天数：365 天", text(result, R.id.jj_dingtou_qs));
        assertEquals("买入手续费：14.98元", text(result, R.id.jj_dingtou_fees));
        assertEquals("赎回手续费：58.86", text(result, R.id.jj_dingtou_sell_fees));
        assertEquals("分红金额：278.78元", text(result, R.id.jj_dingtou_fh_number));
        assertEquals("购买份额：9292.71", text(result, R.id.jj_dingtou_fe));
        assertEquals("总资产：11991.93元", text(result, R.id.jj_dingtou_total_money));
        assertEquals("累计收益：1991.93元", text(result, R.id.jj_dingtou_final_profit));
        // The profit over the principal is 1991.93 / 10000 = 19.92%; the holding lasts 365 days,
        // exactly one year, so the annualised rate below comes out the same.
        assertEquals("总收益率：19.92%", text(result, R.id.jj_dingtou_total_profit));
        assertEquals("年化收益率：19.92%", text(result, R.id.jj_dingtou_year_profit));
        assertEquals("是否赎回：是", text(result, R.id.jj_dingtou_has_sell));
        assertEquals("买入净值：1.0745", text(result, R.id.jj_dingtou_buy_jz));
        assertEquals("卖出净值：1.2668", text(result, R.id.jj_dingtou_sell_jz));
        TextView title = result.findViewById(R.id.jj_simple_fenghong_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        android.view.ViewGroup parent = (android.view.ViewGroup) title.getParent();
        // The first dividend row is read as the view right after the title in the same parent, so
        // this depends on that order in the layout.
        TextView row = (TextView) parent.getChildAt(parent.indexOfChild(title) + 1);
        assertEquals("2025-06-17        分红278.78元", row.getText().toString());
    }

    @Test
    public void reinvestedDividendsAddShares() {
        View result = calculate(lumpSum("2025-03-03", "2026-03-02", false), JJBuySimpleResultActivity.class)
                .getWindow().getDecorView();
        // 0.03 * 9292.71 / 1.1747 (the nav of 2025-06-17) = 237.32 shares more
        assertEquals("分红份额：237.32", text(result, R.id.jj_dingtou_fh_number));
        // The 9292.71 bought shares plus the 237.32 shares from the reinvested dividend give
        // 9530.03.
        assertEquals("累计总份额：9530.03", text(result, R.id.jj_dingtou_fe_total));
    }

    @Test
    public void badInputGivesItsToast() {
        // The end date is empty, and the start 2024-11-01 lies before 2024-12-02, the first date
        // in the sample net values; this check only fails after the data has loaded behind the
        // dialog.
        Activity screen = lumpSum("2024-11-01", "", true);
        assertEquals(null, calculate(screen, JJBuySimpleResultActivity.class));
        assertEquals("购买日期小于2024-12-02", ShadowToast.getTextOfLatestToast());

        set(screen, R.id.jj_dingtou_money, ".");
        // This click bypasses calculate(), and the toast is read with no background task run, so
        // the amount is checked on the click itself, before any loading.
        screen.findViewById(R.id.jj_dingtou_calculate).performClick();
        assertEquals("买入金额不能小于10元", ShadowToast.getTextOfLatestToast());

        set(screen, R.id.jj_dingtou_code, "");
        // The amount is still "." at this point, yet the fund-code message wins, so the code is
        // checked before the amount.
        screen.findViewById(R.id.jj_dingtou_calculate).performClick();
        assertEquals("请选择基金代码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Setting weekly clears the monthly checkbox. day is 1-based while the spinner is 0-based, so
     * day 1 is its first entry, which is Monday for a weekly plan, and day 31 of a monthly plan is
     * index 30.
     */
    private static Activity plan(boolean weekly, int day, String start, String end) {
        Activity screen = Robolectric.setupActivity(JJDingtouActivity.class);
        set(screen, R.id.jj_dingtou_code, FUND);
        set(screen, R.id.jj_dingtou_start, start);
        set(screen, R.id.jj_dingtou_end, end);
        ((CheckBox) screen.findViewById(R.id.jj_dingtou_month)).setChecked(!weekly);
        ((Spinner) screen.findViewById(R.id.jj_dingtou_spinner)).setSelection(day - 1);
        return screen;
    }

    private static String row(ListView list, int position, int id) {
        // Each row view is built afresh from the adapter rather than read from laid-out children,
        // so any position can be read whatever is on screen.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void weeklyPlanGivesSummaryAndOneRowAPeriod() {
        // every Thursday, 1000 at 0.15%: fee 1.50, shares 998.50 / nav; 2026-12-10 has no nav yet and is left out
        ListView list = calculate(plan(true, 4, "2026-11-01", "2026-12-10"), JJDingtouResultActivity.class)
                .findViewById(R.id.jj_dingtou_result_listview);
        // Position 0 is the summary row, followed by one row per period: the Thursdays 11-05,
        // 11-12, 11-19, 11-26 and 12-03 give 5 periods and so 6 rows.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("定投期间：2026-11-01 至 2026-12-10", row(list, 0, R.id.jj_dingtou_date));
        assertEquals("总期数：5", row(list, 0, R.id.jj_dingtou_qs));
        // Five periods of 1000 make 5000 of principal, and five fees of 1.50 make 7.50.
        assertEquals("总本金：5000.00元", row(list, 0, R.id.jj_dingtou_money));
        assertEquals("总手续费：7.50元", row(list, 0, R.id.jj_dingtou_fees));
        // 779.47 + 790.70 + 810.27 + 781.30 + 794.73 shares, worth 1.3217 each on 2026-12-09
        assertEquals("购买总份额：3956.48", row(list, 0, R.id.jj_dingtou_fe));
        assertEquals("分红份额：无", row(list, 0, R.id.jj_dingtou_fh_number));
        assertEquals("总资产：5229.27元", row(list, 0, R.id.jj_dingtou_total_money));
        // A gain of 5229.27 - 5000 = 229.27 on 5000 is 4.585%, shown as 4.59%.
        assertEquals("总收益率：4.59%", row(list, 0, R.id.jj_dingtou_total_profit));
        assertEquals("第1期 ( 2026-11-05 )", row(list, 1, R.id.jj_dingtou_qs));
        assertEquals("手续费：1.50", row(list, 1, R.id.jj_dingtou_buyfee));
        assertEquals("净值：1.2810", row(list, 1, R.id.jj_dingtou_jz));
        // The first period buys 998.50 / 1.2810 = 779.47 shares.
        assertEquals("买入份额：779.47", row(list, 1, R.id.jj_dingtou_fe));
        assertEquals("第5期 ( 2026-12-03 )", row(list, 5, R.id.jj_dingtou_qs));
    }

    @Test
    public void planBadFeeGivesItsToastAndNoStartMeansAYearBack() {
        Activity screen = plan(true, 1, "2026-11-01", "");
        set(screen, R.id.jj_dingtou_cost, ".");
        // The fee rate is checked on the click itself, like the amount on the lump-sum screen, so
        // the toast is there without any task having run.
        screen.findViewById(R.id.jj_dingtou_calculate).performClick();
        assertEquals("申购费率须在0到1.5之间", ShadowToast.getTextOfLatestToast());
        // every Monday of the past year
        assertTrue(FundCalculator.listScheduleDates(true, 1, "", "").size() >= 52);
    }

    @Test
    public void monthlyPlanFallsOnTheDayOrTheMonthsLast() {
        // With day 31 and a start of 2026-01-15, January's date is the 31st itself, and the
        // shorter months fall back to their last day: 2026-02-28, since 2026 is not a leap year,
        // and 2026-04-30.
        ListView list = calculate(plan(false, 31, "2026-01-15", "2026-04-30"), JJDingtouResultActivity.class)
                .findViewById(R.id.jj_dingtou_result_listview);
        assertEquals("总期数：4", row(list, 0, R.id.jj_dingtou_qs));
        assertEquals("第1期 ( 2026-01-31 )", row(list, 1, R.id.jj_dingtou_qs));
        // 2026-01-31 is a Saturday, which is why the net value comes from the next trading day.
        assertEquals("净值：1.2103", row(list, 1, R.id.jj_dingtou_jz)); // the Monday after
        assertEquals("第2期 ( 2026-02-28 )", row(list, 2, R.id.jj_dingtou_qs));
        assertEquals("第3期 ( 2026-03-31 )", row(list, 3, R.id.jj_dingtou_qs));
        assertEquals("第4期 ( 2026-04-30 )", row(list, 4, R.id.jj_dingtou_qs));
    }
}
