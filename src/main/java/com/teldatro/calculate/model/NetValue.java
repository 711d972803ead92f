/*
 * One jjvalue row with every field kept as a string. toString joins the fields with spaces.
 */
package com.teldatro.calculate.model;

public class NetValue {

    /** 净值日期 **/
    public String date;
    /** 净值 **/
    public String netValue;
    /** 累计净值 **/
    public String accumulatedValue;

    @Override
    public String toString() {
        return date + " " + netValue + " " + accumulatedValue;
    }
}
