/*
 * Holds a snapshot of a device's settings and storage figures as public fields, most starting at a
 * default and filled in by callers. getCurBiteRate and getRecordTime pick the bitrate of a quality
 * tier from these fields, and curSpareFlowStr formats the remaining data volume. setQueryQuality
 * parses the tier list a device reports into the P_ arrays. clone makes a shallow copy, so the
 * arrays and pairInfo stay shared between a copy and its source.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.util.Arrays;

/**
 * Device general param entities<br>
 */
public class DeviceParamInfo implements Cloneable {

    /**
     * These defaults are static but not final, so reassigning them changes the starting graphicQC
     * and displayMode only of instances created afterwards.
     */
    public static int DEFUALT_QC = 1;
    public static int DEFUALT_MODE = 0;
    public static final int NA = 0;
    
    /**
     * 音量
     */
    public int sound = 25;
    public long bootTone = -1;
    public boolean isOpenMIC = true;
    /**
     * graphicQC selects the tier read by getCurBiteRate, 0 high, 1 middle and 2 low; starting at
     * DEFUALT_QC puts it on the middle tier.
     */
    public int graphicQC = DEFUALT_QC;
    /**
     * 日期印戳
     */
    public boolean isDateImprint = true;
    /**
     * 移动侦测
     */
    public boolean isMotionDet = true;
    /**
     * 宽动态WDR
     */
    public boolean isWdrOn = true;
    /**
     * 自动录像
     */
    public boolean isAutoRecordOn = true;
    /**
     * 拍照像素
     */
    public int captureSize = 1;
    /**
     * 直播画质
     */
    public int graphicLiveQC = 2;
    /**
     * 制式
     */
 	public int tvmode = 0;
    /**
     * Repetitive recording time interval 循环录影时间
     */
    public int recordIntervalTime=-1;
    /**
     * wdr开关
     */
    public boolean wdrSwitch=false;
    /**
     * gsensor 灵敏度，参考GSENSOR_CLOSE
     */
    public int gSensor;
	public int  parkingPower;

	public int autoStaticShutdown;// 自动待机参数
	public int automaticScreenTime;// 自动熄屏
	public int closeSound;
	public int pushVideo;
	public boolean speakerSwitch;
	
    /**
     * 前后摄像头拼接方式，参考LAYASIDE_XXX
     */
    public int layAside=0;
    /**
     * 主从设备标记
     */
    public static final int RELATINSHIP_MASTER=0x01;
    /**
     * relationShip starts at 0, which matches neither RELATINSHIP_MASTER nor RELATINSHIP_MINOR.
     */
    public static final int RELATINSHIP_MINOR=0x02;
    public int relationShip=0;

    public int aispeechSupport = 0;

    /**
     * AI智能算法开关
     */
    public int aiAlgorithmSwitch=0;

    /**
     * AI智能算法灵敏度
     */
    public int aiAlgorithmSensitivity = -1;
    
    /**
     * 板子运行时长
     */
    public int devRunTime = 0; 
    /**
     * 板子启动时间
     */
    public long devBootTime = System.currentTimeMillis() - devRunTime;
    /**
     * LDC状态
     */
    public int ldcState;
    /**
     * 去雾开关
     */
    public int ridFog;
    /**
     * 视频osd设置
     */
    public int videoOsd;
    /**
     * 速度osd设置
     */
    public int speedOsd;
    /**
     * 开关机音
     */
    public int bootSound;
    /**
     * 视频编码格式
    */
    public int video_codec;
    /**
     * 视频下载模式
     */
    public int video_download_mode;
    /**
     * 打包下载模式
     */
    public int tar_download_mode;
    public int btnMatch;
    public int btnBattery;
    /**
     * 设备显示模式
     */
    public int displayMode = DEFUALT_MODE;
    /**
     * 定时开关机时间
     */
    public int powerTime = -1;
    /**
     * 停车监控模式
     */
    public int parkingMode = 0;
    /**
     * 停车监控ACC模式
     */
    public String parkingModeACC="";
    /**
     * 延时摄影
     */
    public int timelapseRecMode=0;
    /**
     * 水平镜像
     */
    public int horizontalMirrorMode=0;
    /**
     * 垂直镜像
     */
    public int verticalMirrorMode=0;
    /**
     * 真实水平镜像
     */
    public int realHorizontalMirrorMode=0;
    /**
     * 真实垂直镜像
     */
    public int realVerticalMirrorMode=0;
    /**
     * 一键上报
     */
    public int onekeyTrafficReport=NA;
    /**
     * 碰撞唤醒
     */
    public int collisionAwaken=NA;
    /**
     * 电子狗数据状态，参考EDOG_XXX
     */
    public int edogStatus=NA;
    /**
     * 存储卡状态，参考SD_XXX
     */
    public int sdcardStatus=SD_PRESENT;
    /**
     * sdcardStatus above uses SD_PRESENT before this declaration; Java allows it because the value
     * is a static final constant, so that field starts at 0x01.
     */
    public static final int SD_NOT_PRESENT=0x00;
    public static final int SD_PRESENT=0x01;
    public static final int SD_LOCKED=0x02;

