/*
 * Stores and reads dividend rows of one fund code in the fenhong table through the shared DbHelper
 * instance, so DbHelper.init must already have run. Each method opens the database, does its work
 * and closes it before returning. No transaction is used, so a delete followed by an insert is two
 * separate writes.
 */
package com.teldatro.calculate.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldatro.calculate.model.DividendRecord;

import java.util.ArrayList;
import java.util.List;

public class DividendDao {


    public static void deleteByCode(String code){
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        db.delete("fenhong", "`code`=?", new String[]{code});
        db.close();
    }

    /**
     * Builds one multi-row insert: two records give "insert into fenhong(...)
     * values(?,?,?,?,?),(?,?,?,?,?)" with ten bind values. Null or empty input returns before the
     * database is opened.
     */
    public static void insertAll(String code, List<DividendRecord> dividends) {
        if(dividends == null || dividends.size() == 0){
            return;
        }
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        StringBuilder reverseSql = new StringBuilder("insert into fenhong(`code`,`qydjr`,`cxr`,`fhffr`,`money`) ");
        List<Object> bindArgs = new ArrayList<>();
        for (int i = 0; i < dividends.size(); i++) {
            DividendRecord dividend = dividends.get(i);
            if (i > 0) {
                reverseSql.append(",");
            } else {
                reverseSql.append("values");
            }
            reverseSql.append("(?,?,?,?,?)");
            // values are bound as text, null becomes "null"
            bindArgs.add(String.valueOf(code));
            bindArgs.add(String.valueOf(dividend.registerDate));
            bindArgs.add(String.valueOf(dividend.exDate));
            bindArgs.add(String.valueOf(dividend.payDate));
            bindArgs.add(String.valueOf(dividend.money));
        }
        db.execSQL(reverseSql.toString(), bindArgs.toArray());
        db.close();

    }

    public static List<DividendRecord> queryByCode(String code) {
        SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
        // Every column is selected, and with no order clause the rows come back in no set order.
        Cursor c = db.query("fenhong", null, "code=?", new String[]{code}, null, null, null);
        List<DividendRecord> dividends = new ArrayList<>();
        while (c.moveToNext()) {
            DividendRecord dividend = new DividendRecord();
            String[] columns = c.getColumnNames();
            for (int n = 0; n < columns.length; n++) {
                String column = columns[n];
                // Columns are matched by name, so code is read from the cursor but never copied
                // into the record.
                switch (column) {
                    case "qydjr":
                        dividend.registerDate = c.getString(n);
                        break;
                    case "cxr":
                        dividend.exDate = c.getString(n);
                        break;
                    case "fhffr":
                        dividend.payDate = c.getString(n);
                        break;
                    case "money":
                        dividend.money = c.getString(n);
                        break;
                }
            }
            dividends.add(dividend);
        }
        c.close();
        db.close();
        return dividends;
    }
}
