/*
 * Gathers phone hardware, system and network details for the SDK and offers them as a service with
 * a lifecycle. The constructor creates StorageMgr, and preInit reads the model and brand strings,
 * creates CapacityMgr and initialises both helpers. initData then writes the text report from
 * getPhoneInfo through DeviceDataMgr, and destroy shuts the helpers down. Static helpers read CPU
 * data from sysfs and /proc, count cores and sort the active connection into Wi-Fi, mobile or
 * neither. The device id falls back to a generated value kept in VParams when the system id is
 * unusable.
 */
package com.bririrex.app.sdk.bz.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.service.DeviceDataMgr;
import com.bririrex.app.sdk.bz.phone.bs.CapacityMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.questionnaire.QuestionnaireAnswerBean;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 手机操作相关信息管理类
 * 
 */
public class PhoneMgr extends AbsService {
    private static final String TAG                = "PhoneMgr";
    private TelephonyManager telephonyManager;
    private String          modelName;
    private String          systemVerInfo;
    /**
     * A millisecond timestamp joined with a random UUID, made once per instance; it is used only
     * when ANDROID_ID is empty or shorter than 3 characters.
     */
    private String          uniqueIdentification                    = System.currentTimeMillis() + UUID.randomUUID().toString(); //用于生成唯一的手机识别标志
    private String          imei;
    public String           cVer;
    public Device           curConnectDev;
    public String           times;
    /**
     * Starts as NATIVE_PLAY_UNKNOW (-1); the other allowed values are NATIVE_PLAY_UNSUPPORT (0)
     * and NATIVE_PLAY_SUPPORT (1).
     */
    public static int       isSupportNativePlay                     = PhoneMgr.NATIVE_PLAY_UNKNOW;
    public static final int   NATIVE_PLAY_UNKNOW              = -1;
    public static final int   NATIVE_PLAY_UNSUPPORT           = 0;
    public static final int   NATIVE_PLAY_SUPPORT             = 1;
    
    public static final String CPU_INFO_PATH="/sys/devices/system/cpu/cpu0/cpufreq/";
    public static final String CPU_INFO_MIN_FREQ_PATH=CPU_INFO_PATH+"cpuinfo_min_freq";
    public static final String CPU_INFO_MAX_FREQ_PATH=CPU_INFO_PATH+"cpuinfo_max_freq";
    public static final String CPU_INFO_CUR_FREQ_PATH=CPU_INFO_PATH+"scaling_cur_freq";
    public static final String CPU_NAME_PATH="/proc/cpuinfo";
    public  static boolean IS_FULL_SCREEN=false;
    /**
     * Defaults to 2, the same value as SCREEN_MID; SCREEN_HIGH is 1 and SCREEN_LOW is 3.
     */
    public static int screenLevel=2;
    public static final int SCREEN_HIGH=1;
    public static final int SCREEN_MID=2;
    public static final int SCREEN_LOW=3;
    /**
     * Starts at -1 (not yet known); SF_DECODE (0) and HD_DECODE (1) are the values it is compared
     * against.
     */
    public static int supportHardDecode=-1;
    public static int SF_DECODE=0;
    public static int HD_DECODE=1;
    public List<QuestionnaireAnswerBean> questionnaireAnswerBeans;
    public QuestionnaireBean             mQuestionnaireBean;
    public StorageMgr           storeMgr;
    public CapacityMgr capacityMgr;
    private static boolean isUpload                       = false;

    public PhoneMgr(Context context) {
        super(context);
        // StorageMgr is built here and not in preInit, because preInit calls storeMgr.init() and
        // needs the instance to exist already.
        storeMgr=new StorageMgr(this, mContext);
       StorageMgr.initDirectoryUrl();
    }

