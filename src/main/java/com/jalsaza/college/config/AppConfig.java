package com.jalsaza.college.config;

/**
 * App Control
 */

public class AppConfig {
    public final static int MODE_DEV = 0;//Dev
    public final static int MODE_TEST = 1;//Test
    public final static int MODE_PRODUCTION = 2;//Produce

    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;

    /**
     * Defaults to MODE_TEST; compare it against the MODE_ constants, which range from 0 to 2.
     */
    public static int environment = MODE_TEST;

    //Api (the settings college.baseUrl and college.ossUrl point the app at another server)
    public static String baseUrl = System.getProperty("college.baseUrl", "http://api.campus.example");

    /**
     * The property is read once, at class load; later changes are not seen.
     */
    public static String ossUrl = System.getProperty("college.ossUrl", "http://files.campus.example");

    //功能开关
    public static boolean featureEnabled = false;
}
