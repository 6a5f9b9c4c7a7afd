/*
 * Turns a camera model name into a canonical series name and answers per-device feature questions
 * from that name and the firmware version. modeMatchMethod is the hub. It strips "_Overseas",
 * returns any exact ALL_CAM_special entry unchanged, and otherwise returns an exact or
 * longest-prefix ALL_CAM_series entry, or else the input itself. The picture-in-picture, lite-OS,
 * preview and format-reboot checks use that normalized name. The thumbnail, quick-transport and
 * multi-thread download checks compare the raw model string instead, so a variant name can pass
 * one kind of check and fail the other.
 */
package com.bririrex.app.sdk.contast;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.update.service.UpdateMgr;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.ArrayList;

public class VerConstant {
    /**
     * Several _series values hold the same text as plain model constants further down, such as
     * CAM_MODEL_DDPAI_M5_series and CAM_MODEL_DDPAI_M5, or CAM_MODEL_DDPAI_M6PLUS_series and
     * CAM_MODEL_DDPAI_M6PLUS. A normalized name therefore compares equal to either.
     */
    public static final String      CAM_MODEL_DDPAI_M6_series           = "DDPai M6";
    public static final String      CAM_MODEL_DDPAI_M5_series           = "DDPai M5";
    public static final String      CAM_MODEL_DDPAI_MINI_series         = "DDPai Mini";
    public static final String      CAM_MODEL_DDPAI_MINI2_series        = "DDPai Mini2";
    public static final String      CAM_MODEL_DDPAI_MINI3_series        = "DDPai Mini3";
    public static final String      CAM_MODEL_DDPAI_MINI5_series        = "DDPai Mini5";
    public static final String      CAM_MODEL_DDPAI_M6PLUS_series       = "DDPai M6Plus";
    public static final String      CAM_MODEL_DDPAI_X2_series           = "DDPai X2";
    public static final String      CAM_MODEL_DDPAI_X2P_series          = "DDPai X2Pro";
    public static final String      CAM_MODEL_DDPAI_MINISE_series       = "DDPai MiniSE";
    public static final String      CAM_MODEL_DDPAI_S801_seriees        = "DDPai S801";
    public static final String      CAM_MODEL_DDPAI_X3P_series          = "DDPai X3 Pro";
    public static final String      CAM_MODEL_DDPAI_S1000_series        = "DDPai S1000";
    public static final String      CAM_MODEL_DDPAI_DX3_series          = "DDPai mix3";
    public static final String      CAM_MODEL_DDPAI_MINIONE_series      = "DDPai miniONE";
    public static final String      CAM_MODEL_DDPAI_A2_series     = "DDPai A2";
    public static final String      CAM_MODEL_DDPAI_S601     = "DDPai S601";
    public static final String      CAM_MODEL_DDPAI_S800_series     = "DDPai S800";
    public static final String      CAM_MODEL_DDPAI_X2SP_V2__series = "DDPai X2SPro_V2";
    public static final String      CAM_MODEL_DDPAI_Q3_series = "DDPai Q3"; 
    public static final String      CAM_MODEL_DDPAI_E5_series = "DDPai mola_E5";
    
    public static final String CAM_MODEL_DDPAI_E3_series = "DDPai mola_E3";

    /**
     * Full model names. modeMatchMethod reduces one that starts with a series name to that series:
     * for example, CAM_MODEL_DDPAI_MINI3_PRO becomes CAM_MODEL_DDPAI_MINI3_series. One with no
     * series prefix, such as CAM_MODEL_DDPAI_T1, comes back unchanged.
     */
    public static final String      CAM_MODEL_PHILIPS_CVR100     = "CVR-100";
    public static final String      CAM_MODEL_SW_COOPAI     = "Skyworth Coopai";
    public static final String      CAM_MODEL_DDPAI_BAOJUN     = "DDPai_BAOJUN";
    public static final String      CAM_MODEL_DDPAI_M5          = "DDPai M5";
    public static final String      CAM_MODEL_DDPAI_T1          = "DDPai T1";
    public static final String      CAM_MODEL_DDPAI_MINI        = "DDPai Mini";
    public static final String      CAM_MODEL_DDPAI_MINI2       = "DDPai Mini2";
    public static final String      CAM_MODEL_DDPAI_MINI3       = "DDPai Mini3";
    public static final String      CAM_MODEL_DDPAI_MINI2_V2        = "DDPai Mini2S_V2";
    public static final String      CAM_MODEL_DDPAI_MINI3_V2        = "DDPai Mini3_V2";
    public static final String      CAM_MODEL_DDPAI_MINI3_PRO        = "DDPai Mini3Pro";
    public static final String      CAM_MODEL_DDPAI_MINI3_PRO_V2        = "DDPai Mini3Pro_V2";

