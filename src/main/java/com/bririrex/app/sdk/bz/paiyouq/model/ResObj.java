/*
 * Describes one resource record: its local, remote, cloud and H265 paths, quality code,
 * compression flag, timing, dimensions and GPS position. It can be passed between components as a
 * Parcelable, stored through Java serialization, or copied with clone. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order with the same types,
 * because a Parcel holds values by position only. toString prints only part of the fields, for
 * logging.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.utils.VLog;

import java.io.Serializable;

/**
 * 
 * 资源描述类<br>
 */
public class ResObj implements Parcelable, Serializable, Cloneable{
    /**
     * A fixed value keeps earlier serialized instances readable after compatible field changes;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1568613400197728872L;
    /**资源默认质量*/
    public static final int QUALITY_DEFUALT = 0;
    /**资源低清晰度质量*/
    public static final int QUALITY_LOW = 1;
    /**资源中间清晰度质量*/
    public static final int QUALITY_MID = 2;
    /**资源高清晰度质量*/
    public static final int QUALITY_HD = 3;
    /**资源超高清晰度质量*/
    public static final int QUALITY_UHD = 4;
    /**1296P*/
    public static final int QUALITY_1296P = 5;
    /**1600P*/
    public static final int QUALITY_1600P = 6;
    /**2160P*/
    public static final int QUALITY_2160P = 7;
    
    /**
     * These resolution labels are strings and are separate from the int QUALITY_* codes; nothing
     * in this class converts between them.
     */
    public static final String RESOLUTION_MID = "720P";
    public static final String RESOLUTION_HD = "1080P";
    public static final String RESOLUTION_UHD = "1440P";
    
    /**
     * Defaults to -1 until a real id is assigned; a parcel round trip keeps whatever value was
     * written.
     */
    public long id = -1;
    public String remotePath;
    // 远程h265视频路径
    public String remotePathH265;
    public String localPath;
    public String name;
    public int type;
    /**
     * The QUALITY_* constants define codes 0 to 7, but this field is not checked against them.
     */
    public int quality;// 清晰度
    /**
     * Defaults to true. In a parcel it is stored as 1 or 0.
     */
    public boolean isCompressed = true;// 是否已压缩
    public String location;
    public long createTime;
    public String des;
    public String averageColor;// 平均颜色值
    public String thumbPath;
    public long duration;// 时长
    public double latitude ;// 纬度
    public double longitude ;// 经度
    /**
     * Defaults to 0; it travels through the parcel as an int next to createTime.
     */
    public int gpsType = 0;

    // 是否为H265视频
    public boolean isH265Video;

    /**
     * 云端资源路径
     */
    public String resourcePath;

    //服务端返回的远程路径
    public String resourcePathLocal;

    /**事件发生时间*/
    public long occurrenceTime;
    /**模板类型*/
    public int templateType;
    public int srInfo;
    /**宽*/
    public String resWidth;
    /**高*/
    public String resHeight;

    /**
     * The flags argument is ignored. Swapping two writeString calls swaps those values on the
     * reading side. Swapping a writeLong with a writeInt shifts every later read, so each change
     * here needs the matching change in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // resourcePathLocal, isH265Video, resWidth and resHeight are written last.
        dest.writeLong(id);
        dest.writeString(remotePath);
        dest.writeString(remotePathH265);
        dest.writeString(localPath);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(location);
        dest.writeString(des);
        dest.writeLong(createTime);
        dest.writeInt(gpsType);
        dest.writeString(thumbPath);
        dest.writeLong(duration);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(averageColor);
        dest.writeInt(quality);
        // Booleans are written as 1 or 0, and createFromParcel treats any value other than 1 as
        // false.
        dest.writeInt(isCompressed?1:0);
        dest.writeString(resourcePath);
        dest.writeLong(occurrenceTime);
        dest.writeInt(templateType);
        dest.writeInt(srInfo);
        dest.writeString(resourcePathLocal);
        dest.writeInt(isH265Video?1:0);
        dest.writeString(resWidth);
        dest.writeString(resHeight);
    }

    public static final Parcelable.Creator<ResObj> CREATOR = new Creator<ResObj>() {
        @Override
        public ResObj createFromParcel(Parcel source) {
            // The default constructor runs first, so the field defaults (id -1, isCompressed true)
            // apply until each read below overwrites them.
            ResObj obj = new ResObj();
            obj.id = source.readLong();
            obj.remotePath = source.readString();
            obj.remotePathH265 = source.readString();
            obj.localPath = source.readString();
            obj.name = source.readString();
            obj.type = source.readInt();
            obj.location = source.readString();
            obj.des = source.readString();
            obj.createTime=source.readLong();
            obj.gpsType = source.readInt();
            obj.thumbPath = source.readString();
            obj.duration = source.readLong();
            obj.latitude = source.readDouble();
            obj.longitude = source.readDouble();
            obj.averageColor=source.readString();
            obj.quality=source.readInt();
            // Must read the int written from isCompressed at the same position in writeToParcel.
            obj.isCompressed=source.readInt()==1;
            obj.resourcePath = source.readString();
            obj.occurrenceTime = source.readLong();
            obj.templateType = source.readInt();
            obj.srInfo = source.readInt();
            obj.resourcePathLocal = source.readString();
            obj.isH265Video = source.readInt()==1;
            obj.resWidth = source.readString();
            obj.resHeight = source.readString();
            return obj;
        }

        @Override
        public ResObj[] newArray(int size) {
            // The array holds only nulls; the framework fills it with createFromParcel results.
            return new ResObj[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Object.clone makes a shallow field copy. The fields are primitives and Strings, so assigning
     * to the copy does not change the original. If cloning throws, the error is logged and the
     * same instance is returned, so changes to the result then do change the original.
     */
    public ResObj clone() {
        ResObj obj = null;
        try {
            obj = (ResObj) super.clone();
        } catch (Exception e) {
            VLog.e("ResObj.clone()" ,e);
        }
        if (obj == null)
            return this;
        return obj;
    }

    @Override
    public String toString() {
        // Leaves out remotePathH265, resourcePath, occurrenceTime, templateType, srInfo,
        // isH265Video and the width and height, so these never show in logs.
        return "ResObj{" +
                "id=" + id +
                ", remotePath='" + remotePath +
                ", resourcePathLocal='" + resourcePathLocal + '\'' +
                ", averageColor='" + averageColor + '\'' +
                ", localPath='" + localPath + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", quality=" + quality +
                ", isCompressed=" + isCompressed +
                ", location='" + location + '\'' +
                ", createTime=" + createTime +
                ", des='" + des + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", duration=" + duration +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gpsType=" + gpsType +
                '}';
    }
}
