/*
 * Three alert levels, each carrying a fixed integer from 0 to 2 returned by getValue.
 */
package com.belsanex.engola.common.bll;

public enum SWEET_ALERT_LEVEL
{
    GOOD(0), ERROR(1), INFO(2);

    private final int value;

    private SWEET_ALERT_LEVEL(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
