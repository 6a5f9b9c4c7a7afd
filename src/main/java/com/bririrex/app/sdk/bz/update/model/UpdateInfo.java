/*
 * Holds one update record describing a main package and a secondary "part" package. Each package
 * has its own URL, local path, version, resume data, checksum, size, progress, error code and
 * status. Fields are public and also reachable through getters and setters, so callers can change
 * state either way. fileInvalid and isUdpateDowned tie the downloaded flags to the filesystem: a
 * package counts as downloaded only when its flag is set and its file exists, and otherwise the
 * file is deleted and its resume data is cleared. Sorting goes by updateType alone, while equality
 * and hashing go by downloadUrl alone.
 */
package com.bririrex.app.sdk.bz.update.model;

import java.io.File;

/**
 * Ordering from compareTo is independent of equals, so two records with the same updateType
 * compare as 0 even when their download URLs differ and equals returns false.
 */
public class UpdateInfo implements Comparable<UpdateInfo>{

    /**
     * id
     */
    public Long id;

    /**
     * 型号
     */
    public String model;

    /**
     * 需要下载的更新包uri
     */
    public String downloadUrl;

    /**
     * Source of the part package, the counterpart of downloadUrl; every main-package field below
     * has a matching "part" field handled by the part branches of fileInvalid and isUdpateDowned.
     */
    public String downPartLoadUrl;

    /**
     * 本地路径
     */
    public String localFilePath = "";

    /**
     * Starts as an empty string. fileInvalidPart skips building a File when this is null, but
     * isUdpateDowned with type 2 or 3 builds one from it without that check.
     */
    public String localPartFilePath = "";

    /**
     * 文件名
     */
    public String fileName;

    /**
     * File name of the part package, kept alongside fileName.
     */
    public String filePartName;

    /**
     * 版本号
     */
    public String version = "";

    /**
     * Version of the part package, defaulting to an empty string like version.
     */
    public String partVersion = "";

    /**
     * 断点ID
     */
    public String blockId;

    /**
     * Resume id for the part download; fileInvalidPart sets it to an empty string rather than
     * null.
     */
    public String blockPartId;

    /**
     * 断点已下载大小
     */
    public String blockDownSize;

    /**
     * Resume size for the part download, stored as text, not a number; fileInvalidPart resets it
     * to an empty string.
     */
    public String blockPartDownSize;

    /**
     * MD5检验码
     */
    public String md5Code = "";

    /**
     * Checksum text for the part package, defaulting to an empty string.
     */
    public String md5PartCode = "";

    /**
     * 是否已经下载成功
     */
    public boolean isDownload;

    /**
     * Set alone, this does not make isUdpateDowned(2) return true; the file at localPartFilePath
     * must also exist.
     */
    public boolean isPartDownload;

    /**
     * 文件大小
     */
    public long fileSize = 0;

    /**
     * Size of the part package, paired with fileSize.
     */
    public long partFileSize = 0;

    public long descSize = 0;

    public long descPartSize = 0;

    public long bigUpdateTime = 0;

    public long smallUpdateTime = 0;

    /**
     * 更新类型 （0：APP 1：行车记录仪 2：电子狗）
     */
    public static final int UPDATE_TYPE_APP = 0;
    public static final int UPDATE_TYPE_CAMERA = 1;
    public static final int UPDATE_TYPE_EDOG = 2;

    /**
     * Sentinel for a record whose type was never set.
     */
    public static final int UPDATE_TYPE_UNKNOW = -1;
    /**
     * Defaults to -1, so in compareTo an untyped record sorts before an app record (0), a camera
     * record (1) and an edog record (2).
     */
    public int updateType = UPDATE_TYPE_UNKNOW;

    //原因码
    public int downErrcode = 0;
    /**
     * Error code for the part download; neither invalidation method resets this or downErrcode.
     */
    public int partDownErrcode = 0;

    /**
     * 升级方式 （0：提示升级 5：必须升级 10：强制升级）
     */
    public static final int PROMPT_UPDATE = 0;
    /**
     * Levels 0, 5 and 10 leave gaps between values; no method in this class reads these constants.
     */
    public static final int MUST_UPDATE = 5;
    public static final int FORCE_UPDATE = 10;

