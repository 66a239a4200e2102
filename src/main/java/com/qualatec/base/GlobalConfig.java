/*
 * Collects device, app and network facts into public static fields that the rest of the app reads,
 * such as imei, versionName, channel, netType and requestIp. The singleton instance holds no state
 * of its own: init fills every static field in one pass from the Context, and initUmengArgs then
 * fills the OSS hosts and the face switch from the analytics online parameters. The values are
 * snapshots taken at init, and only getNetWorkType is public and static, so callers can re-read
 * the live network type later. Private helpers turn system services and Build constants into these
 * values, catching failures and falling back to fixed defaults.
 */
package com.qualatec.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qualatec.appframework.log.RLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.ybb.thrift.common.ApplicationType;
import com.qualatec.ybb.thrift.common.DeviceType;
import com.umeng.analytics.MobclickAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class GlobalConfig {
    private final static String TAG = GlobalConfig.class.getSimpleName();

    /**
     * 无效的网络标识
     */
    public final static int NETWORKTYPE_INVALID = -1;

    /**
     * 未知网络标识
     */
    public final static int NETWORKTYPE_UNKNOW = 0;

    /**
     * wap网络标识
     */
    public final static int NETWORKTYPE_WAP = 1;

    /**
     * 2G网络标识
     */
    public final static int NETWORKTYPE_2G = 2;

    /**
     * 3G网络标识
     */
    public final static int NETWORKTYPE_3G = 3;
    /**
     * 4G网络标识
     */
    public final static int NETWORKTYPE_4G = 4;

    /**
     * wifi网络标识
     */
    public final static int NETWORKTYPE_WIFI = 9;


    /**
     * 标记是需要是发送草稿
     */
    public static boolean TO_DRAFT = false;
    /**
     * 选择草稿相关
     */
    public static boolean SELECTED_DRAFT = false;
    public static String SELECTED_DRAFT_PATH = "";
    public static long SELECTED_DRAFT_DURATION = 0L;
    public static String SELECTED_DRAFT_THUMBNAIL = "";

    /**
     * OSS_HOST域名
     */
    public static String OSS_HOST = "";
    public static String OSS_IMAGE_HOST = "";
    public static String OSS_IMAGE_DATECENTER = "";

    private static GlobalConfig mInstance = null;

    private GlobalConfig() {

    }


    /**
     * Lazily creates the one instance. The lock is taken only while mInstance is still null, so
     * later calls just return it.
     */
    public static GlobalConfig getInstance() {

        if (mInstance == null) {
            synchronized (GlobalConfig.class) {
                if (mInstance == null) {
                    mInstance = new GlobalConfig();
                }
            }
        }

        return mInstance;

    }

    /**
     * Reads the version through helpers bound to the com.qualatec.iyaya package, while the
     * two-argument init reads the context's own package. Calling it again overwrites every static
     * field with fresh values.
     */
    public void init(Context context) {
        RLog.d(TAG, "init");
        // getDeviceId throws SecurityException when the phone-state permission is missing; imei is
        // then null and init carries on.
        try {
            imei = getIMEI(context);
        } catch (SecurityException e) {
            imei = null;
        }
        mac = getMAC(context);
        sdkName = getSDKName(context);
        sdkVersion = getSDKVersion();
        brand = getBrand();
        model = getModel();

        deviceType = DeviceType.DeviceType_Android;
        versionName = getVersionName(context);
        versionCode = getVersionCode(context);
        buildNum = getBuildNum(context);
        channel = getChannel(context);
        netType = getNetWorkType(context);
        ipType = getIPType(context);
        requestIp = getRequestIP(context);

        // The chat app key is only written to the log; nothing here stores it.
        getChatAppKey(context);
    }

    /**
     * Init of the current app: the version is read from this package, and a device id that the
     * permissions keep hidden stays null.
     */
    public void init(Context context, ApplicationType type) {
        try {
            imei = getIMEI(context);
        } catch (SecurityException e) {
            imei = null;
        }
        mac = getMAC(context);
        sdkName = getSDKName(context);
        sdkVersion = getSDKVersion();
        brand = getBrand();
        model = getModel();
        deviceType = DeviceType.DeviceType_Android;
        try {
            // On NameNotFoundException only versionName is reset. versionCode keeps its earlier
            // value, which is 0 if no init ran before.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        buildNum = getBuildNum(context);
        channel = getChannel(context);
        netType = getNetWorkType(context);
        ipType = getIPType(context);
        requestIp = getRequestIP(context);
    }

    /**
     * Each OSS value comes from the online config params. An empty host follows host(); an empty
     * datacenter falls back to the built-in default. doDelayInit calls updateOnlineConfig before this.
     */
    public void initUmengArgs(Context context) {
        OSS_IMAGE_HOST = MobclickAgent.getConfigParams(context, "oss_host");

        OSS_IMAGE_DATECENTER = MobclickAgent.getConfigParams(context, "oss_datacenter");
        if (Check.isEmpty(OSS_IMAGE_DATECENTER)) {
            OSS_IMAGE_DATECENTER = "oss-cn-hangzhou.aliyuncs.com";
        }

        OSS_HOST = MobclickAgent.getConfigParams(context, "oss_host_origin");

        String face = MobclickAgent.getConfigParams(context, "open_face");
        try {
            // The value is trimmed before parsing, so " 1 " gives 1. An empty value gives 0, and
            // so does a non-numeric one such as "on".
            openFace = Check.isEmpty(face) ? 0 : Integer.parseInt(face.trim());
        } catch (NumberFormatException e) {
            openFace = 0;
        }

    }


    /** A storage host the online config leaves unset is /files/ of the app's server setting. */
    public static String host(String configured) {
        return Check.isEmpty(configured) ? NetConfig.getServer() + "/files/" : configured;
    }

    public static String token = "";//当前登录token

    public static int openFace;//是否开放人脸录入，0为关闭

    public static String imei;//imei

    public static String mac;//mac

    public static String sdkName;//sdk版本

    public static int sdkVersion;//sdk数字版本

    public static String brand;//品牌

    public static String model;//型号

    public static DeviceType deviceType;//设备类型

    public static String versionName;//本地包版本表面值

    public static int versionCode;//本地包版本数字值

    public static int buildNum;//本地包号

    /**
     * Holds one of the NETWORKTYPE_* values, from -1 to 9, narrowed to a byte. It is the value
     * seen at init and is not refreshed here.
     */
    public static byte netType;//当前网络状态

    public static byte ipType;//客户端请求ip的协议栈

    public static String channel;//唯一渠道号

    /**
     * Packed by lookupHost with the first octet in the lowest byte, so it can be negative.
     */
    public static int requestIp;//客户端请求时的ipv4地址，int类型


    /**
     * 获取IMEI
     */
    private String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    /**
     * 获取MAC格式：XX:XX:XX:XX:XX:XX  17位长度
     */
    private String getMAC(Context context) {

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取sdk信息
     */
    private String getSDKName(Context context) {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取SDK版本
     */
    private int getSDKVersion() {
        int value = 0;
        try {
            // Build.VERSION.SDK is the API level as text. If it does not parse, 0 is returned.
            String sdk = android.os.Build.VERSION.SDK;
            value = Integer.parseInt(sdk);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 获取品牌
     */
    private String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取型号
     */
    private String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取版本名
     */
    private String getVersionName(Context context) {
        String versionName = "";

        try {
            // Reads the com.qualatec.iyaya package, not the context's own. Any exception,
            // including that package not being installed, leaves "", and a null or empty name also
            // becomes "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.qualatec.iyaya", 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本号
     */
    private int getVersionCode(Context context) {
        int version = 0;
        PackageManager manager = context.getPackageManager();
        try {
            // Uses the same fixed package as getVersionName and returns 0 if that package is not
            // installed.
            PackageInfo info = manager.getPackageInfo("com.qualatec.iyaya", 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取build No
     */
    private int getBuildNum(Context context) {
        // Returns a constant; the context is not read.
        return 2;
    }

    /**
     * 获取渠道号
     */
    private String getChannel(Context context) {
        // "default_channel" is kept when the QUALATEC_CHANNEL meta-data is absent. If there is no
        // meta-data at all, metaData is null; the resulting exception is caught and the default is
        // kept.
        String channelid = "default_channel";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get("QUALATEC_CHANNEL");
            if (value != null) {
                channelid = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RLog.d(TAG, "channelid:" + channelid);
        return channelid;
    }

    /**
     * 为环信IM读取AppKey
     */
    private String getChatAppKey(Context context) {
        String appKey = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get("EASEMOB_APPKEY");
            if (value != null) {
                appKey = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RLog.i(TAG, "getChatAppKey:" + appKey);
        return appKey;
    }

    /**
     * 获取网络标识
     */
    public static byte getNetWorkType(Context mContext) {
        // Starts at NETWORKTYPE_INVALID. That value is kept when no network is connected, when the
        // type name is neither WIFI nor MOBILE (for example ethernet), or when any exception is
        // thrown.
        int mNetWorkType = GlobalConfig.NETWORKTYPE_INVALID;
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                if (type.equalsIgnoreCase("WIFI")) {
                    mNetWorkType = GlobalConfig.NETWORKTYPE_WIFI;
                } else if (type.equalsIgnoreCase("MOBILE")) {
                    // A mobile connection with a non-empty default proxy host is taken as WAP.
                    // Without a proxy host, the radio technology decides the generation.
                    String proxyHost = Proxy.getDefaultHost();
                    if (TextUtils.isEmpty(proxyHost)) {
                        mNetWorkType = getWapNetWork(mContext);
                    } else {
                        mNetWorkType = GlobalConfig.NETWORKTYPE_WAP;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every NETWORKTYPE_* value lies between -1 and 9, so the byte cast keeps it intact.
        return (byte) mNetWorkType;
    }

    /**
     * 根据移动网络类型获取网络标识
     */
    private static int getWapNetWork(Context context) {
        // Starts at 2G, which GPRS, EDGE, CDMA, 1xRTT and iDEN keep because their cases break
        // without assigning. UNKNOWN and any type not listed give NETWORKTYPE_UNKNOW, LTE gives
        // 4G, and every other listed type gives 3G. For example, HSPAP maps to 3.
        int netType = NETWORKTYPE_2G;// 默认为2G
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                netType = NETWORKTYPE_UNKNOW;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = NETWORKTYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                netType = NETWORKTYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netType = NETWORKTYPE_3G;
                break;
            default:
                netType = NETWORKTYPE_UNKNOW;
                break;
        }
        return netType;
    }


    /**
     * 获取IP地址类型
     */
    private byte getIPType(Context context) {
        return 2;
    }

    /**
     * 获取请求ip信息
     */
    private int getRequestIP(Context context) {
        // Uses the first non-loopback IPv4 address of the first interface that has one, since the
        // field holds four bytes. Returns 0 if none is found or on SocketException, and -1 if
        // lookupHost cannot parse the address.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress();
                        return lookupHost(ip);
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * For a literal dotted IPv4 string, InetAddress.getByName only parses it and does no DNS
     * lookup. If the string cannot be parsed, -1 is returned.
     */
    private static int lookupHost(String hostname) {
        InetAddress inetAddress;
        int result = -1;
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            return result;
        }
        byte[] addrBytes;
        addrBytes = inetAddress.getAddress();
        result = ((((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16) | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff)));
        return result;

    }

}