    public static final String      CAM_MODEl_DDPAI_M6PLus_4G        = "DDPai M6Plus_4G";
    public static final String      CAM_MODEL_DDPAI_M6C         = "DDPai M6C";
    public static final String      CAM_MODEL_DDPAI_M6PLUS      = "DDPai M6Plus";
    /** 按前缀匹配的相机系列名*/
    private static String[]         ALL_CAM_series      = new String[] { 
        VerConstant.CAM_MODEL_DDPAI_M5_series, 
        VerConstant.CAM_MODEL_DDPAI_M6_series, 
        VerConstant.CAM_MODEL_DDPAI_MINI_series, 
        VerConstant.CAM_MODEL_DDPAI_MINI2_series,
        VerConstant.CAM_MODEL_DDPAI_MINI3_series,
        VerConstant.CAM_MODEL_DDPAI_MINI5_series,
        VerConstant.CAM_MODEL_DDPAI_M6PLUS_series, 
        VerConstant.CAM_MODEL_DDPAI_X2_series,
        VerConstant.CAM_MODEL_DDPAI_X2P_series, 
        VerConstant.CAM_MODEL_DDPAI_MINISE_series, 
        VerConstant.CAM_MODEL_DDPAI_S801_seriees, 
        VerConstant.CAM_MODEL_DDPAI_X3P_series ,
        VerConstant.CAM_MODEL_DDPAI_S1000_series, 
        VerConstant.CAM_MODEL_DDPAI_DX3_series,  
        VerConstant.CAM_MODEL_DDPAI_MINIONE_series, 
        VerConstant.CAM_MODEL_DDPAI_A2_series, 
        VerConstant.CAM_MODEL_DDPAI_S601, 
        VerConstant.CAM_MODEL_DDPAI_S800_series,

        VerConstant.CAM_MODEL_DDPAI_MINIONE_A6,
        CAM_MODEL_DDPAI_X2SP_V2__series,
        CAM_MODEL_DDPAI_Q3_series,
        CAM_MODEL_DDPAI_E5_series,
        CAM_MODEL_DDPAI_E3_series,
        VerConstant.CAM_MODEL_DDPAI_MOLA_Z5_series
};
    
    /**
     * Names here are matched whole and returned as they are, before any prefix test. This keeps
     * CAM_MODEL_DDPAI_MINISE2 from collapsing to CAM_MODEL_DDPAI_MINISE_series, and
     * CAM_MODEL_DDPAI_X2S_V2 from collapsing to CAM_MODEL_DDPAI_X2_series.
     */
    private static String[]         ALL_CAM_special      = new String[] { 
        VerConstant.CAM_MODEL_ROADEYES, 
        CAM_MODEL_SW_COOPAI,
        VerConstant.CAM_MODEL_DDPAI_X5,
        CAM_MODEL_PHILIPS_CVR100,
        VerConstant.CAM_MODEL_EROAD,
        VerConstant.CAM_MODEL_FQ01,
        VerConstant.CAM_MODEL_VOLVO_M6,
        VerConstant.CAM_MODEL_DDPAI_MINISE2,
        VerConstant.CAM_MODEL_DDPAI_X2S_V2,
        VerConstant.CAM_MODEL_S50
};
    
    

    private static final String     TAG                 = "VerConstant";

