/*
 * Models one image file in the album manager. The constructors work out its album, a numeric type
 * and a capture time from the file name, falling back to the file on disk when the name does not
 * match. Once the file exists locally, they fill in its size, thumbnail path and size text. The
 * thumbnail path comes from updateCacheImgUrl through the base class's createThumbPath, and
 * getCacheImgUrl recomputes it whenever the stored path is empty or missing, so reading it can
 * touch the file system. The rest are plain accessors overriding VBaseFile, plus a shallow clone.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImgUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VImage extends VBaseFile implements Cloneable{
	/**
	 * Group 1 is the prefix letter(s) and group 2 the 14-digit yyyyMMddHHmmss stamp (groups 3 to 8
	 * are its parts). Group 11 is the first optional digit run after the stamp, and group 18 is an
	 * optional trailing L, X or D. The name is matched in upper case, so the suffix check covers
	 * ".jpg" too.
	 */
	private static final String NAME_PATTERN = "(G|N|A|ST|ND|R|U|P|B)_((19|20)[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9]))((_)?)([0-9]{0,5})((_)?)(([0-9]{0,5})?)((_)?)((L|X|D)?).JPG";
	private static final String TAG = "VImage";
	public static final String SUFFIX_1 = ".JPG";
	public static final String SUFFIX_2 = ".jpg";

	private Long id;//数据库ID
	private String localUrl;
	private String remoteUrl;
	private String thumUrl;
	private String name;
	private int fileAttr;
	private boolean isNeedDelete = true;
	private long fileSize;
	private long fileCreateTime;
	/**
	 * Kept only by the no-argument constructor; the name-based constructor always overwrites it,
	 * with 9 when the name does not match.
	 */
	private int type = 4;
	/**
	 * Unclassified images start in the album from VAlbum.getOtherId; the name-based constructor
	 * replaces this with the album found from the path.
	 */
	private long albumsId = VAlbum.getOtherId();
	private long cloudAlbumId; //云相册ID
	private int storyId = -1;//短视频故事ID
	private String des = "";//文件的描述
	private boolean isNew = true;//为true表示新的文件，false表示已经查看过
	private boolean isFave = false;
	private boolean isDeleted = false;
	private boolean isDownFinish = false;//文件，是否下载完成
	/**
	 * Four slash-separated empty slots, one for each of the x, y, z, s parts described in the
	 * comment.
	 */
	private String location= "////";//位置x,y,z,s（x是国家的缩写，y是所在城市，z是所在区或镇，s是保留字
	private String longitude = "00000.00000";
 	private String latitude = "0000.00000";
	private long createTime = 0;//创建时间
	private String metaInfo = "";//文件的元信息，如标明视频时长、长宽等
	private String cacheImgUrl="";//缓存缩略图的路径
	private boolean isCacheImgByPhone = false;//是否手机相册产生
	private boolean isCheck;//是否选中，选中状态
	private boolean isLocked = false;//是否被锁定
	private int downNum; // 下载次数
	private int section; // 所在区
	private String datetime; // 文件创建日期
	private boolean isHasTrack;  //是否有对应视频文件
	private boolean isAssociateFile; //是否是关联文件
	private boolean isUrgentFile;  //是否是紧急文件.
	/**
	 * Public and also exposed through getAttachVideoUrl and setAttachVideoUrl, so it may be
	 * changed either way.
	 */
	public String attachVideoUrl = null;
	public String attachImgUrl;
	
	
	
	
	public VImage() {
	}

	public VImage(Long id, String localUrl, String remoteUrl, String thumUrl,
			String name, int fileAttr, boolean isNeedDelete, long fileSize,
			long fileCreateTime, int type, long albumsId, long cloudAlbumId, int storyId,
			String des, boolean isNew, boolean isFave, boolean isDeleted,
			boolean isDownFinish, String location, String longitude, String latitude,
			long createTime, String metaInfo,String cacheImgUrl,boolean isCacheImgByPhone,boolean isLocked,
			int downNum,String datetime,boolean isHasTrack,boolean isAssociateFile,boolean isUrgentFile
			,String attachVideoUrl, String attachImgUrl) {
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
		this.attachVideoUrl = attachVideoUrl;
		this.attachImgUrl = attachImgUrl;
	}
	
	/**
	 * albumPath is joined to the name with no separator, so it must already end in "/"; the File
	 * constructor below supplies that.
	 */
	public VImage(String name, String albumPath) {
		this.name = name;
		this.localUrl = albumPath + this.name;
		this.albumsId = VAlbum.getIdByPath(localUrl);
		String regex = NAME_PATTERN;
		Pattern pattern = Pattern.compile(regex);
		// Upper-casing first lets lowercase names such as "g_...jpg" match the upper-case pattern.
		Matcher matcher = pattern.matcher(name.toUpperCase(Locale
				.getDefault()));
		if (matcher.matches()) {
			// Prefix to type: G or U gives 0, N or R gives 1, A or B gives 2, P gives 8; ST and ND
			// fall through to 4.
			if (matcher.group(1).equals("G") || matcher.group(1).equals("U")) {
				type = 0;
			} else if (matcher.group(1).equals("N")
					|| matcher.group(1).equals("R")) {
				type = 1;
			} else if (matcher.group(1).equals("A")) {
				type = 2;
			} else if (matcher.group(1).equals("B")) {
				type = 2;
			} else if (matcher.group(1).equals("P")) {
				type = 8;
			} else {
				type = 4;
			}
			// 拍摄时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			try {
				// Group 2 is exactly the 14 stamp digits, so the parse reads the capture time in
				// the default time zone. If parsing still fails, the current time is used and the
				// error logged.
				createTime = sdf.parse(matcher.group(2)).getTime();
			} catch (ParseException e) {
				createTime = System.currentTimeMillis();
				VLog.e(TAG, e);
			}
			
			// Group 11 may match zero digits, so the empty check skips names with no counter after
			// the stamp.
			if(!StringUtils.isEmpty(matcher.group(11))){
				try{
					// The counter is treated as extra seconds: a counter of "12" adds 12 × 1000 =
					// 12000 ms. At most 5 digits means at most 99999000 ms, which fits in an int.
					int i=Integer.parseInt(matcher.group(11))*1000;
					createTime=createTime+i;
				}catch(Exception e){
				}
			}
 		} else {
			// Names outside the pattern take their time from the file's last-modified stamp, or
			// from now if the file is absent, and get type 9.
			File file = new File(localUrl);
			if(file.exists()){
				createTime = file.lastModified();
			}else{
				createTime = System.currentTimeMillis();
			}
			type = 9;
		}
	}

	public VImage(File file) {
		// Builds the album path from the parent directory plus "/" so the name-based constructor
		// can join them.
		this(file.getName(), file.getParentFile().getAbsoluteFile() + "/");
		if (file.exists()) {
			// Only an existing file gets size and thumbnail data. isDownFinish is still false
			// here, so updateCacheImgUrl only prepares the thumbnail folder and draws no bitmap.
			initWhenDownloaded(file);
		}
	}

	public VImage(String fileName, Device device) {
		// Uses the device's trunk storage path (index 0) from StorageMgr as the album directory.
		this(fileName,StorageMgr.getTrunkPath(device,0));
	}

	private void initWhenDownloaded(File file) {
		localUrl = file.getAbsolutePath();
		fileSize = file.length();
		updateThumbAndMeta();
	}
	
	/**
	 * 更新缩略图和meta信息（下载完毕后所做的)
	 */
	public void updateThumbAndMeta(){
		// Without a local path there is nothing to measure or thumbnail, so name, cache path and
		// metaInfo stay unchanged.
		if (StringUtils.isEmpty(localUrl)) {
			return;
		}
		if (StringUtils.isEmpty(name)) {
			name = FileUtils.getFileName(localUrl);
		}
		updateCacheImgUrl();
		// metaInfo becomes a leading space followed by the size text from storageSize2Kb. The file
		// length is read again here rather than taken from fileSize.
		metaInfo = " "+ SystemUtils.storageSize2Kb(new File(localUrl).length());
	}
	
	@Override
	public void updateCacheImgUrl(){
		// Tries the createThumbPath(false) location first and keeps it if a file is already there,
		// otherwise switches to the createThumbPath(true) location.
		cacheImgUrl = createThumbPath(false);
		if(!new File(cacheImgUrl).exists()){
			cacheImgUrl = createThumbPath(true);
			if(!new File(cacheImgUrl).exists()){
				// The parent folder of the thumbnail is created even when no bitmap is written, so
				// a later call finds the directory ready.
				FileUtils.createIfNoExists(FileUtils.getFileUrlNoName(cacheImgUrl));
				// A 160 by 90 thumbnail is generated only once the download is marked finished,
				// because the source image must be complete.
				if (isDownFinish) {
					//创建缩略图
					Bitmap bitmap = ImgUtils.getImageThumbnail(localUrl, 160, 90, false);
					ImgUtils.saveBitmapToFile(bitmap, cacheImgUrl);
				}
			}
		}
	}

	/**
	 * Returns only the result of deleting the image itself. Thumbnail deletion is attempted on a
	 * best-effort basis and its result ignored.
	 */
	public boolean deleteLocal() {
		boolean rlt = FileUtils.deleteFile(localUrl);
		if (cacheImgUrl != null) {
			FileUtils.deleteFile(cacheImgUrl);
		}
		return rlt;
	}
	
	public static String makeImgLoaderUrl(String url){
		if (url != null) {
			return "file://" + url;
		} else {
			return "";
		}
	}
	
	@Override
	public boolean isVideoFile(){
		return false;
	}
	
	@Override
	public boolean delete(){
		// Unlike deleteLocal, this leaves the cached thumbnail in place.
		return FileUtils.deleteFile(localUrl);
	}

	@Override
	public String toString() {
		return "VImage [ attachVideoUrl=" + attachVideoUrl + ", id=" + id + ", localUrl="
				+ localUrl + ", remoteUrl=" + remoteUrl + ", name=" + name
				+ ", fileAttr=" + fileAttr + ", isNeedDelete=" + isNeedDelete
				+ ", fileSize=" + fileSize + ", type=" + type + ", albumsId="
				+ albumsId + ", isDownFinish=" + isDownFinish + ", isNew="
				+ isNew + ", isFave=" + isFave + ", isDeleted=" + isDeleted
				+ ", location=" + location + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", createTime=" + createTime
				+ ", metaInfo=" + metaInfo + ", cacheImgUrl=" + cacheImgUrl
				+ ", isCheck=" + isCheck + "]";
	}

	public String getAttachVideoUrl() {
		return attachVideoUrl;
	}

	public void setAttachVideoUrl(String attachVideoUrl) {
		this.attachVideoUrl = attachVideoUrl;
	}

	public String getAttachImgUrl() {
		return attachImgUrl;
	}

	public void setAttachImgUrl(String attachImgUrl) {
		this.attachImgUrl = attachImgUrl;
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

	@Override
	public String getCacheImgUrl() {
		// Lazily repairs the thumbnail path, so this getter may create folders or write a
		// thumbnail file before returning.
		if(StringUtils.isEmpty(cacheImgUrl)||(!new File(cacheImgUrl).exists())){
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
		return isCheck;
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
		return isHasTrack;
	}

	@Override
	public void setIsHasTrack(boolean isHasTrack) {
		this.isHasTrack = isHasTrack;
	}

	@Override
	public boolean getIsAssociateFile() {
		return isAssociateFile;
	}

	@Override
	public void setIsAssociateFile(boolean isAssociateFile) {
		this.isAssociateFile = isAssociateFile;
	}

	@Override
	public boolean getIsUrgentFile() {
		return isUrgentFile;
	}

	@Override
	public void setIsUrgentFile(boolean isUrgentFile) {
		this.isUrgentFile = isUrgentFile;
	}

	/**
	 * Boxed overload of the overridden setId(long); unlike that one, it accepts null to clear the
	 * database ID.
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	@Override
	public VImage clone(){
		VImage clone = null;
		try {
			// Object.clone gives a shallow copy that shares the same String references. If it
			// throws, the error is logged and this same instance is returned instead of a copy.
			clone = (VImage) super.clone();
		} catch (Exception e) {
			VLog.e(TAG, e.toString());
			clone=this;
		}
		return clone;
	}

}
