/*
 * Abstract base for album file records: it keeps local, remote and thumbnail paths, a type code,
 * album ids, position strings and status flags, while subclasses supply deletion, the video check
 * and thumbnail refresh. Equality and hashing use only localUrl, so two records with the same
 * local path count as the same in hash sets. compareTo looks at different fields: it orders by
 * createTime, newest first, then by name. getDownloadName combines the type code with the
 * subclass's isVideoFile. createThumbPath builds its result from localUrl. Static helpers classify
 * raw names by substring.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.Serializable;

/**
 * 文件实体类基类
 */
public abstract class VBaseFile implements Serializable, Cloneable, Comparable<VBaseFile> {
    private static final long   serialVersionUID            = 1L;
    /**
     * Log tag used by the static classifiers and by clone.
     */
    private static String       TAG                         = "VBaseFile";
    /**
     * Codes held in the type field. getTpyeTag gives a distinct tag only for 0 to 3 and 5; every
     * other code, including 6 to 9, yields "O".
     */
    public static final int     TYPE_GSENSOR                = 0;
    public static final int     TYPE_NB                     = 1;
    public static final int     TYPE_SNAPSHOT               = 2;
    public static final int     TYPE_LOCK                   = 3;
    public static final int     TYPE_OTHER                  = 4;
    public static final int     TYPE_URGENCY                = 5;
    public static final int     TYPE_NET_DOWN               = 6;
    public static final int     TYPE_CLOUD_ALBUM            = 7;
    public static final int     TYPE_PARKING_SNAPSHOT       = 8;
    public static final int     TYPE_USER_FILE              = 9;
    
    public static final int     END_TYPE_NEED_DOWNLOAD      = -1; // 需要下载
    public static final int     END_TYPE_DOWNLOAD_FINISH    = 0; // 下载完成
    public static final int     END_TYPE_SPACE_SMALL        = 1; // 存储空间不足
    public static final int     END_TYPE_DOWNLOAD_TIMEOUT   = 2; // 下载超时
    public static final int     END_TYPE_INVALID_SZIE       = 3; // 无效文件
    public static final int     END_TYPE_LOCAL_EXIST        = 4; // 文件已存在
    public static final int     END_TYPE_RESOURCE_NULL      = 5; // 资源为空
    
    //如果小于这个长度的文件，表示文件无法播放或下载
    public static final int     INVALID_FILE_SZIE           = 1000;
    /**
     * Initial values of location, longitude and latitude, so these fields start non-null; test
     * against these values rather than against null.
     */
    public static final String  NULL_LOCATION               = "////";
    public static final String  NULL_LONGITUDE              = "00000.00000";
    public static final String  NULL_LATITUDE               = "0000.00000";
    /**
     * 160 by 90 is a 16:9 thumbnail size.
     */
    public static final int       THUMB_WIDTH = 160;
    public static final int       THUMB_HEIGHT = 90;
    
    /**
     * Boxed, so getId returns null until setId is called; setId itself accepts a primitive long.
     */
    private Long	            id;
    private String              localUrl;
    private String              remoteUrl;
    private String              thumUrl;
    private String              name;
    private int                 fileAttr;
    private boolean             isNeedDelete    = true;
    private long                fileSize;
    private long                fileCreateTime;
    /** 该字段是标识文件的类型，0.gsensor触发,1.nb事件触发,2.手机快照事件触发,3.锁定文件,4.其他文件,5.期望碰撞录像
                                                         6.网络下载过来的文件 7.云相册 */
    private int                 type            = TYPE_OTHER;
    /**
     * Evaluated per instance at construction, so every new record starts with VAlbum.getOtherId()
     * until setAlbumsId changes it.
     */
    private long                albumsId        = VAlbum.getOtherId();
    private long                cloudAlbumId;
    private int                 storyId		= -1;
    private String              des             = "";
    private boolean             isNew           = true;                                                      // 是否新文件
    private boolean             isFave          = false;
    private boolean 			isDeleted		= false;									//文件是否执行删除动作了还未删除掉
    private boolean             isDownFinish           = false;                                             // 是否下载完成
    private String              location        = NULL_LOCATION;                                             // 位置信息
    private String              longitude        = NULL_LONGITUDE;                                           // 经度
    private String              latitude       = NULL_LATITUDE;                                            // 维度
    /**
     * Sort key for compareTo; fileCreateTime is a separate field and plays no part in ordering.
     */
    private long				createTime		= 0;
    /** 文件元数据*/
    private String              metaInfo        = "";
    /** 文件缩略图url*/
    private String              cacheImgUrl		= "";
    /** 文件缩略图是手机生成的*/
    private boolean             isCacheImgByPhone = false;
    /**是否选中*/
    private boolean             isCheck;
    /**是否锁定*/
    private boolean             isLocked;
    /**下载次数*/
    private int downNum;
    /**设备端时间*/
    private String datetime;
    /**列表的分区*/
    private int section;
    
    /**是否有位置轨迹*/
    private boolean isHasTrack;
    
    /**是否是关联的*/
    private boolean isAssociateFile;
    
