/*
 * Collects a device's storage usage, card health and playback counts as public fields that callers
 * fill; clearSmartInfo resets the smart-card part and toString formats most fields for logging.
 * Internal and ext_ storage have separate total and free fields, all starting at 0.
 * singleVideoSize defaults to 157286400, which is 150 × 1024 × 1024, and singleImageSize to
 * 1572864, which is 1.5 × 1024 × 1024.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

/**
 * 设备存储空间数据
 *
 */

public class RemoteResStatis {

	public static final int SAMRT_SDCARD_BACKUP_BLOCK_THRESHOLD=2;

	public final static int SMART_SDCARD_LIFETIME_THRESHOLD=24;

	/**
	 * 设备存储空间总量
	 */
	public  long   storeAllSize = 0;

	/**
	 * 扩展存储总量
	 */
	public   long ext_storeAllSize = 0;
	
	/**
	 * 普通录像目录的文件个数
	 */
	public  long nbNum = 0;
	/**
	 * 普通录像目录的文件的总大小
	 */
	public  long   nbSize = 0;
	/**
	 * 剩余空间大小
	 */
	public  long   freeSize = 0;

	/**
	 * 扩展存储剩余空间
	 */
	public  long ext_freeSize = 0;
	/**
	 * 其它类型数据总大小
	 */
	public  long  otherSize  = 0;
	/**
	 * g事件录像目录的文件个数
	 */
	public  long gWarnNum  = 0;
	/**
	 * g事件录像目录的文件的总大小
	 */
	public  long   gWarnSize = 0;
	/**
	 * 本地点播的文件大小
	 */
	public  long  playbackSize = 0;
	/**
	 * 本地点播的文件剩余空间
	 */
	public   long  playbackRemainSize = 0;
	/**
	 * 上次查询设备的更新时间
	 */
	public  long   lastUpdateTime = 0;
	 /**
	  * 存储卡是否正常
	  */
	public boolean isSdcardOk = true;
	
	/**
	 * 设备是否正在格式化
	 */
	public  boolean isSDcardFormating = false;
	
	/**
	 * 设备是否刚刚完成格式化
	 */
	private boolean isJustFormat = false;
	
	public  long   allTimeLong = 0;
	
	/**
	 * 是否是新的统计逻辑
	 */
	public boolean isUseNewStatis=false;

	public int totalweartime = 0;

	/**************************智能卡信息*****************/
	public boolean isSmartCard;
	public int smartVersion;
	/**
	 * 已使用备用块
	 */
	public int backUpBlockUsedNum;
	/**
	 * 剩余备用块
	 */
	public int backUpBlockSpareNum;
	/**
	 * 总可使用寿命
	 */
	public int lifeTime;
	/**
	 * 已消耗寿命
	 */
	public int consumeLifeTime;
	/**
	 * 剩余寿命
	 */
	public int spareLifeTime;

	public double degreeOfWear;

	public double remainlifeTimedegree;

	/**
	 * 回放文件数量
	 */
	public int playbackFileNum;

	/**
	 * 回放图片数量
	 */
	public int iamgeNum;

	/**
	 * 单个录像文件大小
	 */
	public long singleVideoSize=157286400;

	/**
	 * 单个图片文件大小
	 */
	public long singleImageSize=1572864;


	/**
	 * Resets the card flag, version, both block counts, lifeTime and consumeLifeTime to zero;
	 * spareLifeTime, degreeOfWear and remainlifeTimedegree keep their values.
	 */
	public void clearSmartInfo(){
		isSmartCard=false;
		smartVersion=0;
		backUpBlockUsedNum=0;
		backUpBlockSpareNum=0;
		lifeTime=0;
		consumeLifeTime=0;
	}

	@Override
	public String toString() {
		// Leaves out the ext_ storage fields, totalweartime and the two wear degrees; isJustFormat
		// is private, so this output is the only place its value shows.
		return "RemoteResStatis{" +
				"storeAllSize=" + storeAllSize +
				", nbNum=" + nbNum +
				", nbSize=" + nbSize +
				", freeSize=" + freeSize +
				", otherSize=" + otherSize +
				", gWarnNum=" + gWarnNum +
				", gWarnSize=" + gWarnSize +
				", playbackSize=" + playbackSize +
				", playbackRemainSize=" + playbackRemainSize +
				", lastUpdateTime=" + lastUpdateTime +
				", isSdcardOk=" + isSdcardOk +
				", isSDcardFormating=" + isSDcardFormating +
				", isJustFormat=" + isJustFormat +
				", allTimeLong=" + allTimeLong +
				", isSmartCard=" + isSmartCard +
				", smartVersion=" + smartVersion+
				", backUpBlockUsedNum=" + backUpBlockUsedNum +
				", backUpBlockSpareNum=" + backUpBlockSpareNum +
				", lifeTime=" + lifeTime +
				", consumeLifeTime=" + consumeLifeTime +
				", spareLifeTime=" + spareLifeTime +
				", playbackFileNum=" + playbackFileNum +
				", iamgeNum=" + iamgeNum +
				", singleVideoSize=" + singleVideoSize +
				", singleImageSize=" + singleImageSize +
				", isUseNewStatis=" + isUseNewStatis+

				'}';
	}


}