    /**
     * 下载状态 （1：下载中 2：下载暂停 3:下载失败 4:初始化  5：下载完成）
     */
    public static final int DOWN_GOING = 1;
    public static final int DOWN_STOP = 2;
    public static final int DOWN_ERR = 3;
    public static final int DOWN_INIT = 4;
    public static final int DOWN_FINISH = 5;
    /**
     * Starts at DOWN_INIT (4). fileInvalidMain clears the flag and progress but leaves this status
     * unchanged, so callers must reset it themselves after invalidating.
     */
    public int downLoadStatus = DOWN_INIT;

    /**
     * Part-download status, also starting at DOWN_INIT; fileInvalidPart does not reset it.
     */
    public int partDownLoadStatus = DOWN_INIT;

    /**
     * Plain flag with no logic here; it is set only through the constructor, the setter or direct
     * field access.
     */
    public boolean isNeedUpdate = false;

    public String modelVersion = "";

    /**
     * 描述
     */
    public String des;
    /**
     * Localized descriptions sit beside the default des. Getters and setters for Es, Ru and De are
     * placed near the top of the class, and the others further down.
     */
    public String desEn;
    public String desFr;
    public String desCn;
    public String desCnt;
    public String desIt;
    public String desPt;
    public String desEs;
    public String desRu;

    public String desDe;

    /**
     * 分割标识
     */
    public static final String SPLIT_FLAG = ",";

    /**
     * 已下载的长度
     */
    public long curDownloadSize;

    /**
     * Part-package progress counter; fileInvalidPart sets it back to 0.
     */
    public long curPartDownloadSize;

    public int suggest;

    /**
     * Read by getShowName for every type except the app type.
     */
    public String deviceName;     //设备名字，说明这个uri是针对哪一个设备的。


    /**
     * Copied by the full constructor and exposed through accessors, but not included in toString
     * output.
     */
    public int security;

    /**
     * Returns the literal "App" only when updateType is 0. Any other value, including the unknown
     * -1, returns deviceName, which may be null.
     */
    public String getShowName(){
        if (updateType == UpdateInfo.UPDATE_TYPE_APP){
            return "App";
        }else{
            return this.deviceName;
        }
    }

    public String getDesEs() {
        return desEs;
    }

    public void setDesEs(String desEs) {
        this.desEs = desEs;
    }

    public String getDesRu() {
        return desRu;
    }

    public void setDesRu(String desRu) {
        this.desRu = desRu;
    }

    public String getDesDe() {
        return desDe;
    }

    public void setDesDe(String desDe) {
        this.desDe = desDe;
    }

    /**
     * 删除已下载的升级文件并清空断点信息
     * @param type 1：主包 2：分包 其他：全部
     */
    public void fileInvalid(int type){
        // Type 1 clears only the main package and type 2 only the part package. Any other value,
        // for example 0 or 3, clears both, main first.
        if(type == 1){
            fileInvalidMain();
        }else if(type == 2){
            fileInvalidPart();
        }else{
            fileInvalidMain();
            fileInvalidPart();
        }
    }

    /**
     * Clears resume data before deleting the file, then drops the flag and progress. The boolean
     * result of delete is ignored, so a file that fails to delete still leaves the record marked
     * as not downloaded. A null localFilePath makes the File constructor throw
     * NullPointerException.
     */
    private void fileInvalidMain(){
        blockId = "";
        blockDownSize = "";
        File oldFile = new File(localFilePath);
        if (oldFile.exists()) {
            oldFile.delete();
        }
        isDownload = false;
        curDownloadSize = 0;
    }

    /**
     * Same steps as fileInvalidMain for the part package, except that a null path skips deletion
     * instead of reaching the File constructor.
     */
    private void fileInvalidPart(){
        blockPartId = "";
        blockPartDownSize = "";
        File oldPartFile = null;
        if (localPartFilePath != null){
            oldPartFile = new File(localPartFilePath);
        }
        if (oldPartFile != null && oldPartFile.exists()){
            oldPartFile.delete();
        }
        isPartDownload = false;
        curPartDownloadSize = 0;
    }

