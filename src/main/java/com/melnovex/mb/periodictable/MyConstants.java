/*
 * Shares a log tag and DB_VERSION_NEED, the minimum version checkDBversion accepts.
 */
package com.melnovex.mb.periodictable;

public class MyConstants {
    static final public String TAG = "myapp periodicTable";
    static public int DB_VERSION_NEED = 1;
}
