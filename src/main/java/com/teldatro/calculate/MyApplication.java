/*
 * Application subclass that initializes DbHelper at startup, then publishes itself through
 * instance so its TradeResult and FundDetail fields are reachable process-wide.
 */
package com.teldatro.calculate;

import android.app.Application;

import com.teldatro.calculate.db.DbHelper;
import com.teldatro.calculate.model.FundDetail;
import com.teldatro.calculate.model.TradeResult;

public class MyApplication extends Application {
    public static MyApplication instance;
    public TradeResult dataSource;
    public FundDetail dingtouResult;

    @Override
    public void onCreate() {
        super.onCreate();
        DbHelper.init(this);
        instance = this;
    }
}
