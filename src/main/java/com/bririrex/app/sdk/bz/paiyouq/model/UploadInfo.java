/*
 * Holds the state of one file upload: its local source, remote destination, resource type, byte
 * counts for progress, error flag and compression limit. The RES_TYPE_* codes sort a file into
 * image, video or normal groups through the isXxx checks. getTypePath maps a code to a short path
 * name.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * 
 * 上传文件信息<br>
 */
public class UploadInfo {
    public static final int RES_TYPE_UNKNOWN = 0;
    public static final int RES_TYPE_IMG = 1;
    public static final int RES_TYPE_VIDEO = 2;
    public static final int RES_TYPE_GPS = 3;
    public static final int RES_TYPE_GPSIMG = 4;
    public static final int RES_TYPE_DRIVE_COLLECT = 5;
    public static final int RES_TYPE_AVATAR = 6; // 用户头像
    public static final int RES_TYPE_LOGS = 8; // 日志
    public static final int RES_TYPE_CAROWNER = 9; // 车主认证
    public static final int RES_TYPE_SPORT = 16; // 运动数据
    public static final int RES_TYPE_REPAIR = 17; // 维修视图

	/**
	 * Code 7 is declared apart from the others but fills the gap between 6 and 8. Codes 10 to 15
	 * have no constant here.
	 */
	public static final int RES_TYPE_DRIVE_NORMAL = 7; // 正常行车记录文件
    
    /**
     * 行车记录视频的拍摄设备uuid
     */
    public String deviceUuid;
	/** 本地文件或文件夹路径 */
	public String localPath;
	/** 远程服务器文件路径 */
	public String remotePath;
	/** 远程H265视频路径 */
	public String remotePathH265;
	/** 资源类型 */
	public int resType = RES_TYPE_UNKNOWN;
	/** 文件大小 */
	public long total = 0;
	/** 当前已上传长度 */
	public long current = 0;
	/** 是否上传出错 */
	public boolean isUploadErr = false;
	/** 资源描述 */
	public String des = "";
	/** 源视频文件名称 */
	public String srcVideoName;
	/**
	 * Compression is allowed by default; the limit below, 1*1024*1024, is 1,048,576 bytes (1 MiB).
	 */
	public boolean isAllowCompress = true;
	/**压缩后最大长度，单位为字节*/
	public long compressMaxLenght = 1*1024*1024;
	/**
	 * Image codes are 1, 4 and 6, video is 2, and normal is 0, 3 and 5. Codes 7, 8, 9, 16 and 17
	 * belong to none of the three groups.
	 */
	public boolean isImageFile() {
		return resType == RES_TYPE_IMG || resType == RES_TYPE_GPSIMG || resType == RES_TYPE_AVATAR;
	}
	public boolean isVideoFile() {
		return resType == RES_TYPE_VIDEO;
	}
	public boolean isNormalFile() {
		return resType == RES_TYPE_UNKNOWN || resType == RES_TYPE_GPS || resType == RES_TYPE_DRIVE_COLLECT;
	}
	/**
	 * 创建时间
	 */
	public long createTime;
	// 是否为H265视频
    public boolean isH265Video;

	public long duration;

	public String imageAve;

    /**
     * Any code without a case, including RES_TYPE_UNKNOWN (0), gives "unknow". For example, 4
     * gives "gimg" and 9 gives "CarOwnerPic", with its case kept as written.
     */
    public static String getTypePath(int type){
        String typePath = "unknow";
        switch (type){
            case UploadInfo.RES_TYPE_IMG:
                typePath = "img";
                break;
            case UploadInfo.RES_TYPE_VIDEO:
                typePath = "video";
                break;
            case UploadInfo.RES_TYPE_GPS:
                typePath = "gps";
                break;
            case UploadInfo.RES_TYPE_GPSIMG:
                typePath = "gimg";
                break;
            case UploadInfo.RES_TYPE_DRIVE_COLLECT:
                typePath = "drive";
                break;
            case UploadInfo.RES_TYPE_AVATAR:
                typePath = "avatar";
                break;
            case UploadInfo.RES_TYPE_DRIVE_NORMAL:
                typePath = "normalDrive";
                break;
            case UploadInfo.RES_TYPE_LOGS:
                typePath = "logs";
                break;
            case UploadInfo.RES_TYPE_CAROWNER:
                typePath = "CarOwnerPic";
                break;
            case RES_TYPE_SPORT:
                typePath = "sport";
                break;
            case RES_TYPE_REPAIR:
                typePath = "Repair";
                break;
            default:
                break;
        }
        return typePath;
    }

    /**
     * This static check uses the same code set as the instance isImageFile, for a bare type code;
     * the two must change together.
     */
    public static boolean isImageFile(int type) {
        return type == RES_TYPE_IMG || type == RES_TYPE_GPSIMG || type == RES_TYPE_AVATAR;
    }
}