    /**
     * 前后拼接关系
     */
    public static final int LAYASIDE_FORWARD=0x01;
    /**
     * layAside starts at 0, which is neither of these two codes.
     */
    public static final int LAYASIDE_BACKSIDE=0x02;

    public int parkingModeS601 = -1;
    /**
     * 云相册开启模式
     */
    public int cloudAlbumMode = 0;

    /**
     * 电子狗状态
     */
    public static final int EDOG_NOT_SUPPORT=0;
    /**
     * edogStatus starts at NA, which equals EDOG_NOT_SUPPORT (0).
     */
    public static final int EDOG_OPEN_WITH_DATA=1;
    public static final int EDOG_CLOSE_WITH_DATA=2;
    public static final int EDOG_OPEN_NO_DATA=3;
    public static final int EDOG_CLOSE_NO_DATA=4;

    /**
     * FM开关
     */
    public boolean fmEnable;

    /**
     * fmChannel starts at 0, which is not one of the entries in fmChannelArray.
     */
    public float fmChannel = 0;
    /**
     * 是否支持画质档位查询
     */
    public boolean support_query_quality = false;
    //FM频道列表
    public Float[] fmChannelArray = {(float) 89.5, (float) 90.3, (float) 95.2, (float) 103.8};

    public int supportCloudAlbum = 2;
    public int supportOneKeyReport= 2;

    /**
     * Each array holds a tier label at index 0 and, at index 1, the position setQueryQuality found
     * for it in the device's list, or empty if not found; a reported token must match the label
     * exactly, case included.
     */
    public String[] P_480 = {"480P", ""};
    public String[] P_720 = {"720P", ""};
    public String[] P_1080 = {"1080P", ""};
    public String[] P_1296 = {"1296P", ""};
    public String[] P_1440 = {"1440P", ""};
    public String[] P_1600 = {"1600P", ""};
    public String[] P_2160 =  {"2160P", ""};

    /**
     * 事件时间是否可以设置
     */
    public int ifcan_set_eventTime=0;
    /**
     * 代表是否绑定了IoV
     */
    public boolean iovIsBind=false;

    public int iovBind = -1;


    /**
     * Created per instance; clone copies only the reference, so a clone and its source share this
     * PairInfo.
     */
    public PairInfo pairInfo = new PairInfo();

    public int extSdCapacity;
    /**
     * 存储卡容量
     */
    public int sdCapacity;
    /**
     * getRecordTime reads either sdSpare or sdCapacity, depending on its flag.
     */
    public int sdSpare;
    public String extSdCapacityString;

    public int extSdSpare;

    /**
     * 定向流量总量，单位KB
     */
    public  long dataDirectVolume;
    /**
     * 单位KB
     */
    public  long dataDirectUsed;
    /**
     * 非定向流量总量，单位KB
     */
    public  long dataUnDirectVolume;

    /**
     * curSpareFlowStr subtracts both used values from both volumes, all counted in KB.
     */
    public  long dataUnDirectUsed;

    /**
     * 事件前后录像时长
     */
    public int eventBefore;

    public int eventAfter;

    /**
     * 是否支持板载的eMMC卡和TF卡
     */
    public boolean isSupportEmmcAndTf;
    /**
     * 各画质档位的码率
     */
    public int hbBitrate;

    /**
     * Each tier has a b and an s rate: getCurBiteRate adds the pair, while getRecordTime uses only
     * the b rate.
     */
    public int hsBitrate;

    public int mbBitrate;

    public int msBitrate;

    public int lbBitrate;

    public int lsBitrate;


    /**
     * 断电保护值
     */
    public float powerGuardValue = -1;

    /**
     * 循环录影空间
     */
    public int cycleRecordSpace;

