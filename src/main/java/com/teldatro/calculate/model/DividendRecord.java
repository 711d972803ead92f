/*
 * One fenhong row with all values as text. toString shows only registerDate and money.
 */
package com.teldatro.calculate.model;

public class DividendRecord {

    public String registerDate;

    public String exDate;

    public String payDate;

    public String money;

    @Override
    public String toString() {
        return registerDate + " " + money;
    }
}
