/*
 * Checks FundRepository against the local server that SinaStub starts. The first load of fund
 * 050002 downloads 528 net values and 3 dividends and stores them through NetValueDao and
 * DividendDao, and later loads are answered from that store even with the server down. Other tests
 * force a refresh by editing the stored rows and the shared preferences. They check that the
 * deleted values come back without duplicated rows, and that an empty reply leaves the cached
 * dividends as they were. A last test checks that the bundled asset reads as the same 528 values.
 */
package com.teldatro.calculate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;
import com.teldatro.calculate.db.DbHelper;
import com.teldatro.calculate.db.DividendDao;
import com.teldatro.calculate.db.NetValueDao;
import com.teldatro.calculate.model.DividendRecord;
import com.teldatro.calculate.model.NetValue;
import com.teldatro.calculate.util.FundRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;

/** J6: net values and dividends downloaded from the Sina stand-in and cached in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class FundRepositoryTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = SinaStub.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void firstLoadDownloadsAndCachesThenCacheAnswers() {
        List<NetValue> navs = FundRepository.loadNavs("050002");
        assertEquals(528, navs.size());
        // The server sends the newest date first, yet index 0 holds the oldest, so the repository
        // returns values in ascending date order.
        assertEquals("2024-12-02 1.1172 1.6391", navs.get(0).toString());
        assertEquals("2026-12-09 1.3217 1.8736", navs.get(527).toString());
        List<DividendRecord> dividends = FundRepository.loadDividends("050002");
        assertEquals(3, dividends.size());
        assertEquals("2025-06-17 0.0300", dividends.get(2).toString());
        assertEquals("2025-06-19", dividends.get(2).payDate);
        assertEquals(528, NetValueDao.queryByCode("050002").size());
        assertEquals("2025-06-17", DividendDao.queryByCode("050002").get(2).registerDate);

        server.stop(0); // a request now would fail
        assertEquals("2026-12-09", FundRepository.loadNavs("050002").get(527).date);
        assertEquals(3, FundRepository.loadDividends("050002").size());
    }

    @Test
    public void staleCacheFetchesOnlyNewerValuesAndNoDividendIsRemembered() {
        FundRepository.loadNavs("050002");
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // Removing the rows after 2026-11-30 and writing 0 under 050002 in the "jjvalue"
        // preferences makes the next load go back to the server for the missing values.
        db.delete("jjvalue", "date > ?", new String[]{"2026-11-30"});
        db.close();
        MyApplication.instance.getSharedPreferences("jjvalue", Context.MODE_PRIVATE).edit().putLong("050002", 0).commit();

        List<NetValue> refreshed = FundRepository.loadNavs("050002");
        assertEquals(528, refreshed.size());
        assertEquals("2026-12-09", refreshed.get(527).date);
        // The table again holds exactly 528 rows, so the refresh added the missing values without
        // duplicating the ones that were kept.
        assertEquals(528, NetValueDao.queryByCode("050002").size());

        // Fund 110022 gets no dividends from the server, and the second call, made with the server
        // stopped, still gives an empty list rather than failing.
        assertEquals(0, FundRepository.loadDividends("110022").size());
        server.stop(0);
        assertEquals(0, FundRepository.loadDividends("110022").size());
    }

    @Test
    public void unreadableDividendAnswerKeepsTheCache() throws Exception {
        assertEquals(3, FundRepository.loadDividends("050002").size());
        MyApplication.instance.getSharedPreferences("fenhong", Context.MODE_PRIVATE).edit().putString("050002", "2026-01-01").commit();
        server.stop(0);
        // The new server is stored in the field so that stopServer stops it rather than the one
        // already stopped.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        assertEquals(3, FundRepository.loadDividends("050002").size());
        assertEquals(3, DividendDao.queryByCode("050002").size());
    }

    @Test
    public void bundledAssetIsRead() {
        // Reads the net values packaged with the app, with no network involved, and finds the same
        // 528 values starting on the same date.
        List<NetValue> navs = FundRepository.readLocalFundData();
        assertEquals(528, navs.size());
        assertEquals("2024-12-02 1.1172 1.6391", navs.get(0).toString());
    }
}