    @Override
    public String toString() {
        // Lists most fields for logging; the P_ arrays go through Arrays.toString so their
        // contents appear rather than array identities.
        return "DeviceParamInfo{" +
                "sound=" + sound +
                ", isOpenMIC=" + isOpenMIC +
                ", graphicQC=" + graphicQC +
                ", isDateImprint=" + isDateImprint +
                ", isMotionDet=" + isMotionDet +
                ", isWdrOn=" + isWdrOn +
                ", isAutoRecordOn=" + isAutoRecordOn +
                ", captureSize=" + captureSize +
                ", graphicLiveQC=" + graphicLiveQC +
                ", tvmode=" + tvmode +
                ", recordIntervalTime=" + recordIntervalTime +
                ", wdrSwitch=" + wdrSwitch +
                ", gSensor=" + gSensor +
                ", parkingPower=" + parkingPower +
                ", gSensorLevel=" + gSensorLevel +
                ", gSensorRange=" + gSensorRange +
                ", eventBefore=" + eventBefore +
                ", eventAfter=" + eventAfter +
                ", sdCapacity=" + sdCapacity +
                ", sdSpare=" + sdSpare +
                ", hbBitrate=" + hbBitrate +
                ", hsBitrate=" + hsBitrate +
                ", mbBitrate=" + mbBitrate +
                ", msBitrate=" + msBitrate +
                ", lbBitrate=" + lbBitrate +
                ", lsBitrate=" + lsBitrate +
                ", cycleRecordSpace=" + cycleRecordSpace +
                ", devRunTime=" + devRunTime +
                ", devBootTime=" + devBootTime +
                ", ldcState=" + ldcState +
                ", videoOsd=" + videoOsd +
                ", speedOsd=" + speedOsd +
                ", bootSound=" + bootSound +
                ", aiAlgorithmSwitch=" + aiAlgorithmSwitch +
                ", ridFog=" + ridFog +
                ", video_codec=" + video_codec +
                ", video_download_mode=" + video_download_mode +
                ", tar_download_mode=" + tar_download_mode +
                ", btnMatch=" + btnMatch +
                ", btnBattery=" + btnBattery +
                ", displayMode=" + displayMode +
                ", powerTime=" + powerTime +
                ", parkingMode=" + parkingMode +
                ", parkingModeACC='" + parkingModeACC + '\'' +
                ", timelapseRecMode=" + timelapseRecMode +
                ", horizontalMirrorMode=" + horizontalMirrorMode +
                ", verticalMirrorMode=" + verticalMirrorMode +
                ", realHorizontalMirrorMode=" + realHorizontalMirrorMode +
                ", realVerticalMirrorMode=" + realVerticalMirrorMode +
                ", onekeyTrafficReport=" + onekeyTrafficReport +
                ", collisionAwaken=" + collisionAwaken +
                ", edogStatus=" + edogStatus +
                ", sdcardStatus=" + sdcardStatus +
                ", layAside=" + layAside +
                ", relationShip=" + relationShip +
                ", isSmallStreamPlaying=" + isSmallStreamPlaying +
                ", dataDirectVolume=" + dataDirectVolume +
                ", dataDirectUsed=" + dataDirectUsed +
                ", dataUnDirectVolume=" + dataUnDirectVolume +
                ", dataUnDirectUsed=" + dataUnDirectUsed +
                ", powerGuardValue=" + powerGuardValue +
                ", ifcan_set_eventTime=" + ifcan_set_eventTime +
                ", iovIsBind=" + iovIsBind +
                ", support_query_quality=" + support_query_quality +
                ", P_480=" + Arrays.toString(P_480) +
                ", P_720=" + Arrays.toString(P_720) +
                ", P_1080=" + Arrays.toString(P_1080) +
                ", P_1296=" + Arrays.toString(P_1296) +
                ", P_1440=" + Arrays.toString(P_1440) +
                ", P_1600=" + Arrays.toString(P_1600) +
                '}';
    }

    /**
     * Returns the sum of the b and s rates for the tier in graphicQC; for example graphicQC 1 with
     * mbBitrate 4000 and msBitrate 500 gives 4500. Any graphicQC other than 0, 1 or 2 gives 0.
     */
    public int getCurBiteRate() {
        int curBiteRate = 0;
        switch (graphicQC) {
            case 0:
                /**
                 * 高b
                 */
                curBiteRate = hbBitrate + hsBitrate;
                break;
            case 1:
                /**
                 * 中b
                 */
                curBiteRate = mbBitrate + msBitrate;
                break;
            case 2:
                /**
                 * 低b
                 */
                curBiteRate = lbBitrate + lsBitrate;
                break;
            default:
                break;
        }
        return curBiteRate;
    }



