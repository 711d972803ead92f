/*
 * Supplies fund net-value and dividend lists, either from bundled data when useLocalData is set or
 * from a database cache backed by a web API. loadNavs and loadDividends read the cache first, call
 * fetchNavs or fetchDividends when the cache is empty or stale, and write the results back through
 * NetValueDao and DividendDao. Freshness is tracked per fund code in two SharedPreferences files:
 * "jjvalue" holds the last net-value fetch time in milliseconds, and "fenhong" holds the last day
 * dividends were checked.
 */
package com.teldatro.calculate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teldatro.calculate.MyApplication;
import com.teldatro.calculate.db.DividendDao;
import com.teldatro.calculate.db.NetValueDao;
import com.teldatro.calculate.model.DividendRecord;
import com.teldatro.calculate.model.NetValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundRepository {
	/**
	 * When true, both loaders return bundled data and never touch the database, the network or the
	 * preference files.
	 */
	private static boolean useLocalData=false;
	//读取打包在资源中的某只基金的净值数据
	public static List<NetValue> readLocalFundData(){
		// The asset text is parsed as a JSON array; on a parse error the entries already added
		// stay in the list, so the result may be partial or empty rather than null.
		String content=ZipUtil.readZippedAsset(MyApplication.instance,"050002.zip");
		List<NetValue>list=new ArrayList<>();
		NetValue netValue;
		JSONArray resultArray;
		try{
			resultArray = new JSONArray(content);
			for(int i=0;i<resultArray.length();i++){
				netValue=new NetValue();
				JSONObject tmpObject=resultArray.getJSONObject(i);
				netValue.date=tmpObject.getString("fbrq");
				netValue.accumulatedValue=tmpObject.getString("ljjz");
				netValue.netValue=tmpObject.getString("jjjz");
				list.add(netValue);
			}


		}catch (Exception e){

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Takes one of three paths: bundled data, a full download when the cache is empty, or an
	 * incremental download appended to the cache when shouldRefresh says so.
	 */
	public static List<NetValue> loadNavs(String fundCode) {
		List<NetValue> fundDatas=null;
		if(useLocalData){
			fundDatas= readLocalFundData();
		}else{
			fundDatas=readCachedNavs(fundCode);
			if (fundDatas == null || fundDatas.size() == 0) {
				// Empty start and end dates make fetchNavs ask for the whole history with
				// num=10000, and the cache for this code is then fully replaced.
				fundDatas=fetchNavs(fundCode, "", "");
				fundDatas=FundCalculator.sortByDate(false,FundCalculator.truncateNavDates(fundDatas));
				NetValueDao.deleteByCode(fundCode);
				NetValueDao.insertAll(fundCode,fundDatas);
			}else if(shouldRefresh(fundCode,fundDatas)){
				// The next request starts the day after the last cached entry; for example, a last
				// date of 2018-01-16 gives a datefrom of 2018-01-17 and a dateto of today.
				long cachedTimestamp = DateUtil.parseDefault(fundDatas.get(fundDatas.size() - 1).date);
				Calendar calendar=Calendar.getInstance();

				calendar.setTime(new Date(cachedTimestamp));
				calendar.add(Calendar.DAY_OF_YEAR,1);
				List<NetValue>newDatas=fetchNavs(fundCode,DateUtil.formatDate(calendar.getTime()),DateUtil.todayString());
				if (newDatas != null) {
					//数据更新
					NetValueDao.insertAll(fundCode,FundCalculator.sortByDate(false,FundCalculator.truncateNavDates(newDatas)));
					// The returned list receives the fetched rows as they came from fetchNavs, not
					// the truncated and sorted copy written to the database.
					fundDatas.addAll(newDatas);
				}
			}

		}
		return fundDatas;
	}

	/**
	 * Returns an empty list when the API reports zero rows and null when the JSON cannot be
	 * parsed; the fetch time is saved only after a successful parse.
	 */
	public static List<NetValue> fetchNavs(String fundCode, String startDate, String endDate) {
		StringBuilder requestUrl = new StringBuilder("http://stock.finance.sina." +
				"com.cn/fundInfo/api/openapi.php/CaihuiFundInfoService.getNav?");
		requestUrl.append("symbol=" + fundCode);
		requestUrl.append("&datefrom=" + (TextUtils.isEmpty(startDate) ? "" : startDate));
		requestUrl.append("&dateto=" + (TextUtils.isEmpty(endDate) ? "" : endDate));
		requestUrl.append("&page=1");
		// With an end date the num value is left empty; only open-ended requests ask for up to
		// 10000 rows.
		requestUrl.append("&num=" + (TextUtils.isEmpty(endDate) ? "10000" : ""));
		List<NetValue> fundDatas = new ArrayList<NetValue>();
		try {
			JSONObject netValuesJson = new JSONObject(HttpUtil.fetch(requestUrl
					.toString()));
			JSONObject resultJson = netValuesJson.getJSONObject("result");
			JSONObject dataJson = resultJson.getJSONObject("data");
			// total_num is compared as a string, so only the exact text "0" counts as no data.
			if (dataJson.getString("total_num").equals("0")) {
				// 如果已经该基金没有净值数据
				saveNavFetchTime(fundCode);
			} else {
				JSONArray resultArray = dataJson.getJSONArray("data");
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject tmpObject = resultArray.getJSONObject(i);

					NetValue netValue = new NetValue();
					netValue.date = tmpObject.getString("fbrq");
					netValue.netValue = tmpObject.getString("jjjz");
					netValue.accumulatedValue = tmpObject.getString("ljjz");
					fundDatas.add(netValue);
				}
				saveNavFetchTime(fundCode);
			}
		} catch (JSONException e) {

			e.printStackTrace();
			fundDatas = null;
		}
		return fundDatas;
	}

	/**
	 * Returns true for an empty list, when the last entry is dated today, or when at least 10
	 * minutes (600000 ms) have passed since the stored fetch time. A missing stored time defaults
	 * to 0, which always exceeds the interval; a fetch at 12:00 checked at 12:05 gives 300000 ms
	 * and returns false unless the last date is today.
	 */
	private static boolean shouldRefresh(String fundCode, List<NetValue> list) {
		boolean refresh = false;
		if (list == null || list.size() == 0) {
			refresh = true;
		} else {
			String cachedDate = list.get(list.size() - 1).date;
			// 最后一条是今天的数据,或者距上次获取已超过10分钟
			refresh = (DateUtil.todayString().compareTo(cachedDate) == 0) ? true
					: (System.currentTimeMillis() - MyApplication.instance
					.getSharedPreferences("jjvalue", Context.MODE_PRIVATE)
					.getLong(fundCode, 0)) >= 10 * 60 * 1000;
		}
		return refresh;
	}

	/**
	 * Fixed list of five dividend records returned in place of cache and network data when
	 * useLocalData is set.
	 */
	private static List<DividendRecord> bundledDividends(){
		List<DividendRecord> list=new ArrayList<>();
		DividendRecord dividendRecord=new DividendRecord();
		dividendRecord.registerDate="2004-06-08";
		dividendRecord.exDate="2004-06-08";
		dividendRecord.payDate="2004-06-10";
		dividendRecord.money="0.05";
		list.add(dividendRecord);
		dividendRecord=new DividendRecord();
		dividendRecord.registerDate="2007-04-03";
		dividendRecord.exDate="2007-04-03";
		dividendRecord.payDate="2007-04-05";
		dividendRecord.money="0.45";
		list.add(dividendRecord);
		dividendRecord=new DividendRecord();
		dividendRecord.registerDate="2007-05-11";
		dividendRecord.exDate="2007-05-11";
		dividendRecord.payDate="2007-05-15";
		dividendRecord.money="1.48";
		list.add(dividendRecord);
		dividendRecord=new DividendRecord();
		dividendRecord.registerDate="2016-01-19";
		dividendRecord.exDate="2016-01-19";
		dividendRecord.payDate="2016-01-21";
		dividendRecord.money="0.012";
		list.add(dividendRecord);
		dividendRecord=new DividendRecord();
		dividendRecord.registerDate="2018-01-16";
		dividendRecord.exDate="2018-01-16";
		dividendRecord.payDate="2018-01-18";
		dividendRecord.money="0.0049";
		list.add(dividendRecord);
		return list;
	}


	// 获取分红数据
	public static List<DividendRecord> loadDividends(String fundCode) {
		// The cached list is the result unless a query runs and succeeds, so a failed fetch still
		// returns the old cache.
		List<DividendRecord> list=null;
		if(useLocalData){
			list= bundledDividends();
		}else{
			list=readCachedDividends(fundCode);
			// 如果第一次刷新,或者今天没刷新过的
			boolean shouldQuery=needsDividendUpdate(fundCode);
			// Queries at most once per calendar day per fund, because fetchDividends stores
			// today's date after every successful parse, including one with no records.
			if (shouldQuery) {
				List<DividendRecord> dividendRecords = fetchDividends(fundCode);
				if (dividendRecords != null) {
					// A successful empty response also reaches this point and replaces the cache
					// with an empty list.
					dividendRecords = FundCalculator.sortFundsByDate(false, FundCalculator.truncateFundDates(dividendRecords));
					DividendDao.deleteByCode(fundCode);
					DividendDao.insertAll(fundCode, dividendRecords);
					list = dividendRecords;
				}
			}
		}
		return list;
	}

	/**
	 * Returns an empty list when sum is 0 and null on a JSON error; the ex-dividend date is not
	 * read from the response and is set to an empty string.
	 */
	public static List<DividendRecord> fetchDividends(String fundCode) {
		StringBuilder requestUrl = new StringBuilder("http://stock.finance.sina." +
				"com.cn/fundInfo/api/openapi.php/FundPageInfoService.tabfh?" +
				"symbol=");
		requestUrl.append(fundCode).append("&format=json");
		List<DividendRecord> fundDatas = new ArrayList<DividendRecord>();
		try {
			JSONObject responseJSON = new JSONObject(HttpUtil.fetch(requestUrl.toString()));
			JSONObject dataJson = responseJSON.getJSONObject("result").
					getJSONObject("data");
			if (dataJson.getInt("sum") == 0) {
				// 如果该基金没有分红数据
				saveDividendCheckDate(fundCode);
			} else {
				JSONArray fhDataArray = dataJson.getJSONArray("fhdata");
				for (int i = 0; i < fhDataArray.length(); i++) {
					JSONObject tmpObject = fhDataArray.getJSONObject(i);
					DividendRecord fundData = new DividendRecord();
					fundData.registerDate = tmpObject.getString("djr");
					fundData.payDate = tmpObject.getString("fhr");
					fundData.money = tmpObject.getString("mffh");
					fundData.exDate = "";
					fundDatas.add(fundData);
				}
				saveDividendCheckDate(fundCode);
			}
		} catch (JSONException e) {

			e.printStackTrace();
			fundDatas = null;
		}
		return fundDatas;
	}

	/**
	 * 读取缓存的分红记录列表
	 */
	public static List<DividendRecord> readCachedDividends(String code) {
		return DividendDao.queryByCode(code);
	}


	public static List<NetValue> readCachedNavs(String fundCode) {
		return NetValueDao.queryByCode(fundCode);
	}

	/**
	 * A missing entry means this fund was never checked, so an update is needed; otherwise the
	 * stored day string is compared with today's.
	 */
	private static boolean needsDividendUpdate(String fundCode) {
		String checkedTime = MyApplication.instance.getSharedPreferences("fenhong",
				Context.MODE_PRIVATE).getString(fundCode, null);
		if (checkedTime != null) {
			return !DateUtil.todayString().equals(checkedTime);
		}
		return true;
	}

	private static void saveDividendCheckDate(String fundCode) {
		// 记录分红表,最近一次获取的日期
		SharedPreferences preferences = MyApplication.instance.getSharedPreferences("fenhong",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(fundCode, DateUtil.todayString());
		// commit writes synchronously, so the check date is stored before loadDividends continues.
		editor.commit();
	}

	private static void saveNavFetchTime(String fundCode) {
		SharedPreferences preferences = MyApplication.instance.getSharedPreferences("jjvalue",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(fundCode, System.currentTimeMillis());
		// The time is stored in milliseconds because shouldRefresh subtracts it from
		// System.currentTimeMillis().
		editor.commit();
	}

}
