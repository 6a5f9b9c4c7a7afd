/*
 * Static switches for app-wide behaviour; some are fixed when the class loads and others are
 * rewritten by init. Given a non-null context, init sets the abroad and map flags from the default
 * time zone and initialises the parameter and time-format helpers. It then reads the properties
 * asset custom_make_cfg to set the pad, orientation, developer and debug flags, pushes logging and
 * player settings into other modules, and picks appMode. APP_MODE lists three product variants,
 * each with an update model string and Wi-Fi name prefixes. The remaining is/isSupport methods
 * return fixed answers.
 */
package com.bririrex.app.sdk;

import android.content.Context;
import android.util.Log;

import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.framework.language.VTimeFormat;
import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.transport.constant.TransportConstants;
import com.bririrex.app.sdk.transport.impl.http.HttpRequest;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class GlobalConfig
{
    private static final String TAG = "GlobalConfig";
    private static final String COUSTOM_CFG = "custom_make_cfg";
    // 是否开发者模式
    public static boolean IS_DEV_MODE = false;
    // 是否在线上日志
    public static boolean IS_DEBUG_MODE = IS_DEV_MODE;
    // 是否是国外，即国外能访问谷歌服务器

    public static boolean IS_ABROAD_PHONE = true;
    /**
     * Copied once when the class loads. init sets it to false inside China but never back to true.
     */
    public static boolean IS_GOOGLE_MAP = IS_ABROAD_PHONE;
    // 是否支持hilink模式
    public static boolean IS_HILINK_MODE = false;
    // 是否支持平板
    public static boolean IS_PAD_PLATFORM = true;
    // 是否支持底下自动加载
    public static boolean isBottomAutoLoad = true;
    // 内存不足通用,让某些列表线程无动作
    public static final boolean isLowMemory = false;
    //是否支持扫描所有的WiFi
    public static boolean supportZebraAllWifi = false;
    //导航栏是否显示分享应用按钮
    public static final boolean  isShowShareOnTab = false;
    //是否显示更多log
    public static boolean isShowMoreLog = GlobalConfig.IS_HILINK_MODE;

    //首页底部是否有弹出窗口
    public static boolean isPopupWindowShow = false;
    /*--------------------平台定制部分--------------------*/
    private static final String wifiMark = (supportZebraAllWifi ? "" : "vyou_");

    public static final String ORIENTION_LANDSPACE = "landspace";
    public static final String ORIENTION_PORTRAIT = "portrait";
    public static String forceOriention;

    public static void init(Context context) {
        Log.v("tag","getSharedPreferences init0:"+context);
        // A null context leaves every flag at its previous value.
        if(context == null)
        return;
        //根据时区判断时候为中国
        boolean inChina = checkInChinaByTimezone();
    	if(inChina){
    		IS_ABROAD_PHONE = false;
    		IS_GOOGLE_MAP = false;
    	}else{
    		IS_ABROAD_PHONE = true;
    	}
        VParams.init(context);
        //初始化时间格式
        VTimeFormat.init(context);
        HttpRequest.cleanOnHttpRequestCreateListener();

        InputStream inputstream = null;
        try {
            // Any IOException, including a missing asset, is logged and leaves the remaining flags
            // and appMode unchanged. The stream is closed in finally either way.
            inputstream = context.getAssets().open(COUSTOM_CFG);
            Properties properties = new Properties();
            properties.load(inputstream);
            //ddp, ddpai, ddpplugin或ddpplugins5
            String mfg = properties.getProperty("mfg");
            //debug|release
            String releaseType = properties.getProperty("release_type");
            //true|false
            String developers = properties.getProperty("developers");
            //phone|pad
            String appPlatform = properties.getProperty("app_platform");
            String appOrientation = properties.getProperty("app_oriention");
            
            // A missing mfg key falls back to ddp, so appMode becomes DDPai.
            if(StringUtils.isEmpty(mfg))
                mfg = "ddp";
            // Only the exact value pad selects the tablet platform; a missing key or phone gives
            // false.
            IS_PAD_PLATFORM = !StringUtils.isEmpty(appPlatform)&&"pad".equals(appPlatform);
            //强制横屏配置
            if(StringUtils.isEmpty(mfg)){
            	forceOriention = "";
            }else if("landspace".equals(appOrientation)){
            	forceOriention = GlobalConfig.ORIENTION_LANDSPACE;
            }else if("portrait".equals(appOrientation)){
            	forceOriention = GlobalConfig.ORIENTION_PORTRAIT;
            }else{
            	forceOriention = "";
            }
            
            // Developer mode needs developers=true in any letter case. Debug mode stays on unless
            // release_type is present and not debug. For example, release_type=release with no
            // developers key turns both off.
            IS_DEV_MODE = (!StringUtils.isEmpty(developers) && (developers.equalsIgnoreCase("true"))) ? true : false;
            IS_DEBUG_MODE = (StringUtils.isEmpty(releaseType) || (releaseType.equalsIgnoreCase("debug")))?true:false;
            VLog.updateLevel(GlobalConfig.isShowMoreLog);
            VLog.setLogSufName(CommContast.VLOG_FILE_NAME_SUF);
            VLog.setLogFileMaxSize(CommContast.VLOG_FILE_MAX_SIZE);
            VLog.setTotalFileNum(CommContast.VLOG_FILE_MAX_NUM);
            // Debug mode drives the player's dev flag, while developer mode drives its decoder,
            // VLC and IJK logs and the transport receive log.
            VPlayerConfig.IS_DEV_MOD = IS_DEBUG_MODE;
            VPlayerConfig.IS_SHOW_DECODER_LOG = IS_DEV_MODE;
            VPlayerConfig.IS_SHOW_VLC_LOG = IS_DEV_MODE;
            VPlayerConfig.IS_SHOW_IJK_LOG = IS_DEV_MODE;
            VPlayerConfig.setVideoLibShowLog(IS_DEV_MODE);
            TransportConstants.IS_SHOW_REC_LOG = IS_DEV_MODE;
            VPlayerConfig.isShowDropFrameNum = false;
            VPlayerConfig.isSavePriviewH264 = false;
            // An unknown value leaves appMode unchanged.
            if (mfg.equals("ddp")|| mfg.equals("ddpai")) {
                GlobalConfig.appMode = APP_MODE.DDPai;
            } else if(mfg.equals("ddpplugin")){
                GlobalConfig.appMode = APP_MODE.DDPai_plugin;
            }
            else if(mfg.equals("ddpplugins5")){
                GlobalConfig.appMode = APP_MODE.DDPai_plugins5;
            }
        } catch (IOException e) {
            VLog.e(TAG, e);
        } finally
        {
            IoUtils.closeSilently(inputstream);
        }
    }
    
    /**
     * Returns true for a mainland zone. When the Chinese display name is 中国标准时间, any ID except the
     * Hong Kong, Macau or Taipei ones counts. Otherwise only a fixed list of mainland IDs counts.
     * For example, Asia/Tokyo, with a different name and an unlisted ID, falls to the last else
     * and returns false.
     */
    private static boolean checkInChinaByTimezone(){
    	String displayName      =  TimeZone.getDefault().getDisplayName(Locale.SIMPLIFIED_CHINESE);
    	String id = TimeZone.getDefault().getID();
    	VLog.i(TAG,"checkInChinaByTimezone:"+displayName+" "+id);
    	if("中国标准时间".equals(displayName)){//香港也使用此名字,可能和东八区冲突
    		if("Hongkong".equals(id) || "Asia/Hong_Kong".equals(id)){
    			return false;
    		}else if("Asia/Macao".equals(id) ||"Asia/Macau".equals(id)){
    			return false;
    		}else if("Asia/Taipei".equals(id)){//台北也是使用这个名字
    			return false;
    		}else{//大陆
    			return true;
    		}
    	}else{
    		// Reached when the display name differs; it matches mainland zone IDs directly,
    		// including several spellings of Beijing.
    		if("Asia/Chongqing".equals(id)||"Asia/Chungking".equals(id)){//重庆
    			return true;
    		}else if("Asia/Harbin".equals(id)||"Asia/Kashgar".equals(id)){//哈尔滨
    			return true;
    		}else if("Asia/Shanghai".equals(id)||"Asia/Urumqi".equals(id)){//上海
    			return true;
    		}else if("PRC".equals(id)||"CTT".equals(id)){
    			return true;
    		}else if("Asia/BeiJing".equals(id)||"Asia/Beijing".equals(id)||"Asia/Bei_Jing".equals(id)||"Asia/Bei_jing".equals(id)||"BeiJing".equals(id) ||"Beijing".equals(id)||"Bei_Jing".equals(id)||"Bei_jing".equals(id)){//北京
    			return true;
    		}else{
    			return false;
    		}
    	}
    }

    /**
     * Only DDPai sets pcode. The two plugin modes use the shorter constructor, which fills pcode
     * with an empty string.
     */
    public static enum APP_MODE{
        DDPai("0x1002", "camera_app_android", new String[]{"zh_CN"}, null, ALL_KNOW_WIFI_HEAD),
        DDPai_plugin("camera_app_android_ddpplugin", new String[]{"zh_CN"}, null, ALL_KNOW_WIFI_HEAD),
        DDPai_plugins5("camera_app_android_ddpplugins5", new String[]{"zh_CN"}, null, ALL_KNOW_WIFI_HEAD);

        public final String pcode;

        private String updateModel;
        public String[] wifiHeads;

        private APP_MODE(String updateModel, String[] sysLangSupport, Locale locale, String[] wifiHeads){
            this("",updateModel,sysLangSupport,locale,wifiHeads);
        }

        private APP_MODE(String pcode, String updateModel, String[] sysLangSupport, Locale locale, String[] wifiHeads){
            this.pcode = pcode;
            this.updateModel = updateModel;
            this.wifiHeads = wifiHeads;
        }

        public String getUpdateModel() {
            return updateModel;
        }
    }

    //虽然此处为通配，有可能连接到市面上其它vyou设备，一点会失败，但无妨，此wifi名只在配置期内可用
    public static final String[] ALL_KNOW_WIFI_HEAD = {"hi","hc"};

    /**
     * Defaults to DDPai; init changes it only for a recognised mfg value.
     */
    public static APP_MODE appMode=APP_MODE.DDPai;
    /**
     * 是否是竖屏app
     * @return
     */
    public static boolean isPortraitScreen() {
        // Both branches return false, so no mode reports a portrait app.
        if(appMode.equals(GlobalConfig.APP_MODE.DDPai))
            return false;
        else
            return  false;

    }

    /**
     * 是否支持视频存储手机播放
     * @return
     */
    public static boolean isSupportScanMobileVideo (){
        return true;
    }

    /**
     * 是否支持照片存储手机浏览
     * @return
     */
    public static boolean isSupportScanMobileImg (){

        return true;
    }

    /**
     * 是否支持绑定后台服务器
     */
    public static boolean isSupportUserBind() {
            return false;
    }
    
    /**
     * 是否支持行车分享
     * @return
     */
    public static boolean isSupportDdpaiCommunity(){
    	// Returns true for every mode.
    	if(appMode.equals(GlobalConfig.APP_MODE.DDPai))
    		return true;
    	return true;
    }

}
