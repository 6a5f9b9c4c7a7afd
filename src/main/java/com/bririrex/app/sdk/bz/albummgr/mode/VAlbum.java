/*
 * Album record whose equality depends only on devName, plus a static registry that maps devices
 * and file paths to album ids. putAlbum fills the registry and remembers the album named "other"
 * as the fallback. getIdByDevice matches a device's short MAC, and getIdByPath matches a file's
 * parent folder name. When nothing matches they fall back to the "other" album and then to
 * NUKNOWN_ID, except that getIdByPath can instead obtain a new album from AppLib's localResMgr.
 * Because the registry is static, every caller in the process shares it.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import android.text.TextUtils;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;

import java.util.HashSet;

public class VAlbum {
    private static final String TAG = "VAlbum";
    /**
     * Membership uses the equals and hashCode below, so the set holds at most one album per
     * devName.
     */
    private static HashSet<VAlbum> albums = new HashSet<>();
    private static VAlbum otherAlbum;

	public static void putAlbum(VAlbum album) {
	    if(album == null){
	        return;
        }
	    if("other".equals(album.devName)){
            otherAlbum = album;
        }
		// HashSet.add keeps an existing equal element, so the old entry is removed first; this
		// stores the new object, with its current id and name.
		albums.remove(album);
		albums.add(album);
	}

    public static long getOtherId() {
        if (otherAlbum != null) {
            return otherAlbum.id;
        }

        return NUKNOWN_ID;
    }

	/**
	 * Removes colons and keeps the first and last four characters, so "AA:BB:CC:DD:EE:FF" becomes
	 * "AABBEEFF"; null, empty or four-character input gives "other", the devName of the fallback
	 * album.
	 */
	public static String ShortMac(String mac) {
	    String result = "other";
		if (!TextUtils.isEmpty(mac) && mac.length() > 4) {
			if (mac.contains(":")) {
				mac = mac.replace(":", "");
			}
			result = mac.substring(0, 4) + mac.substring(mac.length() - 4);
		}
		
		return result;
	}

    public static String ShortMac(Device dev){
        if( dev == null ){
            return null;
        }

        return ShortMac(dev.macAddr);
    }

    public static boolean isContain(String devName) {
        if (devName == null) {
            return false;
        }
        for (VAlbum album : albums) {
            if (album == null || !album.devName.equals(devName)) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Checks the id of every registered album; when isMain is false, a match on the "other"
     * album's id also counts.
     */
    public static boolean isContain(long albumId, boolean isMain) {
        for (VAlbum album : albums) {
            if (album.id == albumId) {
                return true;
            }
        }
        if (!isMain && otherAlbum != null) {
            return otherAlbum.id == albumId;
        }

        return false;
    }

    public static boolean isMainAlbumName(String dir, String macShort) {
        // Always false, so getIdByPath matches only on an exact devName.
        return false;
    }

    /**
     * The album whose devName is the device's short MAC, or null when none is registered
     * (unlike getIdByDevice, there is no fallback to "other").
     */
    public static VAlbum getAlbum(Device dev) {
        if (dev != null) {
            for (VAlbum album : albums) {
                if (album != null && VAlbum.ShortMac(dev).equals(album.devName)) {
                    return album;
                }
            }
        }
        return null;
    }

    public static long getIdByDevice(Device dev){
	    if( dev != null ){
            for (VAlbum album : albums) {
                if (album == null) {
                    continue;
                }
                // ShortMac gives "other" for a device whose MAC is missing or short, so such a
                // device matches the "other" album here.
                if (!VAlbum.ShortMac(dev).equals(album.devName)) {
                    continue;
                }
                return album.id;
            }
        }

        // 找不到对应相册则归为其他
        if (otherAlbum != null) {
            return otherAlbum.id;
        }

        return NUKNOWN_ID;
    }

    public static long getIdByPath(String path) {
        if (path != null) {
            String[] str = path.split("/");
            if (str.length > 2) {
                // The parent folder is the second-to-last segment:
                // "/sdcard/DCIM/cam.AABBEEFF/a.mp4" gives "cam.AABBEEFF", and the loop then trims
                // it after the last dot to "AABBEEFF".
                String folderName = str[str.length - 2];
                if (folderName.length() > 0) {
                    for (VAlbum album : albums) {
                        if (album == null) {
                            continue;
                        }
                        if (folderName.contains(".")) {
                            folderName = folderName.substring(folderName.lastIndexOf(".") + 1);
                        }
                        if (!folderName.equals(album.devName) && !isMainAlbumName(folderName, album.devName)) {
                            continue;
                        }
                        return album.id;
                    }

                    // 找不到对应相册则新建
                    return AppLib.getInstance().localResMgr.initAlbum(folderName, folderName).id;
                }
            }
        }

        // 找不到对应相册则归为其他
        if (otherAlbum != null) {
            return otherAlbum.id;
        }

        return NUKNOWN_ID;
    }

	/**
	 * Sentinel returned when no album matched and no "other" album is registered.
	 */
	public final static Long NUKNOWN_ID = -1000L;
	public Long id;

	public String name;
	
	public String devName;

	public long createTime;
	
	public VAlbum(Long id, String name, String devName, long createTime) {
		this.id = id;
		this.name = name;
		this.devName = devName;
		this.createTime = createTime;
	}
	
	public VAlbum() {
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only devName feeds the hash, which matches equals, so albums that differ only in id,
		// name or createTime compare equal.
		result = prime * result + ((devName == null) ? 0 : devName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VAlbum other = (VAlbum) obj;
		if (devName == null) {
			if (other.devName != null)
				return false;
		} else if (!devName.equals(other.devName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "VAlbum [id=" + id + ", name=" + name + ", devName=" + devName + ", createTime=" + createTime + "]";
	}

	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDevName() {
		return this.devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public long getCreateTime() {
		return this.createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}	
}
