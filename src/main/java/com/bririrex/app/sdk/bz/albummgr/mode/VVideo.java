/*
 * Models one video in the album: its file path plus metadata such as source type, bit-rate class,
 * capture time, duration, cover image and a short preview clip. The name-based constructors read
 * most of this metadata out of the file name with NAME_PATTERN. When the name does not match, they
 * fall back to the file's modification time and type 9. Cover path, preview clip path and display
 * duration are filled lazily: getCacheImgUrl, getThubmVideoPath and getShowDuration may touch the
 * file system on first use and keep their result in fields. The long constructor restores a stored
 * record field by field without any parsing.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.video.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImgUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video entry of the album. Object.clone is used shallowly through the Cloneable marker, and
 * isVideoFile always answers true.
 */
public class VVideo extends VBaseFile implements Cloneable{
    private static final String TAG = "VVideo";
    /**
     * Group numbers read by the constructor: 1 is the optional source prefix and 5 the 14-digit
     * yyyyMMddHHmmss timestamp. Group 12 is the optional B/S/T rate letter, and 16 and 19 are the
     * two optional digit runs after it. The name is upper-cased before matching, so lowercase
     * names and extensions match too.
     */
    private static final String NAME_PATTERN = "((Q|S|G|N|L|UE|ND|R|U|O)?)((_)?)((19|20)[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9]))_((B|S|T)?)((_)?)([0-9]{0,10})((_)?)([0-9]{0,10})((_S|_A|_H)?).(FLV|MP4)";
    public static final String SUFFIX_1 = ".FLV";
    public static final String SUFFIX_2 = ".flv";
    
    /**视频码率：高--正常*/
    public static final int CODE_RATE_BIG            = 0;
    /**视频码率：中--压缩*/
    public static final int CODE_RATE_MIDDLE         = 1;
    /**视频码率：低--缩帧*/
    public static final int CODE_RATE_SMALL          = 2;
    /**视频码率：未知*/
    public static final int CODE_RATE_NUKNOWN        = 3;    
    /**视频码率：第三方 */
    public static final int CODE_RATE_THIRD          = 4;  
    
    /**
     * Boxed, so getId can return null; every constructor except the long one leaves it null.
     */
    private Long id;
    private String datetime;
    /**文件save本地路径*/
    private String localUrl;
    /**网络播放路径*/
    private String remoteUrl;
    /**网络封面路径*/
    private String thumUrl;
    /**文件名.如2014000009400000_000000000014.000.flv*/
    private String name;
    /**文件属性 0x01 只读 0x02隐藏 0x04系统 0x08目录  0x10归档 0x20只写 取绝对值后以前6位按16进制表示*/
    private int fileAttr;
    /**文件是否需要删除*/
    private boolean isNeedDelete = true;
    /**文件size*/
    private long fileSize;
    /**文件系统创建时间*/
    private long fileCreateTime;
    /**来源：0远程记录仪(G/U)；1本机记录仪(N/R)；3 L；4 手机(默认)；5 UE；6 ND；9 文件名不符合命名规则*/
    private int type = 4;
    /**关联相册id*/
    private long albumsId = VAlbum.getOtherId();
    /**云相册ID*/
    private long cloudAlbumId;
    /**关联故事id*/
    private int storyId = -1;
    /**视频描述*/
    private String des = "";
    /**是否是最新下载或导入的文件*/
    private boolean isNew = true;
    /**是否收藏*/
    private boolean isFave = false;
    /**是否删除*/
    private boolean isDeleted = false;
    /**文件是否下载完成*/
    private boolean isDownFinish = false;
    /**拍摄地点描述*/
    private String location = "////";
    /**拍摄地点经度,x.x度，多个小数点位数*/
    private String longitude = "00000.00000";
    /**拍摄地点纬度,x.x度，多个小数点位数*/
    private String latitude = "0000.00000";
    /**拍摄时间(开始时间毫秒数)*/
    private long createTime = 0;
    /**展示信息,eg.视频大小*/
    private String metaInfo = "";
    /**本地封面缓存路径*/
    private String cacheImgUrl = "";
    /*封面是否手机截取*/
    private boolean isCacheImgByPhone = false;
    /**是否是重要文件标记*/
    private boolean isLocked = false;
    /**是否是关联文件*/
    private boolean isAssociateFile = false;
    /**是否是紧急文件*/
    private boolean isUrgentFile = false;
    /** 视频码率：0高，1中，2低，3未知，4第三方*/
    public int codeRate = CODE_RATE_BIG;
    /**UTC时间戳*/
    public long startTime = 0;
    /**UTC时间戳*/   
    public long endTime =0;
    /**播放时长，毫秒*/   
    public long duration =0;
    /**是否是临时播放时录制的文件*/
    public boolean isTempPlaybackFile = false;
    /**下载或添加到相册的时候就能拿到文件时长(用于本地相册文件)*/
    private String showDuration = "";

