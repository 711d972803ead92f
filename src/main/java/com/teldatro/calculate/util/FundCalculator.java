/*
 * Simulates a periodic fixed-amount fund purchase plan over a date range, reporting a result per
 * purchase and a daily value series. calculateFund sorts and trims the plan's net values in place
 * and expands the plan into one FundSnapshot per weekly or monthly buy date. It prices each
 * purchase with calcFundRecord and drops any purchase that has no net value on or after its date.
 * It then runs getJJDayProfits over the surviving purchases and aggregates totals and extremes.
 * Every snapshot shares the plan's net value and dividend lists, so in-place sorting and
 * truncation are seen by all of them. Dates travel as yyyy-MM-dd strings compared
 * lexicographically.
 */
package com.teldatro.calculate.util;

import android.text.TextUtils;

import com.teldatro.calculate.exception.CalcException;
import com.teldatro.calculate.exception.PeriodException;
import com.teldatro.calculate.model.DividendRecord;
import com.teldatro.calculate.model.FundDetail;
import com.teldatro.calculate.model.FundInfo;
import com.teldatro.calculate.model.FundSnapshot;
import com.teldatro.calculate.model.FundSummary;
import com.teldatro.calculate.model.NetValue;
import com.teldatro.calculate.model.ProfitRecord;
import com.teldatro.calculate.model.TradeResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stateless: every member is static, and the only field is the tag passed to EventTracker for
 * logging.
 */
public class FundCalculator {
	
	private static final String TAG = FundCalculator.class.getSimpleName();
	
