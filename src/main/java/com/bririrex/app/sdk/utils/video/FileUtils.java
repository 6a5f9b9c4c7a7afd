/*
 * Deletes single files and whole directory trees; a tree delete can keep children whose full name,
 * or name without extension, is in an exclude list. DeleteFolder treats a missing path as success
 * and otherwise hands off to the recursive deleteDirectory, which uses getFileNameNoEx for the
 * name matching.
 */
package com.bririrex.app.sdk.utils.video;

import java.io.File;

public class FileUtils {

    /**
     * 删除单个文件 
     *
     * @param filePath
     *            被删除文件的文件名
     * @return 文件不存在或删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        if(filePath == null)
            return true;
        File file = new File(filePath);
        // A directory path or a missing file returns true and nothing is changed.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return true;
    }
    
    /**
     * 删除文件夹
     * @param folder 被删除文件夹的文件夹名
     * @return 文件夹删除成功返回true，否则返回false
     */
    public static boolean DeleteFolder(String folder, String[] excludeFileNames) {
        boolean flag = false;
        File file = new File(folder);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 true
            return true;
        } else {
            flag = deleteDirectory(folder, excludeFileNames);
           return flag;
        }
    }
    
    /**
     * 删除目录（文件夹）以及目录下的文件
     * @param sPath 被删除目录的文件路径
     * @param excludeFileNames   被排除文件的文件名  ,"test.text"
     * @return  目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String sPath, String[] excludeFileNames) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // Adds a trailing separator so that a path like "a/b" and one like "a/b/" are handled
            // the same way.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            // A path that exists but is a file, not a directory, gives false here.
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                //删除子文件,判断是否需要排除
                File childFile = files[i];
                boolean isExclude = false;
                if(excludeFileNames != null){
                    String fileName = childFile.getName();
                    // For "clip.mp4" an exclude entry of either "clip.mp4" or "clip" keeps the
                    // file.
                    String fileNameNoEx = getFileNameNoEx(fileName);
                    FOR:
                        for(String item : excludeFileNames){
                            if(fileName.equals(item) || fileNameNoEx.equals(item)){
                                isExclude = true;
                                break FOR;
                            }
                        }
                }
                // A kept child leaves the directory non-empty, so deleting the directory itself
                // afterwards returns false.
                if(isExclude){
                    continue;
                }
                if(childFile.isFile()){
                    flag = childFile.delete();
                }else { //删除子目录
                    // Recurses with the same exclude list, so excluded names are kept at every
                    // depth.
                    flag = deleteDirectory(childFile.getAbsolutePath(), excludeFileNames);
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
    public static String getFileNameNoEx(String filename) {   
        if ((filename != null) && (filename.length() > 0)) {   
        int dot = filename.lastIndexOf('.');   
            // Cuts at the last dot: "a.tar.gz" gives "a.tar" and ".hidden" gives an empty string;
            // a name with no dot, null or an empty name is returned unchanged.
            if ((dot >-1) && (dot < (filename.length()))) {   
                return filename.substring(0, dot);   
            }   
        }   
        return filename;   
    }
}