    /**
     * No constructor sets this, so it starts false and changes only through setIsCheck.
     */
    private boolean isCheck;
    /**
     * Like isCheck, set only through setSection and not restored by the long constructor.
     */
    private int section;
    /**该视频文件关联缩略图片地址*/
    private String thumbVideo = null;
    /**实时获取封面URL的次数*/
    public int obtainThumbUrlNum;
    /**
     * Starts at -200 unless the long constructor or setSrInfo supplies another value.
     */
    public int srInfo = -200;
    
    private boolean isHasTrack;
    private int downNum;
    
    /**
     * Keeps every field default: type 4, codeRate high, and albumsId from VAlbum.getOtherId.
     */
    public VVideo(){
        
    }
    
    /**
     * Restores a stored record: assigns every field except isCheck and section as given, without
     * parsing the name or checking the file.
     */
    public VVideo(Long id, String localUrl, String remoteUrl, String thumUrl, String name, int fileAttr,
    			  boolean isNeedDelete, long fileSize, long fileCreateTime, int type, long albumsId, long cloudAlbumId,
    			  int storyId, String des, boolean isNew, boolean isFave, boolean isDeleted, boolean isDownFinish,
    			  String location, String longitude,String latitude, long createTime, String metaInfo,String cacheImgUrl, boolean isCacheImgByPhone,
    			  boolean isLocked, int downNum, String datetime, boolean isHasTrack, boolean isAssociateFile, boolean isUrgentFile, int codeRate,
                  long startTime, long endTime, long duration, boolean isTempPlaybackFile, String showDuration, String thumbVideo,int obtainThumbUrlNum,int srInfo) {
        super();
        this.id = id;
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.thumUrl = thumUrl;
        this.name = name;
        this.fileAttr = fileAttr;
        this.isNeedDelete = isNeedDelete;
        this.fileSize = fileSize;
        this.fileCreateTime = fileCreateTime;
        this.type = type;
        this.albumsId = albumsId;
        this.cloudAlbumId = cloudAlbumId;
        this.storyId = storyId;
        this.des = des;
        this.isNew = isNew;
        this.isFave = isFave;
        this.isDeleted = isDeleted;
        this.isDownFinish = isDownFinish;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.createTime = createTime;
        this.metaInfo = metaInfo;
        this.cacheImgUrl = cacheImgUrl;
        this.isCacheImgByPhone = isCacheImgByPhone;
        this.isLocked = isLocked;
        this.downNum = downNum;
        this.datetime = datetime;
        this.isHasTrack = isHasTrack;
        this.isAssociateFile = isAssociateFile;
        this.isUrgentFile = isUrgentFile;
        this.codeRate = codeRate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.isTempPlaybackFile = isTempPlaybackFile;
        this.showDuration = showDuration;
        this.thumbVideo = thumbVideo;
        this.obtainThumbUrlNum = obtainThumbUrlNum;
        this.srInfo = srInfo;
    }
    