    /**
     * Type 1 checks main, 2 checks part and 3 checks both. Any other type returns false without
     * touching state. A false result for types 1 to 3 also deletes the affected files and clears
     * their resume data. For example, type 3 with the main package finished but the part file
     * missing calls fileInvalid(0), which removes the finished main file too.
     */
    public boolean isUdpateDowned(int type){
        if(type == 1){
            if (isDownload && new File(localFilePath).exists()){
                return true;
            }
            fileInvalidMain();
        }else if(type == 2){
            // Both the flag and an existing file are required; a file left on disk with the flag
            // false still gets deleted by fileInvalidPart.
            if (isPartDownload && new File(localPartFilePath).exists()){
                return true;
            }
            fileInvalidPart();
        }else if(type == 3){
            // The check short-circuits left to right, so the part file is only stat'ed when the
            // main package passes.
            if (isDownload && new File(localFilePath).exists()
                    && isPartDownload && new File(localPartFilePath).exists()){
                return true;
            }
            fileInvalid(0);
        }
        return false;
    }

    /**
     * Keeps the field defaults: empty strings for paths, versions and checksums, DOWN_INIT for
     * both statuses and -1 for updateType.
     */
    public UpdateInfo(){

    }

    /**
     * Assigns every argument straight to its field. Passing null here replaces the empty-string
     * defaults, which matters for localFilePath because fileInvalidMain builds a File from it
     * without a null check.
     */
    public UpdateInfo(Long id, String model, String downloadUrl, String downPartLoadUrl, String localFilePath, String localPartFilePath,
                   String fileName, String filePartName, String version, String partVersion, String blockId, String blockPartId, String blockDownSize,
                   String blockPartDownSize, String md5Code, String md5PartCode, boolean isDownload, boolean isPartDownload, long fileSize, long partFileSize,
                   long descSize, long descPartSize, long bigUpdateTime, long smallUpdateTime, int updateType, String des, String desEn, String desFr,
                   String desCn, String desCnt, String desIt, String desPt, String desEs, String desRu, String desDe, long curDownloadSize, long curPartDownloadSize,
                   int downErrcode, int partDownErrcode, int downLoadStatus, int partDownLoadStatus, boolean isNeedUpdate, String modelVersion, int suggest,
                   String deviceName, int security) {

        this.id = id;
        this.model = model;
        this.downloadUrl = downloadUrl;
        this.downPartLoadUrl = downPartLoadUrl;
        this.localFilePath = localFilePath;
        this.localPartFilePath = localPartFilePath;
        this.fileName = fileName;
        this.filePartName = filePartName;
        this.version = version;
        this.partVersion = partVersion;
        this.blockId = blockId;
        this.blockPartId = blockPartId;
        this.blockDownSize = blockDownSize;
        this.blockPartDownSize = blockPartDownSize;
        this.md5Code = md5Code;
        this.md5PartCode = md5PartCode;
        this.isDownload = isDownload;
        this.isPartDownload = isPartDownload;
        this.fileSize = fileSize;
        this.partFileSize = partFileSize;
        this.descSize = descSize;
        this.descPartSize = descPartSize;
        this.bigUpdateTime = bigUpdateTime;
        this.smallUpdateTime = smallUpdateTime;
        this.updateType = updateType;
        this.des = des;
        this.desEn = desEn;
        this.desFr = desFr;
        this.desCn = desCn;
        this.desCnt = desCnt;
        this.desIt = desIt;
        this.desPt = desPt;
        this.desEs = desEs;
        this.desRu = desRu;
        this.desDe = desDe;
        this.curDownloadSize = curDownloadSize;
        this.curPartDownloadSize = curPartDownloadSize;
        this.downErrcode = downErrcode;
        this.partDownErrcode = partDownErrcode;
        this.downLoadStatus = downLoadStatus;
        this.partDownLoadStatus = partDownLoadStatus;
        this.isNeedUpdate = isNeedUpdate;
        this.modelVersion = modelVersion;
        this.suggest = suggest;
        this.deviceName = deviceName;
        this.security = security;
    }

