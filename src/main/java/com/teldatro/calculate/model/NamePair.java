/*
 * Pairs a code string with a name string.
 */
package com.teldatro.calculate.model;

public class NamePair {

    public String code;

    public String name;

}