    public VVideo(File file){
        // The directory is the parent's absolute path plus "/", matching the trailing-slash rule
        // of the dirPath constructors; the file is not treated as a temporary playback recording.
        this(file.getName(), file.getParentFile().getAbsoluteFile()+"/",false);
        // Only an existing file gets its size, cover path, preview path and metaInfo; a missing
        // one keeps just what the name yielded.
        if (file.exists()) {
            initWhenDownloaded(file);
        }
    }
    
    /**
     * @param name 文件名
     * @param dev 设备，文件放在该设备的视频目录下
     */
    public VVideo(final String name, Device dev) {
    	// The directory comes from StorageMgr.getTrunkPath for the device; the file is not a
    	// temporary playback recording.
    	this(name, StorageMgr.getTrunkPath(dev, 1), false);
    }

    /**
     * @param name 文件名
     * @param dev 设备，文件放在该设备的视频目录下
     * @param isTempPlaybackFile 是否是临时播放录制的文件
     */
    public VVideo(final String name, Device dev,boolean isTempPlaybackFile) {
    	// Same as the two-argument device constructor, but passes the temporary-playback flag
    	// through, which changes how the digit runs in the name are read.
    	this(name, StorageMgr.getTrunkPath(dev, 1), isTempPlaybackFile);
    }

    /**
     * @param name 文件名
     * @param dirPath 文件目录,以'/'结尾的url
     */
    public VVideo(final String name, String dirPath) {
        this(name, dirPath,false);
    }

    /**
     * @param name 文件名
     * @param dirPath 文件目录,以'/'结尾的url
     * @param isTempPlaybackFile 是否是临时播放录制的文件
     */
    public VVideo(final String name, String dirPath, boolean isTempPlaybackFile) {
        this.isTempPlaybackFile = isTempPlaybackFile;
        this.name = name;
        this.localUrl = dirPath + this.name;
        // Replaces the field default with the album of the device connected at construction time,
        // so the same name can land in different albums.
        this.albumsId = VAlbum.getIdByDevice(AppLib.getInstance().devMgr.getCurConnectDev()); 
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        // Upper-casing makes "n2014...mp4" match like "N2014...MP4"; the name field itself keeps
        // its original case.
        Matcher matcher = pattern.matcher(name.toUpperCase(Locale.getDefault()));
        if(matcher.matches()) {
            // Prefix to type: G or U gives 0, N or R gives 1, L gives 3, UE gives 5, ND gives 6.
            // Q, S, O or no prefix falls to 4.
            if (matcher.group(1).equals("G") || matcher.group(1).equals("U")) {
                this.type = 0; // 远程记录仪
            } else if(matcher.group(1).equals("N") || matcher.group(1).equals("R") || matcher.group(1).equals("L")) {
            	if(matcher.group(1).equals("L")){
            		this.type = 3;
            	}else
            		this.type = 1; //新命名规则，把N和R统一转为本机记录仪
            }else if(matcher.group(1).equals("UE")){ //UE系列新增
                this.type = 5;
            }else if(matcher.group(1).equals("ND")){
                this.type = 6;
            }else {
                this.type = 4; // 手机
            }
            // SimpleDateFormat reads the 14 digits in the device's default time zone, so the same
            // name yields different millis on devices set to different zones.
            String time = matcher.group(5);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
            try {
                createTime = sdf.parse(time).getTime();
            } catch (ParseException e) {
                // The regex already limits each field's range, so this fallback to the current
                // time is reached only if parsing still fails.
                createTime = System.currentTimeMillis();
                VLog.e(TAG, e);
            }
            
            // Empty or B gives high, S gives low and T gives third-party; no letter maps to
            // CODE_RATE_MIDDLE.
            String code_rate = matcher.group(12);
            if(code_rate.equals("B")){
            	this.codeRate = CODE_RATE_BIG;
            }else if(code_rate.equals("S")){
            	this.codeRate = CODE_RATE_SMALL;
            }else if(code_rate.equals("T")){
            	this.codeRate = CODE_RATE_THIRD;
            }else{
            	this.codeRate = CODE_RATE_BIG; //默认为高码率
            }
            
            // Group 16 is the first digit run; it becomes the duration unless the two-run branch
            // below replaces it.
            String seconds = matcher.group(16);
            // With two runs, e.g. "..._B_30_60.MP4", the first (30) moves createTime 30000 ms
            // later and the second (60) becomes the duration, 60000 ms. Type 3 skips the shift.
            // For temporary playback files this branch is skipped, so the first run alone is the
            // duration.
            if(!StringUtils.isEmpty(matcher.group(19))&& !isTempPlaybackFile){
            	/*两段数字时：第一段为起始秒偏移，第二段为时长(秒)*/ 
            	if(this.type != 3){ 
	            	try{
	            		// A failed parse, such as an empty first run, is swallowed and leaves
	            		// createTime at the timestamp from the name.
	            		int msconds = Integer.parseInt(seconds)*1000;
	            		this.createTime = this.createTime + msconds ;
	            	}catch(Exception e){
	            		
	            	}
            	}
            	
            	seconds = matcher.group(19);
            }
            // An empty run leaves duration at 0, which makes getShowDuration rely on measuring the
            // file.
            if(!StringUtils.isEmpty(seconds))
            	try{
            		this.duration = Long.parseLong(seconds)*1000; // 视频时长：从文件名上获得
            	}catch(Exception e){
            		
            	}
        }else{
        	// A non-matching name takes the file's last-modified time if it exists, else the
        	// current time; codeRate stays high and duration 0.
        	File f = new File(this.localUrl);
        	if(f.exists())
        		this.createTime = f.lastModified();
        	else
        		this.createTime = System.currentTimeMillis();

            this.type = 9;
        }
    }

