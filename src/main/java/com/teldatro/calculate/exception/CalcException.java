/*
 * Carries a numeric error code and optional text arguments, and maps the code to a fixed Chinese
 * message in getMessage.
 */
package com.teldatro.calculate.exception;

public class CalcException extends Exception {

    private int errorCode;

    private String[] args;

    public CalcException(int errorCode) {
        this.errorCode = errorCode;
    }

    public CalcException(int errorCode, String... args) {
        this.errorCode = errorCode;
        this.args = args;
    }

    @Override
    public String getMessage() {
        String msg = "未知错误信息";
        // Code 2 reads args[0], so it needs the varargs constructor with at least one argument.
        // Any code other than 1 or 2 gives the generic unknown-error text.
        switch (errorCode) {
            case 1:
                msg = "购买和赎回期间均为非工作日，请调整日期范围";
                break;
            case 2:
                msg = String.format("购买日期小于%s", args[0]);
                break;
        }
        return msg;
    }
}
