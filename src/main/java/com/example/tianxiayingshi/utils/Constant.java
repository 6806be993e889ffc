/*
 * Holds the default video-list API address and display name, plus alternative addresses whose
 * display names sit at the same index in ArrUrlName.
 */
package com.example.tianxiayingshi.utils;

public class Constant {
    public static String URL = "http://app.muoutv.com//api.php/provide/vod/";
    public static String URLName = "木偶人影院";
    public static String[] ArrUrl = {"http://www.kuaibozy.com/api.php/provide/vod/",
            "http://app.muoutv.com//api.php/provide/vod/",
            "https://www.mhapi123.com/inc/api_mac10.php/",
            "https://api.okzy.tv/api.php/provide/vod/at/json/"};

    /**
     * Four entries, in the same order as ArrUrl.
     */
    public static String[] ArrUrlName = {"快播", "木偶人影院", "麻花资源网", "ok资源网"};
    public static String DATANAME = "dataName";
}