    /**
     * localUrl is set to the absolute path first because updateCacheThumbVideoUrl builds the
     * preview path from it.
     */
    private void initWhenDownloaded(File file) {
        localUrl = file.getAbsolutePath();
        fileSize = file.length();
        updateCacheImgUrl();
        updateCacheThumbVideoUrl();
        updateMetaInfo(file);
    }

    /**
     * Prefers an existing file at createThumbPath(true). Otherwise, only for types 0 and 1, it
     * points at createThumbPath(false) whether or not that file exists. Other types keep their
     * current cacheImgUrl.
     */
    @Override
    public void updateCacheImgUrl() {
        // An empty name is refilled from localUrl, e.g. for objects built by the no-argument
        // constructor.
        if (StringUtils.isEmpty(name))
            name = FileUtils.getFileName(localUrl);
        VLog.i(TAG, "updateCacheImgUrl name = " + name +", cacheImgUrl exists() = " + new File(cacheImgUrl).exists());
        if(new File(createThumbPath(true)).exists()){
            cacheImgUrl = createThumbPath(true);
            return;
        }
        // 远程或本机记录仪的文件
        if ((this.type == 0 || this.type == 1)) {
            cacheImgUrl =createThumbPath(false);
        }
    }
    
    /**
     * The result starts with a space followed by the file size from SystemUtils.storageSize2Kb; a
     * null file leaves metaInfo unchanged.
     */
    public void updateMetaInfo(File file){
        if (file != null) {
            metaInfo = " " + SystemUtils.storageSize2Kb(file.length());
        }
    }
    
    /**
     * Combines the given text with the size of the file at cacheImgUrl, which is the cover image,
     * not the video.
     */
    private void updateMetaInfo(String txt){
        metaInfo = txt + " " + SystemUtils.storageSize2Kb(new File(cacheImgUrl).length());
    }
   
