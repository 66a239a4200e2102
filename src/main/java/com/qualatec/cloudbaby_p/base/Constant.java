/*
 * Static app-wide settings: update request code, version name, share and storage endpoints, and
 * fixed quote strings.
 */
package com.qualatec.cloudbaby_p.base;

public class Constant {


    public static int APP_VERSION_UPDATE = 100;

    /**
     * Default only; ApplicationP overwrites it with the installed version name at startup.
     */
    public static String versionName = "1.7.0";

    //-------------------外部应用接入参数-----------------------------------------------------------------------------------------------
    public static String wxappid = "YOUR_WX_APP_ID";

    //-------------------接口地址定义---------------------------------------------------------------------------------------------------
    public static String Base_Url = "http://app.example";

    //分享图标
    public static String icon_url = Base_Url + "/icondir/icon_share.jpg";

    //Bucket File地址管理
    public static String BUCKET = "wheregoing";

    public static String HOST = "http://bj.bcebos.com";

    public static String D_HOST = "cdn-online.example";

    public static String D_BUCKET = "";

    private static String SUFFIX = "cloudbaby";


    /**
     * Returns the same suffix regardless of the bucket argument.
     */
    public static String getSUFFIX(String bucket) {
        return SUFFIX;
    }


    /**
     * Fixed sentences held as non-final public fields, so like the other non-final fields here
     * they can be reassigned at runtime.
     */
    public static String NoneUse_48 = "一本新书像一艘船，带领孩子航向无限广阔的海洋。";
    public static String NoneUse_72 = "坚持培养孩子阅读习惯，这将是受益一生的教育。";
    public static String NoneUse_120 = "亲爱的，没有什么工作比陪伴五岁的孩子更重要。";

}