    public static final String CAM_MODEL_DDPAI_X2S           = "DDPai X2S";
    public static final String CAM_MODEL_DDPAI_X2S_V2           = "DDPai X2S_V2";
    public static final String CAM_MODEL_DDPAI_MINISE           = "DDPai MiniSE";
    public static final String CAM_MODEL_DDPAI_MINISE2           = "DDPai MiniSE2";
    public static final String CAM_MODEL_DDPAI_X2               = "DDPai X2";
    public static final String CAM_MODEL_DDPAI_X2P              = "DDPai X2Pro";
    public static final String CAM_MODEL_DDPAI_X2P_LITE         = "DDPai X2Pro_lite";
    public static final String CAM_MODEL_DDPAI_X2P_OVERSEAS     = "DDPai X2Pro_Overseas";
    /**
     * This constant and CAM_MODEL_DDPAI_MOLA_Z5_series are read by ALL_CAM_series above. That
     * forward use sees their text only because they are static final string literals. Making them
     * computed values would leave nulls in the array.
     */
    public static final String CAM_MODEL_DDPAI_MINIONE_A6       = "DDPai miniONE_A6";
    public static final String CAM_MODEL_DDPAI_MINIONE_CHERY    = "DDPai Chery";
    public static final String CAM_MODEL_DDPAI_MOLA_Z5_series   = "DDPai_mola Z5";
    public static final String CAM_MODEL_DDPAI_MINIONE_BAOJUN   = "DDPai miniONE_BAOJUN";

    public static final String CAM_MODEL_ROADEYES               = "DDPai M6Plus_Overseas";
    public static final String CAM_MODEL_EROAD                  = "Eroad M5";
    public static final String CAM_MODEL_FQ01                   = "FQ01";
    public static final String CAM_MODEL_VOLVO_M6               = "VOLVO M6Plus";
    public static final String CAM_MODEL_Q2V2                = "DDPai Q2V2";
    public static final String CAM_MODEL_DDPAI_X5               = "DDPai X720";
    public static final String CAM_MODEL_E3V2             = "DDPai mola_E3V2";
    public static final String CAM_MODEL_S50             = "DDPAI S50";
    
    public static  final long CAM_M6_FORCE_UDPATE_EQUIP_TIME = 1459440000000L;

    public static final String MODEL_APP_HEAD = "camera_app_android";
    
    public static final String MODEL_EDOG_HEAD = "e-dog";

    public static final String REAR_CAM_FLAG      = "_ddp_rear";

    public static final String M6P_VERSION_UPDATE_THRESHOLD = "";

    /**
     * Threshold for isSupportMultiTreadDownload: a version that UpdateMgr.isLower places below
     * this turns multi-thread download off.
     */
    public static final String CAM_MUTIL_DOWN = "v3.0.6.3";

    /**
     * Threshold that isLowerDdpCamV3 hands to UpdateMgr.isLower.
     */
    public static  final String CAM_DDP_V3_LOWEST = "v2.2.0.3";

    public static  final String CAM_M6_FORCE_UPDATE_VERSION = "v3.1.5.1";

    public static final String CAM_DDP_MP4 = "v3.0.3.8";

    public static final String CAM_MODEL_DDPAI_M6 = "DDPai M6";

    /**
     * 不支持缩略图的相机列表
     */
    public static String[] un_support_thumb = {
            CAM_MODEL_SW_COOPAI,
            CAM_MODEL_DDPAI_X5,
            CAM_MODEL_PHILIPS_CVR100,
            CAM_MODEL_EROAD
    };

    /**
     * 不支持一键转存的相机列表
     */
    public static String[] un_support_quickTransport  = {
            CAM_MODEL_SW_COOPAI,
            CAM_MODEL_DDPAI_X5,
            CAM_MODEL_PHILIPS_CVR100,
            CAM_MODEL_EROAD,
            CAM_MODEL_DDPAI_M5,
            CAM_MODEL_FQ01
    };