    private boolean isUrgentFile;
    
    /**
     * Subclasses define what deletion removes and what the returned boolean reports.
     */
    public abstract boolean delete();
    /**
     * 是否是视频文件
     */
    public abstract boolean isVideoFile();

    /**
     * 获取文件类型标识
     */
    public String getTpyeTag() {
        // Starts at "O" so any unmatched code falls back to it; TYPE_URGENCY is the only code
        // mapped to two letters, for example type 5 gives "UE" while type 7 gives "O".
        String tag = "O";
        switch (type) {
            case TYPE_GSENSOR:
                tag = "G";
                break;
            case TYPE_NB:
                tag = "N";
                break;
            case TYPE_SNAPSHOT:
                tag = "A";
                break;
            case TYPE_LOCK:
                tag = "L";
                break;
            case TYPE_OTHER:
                tag = "O";
                break;
            case TYPE_URGENCY:
                tag = "UE";
                break;

            default:
                tag = "O";
                break;
        }
        return tag;
    }

    /**
     * 更新缩略图url
     */
    public abstract void updateCacheImgUrl();

    /**
     * 获取特别标识名称
     */
    public String getDownloadName() {
        // Only lock-type videos are renamed; any other record returns its name unchanged, and the
        // name must be non-null here because it is split on underscores. For example
        // "a_b_c_A_d.mp4" contains "_A" and splits into five parts, so it becomes "a_b_c_B." plus
        // its extension; with a sixth part the suffix is "_B_S".
        if (this.type == TYPE_LOCK && isVideoFile()) {
            String[] str = this.getName().split("_");
            if (this.getName().contains("_A")) {
                if (str.length == 5) {
                    return str[0] + "_" + str[1] + "_" + str[2] + "_B." +
                           FileUtils.getFileExtension(this.getName());
                }else if (str.length == 6) {
                    return str[0] + "_" + str[1] + "_" + str[2] + "_B_S." +
                            FileUtils.getFileExtension(this.getName());
                }
            }
            
            // Reached by names without "_A", and by "_A" names whose part count is neither 5 nor
            // 6. Four parts keep the first three ("a_b_c_d.mp4" gives "a_b_c." plus the extension)
            // and five parts add "_S"; any other count falls through to the unchanged name.
            if (str.length == 4) {
                // 不关联视频
                return str[0] + "_" + str[1] + "_" + str[2] + "." +
                       FileUtils.getFileExtension(this.getName());
            } else if (str.length == 5) {
                // 关联视频
                return str[0] + "_" + str[1] + "_" + str[2] + "_S." +
                       FileUtils.getFileExtension(this.getName());
            }
        }
        return this.getName();
    }

    /**
     * 创建缩略图地址
     */
    public String createThumbPath(boolean isPhoneSetThumb){
        //根据视频文件路径，创建保存路径
        String thumbPath = StorageMgr.getThumbPathByFileLocalUrl(getLocalUrl());
        // The thumbnail name is the local file's base name without its extension plus a suffix.
        // For a local file abc.MP4 it ends in "abc_thumb.JPG", or "abc_thumb_phone.JPG" when the
        // phone made it, so both kinds can share a directory without overwriting each other.
        String originFileName = FileUtils.getFileNameNoEx(FileUtils.getFileName(getLocalUrl()));
        thumbPath += originFileName;
        if(isPhoneSetThumb){
        	thumbPath += "_thumb_phone.JPG";
        }else{
        	thumbPath += "_thumb.JPG";
        }
        return thumbPath;
    }
    
    @Override
    public int hashCode() {
        // Hashes only localUrl, matching equals; a null localUrl gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getLocalUrl() == null) ? 0
                                                           : getLocalUrl().hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so records of two different subclasses are never equal, even when
        // their local paths match.
        if (getClass() != obj.getClass())
            return false;
        VBaseFile other = (VBaseFile) obj;
        // Two records that both have a null localUrl count as equal.
        if (getLocalUrl() == null) {
            if (other.getLocalUrl() != null)
                return false;
        } else if (!getLocalUrl().equals(other.getLocalUrl()))
            return false;
        return true;
    }

