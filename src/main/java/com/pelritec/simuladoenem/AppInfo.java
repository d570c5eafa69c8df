/*
 * Holds process-wide static settings and flags; SERVER can be overridden through the nota10.server
 * system property, and TIME is 270 minutes in milliseconds.
 */
package com.pelritec.simuladoenem;

public class AppInfo {

    public static final String SERVER = System.getProperty("nota10.server", "http://203.0.113.10");
    public static boolean DEBUG = true;
    public static long TIME = 1000 * 60 * 270;
    public static  boolean FINISHED = false;

    public static int CURRENT_ACTIVITY = 0;
    public static boolean LOGIN_DUEL = false;
    public static String UUID = "";
    public static String CITY = "";
}
