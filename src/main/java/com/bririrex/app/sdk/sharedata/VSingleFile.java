/*
 * Manages a cache subfolder in which each SFKey owns the files whose names begin with its enum
 * name plus "---". checkFolder must run first: it sets the static folderPath that isMine,
 * cleanFolder and getSingle all read, and creates that folder. getSingle lists the files for one
 * key and wraps them in an SFResult, which names the target file (key prefix plus extension) and
 * can delete the others. cleanFolder prunes the folder so that at most one file, the newest, is
 * kept per key.
 */
package com.bririrex.app.sdk.sharedata;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 进行单文件管理业务
 **/
public class VSingleFile {
    /**
     * 下面会根据key进行命名
     */
    private static final String FOLDER_NAME = "single/";
    /**
     * getName appends this to each enum name, so snapshot_drive_score gets the prefix
     * "snapshot_drive_score---".
     */
    private static final String KEY_SPLIT   = "---";
    private static String folderPath;

    public static void checkFolder() {
        folderPath = StorageMgr.CACHE_TEMP_CACHE + FOLDER_NAME;
        FileUtils.createIfNoExists(folderPath);
    }

    public static boolean isMine(File file) {
        try {
            if (file == null || !file.exists()) {
                return false;
            }
            // The name is URL-decoded as UTF-8 before the prefix match; a decoding error is caught
            // below and yields false.
            String fileName = URLDecoder.decode(file.getName(), "UTF-8");
            boolean retain = false;
            for (SFKey sf : SFKey.values()) {
                if (fileName.startsWith(sf.getName())) {
                    retain = true;
                    break;
                }
            }
            if (!retain) {
                return false;
            }
            // A matching prefix is not enough, the file must sit directly in the managed folder;
            // File.equals compares path names, so the same folder reached by a different path
            // string does not match.
            if (new File(folderPath).equals(file.getParentFile())) {
                return true;
            }
        } catch (Exception e) {
            VLog.e("VSingleFile.isMine", e);
        }
        return false;
    }

    public static boolean isMine(String filePath) {
        return isMine(new File(filePath));
    }

    /**
     * 清理文件夹，只保留对应键的最新文件
     * @param deleteAll 删除所有文件
     */
    public static void cleanFolder(boolean deleteAll) {
        // deleteAll wipes the folder with everything in it, then recreates it empty so later calls
        // still find it.
        if (deleteAll) {
            FileUtils.DeleteFolder(folderPath, null);
            FileUtils.createIfNoExists(folderPath);
            return;
        }
        File[] cacheFiles = new File(folderPath).listFiles();
        if (cacheFiles == null || cacheFiles.length == 0) {
            return;
        }
        Map<String, File> fileMap = new HashMap<>();
        Set<String> keySet = new HashSet<>();
        for (SFKey sf : SFKey.values()) {
            keySet.add(sf.getName());
        }
        // Subdirectories are deleted whole; regular files matching no key are deleted; for a key,
        // fileMap holds the newest file seen so far and the older one is deleted. Example:
        // score---a modified at 100 and then score---b at 200 leaves only score---b.
        for (File file : cacheFiles) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                for (String key : keySet) {
                    if (fileName.startsWith(key)) {
                        File temp = fileMap.get(key);
                        if (temp != null) {
                            // On equal timestamps the else branch runs, so the file seen earlier
                            // is deleted and the later one kept.
                            if (temp.lastModified() > file.lastModified()) {
                                file.delete();
                            } else {
                                temp.delete();
                                fileMap.put(key, file);
                            }
                        } else {
                            fileMap.put(key, file);
                        }
                        // Nulling fileName marks that a key matched, so the check below does not
                        // delete this file.
                        fileName = null;
                        break;
                    }
                }
                if (fileName != null) {
                    file.delete();
                }
            } else {
                FileUtils.DeleteFolder(file.getAbsolutePath(), null);
            }
        }
    }

    /**
     * 按key取文件结果,包含已有的历史文件和目标文件
     */
    public static SFResult getSingle(final SFKey key, String fileExt) {
        // list returns bare names rather than paths, or null if the folder cannot be listed;
        // delHistorys handles a null or empty array.
        String[] results = new File(folderPath).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(key.getName());
            }
        });
        // The target name is prefix plus extension, so thumb_temp_video with ".jpg" gives
        // "thumb_temp_video---.jpg".
        return new SFResult(folderPath, results, key.getName() + fileExt);
    }

    public static class SFResult {
        public final String parentPath;
        public final String[] historys;
        public final String target;
        public final String targetPath;

        private SFResult(String parentPath, String[] historys, String target) {
            this.parentPath = parentPath;
            this.historys = historys;
            this.target = target;
            // Plain concatenation works because folderPath ends with "/" from FOLDER_NAME.
            this.targetPath = parentPath + target;
        }

        public void delHistorys(boolean delTarget) {
            if (historys == null || historys.length == 0) {
                return;
            }
            for (String history : historys) {
                // With delTarget false, the one history equal to target is kept and every other
                // file for the key is deleted.
                if (delTarget || !target.equals(history)) {
                    new File(parentPath + history).delete();
                }
            }
        }

        public boolean isTargetExist() {
            return new File(targetPath).exists();
        }

    }

    public enum SFKey {
        snapshot_drive_score, snapshot_drive_track, thumb_temp_video;

        private String mKey;

        public String getName() {
            // The prefix is built on first call and cached in the enum constant.
            if (mKey == null) {
                mKey = name() + KEY_SPLIT;
            }
            return mKey;
        }
    }



}
