/*
 * Stores and reads net value rows of one fund code in the jjvalue table through the shared
 * DbHelper instance. Writes go out as multi-row inserts in chunks, reads are sorted by date before
 * they are returned, and each method closes the database when done.
 */
package com.teldatro.calculate.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldatro.calculate.model.NetValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetValueDao {

    public static void deleteByCode(String code) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        db.delete("jjvalue", "`code`=?", new String[]{code});
        db.close();
    }

    public static void insertAll(String code, List<NetValue> netValues) {
        if(netValues == null || netValues.size() == 0){
            return;
        }
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // insert in batches of at most 200 rows
        for (int i = 0; i < netValues.size(); ) {
            StringBuilder reverseSql = new StringBuilder("insert into jjvalue(`code`,`date`,`jjjz`,`ljjz`) ");
            List<Object> bindArgs = new ArrayList<>();
            int n = 0;
            // i only advances by the rows actually added, so 450 values give batches of 200, 200
            // and 50, with i at 0, 200, 400 and then 450. A full batch binds 800 values, four per
            // row.
            while (n < 200 && i + n < netValues.size()) {
                NetValue netValue = netValues.get(i + n);
                if (n > 0) {
                    reverseSql.append(",");
                } else {
                    reverseSql.append("values");
                }
                n++;
                reverseSql.append("(?,?,?,?)");
                // values are bound as text, null becomes "null"
                bindArgs.add(String.valueOf(code));
                bindArgs.add(String.valueOf(netValue.date));
                bindArgs.add(String.valueOf(netValue.netValue));
                bindArgs.add(String.valueOf(netValue.accumulatedValue));
            }
            i += n;
            // Each batch is its own statement, so if a later one throws, the rows of earlier
            // batches stay written.
            db.execSQL(reverseSql.toString(), bindArgs.toArray());
        }
        db.close();

    }

    public static List<NetValue> queryByCode(String code) {
        SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
        Cursor c = db.query("jjvalue", null, "code=?", new String[]{code}, null, null, null);
         List<NetValue> netValues = new ArrayList<>();
        while (c.moveToNext()) {
            NetValue netValue = new NetValue();
            String[] columns = c.getColumnNames();
            for (int n = 0; n < columns.length; n++) {
                String column = columns[n];
                switch (column) {
                    case "date":
                        netValue.date = c.getString(n);
                        break;
                    case "jjjz":
                        netValue.netValue = c.getString(n);
                        break;
                    case "ljjz":
                        netValue.accumulatedValue = c.getString(n);
                        break;
                }
            }
            netValues.add(netValue);
        }
        c.close();
        db.close();
        // Dates are compared as text, which matches calendar order only for zero-padded values
        // such as 2020-01-05 sorting before 2020-10-01.
        Collections.sort(netValues, new Comparator<NetValue>() {
            @Override
            public int compare(NetValue o1, NetValue o2) {
                return o1.date.compareTo(o2.date);
            }
        });
        return netValues;
    }

}
