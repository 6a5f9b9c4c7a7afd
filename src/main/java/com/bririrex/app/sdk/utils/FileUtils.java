/*
 * Path-string and file helpers built on the inherited video FileUtils. They cover directory
 * creation and checks, splitting names and extensions on '/', recursive size totals with readable
 * formatting, copying, and flat zip packing. copyFile and zipFiles log errors instead of throwing,
 * so callers learn of a failure only by checking the result file.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具. deleteFile, DeleteFolder 和 getFileNameNoEx 沿用 utils.video.FileUtils.
 */
public class FileUtils extends com.bririrex.app.sdk.utils.video.FileUtils {
    private static final String TAG = "FileUtils";

    /** 目录不存在时创建; @return 目录是否存在 */
    public static boolean createIfNoExists(String dir) {
        File file = new File(dir);
        // True if the path is already a directory or mkdirs succeeds; a regular file at that path
        // makes it false.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean isWriteable(String dir) {
        File file = new File(dir);
        return file.exists() && file.canWrite();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** @return 路径最后一段(带扩展名) */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no '/', lastIndexOf returns -1 and the whole string is returned. "/a/b.mp4" gives
        // "b.mp4", and "b.mp4" stays "b.mp4".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** @return 路径最后一段(不带扩展名) */
    public static String getUrlFileName(String path) {
        return getFileNameNoEx(getFileName(path));
    }

    /** @return 扩展名(不带点), 没有时为 "" */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // The dot must come after the last '/', so "/dir.v1/file" has no extension, while
        // "a.tar.gz" gives "gz".
        return dot > -1 && dot > name.lastIndexOf('/') ? name.substring(dot + 1) : "";
    }

    /** @return 文件所在目录(带结尾的 "/") */
    public static String getFileUrlNoName(String path) {
        // path must not be null. "/a/b.mp4" gives "/a/", and a bare name gives "".
        int idx = path.lastIndexOf('/');
        return idx > -1 ? path.substring(0, idx + 1) : "";
    }

    /** @return 文件大小, 目录时为其下所有文件之和 */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds 0 to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** @return 可读的大小, 如 "1.5MB" */
    public static String showFileSize(long size) {
        // The #.## pattern shows up to two decimals and drops trailing zeros: 1536 gives "1.5KB",
        // 1048576 gives "1MB" and 1023 gives "1023B".
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /** 复制文件, 覆盖已有的目标; 失败只记日志 */
    public static void copyFile(String src, String dst) {
        InputStream is = null;
        OutputStream os = null;
        try {
            File dstFile = new File(dst);
            // Parent directories are created first so that copying into a new folder works. The
            // mkdirs result is not checked; any failure surfaces when the output stream is opened,
            // and FileOutputStream truncates an existing target.
            if (dstFile.getParentFile() != null) {
                dstFile.getParentFile().mkdirs();
            }
            is = new FileInputStream(src);
            os = new FileOutputStream(dstFile);
            IoUtils.copy(is, os);
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
        }
    }

    /**
     * 把文件打成zip. java.util.zip 不能加密, password 不会用上.
     */
    public static void zipFiles(List<File> files, File zip, String password) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zip));
            for (File file : files) {
                // Directories and missing paths are skipped, so a list that holds only those
                // yields an empty archive.
                if (!file.isFile()) {
                    continue;
                }
                // Entries use only the file name. Two same-named files from different folders make
                // putNextEntry throw a duplicate-entry ZipException, which lands in the catch.
                zos.putNextEntry(new ZipEntry(file.getName()));
                InputStream is = new FileInputStream(file);
                try {
                    IoUtils.copy(is, zos);
                } finally {
                    IoUtils.closeSilently(is);
                }
                zos.closeEntry();
            }
            zos.close();
        } catch (Exception e) {
            VLog.e(TAG, e);
            // Closed before the delete so the handle on the partial archive is released; the later
            // close in finally then goes through closeSilently.
            IoUtils.closeSilently(zos);
            if (zip != null) {
                zip.delete();
            }
        } finally {
            IoUtils.closeSilently(zos);
        }
    }
}