    /**
     * Compares only updateType. For example, type 2 against type 1 returns 1, and two records of
     * type 1 return 0 regardless of their other fields.
     */
    @Override
    public int compareTo(UpdateInfo updateInfo) {
        if(updateType > updateInfo.updateType){
            return 1;
        }
        if(updateType < updateInfo.updateType){
            return -1;
        }
        return 0;
    }

    /**
     * Identity and class are checked first. After that only downloadUrl decides, so two records
     * with null URLs are equal, and a null URL never equals a non-null one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpdateInfo that = (UpdateInfo) o;
        if (downloadUrl != null) {
            return downloadUrl.equals(that.downloadUrl);
        } else {
            return that.downloadUrl == null;
        }
    }

    /**
     * Uses the same single field as equals, with 0 for a null URL, so equal records always share a
     * hash.
     */
    @Override
    public int hashCode() {
        return downloadUrl != null ? downloadUrl.hashCode() : 0;
    }

    /**
     * Lists most fields for logging, but not security.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "id=" + id +
                ", model='" + model +
                ", deviceName='" + deviceName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downPartLoadUrl='" + downPartLoadUrl + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", localPartFilePath='" + localPartFilePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePartName='" + filePartName + '\'' +
                ", version='" + version + '\'' +
                ", partVersion='" + partVersion + '\'' +
                ", blockId='" + blockId + '\'' +
                ", blockPartId='" + blockPartId + '\'' +
                ", blockDownSize='" + blockDownSize + '\'' +
                ", blockPartDownSize='" + blockPartDownSize + '\'' +
                ", md5Code='" + md5Code + '\'' +
                ", md5PartCode='" + md5PartCode + '\'' +
                ", isDownload=" + isDownload +
                ", isPartDownload=" + isPartDownload +
                ", fileSize=" + fileSize +
                ", partFileSize=" + partFileSize +
                ", descSize=" + descSize +
                ", descPartSize=" + descPartSize +
                ", bigUpdateTime=" + bigUpdateTime +
                ", smallUpdateTime=" + smallUpdateTime +
                ", updateType=" + updateType +
                ", des='" + des + '\'' +
                ", desEn='" + desEn + '\'' +
                ", desFr='" + desFr + '\'' +
                ", desCn='" + desCn + '\'' +
                ", desCnt='" + desCnt + '\'' +
                ", desIt='" + desIt + '\'' +
                ", desPt='" + desPt + '\'' +
                ", desEs='" + desEs + '\'' +
                ", desRu='" + desRu + '\'' +
                ", desDe='" + desDe + '\'' +
                ", curDownloadSize=" + curDownloadSize +
                ", curPartDownloadSize=" + curPartDownloadSize +
                ", downErrcode=" + downErrcode +
                ", partDownErrcode=" + partDownErrcode +
                ", downLoadStatus=" + downLoadStatus +
                ", partDownLoadStatus=" + partDownLoadStatus +
                ", isNeedUpdate=" + isNeedUpdate +
                ", modelVersion='" + modelVersion + '\'' +
                ", suggest=" + suggest +
                '}';
    }

    public Long getId() {
        return id;
    }

    /**
     * Overloads the Long setter at the bottom of the class; a primitive argument resolves here and
     * is autoboxed into the Long field.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownPartLoadUrl() {
        return downPartLoadUrl;
    }

    public void setDownPartLoadUrl(String downPartLoadUrl) {
        this.downPartLoadUrl = downPartLoadUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalPartFilePath() {
        return localPartFilePath;
    }

    public void setLocalPartFilePath(String localPartFilePath) {
        this.localPartFilePath = localPartFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePartName() {
        return filePartName;
    }

    public void setFilePartName(String filePartName) {
        this.filePartName = filePartName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPartVersion() {
        return partVersion;
    }

    public void setPartVersion(String partVersion) {
        this.partVersion = partVersion;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockPartId() {
        return blockPartId;
    }

    public void setBlockPartId(String blockPartId) {
        this.blockPartId = blockPartId;
    }

    public String getBlockDownSize() {
        return blockDownSize;
    }

    public void setBlockDownSize(String blockDownSize) {
        this.blockDownSize = blockDownSize;
    }

    public String getBlockPartDownSize() {
        return blockPartDownSize;
    }

    public void setBlockPartDownSize(String blockPartDownSize) {
        this.blockPartDownSize = blockPartDownSize;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public String getMd5PartCode() {
        return md5PartCode;
    }

    public void setMd5PartCode(String md5PartCode) {
        this.md5PartCode = md5PartCode;
    }

    /**
     * Returns the raw flag without checking the file; use isUdpateDowned when the file on disk
     * must agree.
     */
    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Raw part flag, likewise unchecked against localPartFilePath.
     */
    public boolean getIsPartDownload() {
        return isPartDownload;
    }