    @Override
    public void preInit() {
        telephonyManager=(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        modelName=Build.MANUFACTURER+" "+Build.MODEL;
        systemVerInfo=Build.BRAND+" "+Build.VERSION.RELEASE;
        // capacityMgr exists only after preInit, so destroy depends on preInit having run first.
        capacityMgr = new CapacityMgr(this, mContext);
        storeMgr.init();
        capacityMgr.init();
    }

    @Override
    public void initData() {
        // Call this after preInit, because getPhoneInfo reads modelName and systemVerInfo, which
        // preInit sets; before that the report would show "null" for both.
        DeviceDataMgr.getInstance().createFileAndWriteData(getPhoneInfo());
    }

    /**
     * 获取手机唯一标识（实际为Android设备ID）
     */
    public String getImei(){
        // Stores the result in the imei field as well as returning it, so the field holds the last
        // id handed out.
        imei = getAndroidDeviceId();
        return imei;
    }

    public String getAndroidDeviceId(){
        String imei = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
        // The system ANDROID_ID is treated as unusable when it is empty or has fewer than 3
        // characters.
        if(StringUtils.isEmpty(imei)||imei.length()<3){
            VLog.v("PhoneMgr", "StringUtils.isEmpty(imei) || imei.length() < 3 imei = " + uniqueIdentification);
            String random_imei = (String) VParams.getParam("phone_id_tagstring", null);
            // Reusing the value saved under "phone_id_tagstring" gives later calls the same
            // fallback id. A new one is made and saved only when nothing has been stored yet.
            if(StringUtils.isEmpty(random_imei)) {
                imei = "randomImei"+uniqueIdentification;
                VParams.putParam("phone_id_tagstring", imei);
            }else{
                imei = random_imei;
            }
        }
        return imei;
    }

    /**获取手机型号（制造商+型号）**/
    public String getModelName(){
        return modelName;
    }

    /**获取当前系统版本信息（品牌+系统版本号）**/
    public String getSystemVerInfo(){
        return systemVerInfo;
    }

    /**获取设备基础信息（包括手机型号，系统版本，cpu，内存，rom，app版本等信息）**/
    public String getPhoneInfo(){
        // Each line is "label:value" followed by a newline. For example, a device whose
        // Build.MANUFACTURER is "Acme" and Build.MODEL is "X1" gives "MODE:Acme X1".
        StringBuilder sb=new StringBuilder();
        sb.append("MODE:").append(getModelName()).append("\n");
        sb.append("System Version:").append(getSystemVerInfo()).append("\n");
        sb.append("CPU:").append(Build.CPU_ABI).append("-").append(Build.CPU_ABI2).append("\n");
        sb.append("CPU_NAME:").append(getCpuName()).append("\n");
        sb.append("CPU_MAX_FREQ:").append(getMaxCpuFreq()).append("KHZ\n");
        sb.append("CPU_MIN_FREQ:").append(getMinCpuFreq()).append("KHZ\n");
        sb.append("CPU_CUR_FREQ:").append(getCurCpuFreq()).append("KHZ\n");
        sb.append("RAM:").append(StorageMgr.getTotalMemory()).append("\n");
        sb.append("ROM:").append(StorageMgr.getTotalExternalMemory()).append("\n");
        sb.append("Plugin Version:").append(AppLib.getInstance().appVer).append("\n");
        if(AppLib.getInstance().devMgr != null){
            Device dev=AppLib.getInstance().devMgr.getCurConnectDev();
            // StringBuilder writes "null" when no device is connected. The SDK-version line is
            // added only for a real device.
            sb.append(dev).append("\n");
            if(dev!=null){
               sb.append("HicarSdk Version:").append(dev.getHicarSdkVersion()).append("\n");
            }
        }
        sb.append("Emui Version:").append(OSUtils.getEMUIVersion()).append("\n");
        return sb.toString();
    }

    /**
     * 获取设备CPU核心数
     */
    public static int getCpuNum(){
        /**
         *  Gets the number of cores available in this device, across all processors.
         *  Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
         *  @return The number of cores, or 1 if failed to get result
         */
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // If the directory cannot be listed, listFiles returns null and files.length throws. The
        // catch turns any such failure into a count of 1.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch(Exception e) {
            VLog.d(TAG, "CPU Count: Failed.");
            //Default to return 1 core
            return 1;
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
        // Helpers are torn down in reverse order of creation: capacityMgr, then storeMgr, and the
        // base class last.
        capacityMgr.destroy();
        storeMgr.destroy();
        super.destroy();
    }

    public void setConnectDevice(Device connectDev) {
        curConnectDev = connectDev;
    }
    
    //---------------------------------------------------------------------------------
    //                                     cpu
    //---------------------------------------------------------------------------------   
    /**获取CPU最大频率（单位KHZ）**/
    public static int getMaxCpuFreq() {
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        // Reads only the first line, which holds one integer in KHz. For example, "1800000\n"
        // trims and parses to 1800000.
        try {
            fr = new FileReader(CPU_INFO_MAX_FREQ_PATH);
            br = new BufferedReader(fr);
            String  text = br.readLine();
            // An empty file becomes "", which makes parseInt throw. The catch leaves result at 0,
            // so 0 means the value could not be read.
            if(text == null){
                text = "";
            }
            result = Integer.parseInt( text.trim() );
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally{
            IoUtils.closeSilently(br);
            IoUtils.closeSilently(fr);
        }
        return result;
    }

    /**获取CPU最小频率（单位KHZ）**/
    public static int getMinCpuFreq() {
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(CPU_INFO_MIN_FREQ_PATH);
            br = new BufferedReader(fr);
            String  text = br.readLine();
            if(text == null){
                text = "";
            }
            // Same parsing as getMaxCpuFreq; a missing, empty or non-numeric file returns 0.
            result = Integer.parseInt( text.trim() );
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally{
            IoUtils.closeSilently(br);
            IoUtils.closeSilently(fr);
        }
        return result;
    }

    /**获取CPU当前频率（单位KHZ）**/
    public static int getCurCpuFreq() {
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(CPU_INFO_CUR_FREQ_PATH);
            br = new BufferedReader(fr);
            String  text = br.readLine();
            if(text == null){
                text = "";
            }
            // Same parsing as getMaxCpuFreq, but it reads the scaling frequency for cpu0 at this
            // moment, so repeated calls can differ.
            result = Integer.parseInt( text.trim() );
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally{
            IoUtils.closeSilently(br);
            IoUtils.closeSilently(fr);
        }
        return result;
    }

    /**获取CPU名字**/
    public static String getCpuName() {
        String result = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(CPU_NAME_PATH);
            br = new BufferedReader(fr);
            String  text = br.readLine();
            if(text == null){
                text = "";
            }
            // Splits the first line at the first colon followed by whitespace. For example,
            // "Processor\t: ARMv8 rev 4" gives ["Processor\t", "ARMv8 rev 4"], and the second part
            // is returned.
            String[] array = text.split(":\\s+", 2);
            // A line with no ": " gives a one-element array, so this index throws. The method then
            // returns null rather than a name.
            result= array[1];
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally{
            IoUtils.closeSilently(br);
            IoUtils.closeSilently(fr);
        }
        return result;
    }

    //---------------------------------------------------------------------------------
    //                                    network
    //---------------------------------------------------------------------------------    
    /**
     * 得到网络连接类型<br/>
     * 1：wifi，0：移动网络，-1：其他或无网络
     */
    public static int getNetworkType(Context context) {
        if(context==null){
            return -1;
        }
        int netType = -1;
        ConnectivityManager connect = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect == null) {
            VLog.i(TAG,"connect is null");
            return -1;
        } else if(android.os.Build.VERSION.SDK_INT < 23){
            NetworkInfo netInfo = connect.getActiveNetworkInfo();
            if(netInfo == null){
                VLog.i(TAG,"networkInfo is null");
                return -1;
            }
            // Types other than Wi-Fi or mobile, such as Ethernet, leave netType at -1.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                netType = 0;
            }
        }else {
            Network network = connect.getActiveNetwork();
            if (network == null) {
                VLog.i(TAG,"network is null");
                return -1;
            }
            NetworkCapabilities capabilities = connect.getNetworkCapabilities(network);
            if (capabilities == null) {
                VLog.i(TAG,"networkCapabilities is null");
                return -1;
            }
            // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
            // gives 1.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                netType = 1;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                netType = 0;
            }
        }

        VLog.i(TAG,"netType = " + netType);
        return netType;
    }

    public static boolean isNetworkConnect(Context context) {
        int netType = getNetworkType(context);
        // Mobile data (0) counts as connected. Wi-Fi (1) counts only when the OSUtils Wi-Fi check
        // with this WifiManager returns false, and -1 is always false. For example, netType 1 with
        // that check true gives false.
        boolean ret = (netType==0);
        if(netType == 1 && !OSUtils.isConnectDDPaiWifi((WifiManager) context.getSystemService(Context.WIFI_SERVICE))){
            ret = true;
        }
        VLog.i(TAG,"isNetworkConnect:" + ret);
        return ret;
    }
}