    /**
     * Normalizes device.model, then looks it up in a list rebuilt on every call. A null device, or
     * a model that StringUtils.isEmpty rejects, gives false. Example: a
     * CAM_MODEL_DDPAI_X2P_OVERSEAS model loses "_Overseas" and equals CAM_MODEL_DDPAI_X2P_series,
     * whose text is CAM_MODEL_DDPAI_X2P, so the result is true.
     */
    public static  boolean isNotSupportPictureInPicture(Device device) {
        if(device == null || StringUtils.isEmpty(device.model)) return false;
        ArrayList<String> lastnotSupportPictureInPicture = new ArrayList<String>();
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_X2P);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_X3P_series);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_T1);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_S601);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_S801_seriees);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_X2SP_V2__series);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_Q3_series);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_E5_series);
        lastnotSupportPictureInPicture.add(CAM_MODEL_DDPAI_E3_series);
        lastnotSupportPictureInPicture.add(VerConstant.CAM_MODEL_Q2V2);
        return lastnotSupportPictureInPicture.contains(modeMatchMethod(device.model));
    }

    /**
     * Gives false for every device; the argument is not read.
     */
    public static  boolean isSupportPostCam(Device device) {
        return false;
    }

   /**
    * The device must be non-null, since its version field is read directly.
    */
   public static  boolean isLowerDdpCamV3(Device device) {
        return UpdateMgr.isLower(device.version, CAM_DDP_V3_LOWEST);
   }

    /**
     * 相机名字进行分类的方法
     * @param dev
     * @return
     */
    public static String  modeMatchMethod(Device dev) {
        // A null device maps to the empty string, which matches no name in this class's lists.
        if(dev == null) return "";
        String modelName = dev.model;
        return modeMatchMethod(modelName);
    }

    /**
     * 相机名字进行分类的方法
     * @param modelName
     * @return
     */
    public static String  modeMatchMethod(String modelName) {
        // Every occurrence of "_Overseas" is removed before any comparison, so an overseas variant
        // normalizes like its base model.
        if(modelName == null) return "";
        if(modelName.contains("_Overseas")){
            modelName = modelName.replace("_Overseas", "");
        }
        // 特殊列表名字全匹配
        for (int i = 0; i< VerConstant.ALL_CAM_special.length; i++) {
            // An exact, case-sensitive match here wins before the series scan starts.
            if(modelName.equals(VerConstant.ALL_CAM_special[i])) {
                return modelName;
            }
        }
        // Fallback when nothing matches: the input, after stripping, is returned as is.
        String startWithName = modelName;
        int startWithLenth = 0;
        for (int i = 0; i< VerConstant.ALL_CAM_series.length; i++) {
            // An exact series name returns at once and ends the scan.
            if(modelName.equals(VerConstant.ALL_CAM_series[i])) {
                return VerConstant.ALL_CAM_series[i];
            }
            // Keeps the longest series name that prefixes the model, so array order does not
            // decide the result. Example: a CAM_MODEL_DDPAI_MINI3_PRO model starts with both the
            // Mini series name (10 characters) and the Mini3 series name (11), so the Mini3 one is
            // kept.
            if(modelName.startsWith(VerConstant.ALL_CAM_series[i])){
                 if(VerConstant.ALL_CAM_series[i].length() > startWithLenth){ // mini / mini2, mini else check next
                     startWithName = VerConstant.ALL_CAM_series[i];
                     startWithLenth = VerConstant.ALL_CAM_series[i].length();
                 }
            }
        }
        return startWithName;
    }

    /**
     * Needs a non-null device with a non-null model. Multi-thread download requires devApiType 0,
     * a version not below CAM_MUTIL_DOWN according to UpdateMgr.isLower, and a model outside five
     * excluded names.
     */
    public static boolean isSupportMultiTreadDownload(Device device) {
        if(device.devApiType != 0){
            return false;
        }

        boolean netFigureSupportThreadDonwload = UpdateMgr.isLower(device.version, CAM_MUTIL_DOWN);
        if(netFigureSupportThreadDonwload) return false;

        // These compare the raw model, ignoring case, without normalization, so a model that
        // merely starts with an excluded name still passes.
        return !device.model.equalsIgnoreCase(CAM_MODEL_SW_COOPAI) && !device.model.equalsIgnoreCase(CAM_MODEL_DDPAI_X5) && !device.model.equalsIgnoreCase(CAM_MODEL_PHILIPS_CVR100) && !device.model.equalsIgnoreCase(CAM_MODEL_EROAD) && !device.model.equalsIgnoreCase(CAM_MODEL_FQ01);
    }

    /**
     * Puts the device's filtedWifiHead in front of the given name by plain concatenation.
     */
    public static String  saveWifiName(String wifiname, Device device) {
        return device.filtedWifiHead + wifiname;
    }

  /**
  * 是否支持缩略图功能
  * 
  * @param camModelName
  * @return
  */
    public static boolean isSupportThumb(String camModelName) {
     // Null counts as unsupported. Any other name not found exactly, case-sensitively, in
     // un_support_thumb counts as supported, including unknown names.
     if (null == camModelName)
      return false;

     for (String string : un_support_thumb) {
      if (string.equals(camModelName)) {
       return false;
      }
     }
     return true;
    }

    /**
     * 是否支持一键转存功能
     *
     * @param camModelName
     * @return
     */
    public static boolean isSupportQuickTransport(String camModelName) {
        if (null == camModelName)
            return false;

        // Same rule as isSupportThumb, checked against un_support_quickTransport; the raw name is
        // compared, not its normalized form.
        for (String string : un_support_quickTransport) {
            if (string.equals(camModelName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 使用单个文件下载的方式
     * @return
     */
    public static boolean isDeviceNeedDownloadOneByOne(Device device){
        // Both helpers run on every call. A null device gives false here, because isLiteOsPlatform
        // returns false for it and isSupportPreview returns true.
        boolean isLiteOsPlatform = isLiteOsPlatform(device);
        boolean isSupportPreview = isSupportPreview(device);
        return isLiteOsPlatform || !isSupportPreview;
    }

    /**
     * 是否是lite系统的相机
     * @return
     */
    public static boolean isLiteOsPlatform(Device device) {
        // Compares the normalized name, so a model starting with the CAM_MODEL_DDPAI_DX3_series
        // text counts. A CAM_MODEL_DDPAI_MINIONE_A6 model does not count, because it is its own
        // series entry. CAM_MODEL_DDPAI_MINIONE_CHERY is no series entry, so it matches only as
        // that exact name.
        String modelName = modeMatchMethod(device);
        if(!StringUtils.isEmpty(modelName)){
            return CAM_MODEL_DDPAI_MINIONE_series.equals(modelName) ||
                    CAM_MODEL_DDPAI_DX3_series.equals(modelName) ||
                    CAM_MODEL_DDPAI_MINIONE_CHERY.equals(modelName) ||
                    CAM_MODEL_DDPAI_A2_series.equals(modelName);
        }
        return false;
    }

    /**
     * 是否支持预览
     * @return
     */
    public static boolean isSupportPreview(Device device) {
        // A null device is treated as supporting preview. Otherwise only a normalized name equal,
        // ignoring case, to CAM_MODEL_DDPAI_S800_series lacks preview.
        if(device == null) return true;
        return !CAM_MODEL_DDPAI_S800_series.equalsIgnoreCase(modeMatchMethod(device));
    }

    /**
     * Public and non-final, so other code can replace or edit this array; supportFormatReboot
     * reads it on each call.
     */
    public static   String[] support_format_reboot = new String[]{
            CAM_MODEL_DDPAI_MINI3_series, 
            CAM_MODEL_DDPAI_MINIONE_series,
            CAM_MODEL_DDPAI_DX3_series,
            CAM_MODEL_DDPAI_S801_seriees,
            VerConstant.CAM_MODEL_DDPAI_MINIONE_CHERY,
            VerConstant.CAM_MODEL_DDPAI_A2_series,
        CAM_MODEL_DDPAI_X3P_series,
        CAM_MODEL_DDPAI_MINI5_series,
    };
     
    /**
     * 支持格式化时转圈提示并重启相机的相机
     */
    public static boolean supportFormatReboot(Device dev) {
        // The model is normalized first, so a CAM_MODEL_DDPAI_MINI3_PRO model matches through
        // CAM_MODEL_DDPAI_MINI3_series.
        if(dev == null) return false;
        String matchModeNmae = modeMatchMethod(dev.model);
        for(String camModelName: VerConstant.support_format_reboot){
            if(camModelName.equals(matchModeNmae)) return true;
        }
        return false;
    }

    /**
     * Gives false for any name.
     */
    public static boolean isSuportUnlimitBrandWidth(String camModelName){
        return false;
    }

    /**
     * Gives true for any device.
     */
    public static boolean isVyouAndSupportMP4(Device device) {
        return true;
    }

}