	/**
	 * Returns the fee contained in a gross amount when the fee is charged on the net: total × rate
	 * / (100 + rate), rounded half up to cents. For 1000 at 1.5, 1 − 1/1.015 ≈ 0.014778, giving
	 * 14.78 and leaving 985.22, which is 1000 / 1.015.
	 */
	public static double deductTax(double taxTotal, double changeRate) {
		double continueBuy = 1 - 1 / (1 + changeRate / 100);
		return BigDecimal.valueOf(continueBuy * (taxTotal)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
	
	/**
	 * Product of the three values taken as a percentage and rounded to cents; 2 × 100 × 1.5 / 100
	 * gives 3.0.
	 */
	public static double calcByRate(double amount, double number, double rate) {
		return roundTwo(amount * number * rate / 100);
	}
	
	/**
	 * Sell fee on the position's final value, zero unless the order sells and its rate is
	 * positive. With cash dividends only finalAmount is charged, since the cash is already paid
	 * out; with reinvested dividends their value is charged too. For finalAmount 1000, dividends
	 * 50 and rate 0.5 this gives 5.0 and 5.25.
	 */
	public static double calcSellFee(FundSnapshot order, double distributionNumber,
			double finalAmount) {
		double sellTotalAmount = 0;
		if (order.hasSell && order.sellFeeRate > 0) {
			if (order.cashDividend) {
				sellTotalAmount = finalAmount + distributionNumber - (finalAmount * (1 - (order.sellFeeRate / 100)) + distributionNumber);
			} else {
				sellTotalAmount = (finalAmount + distributionNumber) - ((finalAmount + distributionNumber) * (1 - (order.sellFeeRate / 100)));
			}
		}
		sellTotalAmount = BigDecimal.valueOf(sellTotalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return sellTotalAmount;
	}

	/**
	 * Shares bought: money divided by the net value, parsed from its string on each call, with no
	 * rounding.
	 */
	public static double getNumberByAmount(NetValue value, double amount) {
		return amount / Double.valueOf(value.netValue);
	}
	
	/**
	 * Takes the buy fee out of the gross amount first, so 1000 at rate 1.5 and net value 2 buys
	 * 985.22 / 2 = 492.61 shares.
	 */
	public static double getNumberByAmount(NetValue value, double amount, double changeRate) {
		double taxTotal = deductTax(amount, changeRate);
		double number = amount - taxTotal;
		return getNumberByAmount(value, number);
	}

	/**
	 * Position of the first dividend whose registerDate equals the given date, found again with
	 * indexOf, or -1; the list must not be null.
	 */
	public static int getIndex(String closeDate, List<DividendRecord> records) {
		for (DividendRecord record : records) {
			if (closeDate.equals(record.registerDate)) {
				return records.indexOf(record);
			}
		}
		return -1;
	}

	/**
	 * Picks the net value for a date from a list in any order. An exact date match wins at once;
	 * otherwise it takes the nearest later date when bigger is true, or the nearest earlier date
	 * when false, and -1 if that side is empty. With dates on the 1st, 3rd and 6th and compare on
	 * the 4th, bigger picks the 6th and not bigger picks the 3rd.
	 */
	private static int findFirstIndex(boolean bigger, List<NetValue> jjValues, String compare) {
		String biggerValue = null;
		int biggerIndex = -1;
		String smallerValue = null;
		int smallerIndex = -1;
		int i;
		if (TextUtils.isEmpty(compare)) {
			// An empty compare means the earliest value from the epoch on when looking later, and
			// the latest value up to today when looking earlier.
			compare = bigger ? "1970-01-01" : DateUtil.todayString();
		}
		for (i = 0; i < jjValues.size(); i++) {
			NetValue value = jjValues.get(i);
			int flag = value.date.compareTo(compare);
			if (flag == 0) {
				break;
			} else if (flag < 0) {
				if (smallerValue == 	null || value.date.compareTo(smallerValue) > 0) {
					smallerValue = value.date;
					smallerIndex = i;
				}
			} else if (flag > 0) {
				if (biggerValue == null || value.date.compareTo(biggerValue) < 0) {
					biggerValue = value.date;
					biggerIndex = i;
				}
			}
		}
		// no exact match found
		if (i >= jjValues.size()) {
			i = -1;
		}
		
		EventTracker.track(TAG, "findFirstIndex params: dateEarlier=" + bigger
			+ " jjValue size=" + (jjValues == null ? "null" : jjValues.size())
			+ " compare=" + compare);
		EventTracker.track(TAG, "findFirstIndex bigger:" + ((biggerIndex == -1) ? "null" : jjValues.get(biggerIndex).toString()));
		EventTracker.track(TAG, "findFirstIndex smaller:" + ((smallerIndex == -1) ? "null" : jjValues.get(smallerIndex).toString()));
		EventTracker.track(TAG, "findFirstIndex equal:" + ((i == -1) ? "null" : jjValues.get(i).toString()));
		
			if (i != -1) {
				return i;
			} else if (bigger == false) {
				return smallerIndex;
			} else {
				return biggerIndex;
			}
		
	}
	
	/**
	 * BigDecimal.valueOf works from the shortest decimal text of the double, so 2.675 rounds to
	 * 2.68 rather than down from its binary value.
	 */
	public static double roundTwo(double value) {
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Money value of dividends: cash totals are already money, while reinvested share totals are
	 * valued at the given net value, so 80 shares at 1.3 give 104.0.
	 */
	public static double getAmount(boolean isCash, double distributionNumber, NetValue lastValue) {
		return roundTwo(isCash ? distributionNumber : distributionNumber * Double.valueOf(lastValue.netValue));
	}
	
	/**
	 * Sums fhNum, which holds cash for cash dividends and extra shares for reinvested ones, so
	 * callers must know which kind the list holds.
	 */
	public static double getAllAmount(List<FundSummary> records) {
		double num = 0;
		for (FundSummary record : records) {
			num += record.fhNum;
		}
		return num;
	}

	/**
	 * Throws PeriodException when the schedule yields no buy dates or every purchase is dropped.
	 */
	public static FundDetail calculateFund(FundInfo fi) throws CalcException, PeriodException {
		List<NetValue> jjValues = fi.netValues;
		// getJJDayProfits walks forward from its starting net value, so it needs ascending order;
		// the sort is in place, so the snapshots built below see it as well.
		sortByDate(false, jjValues);
		jjValues = truncateNavDates(jjValues);
		List<FundSnapshot> jjOrders = toFundOrders(fi);
		if (jjOrders.size() == 0) {
			throw new PeriodException(fi.startDate, fi.endDate);
		}
		List<TradeResult> jjRecords = new ArrayList<>();
		
		for (int i = 0; i < jjOrders.size(); i++) {
			TradeResult record = null;
			try {
				record = calcFundRecord(false, jjOrders.get(i));
			} catch (CalcException e) {
				// 该期之后尚无净值,此期不计
			}
			// Removing the order and stepping i back keeps jjOrders and jjRecords aligned one to
			// one, and keeps unpriced purchases out of the daily series.
			if (record == null) {
				jjOrders.remove(i);
				i--;
				continue;
			}
			jjRecords.add(record);
			
		}
		if (jjOrders.size() == 0) {
			throw new PeriodException(fi.startDate, fi.endDate);
		}
		
		List<ProfitRecord> dayProfits = getJJDayProfits(jjOrders, fi.dividends, jjValues);
		
		FundDetail detail = new FundDetail();
		detail.profits = dayProfits;
		detail.trades = jjRecords;
		detail.totalShares = getTotalNumber(jjRecords);
		detail.totalCost = getTotalFee(jjRecords);
		detail.totalDividend = getTotalDistribution(jjRecords);
		detail.cashDividend = fi.cashDividend;
		detail.totalReturn = getTotalIncome(jjRecords);
		detail.totalBuyMoney = getTotalBuy(jjRecords);
		detail.profitPercent = detail.totalReturn / detail.totalBuyMoney;
		// Held days count inclusively from the plan start to today, even when the plan has an end
		// date.
		detail.holdDays = countDays(fi.startDate, null);
		double profit_years = 1/(detail.holdDays * 1.0 / 365);
		// Annualised as the growth ratio raised to 365 / holdDays, minus one; a 5% total return
		// over 730 days gives 1.05^0.5 − 1 ≈ 2.47%.
		detail.profitByYear = Math.pow((detail.totalBuyMoney + detail.totalReturn) / detail.totalBuyMoney, profit_years) - 1;
		detail.startDate = fi.startDate;
		detail.endDate = fi.endDate;
		
		fillResultStats(detail, dayProfits);
		return detail;
	}
	
	/**
	 * Sums raw dividend units, which are cash amounts or extra shares depending on the plan, not
	 * their money value.
	 */
	public static double getTotalDistribution(List<TradeResult> records) {
		double num = 0;
		for (TradeResult record : records) {
			num += record.dividendUnits;
		}
		return num;
	}
	
	/**
	 * Each total below adds one TradeResult field across all records; an empty list gives 0.
	 */
	public static double getTotalFee(List<TradeResult> records) {
		double num = 0;
		for (TradeResult record : records) {
			num += record.buyFees;
		}
		return num;
	}
	
	public static double getTotalNumber(List<TradeResult> records) {
		double num = 0;
		for (TradeResult record : records) {
			num += record.shares;
		}
		return num;
	}
	
	public static double getTotalIncome(List<TradeResult> records) {
		double num = 0;
		for (TradeResult record : records) {
			num += record.income;
		}
		return num;
	}
	
	public static double getTotalBuy(List<TradeResult> records) {
		double num = 0;
		for (TradeResult record : records) {
			num += record.buyMoney;
		}
		return num;
	}

	/**
	 * Prices one purchase: it buys at the first net value on or after the start date, values the
	 * holding at the end net value, adds dividends, and takes off buy and sell fees. It throws
	 * CalcException(1) when no net value exists on or after the start, which calculateFund treats
	 * as a purchase not yet priced.
	 */
	public static TradeResult calcFundRecord(boolean withDayProfits, FundSnapshot jjOrder) throws CalcException {
		NetValue startValue, endValue;
		TradeResult record;

		int startIndex = findFirstIndex(true, jjOrder.netValues, jjOrder.startDate);
		if (startIndex == -1) {
			throw new CalcException(1);
		}
		
		int endIndex;
		// A sale is priced at the first net value on or after the end date; a held position uses
		// the latest net value on or before the end date, or on or before today when no end date
		// is set.
		if (jjOrder.hasSell) {
			endIndex = findFirstIndex(true, jjOrder.netValues, jjOrder.endDate);
		} else {
			endIndex = findFirstIndex(false, jjOrder.netValues, jjOrder.endDate);
		}
		boolean calcRecord = false;
		// valid is set only for sales whose end net value exists.
		if (jjOrder.hasSell && endIndex != -1) {
			calcRecord = true;
		} else {
			calcRecord = false;
		}
		
		startValue = jjOrder.netValues.get(startIndex);
		// Without an end match the last list element is used, which is the latest net value once
		// the list is sorted ascending.
		if (endIndex == -1) {
			endValue = jjOrder.netValues.get(jjOrder.netValues.size() - 1);
		} else {
			endValue = jjOrder.netValues.get(endIndex);
		}

		EventTracker.track(TAG, "startValue:" + startValue.toString());
		EventTracker.track(TAG, "endValue:" + endValue.toString());

		double buyFee = deductTax(jjOrder.buyMoney, jjOrder.buyFeeRate);
		double boughtNumber = getNumberByAmount(startValue, jjOrder.buyMoney - buyFee);
		
		List<FundSummary> summaries;
		if (jjOrder.cashDividend) {
			summaries = getNumberByCurrency(jjOrder.dividends, startValue.date, endValue.date, boughtNumber);
		} else {
			summaries = getNumberByFundShare(jjOrder.dividends, jjOrder.netValues, 
					startValue.date, endValue.date, boughtNumber);
		}
		
		// Holds money, not a share count: bought shares times the end net value.
		double remaindNumber = boughtNumber * Double.valueOf(endValue.netValue);
		// Dividends as money: cash as paid, or bonus shares priced at the end net value.
		double distributionNumber = getAmount(jjOrder.cashDividend, getAllAmount(summaries), endValue);
		
		String todayString;
		double sellTax = 0;
		if (jjOrder.hasSell) {
			todayString = endIndex != -1 ? endValue.date : DateUtil.todayString();
			sellTax = calcSellFee(jjOrder, distributionNumber, remaindNumber);
			
			// The sell fee is dropped when the sale has no net value yet, so the position is
			// valued unsold.
			if (endIndex == -1) {
				sellTax = 0;
			}
		} else {
			todayString = DateUtil.todayString();
			sellTax = 0;
		}
		// 1000 at buy rate 1.5 and start net value 1.2 buys 821.02 shares; at an end value of
		// 1.32, with no dividends and no sale, finalAmount ≈ 1083.74, income 83.74 and
		// profitPercent ≈ 0.0837.
		double finalAmount = remaindNumber + distributionNumber - sellTax;
		
		// Counts days inclusively from the purchase to the sale's price date or to today;
		// countDays caps the end at today.
		long days = countDays(jjOrder.startDate, todayString);
		double dis_value = (finalAmount / jjOrder.buyMoney - 1);
		//收益总资金
		double payIncome = finalAmount - jjOrder.buyMoney;
		//每年收益率
		double profit_years = Math.pow(finalAmount / jjOrder.buyMoney, 1/(days * 1.0 / 365)) - 1;

		record = new TradeResult();
		record.shares = boughtNumber;
		record.buyMoney = jjOrder.buyMoney;
		record.buyFees = buyFee;
		record.cashDividend = jjOrder.cashDividend;
		record.dividendUnits = getAllAmount(summaries);
		record.startDate = jjOrder.startDate;
		// Open-ended plans record today as the end date.
		record.endDate = TextUtils.isEmpty(jjOrder.endDate) ? DateUtil.todayString() : jjOrder.endDate;
		record.income = payIncome;
		record.profitPercent = dis_value;
		record.holdDays = (int) days;
		record.profitByYear = profit_years;
		record.startValue = startValue;
		record.endValue = endValue;
		record.dividendDetails = summaries;
		record.hasSell = jjOrder.hasSell;
		record.sellFeeRate = jjOrder.sellFeeRate;
		record.sellFee = sellTax;
		record.valid = calcRecord;
		// Builds the daily series for this purchase alone and fills its extremes.
		if (withDayProfits) {
			List<FundSnapshot> brs = new ArrayList<>();
			brs.add(jjOrder);
			record.profits = getJJDayProfits(brs, jjOrder.dividends, jjOrder.netValues);
			fillDetailStats(record, record.profits);
		}
		EventTracker.track(TAG, record.toString());
		return record;
	}
	
	/**
	 * Cash dividends on a fixed share count: each dividend registered after the purchase date and
	 * up to the end date pays its per-unit money times the shares, with no compounding. 800 shares
	 * at 0.05 per unit get 40.0, and a dividend registered on the purchase day itself is excluded
	 * by the strict comparison.
	 */
	public static List<FundSummary> getNumberByCurrency(List<DividendRecord> fundCurrencies, String startDate,
			String endDate, double boughtNumber) {
		List<FundSummary> records = new ArrayList<>();
		FundSummary record;
		double distribution;
		for (DividendRecord fundCurrency : fundCurrencies) {
			
			if (fundCurrency.registerDate.compareTo(startDate) > 0
					&& fundCurrency.registerDate.compareTo(endDate) <= 0) {
				distribution = Double.valueOf(fundCurrency.money) * boughtNumber;
				record = new FundSummary();
				record.date = fundCurrency.registerDate;
				record.num = boughtNumber;
				record.cashFH = true;
				record.fhNum = distribution;
				records.add(record);
				continue;
			}
		}
		return records;
	}
	
	/**
	 * Reinvested dividends in the same date window are paid on the shares held, including earlier
	 * bonus shares. Each is converted to new shares at the first net value on or after its
	 * register date, rounded to two places. 1000 shares at 0.1 per unit pay 100, which at 1.25
	 * buys 80 shares, so the next dividend applies to 1080.
	 */
	public static List<FundSummary> getNumberByFundShare(List<DividendRecord> fundCurrencies,
			List<NetValue> jjValues, String startDate, String endDate,
			double boughtNumber) {
		// Sorts the shared dividend list in place by register date, since compounding needs the
		// dividends in order; this also fixes the order getJJDayProfits walks for reinvesting
		// plans.
		fundCurrencies = sortFundsByDate(false, fundCurrencies);
		List<FundSummary> records = new ArrayList<>();
		FundSummary record = null;
		NetValue value;
		double distribution;
		double number;
		for (DividendRecord fundCurrency : fundCurrencies) {
			if (fundCurrency.registerDate.compareTo(startDate) > 0 && fundCurrency.registerDate.compareTo(endDate) <= 0) {
				if (record == null) {
					number = boughtNumber;
				} else {
					number = record.num + record.fhNum;
				}
				distribution = Double.valueOf(fundCurrency.money) * number;
				
				int valueIndex = findFirstIndex(true, jjValues, fundCurrency.registerDate);
				EventTracker.track(TAG, "getNumberByFundShare FZ=" + fundCurrency.toString());
				if (valueIndex != -1) {
					value = jjValues.get(valueIndex);
				} else {
					// With no net value left to price a dividend, that dividend and every later
					// one are dropped.
					break;
				}
				
				record = new FundSummary();
				// The record carries the reinvestment's price date, which may fall after the
				// register date.
				record.date = value.date;
				record.num = number;
				record.fhNum = roundTwo(distribution / Double.valueOf(value.netValue));
				record.cashFH = false;
				records.add(record);
				EventTracker.track(TAG, "getNumberByFundShare JJValue =" + value.toString());
				EventTracker.track(TAG, "getNumberByFundShare FHRecord =" + record.toString());
				continue;
			}
		}
		return records;
	}
	
	/**
	 * Builds one record per calendar day from the first purchase to the sale day, or to today. It
	 * walks net values forward from the first one on or after the first purchase date, so the list
	 * must be sorted ascending and the purchases in date order. The dividend kind, sale flag, fee
	 * rate and end date come from the first purchase only, and dividends are consumed through k in
	 * list order.
	 */
	public static List<ProfitRecord> getJJDayProfits(List<FundSnapshot> jjOrders,
			List<DividendRecord> fundCurrencies, List<NetValue> jjValues) {
		List<ProfitRecord> dayProfits = new ArrayList<>();
		double distribution = 0;
		Calendar cal = Calendar.getInstance();
		long start = DateUtil.parseDefault(jjOrders.get(0).startDate);
		
		FundSnapshot jjOrder = jjOrders.get(0);
		boolean cashDividend = jjOrder.cashDividend;
		boolean hasSell = jjOrder.hasSell;
		double feeRate = jjOrder.sellFeeRate;
		cal.setTime(new Date(start));
		String startDate = DateUtil.formatDate(cal.getTime());
		String endDate = jjOrder.endDate;
		// Invested, previous and current values start at the first purchase's money; later
		// purchases add to the first two.
		double startValue = jjOrder.buyMoney;
		double peakValue = jjOrder.buyMoney;
		double finalValue = jjOrder.buyMoney;
		double profit = 0;
		int i = 0;
		int index = 0;
		int k = 0;
		DividendRecord fundCurrency = null;
		boolean boughtOnRecordDate;
		if (fundCurrencies != null && fundCurrencies.size() > 0) {
			fundCurrency = fundCurrencies.get(0);	
		}
		ProfitRecord profitRecord;
		
		// No net value on or after the first purchase gives an empty series.
		int valueIndex = findFirstIndex(true, jjValues, startDate); 
		if (valueIndex == -1) {
			return dayProfits;
		}

		NetValue value = null;
		for (i = valueIndex; i < jjValues.size(); i++) {
			value = jjValues.get(i);
			// Days without a net value, such as weekends, repeat the last values.
			while (startDate.compareTo(value.date) < 0) {
				profitRecord = new ProfitRecord(startDate, startValue, peakValue,
						finalValue, distribution);
				dayProfits.add(profitRecord);
				
				cal.add(Calendar.DAY_OF_YEAR, 1);
				startDate = DateUtil.formatDate(cal.getTime());
				EventTracker.track(TAG, "getJJDayProfits " + profitRecord.toString());
			}
			boughtOnRecordDate = false;
			// Applies every purchase dated up to the walk date at the current net value, net of
			// buy fee, advancing index; the money of purchase 0 is already in the starting values.
			for (; jjOrder != null && startDate.compareTo(jjOrder.startDate) >= 0;
					jjOrder = ++index >= jjOrders.size() ? null : jjOrders.get(index)) {
				double taxTotal = deductTax(jjOrder.buyMoney, jjOrder.buyFeeRate);
				if (index != 0) {
					startValue += jjOrder.buyMoney;
					peakValue += jjOrder.buyMoney;
				}
				
				// Set only when a purchase is applied, so it means a purchase landed on a dividend
				// register date.
				boughtOnRecordDate = getIndex(value.date, fundCurrencies) != -1;
				distribution += getNumberByAmount(value, jjOrder.buyMoney - taxTotal);
			}
			// Skips dividends registered before the walk date.
			if (fundCurrency != null) {
				while (fundCurrency.registerDate.compareTo(startDate) < 0) {
					k++;
					if (k >= fundCurrencies.size()) {
						fundCurrency = null;
					} else {
						fundCurrency = fundCurrencies.get(k);
					}
					if (fundCurrency == null) {
						break;
					}
				}
			}
			// A dividend on a day with a purchase is skipped, matching the strict date window in
			// getNumberByCurrency and getNumberByFundShare. A cash dividend adds its payment to
			// profit; a reinvested one adds shares bought at the day's net value.
			if (fundCurrency != null && fundCurrency.registerDate.compareTo(startDate) == 0) {
				if (!boughtOnRecordDate) {
					if (cashDividend) {
						profit += Double.valueOf(fundCurrency.money) * distribution;	
					} else {
						distribution = distribution + Double.valueOf(fundCurrency.money) * distribution / Double.valueOf(value.netValue);
					}
					k++;
					if (k >= fundCurrencies.size()) {
						fundCurrency = null;
					} else {
						fundCurrency = fundCurrencies.get(k);
					}
					
				}
			}
			double currentValue = Double.valueOf(value.netValue) * distribution;
			// On or after the end date of a sale, the last record applies the sell fee to the
			// share value only, then the walk stops.
			if (hasSell && endDate.compareTo(value.date) <= 0) {
				profitRecord = new ProfitRecord(startDate, startValue,peakValue, currentValue * 
						(1 - (feeRate / 100)) + profit, distribution);
				dayProfits.add(profitRecord);
				EventTracker.track(TAG, "getJJDayProfits " + profitRecord.toString());
				return dayProfits;
			}
			finalValue = currentValue + profit;
			profitRecord = new ProfitRecord(startDate, startValue,peakValue, finalValue, distribution);
			dayProfits.add(profitRecord);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			startDate = DateUtil.formatDate(cal.getTime());
			EventTracker.track(TAG, "getJJDayProfits " + profitRecord.toString());
			// peakValue carries this day's value into the next day, plus any purchases added then.
			peakValue = finalValue;
		}
		
		String today = DateUtil.todayString();
		
		// After the last net value, days up to today inclusive repeat the final values.
		while (startDate.compareTo(today) <= 0) {
			profitRecord = new ProfitRecord(startDate,startValue, peakValue, finalValue, distribution);
			dayProfits.add(profitRecord);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			startDate = DateUtil.formatDate(cal.getTime());
		}
		return dayProfits;
	}
	
	/**
	 * Inclusive day count: an empty start means today, and an empty or future end is capped at
	 * today, so the 1st to the 31st of a month gives 31. A parse failure prints the trace and
	 * returns 1.
	 */
	public static int countDays(String start, String end) {
		String startDate = TextUtils.isEmpty(start) ? DateUtil.todayString() : start;
		String endDate = (TextUtils.isEmpty(end) || end.compareTo(DateUtil.todayString()) > 0)? DateUtil.todayString() : end;
		int day = 1;
		try {
			long startTime = DateUtil.parseDefault(startDate);
			long endTime = DateUtil.parseDefault(endDate);
			long intervalMilli = endTime - startTime;
			day += intervalMilli / (24 * 60 * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return day;
	}
	
	/**
	 * Buy dates for the plan: the end is capped at today and the start has a default. Then it
	 * produces weekly or monthly dates, with period serving as the weekday or the day of month.
	 */
	public static List<String> listScheduleDates(boolean weekly, int period,
			String sdate, String edate) {
		String endDate = (TextUtils.isEmpty(edate) || edate.compareTo(DateUtil.todayString()) > 0)? DateUtil.todayString() : edate;
		// default start is one year (365 days) before now
		String startDate = TextUtils.isEmpty(sdate)? DateUtil.formatDefault(System.currentTimeMillis() - 365L * 24 * 60 * 60 * 1000) : sdate;
		
		List<String> dates;
		if (weekly) {
			dates = weeklyDates(false, period, startDate, endDate);
		} else {
			dates = monthlyDates(false, period, startDate, endDate);
		}
		for (String buyDate : dates) {
			EventTracker.track(TAG, buyDate);
		}
		return dates;
	}
	
	/**
	 * Sorts in place by the date text and returns the same list; descending flips the order.
	 */
	public static List<NetValue> sortByDate(final boolean descending, List<NetValue> records) {
		Collections.sort(records, new Comparator<NetValue>() {
			@Override
			public int compare(NetValue arg0,
					NetValue arg1) {
				int compareValue = arg0.date.compareTo(arg1.date);
				return (descending ? -1 * compareValue : compareValue);
			}
		});
		return records;
		
	}
	
	/**
	 * Scans the daily records with a running sum of their profit field and rates each sum against
	 * that day's buyValue. It stores the highest and lowest sum and rate with their dates. The
	 * first record seeds all four; strict comparisons keep the earliest date on ties, and an empty
	 * list leaves zeros and null dates.
	 */
	public static void fillResultStats(FundDetail result, List<ProfitRecord> dayProfits) {
		double netRevenue = 0;
		
		String maxProfitDate = null;
		String maxLossDate = null;
		String maxProfitRateDate = null;
		String maxLossRateDate = null;
		double maxProfit = 0;
		double maxLoss = 0;
		double maxProfitPercent = 0;
		double minProfitPercent = 0;
		double totalValue;
		
		ProfitRecord dayProfit;

		double profitPercent;
		for (int i = 0; i < dayProfits.size(); i++) {
			dayProfit = dayProfits.get(i);
			netRevenue += dayProfit.profit;
			totalValue = dayProfit.buyValue;
			profitPercent = (netRevenue) / totalValue;
			if (i == 0) {
				maxProfit = dayProfit.profit;
				maxLoss = dayProfit.profit;
				minProfitPercent = profitPercent;
				maxProfitPercent = profitPercent;
				maxProfitDate = dayProfit.date;
				maxLossDate = dayProfit.date;
				maxProfitRateDate = dayProfit.date;
				maxLossRateDate = dayProfit.date;
			}

			if (netRevenue > maxProfit) {
				maxProfit = netRevenue;
				maxProfitDate = dayProfit.date;
			}

			if (netRevenue < maxLoss) {
				maxLoss = netRevenue;
				maxLossDate = dayProfit.date;
			}

			if (profitPercent > maxProfitPercent) {
				maxProfitPercent = profitPercent;
				maxProfitRateDate = dayProfit.date;
			}
			if (profitPercent < minProfitPercent) {
				minProfitPercent = profitPercent;
				maxLossRateDate = dayProfit.date;
			}
		}
		result.maxLoss = maxLoss;
		result.maxLossDate = maxLossDate;
		result.maxProfit = maxProfit;
		result.maxProfitDate = maxProfitDate;
		result.maxLossRate = minProfitPercent;
		result.maxLossRateDate = maxLossRateDate;
		result.maxProfitRate = maxProfitPercent;
		result.maxProfitRateDate = maxProfitRateDate;
	}
	
	/**
	 * Same scan as fillResultStats, storing the extremes on a single purchase's result.
	 */
	public static void fillDetailStats(TradeResult result, List<ProfitRecord> dayProfits) {
		double netRevenue = 0;
		
		String maxProfitDate = null;
		String maxLossDate = null;
		String maxProfitRateDate = null;
		String maxLossRateDate = null;
		double maxProfit = 0;
		double maxLoss = 0;
		double maxProfitPercent = 0;
		double minProfitPercent = 0;
		double totalValue;
		
		ProfitRecord dayProfit;

		double profitPercent;
		for (int i = 0; i < dayProfits.size(); i++) {
			dayProfit = dayProfits.get(i);
			netRevenue += dayProfit.profit;
			totalValue = dayProfit.buyValue;
			profitPercent = (netRevenue) / totalValue;
			if (i == 0) {
				maxProfit = dayProfit.profit;
				maxLoss = dayProfit.profit;
				minProfitPercent = profitPercent;
				maxProfitPercent = profitPercent;
				maxProfitDate = dayProfit.date;
				maxLossDate = dayProfit.date;
				maxProfitRateDate = dayProfit.date;
				maxLossRateDate = dayProfit.date;
			}

			if (netRevenue > maxProfit) {
				maxProfit = netRevenue;
				maxProfitDate = dayProfit.date;
			}

			if (netRevenue < maxLoss) {
				maxLoss = netRevenue;
				maxLossDate = dayProfit.date;
			}

			if (profitPercent > maxProfitPercent) {
				maxProfitPercent = profitPercent;
				maxProfitRateDate = dayProfit.date;
			}
			if (profitPercent < minProfitPercent) {
				minProfitPercent = profitPercent;
				maxLossRateDate = dayProfit.date;
			}
		}
		result.maxLoss = maxLoss;
		result.maxLossDate = maxLossDate;
		result.maxProfit = maxProfit;
		result.maxProfitDate = maxProfitDate;
		result.maxLossRate = minProfitPercent;
		result.maxLossRateDate = maxLossRateDate;
		result.maxProfitRate = maxProfitPercent;
		result.maxProfitRateDate = maxProfitRateDate;
	}
	
	/**
	 * One snapshot per buy date, each copying the plan's money, fee rates, dividend kind and end
	 * date, and each referring to the plan's own net value and dividend list objects.
	 */
	public static List<FundSnapshot> toFundOrders(FundInfo holdRecord) {
		List<FundSnapshot> orders = new ArrayList<>();
		FundSnapshot order;
		
		List<String> dates = listScheduleDates(holdRecord.weekly,
				holdRecord.investDay, holdRecord.startDate, holdRecord.endDate);
		
		for (String date : dates) {
			order = new FundSnapshot();
			order.buyMoney = holdRecord.money;
			order.netValues = holdRecord.netValues;
			order.cashDividend = holdRecord.cashDividend;
			order.startDate = date;
			order.endDate = holdRecord.endDate;
			order.buyFeeRate = holdRecord.buyFeeRate;
			order.dividends = holdRecord.dividends;
			order.sellFeeRate = holdRecord.sellFeeRate;
			order.hasSell = holdRecord.hasSell;
			orders.add(order);
		}
		return orders;
	}
	
	/**
	 * Cuts each date to its first ten characters, the yyyy-MM-dd part, changing the objects in
	 * place; null or empty lists return as given.
	 */
	public static List<NetValue> truncateNavDates(List<NetValue> netValues) {
		if (netValues == null || netValues.size() == 0) {
			return netValues;
		}
		
		for (NetValue value : netValues) {
			if (value.date.length() > "1970-01-01".length()) {
				value.date = value.date.substring(0, "1970-01-01".length());
			}
		}
		return netValues;
	}
	
	/**
	 * Dates on a fixed day of month, clamped to 1–31 and to each month's length. The first pass
	 * stays in the start's month; later passes add a month before clamping, so a day-31 plan gets
	 * the 28th or 29th in February and the 31st again in March. The loop adds only dates after the
	 * start.
	 */
	private static List<String> monthlyDates(boolean containToday, int day,
			String startDate, String endDate) {
		if (day > 31) {
			day = 31;
		} else if (day < 1) {
			day = 1;
		}
		
		List<String> dates = new ArrayList<>();
		boolean first = true;
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(DateUtil.parseDefault(startDate)));
		
		dates.add(startDate);
		String date = startDate;
		while (date.compareTo(endDate) <= 0) {
			if (date.compareTo(startDate) > 0) {
				dates.add(date);
			}

			if (first) {
				first = false;
			} else {
				cal.add(Calendar.MONTH, 1);
			}
			
			int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.set(Calendar.DAY_OF_MONTH, day > max ? max : day);
			
			date = DateUtil.formatDate(cal.getTime());
		}
		
		// The start date, always added first, is kept only when it is itself the plan day;
		// starting on the 20th with day 15 gives the 15th of each following month.
		String dayStr = startDate.split("-")[2];
		if (!containToday) {
			if (Integer.valueOf(dayStr) != day) {
				dates.remove(0);
			}
		}
		return dates;
	}
	
	/**
	 * In-place ascending or descending sort by register date; null or empty lists return
	 * unchanged.
	 */
	public static List<DividendRecord> sortFundsByDate(final boolean descending, List<DividendRecord> records) {
		if (records == null || records.size() == 0) {
			return records;
		}
		
		Collections.sort(records, new Comparator<DividendRecord>() {
			@Override
			public int compare(DividendRecord lhs, DividendRecord rhs) {
				int compareValue = lhs.registerDate.compareTo(rhs.registerDate);
				return (descending ? -1 * compareValue : compareValue);
			}
		});
		return records;
	}
	
	/**
	 * Trims register, ex and pay dates to ten characters in place, skipping empty ones.
	 */
	public static List<DividendRecord> truncateFundDates(List<DividendRecord> fundCurrencies) {
		if (fundCurrencies == null || fundCurrencies.size() == 0) {
			return fundCurrencies;
		}
		
		for (DividendRecord fundCurrency : fundCurrencies) {
			if (!TextUtils.isEmpty(fundCurrency.registerDate) && fundCurrency.registerDate.length() > 10) {
				fundCurrency.registerDate = fundCurrency.registerDate.substring(0, 10);
			}
			if (!TextUtils.isEmpty(fundCurrency.exDate) && fundCurrency.exDate.length() > 10) {
				fundCurrency.exDate = fundCurrency.exDate.substring(0, 10);
			}
			if (!TextUtils.isEmpty(fundCurrency.payDate) && fundCurrency.payDate.length() > 10) {
				fundCurrency.payDate = fundCurrency.payDate.substring(0, 10);
			}
		}
		
		return fundCurrencies;
	}
	
	/**
	 * Dates on a fixed weekday, repeated every seven days up to the end; day is clamped so that 1
	 * to 5 map to Calendar's Monday to Friday values, 2 to 6.
	 */
	private static List<String> weeklyDates(boolean containToday, int day,
			String startDate, String endDate) {
		if (day > 5) {
			day = 5;
		} else if (day < 1) {
			day = 1;
		}
		List<String> dates = new ArrayList<>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(DateUtil.parseDefault(startDate)));
		String date;
		
		dates.add(startDate);
		
		// Setting the weekday moves within the start's calendar week, possibly before the start,
		// which the check below skips.
		cal.set(Calendar.DAY_OF_WEEK, day + 1);
		date = DateUtil.formatDate(cal.getTime());
		while (date.compareTo(endDate) <= 0) {
			if (date.compareTo(startDate) >= 0) {
				dates.add(date);
			}
			
			cal.add(Calendar.DAY_OF_YEAR, 7);
			date = DateUtil.formatDate(cal.getTime());
		}
		
		// List.remove drops only the first copy of the start; when the start was itself a plan
		// weekday it was added twice, so one copy remains.
		if (!containToday) {
			dates.remove(startDate);
		}
		return dates;
	}
	
}