    /**
     * An existing createThumbPath(false) file wins and the bitmap is not written. Otherwise the
     * bitmap is saved to createThumbPath(true). This is the reverse of the preference in
     * updateCacheImgUrl.
     */
    public void setThumb(Bitmap bitmap) {
        cacheImgUrl = createThumbPath(false);
        if(new File(cacheImgUrl).exists()){
            return;
        }
        cacheImgUrl = createThumbPath(true);
        VLog.i(TAG, "cacheImgUrl: " + cacheImgUrl+"");
        ImgUtils.saveBitmapToFile(bitmap, cacheImgUrl);
    }

    public static String makeFileUrl(String path) {
        if (path != null)
            return "file://" + path;
        else
            return null;
    }

    /**
     * 获取封面图片url
     * @return 封面文件存在时返回其路径，否则null
     */
    public String getThumbImg(){
        // Checks existence on every call, so a cover deleted elsewhere yields null rather than a
        // stale path.
        File file = new File(cacheImgUrl);
        return file.exists() ? cacheImgUrl : null;
    }

    /**
     * 刷新封面视频url
     */
    public void updateCacheThumbVideoUrl() {
        if (StringUtils.isEmpty(name))
        	name = FileUtils.getFileName(localUrl);
	    // The directory comes from StorageMgr for this localUrl, and the file name from localUrl
	    // plus "_S.mp4"; nothing checks that the file exists.
	    thumbVideo = StorageMgr.getThumbVideoPathByFileLocalUrl(localUrl)+ FileUtils.getUrlFileName(localUrl) + "_S.mp4";
    }

    /**
     * 获取封面视频文件路径
     */
    public String getThubmVideoPath(){
    	// Lazy fill: a null or empty thumbVideo is recomputed from localUrl, so a later
    	// setThumbVideo("") also forces a recompute.
    	if(StringUtils.isEmpty(thumbVideo)){
    		updateCacheThumbVideoUrl();
    	}
        return thumbVideo;
    }

    /**
     * 获得封面视频名称
     * @return
     */
    public String getThubmVideoName(){
    	// Uses the same base name and suffix as updateCacheThumbVideoUrl but without the
    	// directory.
    	return FileUtils.getUrlFileName(localUrl) + "_S.mp4";
    }
    /**
     * 获得视频展示时长
     * @return
     */
    public String getShowDuration() {
    	
		// A non-empty cached value wins, so the file is measured at most once per successful
		// result.
		if(!StringUtils.isEmpty(showDuration))
            return showDuration;
		
		try{
            // Measures the real file first; any exception is logged and the code falls back to the
            // duration from the name.
            long time = VideoOperateService.getVideoDuration(this.localUrl);
            // A measured value over 600000 ms (10 minutes) is discarded for the name-derived
            // duration; if that is 0, the next check fails and the fallback below also yields "".
            if(time > 10*60*1000)
            	time = this.duration;//读取到的时长大于10分钟时视为错误，改用初始时长
			if(time > 0){
				return (showDuration = TimeUtils.generateTimeMinSec(time)); 
			}
		}catch (Exception e){
			VLog.e(TAG, e);
		}
	    
	    // Fallback when measuring failed or gave no positive time.
	    long time = this.duration;
	    if(time > 0){
	    	// For non-temporary S files the name duration is divided by the compression ratio from
	    	// the name, e.g. 120000 ms with a ratio of 4 shows as 30000 ms.
	    	if(!this.isTempPlaybackFile && (PlaybackFileInfo.isSFile(this.name))){
        		time = (long)(time/PlaybackFileInfo.getCompressRaitoByName(this.name));
	    	}
            return (showDuration = TimeUtils.generateTimeMinSec(time)); 
        }
        // An empty result is not cached, so the next call measures the file again.
        return "";
	}
	
	@Override
	public boolean delete() {
		// If the video itself cannot be deleted, the method returns false and the preview clip is
		// left in place. The preview deletion result is ignored.
		if(!FileUtils.deleteFile(this.localUrl))return false;
		FileUtils.deleteFile(getThubmVideoPath());
		return true;
	}
	