    @Override
    public int compareTo(VBaseFile t) {
        // A null argument returns -1, placing this record ahead of it instead of throwing.
        if (t == null) {
            return -1;
        }
        // Larger createTime sorts first: if this record has 100 and t has 200, the result is 1 and
        // this record goes after t. Names are read only on a tie, and both must then be non-null.
        if (t.getCreateTime() > getCreateTime()) {
            return 1;
        } else if (t.getCreateTime() == getCreateTime()) {
            // On equal createTime the shorter name comes first. For names of equal length, the
            // name that alone starts with "Q_" sorts ahead; otherwise the pair counts as equal.
            if (getName().length() > t.getName().length()) {
                return 1;
            } else if (getName().length() == t.getName().length()) {
                if (getName().startsWith("Q_") != t.getName().startsWith("Q_")) {
                    return getName().startsWith("Q_") ? -1 : 1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
    /**
     * 判断是否车内视频
     */
    public static boolean isRearCamFile(String name) {
    	// Upper-cases the name first, so the markers match in either case; for example "x_a.mp4"
    	// matches "_A". A name matching any one of the seven markers counts, and each match is
    	// logged at verbose level.
    	if (StringUtils.isEmpty(name)) {
			return false;
		}
		String upperName = name.toUpperCase();
		if (upperName.contains("_A")||upperName.contains("R_")||upperName.contains("U_")||upperName.contains("B_")||upperName.contains("Q_")||upperName.contains("/R/") || upperName.contains("_R")) {
			VLog.v(TAG,"this is rear cam file:" + name);
			return true;
		}
		return false;
    }

	/**
	 * Tests only for "U_", case-insensitively, so it accepts a narrower set than isRearCamFile,
	 * which also tests "U_" among its markers.
	 */
	public static boolean isRearCamResource(String remoteUrl) {
		if (StringUtils.isEmpty(remoteUrl)) {
			return false;
		}
		if (remoteUrl.toUpperCase().contains("U_")) {
			VLog.v(TAG,"this is rear cam file:" + remoteUrl);
			return true;
		}
		return false;
    }

    /**
     * 判断是否是标签文件
     */
	public static boolean isTagFile(String name) {
		// Unlike isRearCamFile this test is case-sensitive, so "_r" does not match. Any name
		// containing "_R" passes both this check and isRearCamFile.
		if (StringUtils.isEmpty(name)) {
			return false;
		}
		//U_20160919183134_R
		//20160919183134_F
		return name.contains("_F")||name.contains("_R") ;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	/**
	 * localUrl drives equals and hashCode, so changing it while the record is held in a hash-based
	 * collection leaves it filed under the old hash.
	 */
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	public String getRemoteUrl() {
		return remoteUrl;
	}
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
	public String getThumUrl() {
		return thumUrl;
	}
	public void setThumUrl(String thumUrl) {
		this.thumUrl = thumUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getFileAttr() {
		return fileAttr;
	}
	public void setFileAttr(int fileAttr) {
		this.fileAttr = fileAttr;
	}
	public boolean getIsNeedDelete() {
		return isNeedDelete;
	}
	public void setIsNeedDelete(boolean isNeedDelete) {
		this.isNeedDelete = isNeedDelete;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public long getFileCreateTime() {
		return fileCreateTime;
	}
	public void setFileCreateTime(long fileCreateTime) {
		this.fileCreateTime = fileCreateTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getAlbumsId() {
		return albumsId;
	}
	public void setAlbumsId(long albumsId) {
		this.albumsId = albumsId;
	}
	public long getCloudAlbumId() {
		return cloudAlbumId;
	}
	public void setCloudAlbumId(long cloudAlbumId) {
		this.cloudAlbumId = cloudAlbumId;
	}
	
	public int getStoryId() {
		return storyId;
	}
	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public boolean getIsNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	public boolean getIsFave() {
		return isFave;
	}
	public void setIsFave(boolean isFave) {
		this.isFave = isFave;
	}
	public boolean getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	public boolean getIsDownFinish() {
		return isDownFinish;
	}
	public void setIsDownFinish(boolean isDownFinish) {
		this.isDownFinish = isDownFinish;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Read by compareTo; changing it while the record sits in a sorted collection leaves that
	 * collection out of order.
	 */
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getMetaInfo() {
		return metaInfo;
	}
	public void setMetaInfo(String metaInfo) {
		this.metaInfo = metaInfo;
	}
	public String getCacheImgUrl() {
		return cacheImgUrl;
	}
	public void setCacheImgUrl(String cacheImgUrl) {
		this.cacheImgUrl = cacheImgUrl;
	}
	public boolean getIsCacheImgByPhone() {
		return isCacheImgByPhone;
	}
	public void setIsCacheImgByPhone(boolean isCacheImagByPhone) {
		this.isCacheImgByPhone = isCacheImagByPhone;
	}
	public boolean getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	public int getDownNum() {
		return downNum;
	}
	
	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}
	
	public int getSection() {
		return section;
	}
	public void setSection(int section) {
		this.section = section;
	}
    
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
    
	public boolean getIsHasTrack() {
		return isHasTrack;
	}
	
	public void setIsHasTrack(boolean isHasLocationTrack) {
		this.isHasTrack = isHasLocationTrack;
	}
	
	public boolean getIsAssociateFile() {
		return isAssociateFile;
	}
	
	public void setIsAssociateFile(boolean isAssociateFile) {
		this.isAssociateFile = isAssociateFile;
	}
	
	public boolean getIsUrgentFile() {
		return isUrgentFile;
	}
	public void setIsUrgentFile(boolean isUrgentFile) {
		this.isUrgentFile = isUrgentFile;
	}
	@Override
	public VBaseFile clone() {
		try {
			// Object.clone makes a shallow copy, so reference fields such as id and the strings
			// are shared with the original. On any exception the error is logged and this same
			// instance is returned rather than a copy.
			return (VBaseFile) super.clone();
		} catch (Exception ex) {
			VLog.e(TAG, ex.toString());
			return this;
		}
	}	
}
