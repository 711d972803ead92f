/*
 * Keeps the buy and redeem dates as public fields. getMessage returns fixed text, because its
 * format string has no placeholders for them.
 */
package com.teldatro.calculate.exception;

/** 定投期数为0*/
public class PeriodException extends Exception {

    public String buyDate;
    public String redeemDate;

    public PeriodException(String buyDate, String redeemDate) {
        super();
        this.buyDate = buyDate;
        this.redeemDate = redeemDate;
    }

    @Override
    public String getMessage() {
        return String.format("定投期数为0，请扩大定投时间范围", buyDate, redeemDate);
    }
}