	@Override
	public String toString() {
        return "VVideo [codeRate=" + codeRate + ", id=" + id + ", localUrl=" + localUrl + ", remoteUrl="
               + remoteUrl + ", name=" + name + ", fileAttr=" + fileAttr
               + ", isNeedDelete=" + isNeedDelete + ", fileSize=" + fileSize
               + ", type=" + type + ", albumsId=" + albumsId + ", isDownFinish="
               + isDownFinish + ", isNew=" + isNew + ", isFave=" + isFave
               + ", isDeleted=" + isDeleted  + ", location=" + location
               + ", longitude=" + longitude + ", latitude=" + latitude + ", createTime=" + createTime
               + ", metaInfo=" + metaInfo + ", cacheImgUrl=" + cacheImgUrl  + ", isCheck="
               + isCheck + "" + ", startTime=" + startTime + ", endTime=" + endTime +
               		", duration=" + duration + ", showDuration='" + showDuration + '\'' +
               		", thumbVideo='" + thumbVideo + '\''+"]";
               
    }
    
  
	public int getCodeRate() {
		return codeRate;
	}
	/**
	 * No range check; values outside the CODE_RATE_ constants are stored as given.
	 */
	public void setCodeRate(int codeRate) {
		this.codeRate = codeRate;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	

	/**
	 * 是否是临时播放录制的文件
	 * @return
	 */
	public boolean getIsTempPlaybackFile() {
		return isTempPlaybackFile;
	}

	/**
	 * 设置是否是临时播放录制的文件
	 * @param isTempPlaybackFile
	 */
	public void setIsTempPlaybackFile(boolean isTempPlaybackFile) {
		this.isTempPlaybackFile = isTempPlaybackFile;
	}

	/**
	 * Setting an empty string makes the next getShowDuration recompute from the file.
	 */
	public void setShowDuration(String showDuration) {
		this.showDuration = showDuration;
	}

	public String getThumbVideo() {
		return thumbVideo;
	}

	/**
	 * Null or empty makes the next getThubmVideoPath rebuild the path from localUrl.
	 */
	public void setThumbVideo(String thumbVideo) {
		this.thumbVideo = thumbVideo;
	}

    public int getObtainThumbUrlNum() {
        return obtainThumbUrlNum;
    }

    public void setObtainThumbUrlNum(int obtainThumbUrlNum) {
        this.obtainThumbUrlNum = obtainThumbUrlNum;
    }
    
	public int getSrInfo(){
    	return srInfo;
    }

	public void setSrInfo(int srInfo){
    	this.srInfo = srInfo;
    }
	
	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getLocalUrl() {
		return this.localUrl;
	}

	@Override
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	@Override
	public String getRemoteUrl() {
		return this.remoteUrl;
	}

	@Override
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	@Override
	public String getThumUrl() {
		return this.thumUrl;
	}

	@Override
	public void setThumUrl(String thumUrl) {
		this.thumUrl = thumUrl;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getFileAttr() {
		return this.fileAttr;
	}

	@Override
	public void setFileAttr(int fileAttr) {
		this.fileAttr = fileAttr;
	}

	@Override
	public boolean getIsNeedDelete() {
		return this.isNeedDelete;
	}

	@Override
	public void setIsNeedDelete(boolean isNeedDelete) {
		this.isNeedDelete = isNeedDelete;
	}

	@Override
	public long getFileSize() {
		return this.fileSize;
	}

	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public long getFileCreateTime() {
		return this.fileCreateTime;
	}

	@Override
	public void setFileCreateTime(long fileCreateTime) {
		this.fileCreateTime = fileCreateTime;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public long getAlbumsId() {
		return this.albumsId;
	}

	@Override
	public void setAlbumsId(long albumsId) {
		this.albumsId = albumsId;
	}

	@Override
	public long getCloudAlbumId() {
		return this.cloudAlbumId;
	}

	@Override
	public void setCloudAlbumId(long cloudAlbumId) {
		this.cloudAlbumId = cloudAlbumId;
	}

	@Override
	public int getStoryId() {
		return this.storyId;
	}

	@Override
	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}

	@Override
	public String getDes() {
		return this.des;
	}

	@Override
	public void setDes(String des) {
		this.des = des;
	}

	@Override
	public boolean getIsNew() {
		return this.isNew;
	}

	@Override
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public boolean getIsFave() {
		return this.isFave;
	}

	@Override
	public void setIsFave(boolean isFave) {
		this.isFave = isFave;
	}

	@Override
	public boolean getIsDeleted() {
		return this.isDeleted;
	}

	@Override
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	@Override
	public boolean getIsDownFinish() {
		return this.isDownFinish;
	}

	@Override
	public void setIsDownFinish(boolean isDownFinish) {
		this.isDownFinish = isDownFinish;
	}

	@Override
	public String getLocation() {
		return this.location;
	}

	@Override
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String getLongitude() {
		return this.longitude;
	}

	@Override
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public String getLatitude() {
		return this.latitude;
	}

	@Override
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	@Override
	public long getCreateTime() {
		return this.createTime;
	}

	@Override
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public String getMetaInfo() {
		return this.metaInfo;
	}

	@Override
	public void setMetaInfo(String metaInfo) {
		this.metaInfo = metaInfo;
	}

	/**
	 * Refreshes the cover path only for a finished download that is not deleted, or is deleted but
	 * a favourite, and only when the stored path is empty or points to no file.
	 */
	@Override
	public String getCacheImgUrl() {
		//已删除但未收藏的PlaybackFile经常变化，不需要更新封面
		if ((!getIsDeleted() || getIsFave()) && getIsDownFinish()
				&& (StringUtils.isEmpty(this.cacheImgUrl) || !new File(cacheImgUrl).exists())) {
			updateCacheImgUrl();
		}
		return this.cacheImgUrl;
	}
	@Override
	public void setCacheImgUrl(String cacheImgUrl) {
		this.cacheImgUrl = cacheImgUrl;
	}

	@Override
	public boolean getIsCacheImgByPhone() {
		return this.isCacheImgByPhone;
	}

	@Override
	public void setIsCacheImgByPhone(boolean isCacheImgByPhone) {
		this.isCacheImgByPhone = isCacheImgByPhone;
	}


	@Override
	public boolean getIsCheck() {
		return this.isCheck;
	}

	@Override
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public boolean getIsLocked() {
		return this.isLocked;
	}

	@Override
	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	
	@Override
	public int getDownNum() {
		return this.downNum;
	}

	@Override
	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}

	@Override
	public int getSection() {
		return this.section;
	}
	
	@Override
	public void setSection(int section) {
		this.section = section;
	}
	
	@Override
	public String getDatetime() {
		return this.datetime;
	}

	@Override
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	@Override
    public boolean getIsHasTrack() {
		return this.isHasTrack;
	}

	@Override
	public void setIsHasTrack(boolean isHasTrack) {
		this.isHasTrack = isHasTrack;
	}

	@Override
	public boolean getIsAssociateFile() {
		return this.isAssociateFile;
	}

	@Override
	public void setIsAssociateFile(boolean isAssociateFile){
		this.isAssociateFile = isAssociateFile;
	}

	@Override
	public boolean getIsUrgentFile(){
		return this.isUrgentFile;
	}

	@Override
	public void setIsUrgentFile(boolean isUrgentFile) {
		this.isUrgentFile = isUrgentFile;
	}
	/**
	 * Overload of the primitive setId: a Long argument, including null, binds here, while a long
	 * argument binds to the overriding method.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public VVideo clone(){
		try{
			return (VVideo) super.clone();
		}catch(Exception e){
			VLog.e(TAG, e.toString());
		}
		
		return this;
	}
	
	@Override
	public boolean isVideoFile(){
		return true;
	}
}
