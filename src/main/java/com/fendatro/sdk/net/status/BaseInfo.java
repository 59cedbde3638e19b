/*
 * Holds the SDK's settings as public static fields so that SDK.init can set them by name through
 * reflection. Renaming a field stops the server key of the old name from reaching it.
 */
package com.fendatro.sdk.net.status;

/**
 * The SDK's settings. BASE_URL is set by the game; the others come from the server's init answer,
 * under the same names, and until then these defaults show the icon and the entries.
 */
public class BaseInfo {
    /**
     * HttpUtils posts every request to this URL, so it must be set before the first request.
     */
    public static String BASE_URL;

    public static boolean isShowFloatView = true;
    public static boolean isMsgShow = true;
    public static boolean isCustomShow = true;

    /**
     * Both red-point flags start false.
     */
    public static boolean isCustomRedPoint;
    public static boolean isMsgRedPoint;

    /**
     * The red-packet activity: on for activity type "21" with a status of 1.
     */
    public static String activity_type = "";
    /**
     * These numeric settings stay zero until the init answer sets them.
     */
    public static int activity_status;
    public static int status;
    public static String activity_url = "";
    public static int sdk_show_type;
    public static String logo_name = "";
    public static String logo_url_big = "";
    public static String logo_url_big_red = "";
    public static String logo_url_small = "";
    public static String logo_url_small_red = "";
}
