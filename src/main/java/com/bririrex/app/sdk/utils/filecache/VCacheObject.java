/*
 * Keeps serialized Java objects on disk, one file per key inside cacheDir, using standard object
 * streams. putSerialObj writes, and getSerialObj reads back only when the stored object is of the
 * requested class. The list methods go through these two. They store a bounded ArrayList and, when
 * reading, keep only the items of the wanted type.
 */
package com.bririrex.app.sdk.utils.filecache;

import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象文件缓存: 每个键一个文件, 内容为 java 序列化的对象.
 */
public class VCacheObject {
    private static final String TAG = "VCacheObject";
    private final String cacheDir;

    public VCacheObject(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    private File getCacheFile(String key) {
        // Any character outside letters, digits, '_', '.' and '-' becomes '_', so "a/b" and "a:b"
        // map to the same file "a_b".
        return new File(cacheDir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public void putSerialObj(String key, Serializable obj) {
        // The directory is created before writing, so the first put works on a fresh install.
        FileUtils.createIfNoExists(cacheDir);
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)));
            oos.writeObject(obj);
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally {
            // The stream is closed whether or not writing failed; a failure is only logged.
            IoUtils.closeSilently(oos);
        }
    }

    /** @return 缓存的对象, 没有或类型不符时为 null */
    public Object getSerialObj(String key, Class<?> clazz) {
        File file = getCacheFile(key);
        // A missing file gives null without logging an error.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            Object obj = ois.readObject();
            // A stored object of another class also gives null, and the file is left in place.
            return clazz.isInstance(obj) ? obj : null;
        } catch (Exception e) {
            VLog.e(TAG, e);
            return null;
        } finally {
            IoUtils.closeSilently(ois);
        }
    }

    /** 保存列表的前 maxSize 项 */
    public void putSerialObjList(String key, List<? extends Serializable> list, int maxSize) {
        ArrayList<Serializable> saved = new ArrayList<Serializable>();
        if (list != null) {
            // Negative maxSize counts as 0: with maxSize 5 and 3 items all 3 are kept, and with -1
            // none are. A null list still stores an empty list, so a later read returns an empty
            // list, not null.
            saved.addAll(list.subList(0, Math.min(Math.max(maxSize, 0), list.size())));
        }
        putSerialObj(key, saved);
    }

    /** @return 缓存的列表(只含 clazz 类型的项), 没有时为 null */
    public <T> List<T> getSerialObjList(String key, Class<T> clazz) {
        // Items of other types are dropped, not cast, so a mixed list reads back shorter.
        Object obj = getSerialObj(key, List.class);
        if (obj == null) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (Object item : (List<?>) obj) {
            if (clazz.isInstance(item)) {
                result.add(clazz.cast(item));
            }
        }
        return result;
    }

    public void clearCache(String key) {
        // Deletes by absolute path of the same sanitized file name that put and get use.
        FileUtils.deleteFile(getCacheFile(key).getAbsolutePath());
    }
}