    /**
     * Remaining volume in KB is both totals minus both used amounts; below 1024×1024 KB it is
     * shown in MB with two decimals, otherwise in G.
     */
    public String curSpareFlowStr() {
        long curUseFlow = dataDirectVolume + dataUnDirectVolume - dataDirectUsed - dataUnDirectUsed;
        if (curUseFlow < 1024 * 1024) {
            // The integer division drops the fraction before the float conversion, so this MB
            // value ends in .00; the appended "000" gives enough digits to cut after two decimals.
            // For 5000 KB: 5000/1024 = 4, "4.0" + "000" = "4.0000", cut to "4.00MB".
            String size = (float) (curUseFlow / 1024) + "000";
            return size.subSequence(0, size.indexOf(".") + 3) + "MB";
        }
        // Here the division stays in float and the cut keeps the integer digits plus the point and
        // two decimals: 1572864 KB is 1.5, giving "1.5000" cut to "1.50G".
        return ((curUseFlow / 1024f) / 1024f + "000").substring(0, String.valueOf((int) ((curUseFlow / 1024f) / 1024f)).length() + 3) + "G";
    }

    /**
     * Estimates recording length as storage times 8 divided by the b rate of the given tier, using
     * sdSpare when isUseSpare is true and sdCapacity otherwise; the tier comes from the argument,
     * not the graphicQC field. For sdCapacity 1000 and lbBitrate 2 at tier 2: 8000 / 2 = 4000.
     */
    public int getRecordTime(int graphicQC,boolean isUseSpare) {
        long bit = isUseSpare?sdSpare*8:sdCapacity*8;
        int curBiteRate = 0;
        switch (graphicQC) {
            case 0:
                /**
                 * 高b
                 */
                curBiteRate = hbBitrate;
                break;
            case 1:
                /**
                 * 中b
                 */
                curBiteRate = mbBitrate;
                break;
            case 2:
                /**
                 * 低b
                 */
                curBiteRate = lbBitrate;
                break;
            default:
                break;
        }
        // An unknown tier or a rate of 0 turns the divisor into Integer.MAX_VALUE instead of
        // dividing by zero, so the result comes out close to 0 rather than throwing
        // ArithmeticException.
        if(curBiteRate==0)curBiteRate=Integer.MAX_VALUE;
        return (int)(bit/curBiteRate);
    }

    /**
     * 是否正在播放小码流
     */
    public boolean isSmallStreamPlaying=true;
    /**
     * 重力感应的级别
     */
    public int gSensorLevel;
    /**
     * 重力感应范围
     */
    public int gSensorRange;
    /**
     * gSensor starts at 0, not at this value.
     */
    public static final int GSENSOR_CLOSE = 3;



    /**
     * Object.clone copies fields one by one: primitives and string references are independent
     * afterwards, but the P_ arrays, fmChannelArray and pairInfo are the same objects as in the
     * source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 设置设备支持的画质档位
     */
    public void setQueryQuality(String query) {
        // A null, empty or "na" list, in any case, clears support_query_quality but leaves the P_
        // positions from any earlier call in place.
        if (StringUtils.isEmpty(query) || query.toLowerCase().equals("na")) {
            support_query_quality = false;
        } else {
            // Each underscore-separated token's index becomes the stored position:
            // "1080P_720P_480P" sets P_1080[1] to "0", P_720[1] to "1" and P_480[1] to "2". If no
            // token matches, support_query_quality keeps its previous value.
            String[] staticItemName = query.split("_");
            for (int i = 0; i < staticItemName.length; i++) {
                // 2160P is checked outside the else-if chain below; since all labels differ, each
                // token still matches at most one tier.
                if (P_2160[0].equals(staticItemName[i])) {
                    P_2160[1] = i + "";
                    support_query_quality = true;
                }

                if (P_1600[0].equals(staticItemName[i])) {
                    P_1600[1] = i + "";
                    support_query_quality = true;
                } else if (P_1440[0].equals(staticItemName[i])) {
                    P_1440[1] = i + "";
                    support_query_quality = true;
                } else if (P_1296[0].equals(staticItemName[i])) {
                    P_1296[1] = i + "";
                    support_query_quality = true;
                } else if (P_1080[0].equals(staticItemName[i])) {
                    P_1080[1] = i + "";
                    support_query_quality = true;
                } else if (P_720[0].equals(staticItemName[i])) {
                    P_720[1] = i + "";
                    support_query_quality = true;
                } else if (P_480[0].equals(staticItemName[i])) {
                    P_480[1] = i + "";
                    support_query_quality = true;
                }
            }
            // Logs the positions of the 1600P down to 480P tiers under the tag "tag".
            VLog.i("tag", "16:" + P_1600[1] + " 14:" + P_1440[1] + " 12:" + P_1296[1] + " 10:" + P_1080[1] + " 7:" + P_720[1] + " 4:" + P_480[1]);
        }
    }
}
