/*
 * Exercises JJSearchActivity as JJBuySimpleActivity opens it for a result. The fund list loads in
 * an AsyncTask held by a paused executor, and typing filters that list by code or name, marking
 * the match in red. Picking a row returns "code(name)" to the calling screen and records the fund
 * in a history that the next search screen shows. A second test destroys the search before its
 * list task has run and checks that a stored history survives.
 */
package com.teldatro.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatro.calculate.activity.JJBuySimpleActivity;
import com.teldatro.calculate.activity.JJSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J3: the fund search, opened from the code field of a back-test. */
@RunWith(RobolectricTestRunner.class)
public class FundSearchTest {

    /**
     * AsyncTask work is held here until runTasks(), so each test decides whether the fund list has
     * loaded.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void holdAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    private void runTasks() {
        executor.runAll();
        // Running the tasks is not enough on its own, because their results are posted to the main
        // looper, which runs them only when idle() is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row comes from the adapter as a TextView built afresh, so rows can be read
            // without laying out the list.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private ActivityController<JJSearchActivity> openSearch(Intent intent) {
        ActivityController<JJSearchActivity> search = Robolectric.buildActivity(JJSearchActivity.class, intent).setup();
        runTasks();
        return search;
    }

    @Test
    public void filtersByCodeAndNameAndReturnsTheFundIntoHistory() {
        JJBuySimpleActivity buy = Robolectric.setupActivity(JJBuySimpleActivity.class);
        // Tapping the code field opens the search for a result instead of editing text.
        buy.findViewById(R.id.jj_dingtou_code).performClick();
        ShadowActivity.IntentForResult request = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(JJSearchActivity.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<JJSearchActivity> controller = openSearch(request.intent);
        JJSearchActivity search = controller.get();
        EditText input = search.findViewById(R.id.jj_search_input);
        ListView list = search.findViewById(R.id.jj_search_result);
        TextView history = search.findViewById(R.id.jj_search_history);

        input.setText("0500"); // 050003 (货币) and 050011 (债) are left out
        assertEquals(Arrays.asList("050002   博时裕富沪深300指数A"), rows(list));
        Spanned shown = (Spanned) ((TextView) list.getAdapter().getView(0, null, list)).getText();
        ForegroundColorSpan red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF0000, red.getForegroundColor());
        assertEquals(0, shown.getSpanStart(red));
        // The red span covers characters 0 to 4, exactly the typed "0500" at the start of the
        // code.
        assertEquals(4, shown.getSpanEnd(red));

        input.setText("消费");
        // While a query is typed, the label reads "检索结果", in place of the "历史记录" shown over the
        // history.
        assertEquals("检索结果", history.getText().toString());
        assertEquals(Arrays.asList("000083   汇添富消费行业混合", "110022   易方达消费行业股票"), rows(list));
        input.setText("货币");
        // A query that matches nothing leaves the adapter empty rather than falling back to the
        // history.
        assertEquals(0, list.getAdapter().getCount());

        input.setText("消费");
        // Position 1 is the second 消费 result, 110022; the row view is passed as null, so the click
        // handling must work from the position alone.
        list.performItemClick(null, 1, 1);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // The result packs code and name as "code(name)", the same form as FUND in BackTestTest.
        assertEquals("110022(易方达消费行业股票)", result.getStringExtra("code"));
        // Feeding the result into the buy screen shows that it writes the returned text into the
        // code field.
        shadowOf(buy).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("110022(易方达消费行业股票)", ((TextView) buy.findViewById(R.id.jj_dingtou_code)).getText().toString());
        // The first search is closed completely before a fresh one is built, and the fresh one
        // must read the chosen fund back as history.
        controller.pause().stop().destroy();

        JJSearchActivity again = openSearch(request.intent).get();
        TextView againHistory = again.findViewById(R.id.jj_search_history);
        assertEquals("历史记录", againHistory.getText().toString());
        // With no query typed, the list shows the history, here only the one pick, in the same
        // "code   name" form as search results.
        assertEquals(Arrays.asList("110022   易方达消费行业股票"), rows((ListView) again.findViewById(R.id.jj_search_result)));
    }

    @Test
    public void leavingBeforeTheListIsLoadedKeepsHistory() {
        // setup() runs without runTasks(), so the fund list task never runs before the screen is
        // destroyed.
        ActivityController<JJSearchActivity> search = Robolectric.buildActivity(JJSearchActivity.class).setup();
        // The history lives in the activity's own preferences as "code|name", and a value is
        // written by hand to stand for earlier picks.
        search.get().getPreferences(Context.MODE_PRIVATE).edit().putString("history", "110022|易方达消费行业股票").commit();
        search.pause().stop().destroy();
        // The value is unchanged after destroy, so leaving before the list has loaded must not
        // overwrite the history.
        assertEquals("110022|易方达消费行业股票", search.get().getPreferences(Context.MODE_PRIVATE).getString("history", null));
    }
}