    public void setIsPartDownload(boolean isPartDownload) {
        this.isPartDownload = isPartDownload;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getPartFileSize() {
        return partFileSize;
    }

    public void setPartFileSize(long partFileSize) {
        this.partFileSize = partFileSize;
    }

    public long getDescSize() {
        return descSize;
    }

    public void setDescSize(long descSize) {
        this.descSize = descSize;
    }

    public long getDescPartSize() {
        return descPartSize;
    }

    public void setDescPartSize(long descPartSize) {
        this.descPartSize = descPartSize;
    }

    public long getBigUpdateTime() {
        return bigUpdateTime;
    }

    public void setBigUpdateTime(long bigUpdateTime) {
        this.bigUpdateTime = bigUpdateTime;
    }

    public long getSmallUpdateTime() {
        return smallUpdateTime;
    }

    public void setSmallUpdateTime(long smallUpdateTime) {
        this.smallUpdateTime = smallUpdateTime;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDesEn() {
        return desEn;
    }

    public void setDesEn(String desEn) {
        this.desEn = desEn;
    }

    public String getDesFr() {
        return desFr;
    }

    public void setDesFr(String desFr) {
        this.desFr = desFr;
    }

    public String getDesCn() {
        return desCn;
    }

    public void setDesCn(String desCn) {
        this.desCn = desCn;
    }

    public String getDesCnt() {
        return desCnt;
    }

    public void setDesCnt(String desCnt) {
        this.desCnt = desCnt;
    }

    public String getDesIt() {
        return desIt;
    }

    public void setDesIt(String desIt) {
        this.desIt = desIt;
    }

    public String getDesPt() {
        return desPt;
    }

    public void setDesPt(String desPt) {
        this.desPt = desPt;
    }

    /**
     * Bytes recorded so far for the main package; fileInvalidMain resets this to 0.
     */
    public long getCurDownloadSize() {
        return curDownloadSize;
    }

    public void setCurDownloadSize(long curDownloadSize) {
        this.curDownloadSize = curDownloadSize;
    }

    public long getCurPartDownloadSize() {
        return curPartDownloadSize;
    }

    public void setCurPartDownloadSize(long curPartDownloadSize) {
        this.curPartDownloadSize = curPartDownloadSize;
    }

    public int getDownErrcode() {
        return downErrcode;
    }

    public void setDownErrcode(int downErrcode) {
        this.downErrcode = downErrcode;
    }

    public int getPartDownErrcode() {
        return partDownErrcode;
    }

    public void setPartDownErrcode(int partDownErrcode) {
        this.partDownErrcode = partDownErrcode;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    /**
     * Accepts any int; nothing restricts it to the DOWN_* constants.
     */
    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getPartDownLoadStatus() {
        return partDownLoadStatus;
    }

    /**
     * Part counterpart of setDownLoadStatus, equally unchecked.
     */
    public void setPartDownLoadStatus(int partDownLoadStatus) {
        this.partDownLoadStatus = partDownLoadStatus;
    }

    public boolean getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Changing this changes what getShowName returns for non-app records.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Unlike setId(long), this accepts null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getSecurity() {
        return security;
    }

    /**
     * Stores the value unchecked; toString does not print it.
     */
    public void setSecurity(int security) {
        this.security = security;
    }
}
