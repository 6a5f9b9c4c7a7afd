/*
 * Buffers log calls in memory and writes them from one background worker to rotating text files
 * and to logcat. Each level method checks its priority against logLevel, wraps the call in a
 * VLogInfo, appends it to logList under that list's lock and resumes logThread, a VStepRunnable
 * whose onStep drains the list. For every entry the worker formats one line, appends it to the
 * file chosen by getLogFile and sends the message to android.util.Log at the matching priority.
 * getLogFile keeps up to totalFileNum files named LogName plus a timestamp and starts a new file
 * once the current one exceeds FILE_MAX_SIZE. getLogZip hands the folder's files and a password to
 * FileUtils.zipFiles.
 */
package com.bririrex.app.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class VLog {
    /**
     * Minimum priority accepted by isNeedLog. With the default INFO, v and d calls return NO_LOG
     * without queuing anything, and updateLevel(true) lowers it to VERBOSE.
     */
    private static int         logLevel             = Log.INFO;
    public static String       progressName         = "[UI]";
    private static String      CACHE_PATH_LOG       = "/Android/data/com.huawei.smarthome/files/Log/";
    public static final int    NO_LOG               = -1;
    /**
     * Built once when the class loads. getLogFileByIndex appends file names with no separator, so
     * this path is expected to end with one, as the default does.
     */
    public static String       FolderPath           = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_PATH_LOG;

    public static String       LogName              = "vlog_";
    private static String      curFileName;
    private static String      LOG_PATH_SUF         = ".txt";
    public static String       SYS_LOG_PATH         = FolderPath + "vyou_sys.txt";
    /**
     * Size limit in bytes, 512 * 1024 = 524288. Once the current file is longer than this, the
     * next write starts a new file.
     */
    public static long         FILE_MAX_SIZE        = 512 * 1024;
    /**
     * getLogZip returns null for an archive of this many bytes or more. setLogFileMaxSize keeps it
     * at five times FILE_MAX_SIZE.
     */
    public static long         ZIP_FILE_MAX_SIZE    = 512 * 1024;
    public static final String LINE_SPLIT = System.getProperty("line.seperator", "\n");
    /**
     * Number of LogName files kept on disk; older ones beyond this count are deleted during a
     * rotation scan.
     */
    private static int         totalFileNum         = 10;

    private static SimpleDateFormat dataFormat = new SimpleDateFormat("yy/MM/dd/ HH:mm:ss.SSS");
    /**
     * Names new files with a 14-digit timestamp, so sorting the names as strings orders the files
     * by creation time while LogName and the suffix stay the same.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Shared between every calling thread and the worker; add and removeFirst each lock the list
     * itself.
     */
    private static final LinkedList<VLogInfo> logList    = new LinkedList<>();
    private static final VStepRunnable logThread = new VStepRunnable("log_thread") {
        VLogInfo info;

        @Override
        public void onStep() {
            // Calling resetStepTime for each entry keeps currentStepTime fresh during a long
            // drain. Without it, a resume from add could find the step older than
            // forceInterruptPeriod and interrupt the worker.
            while (!logList.isEmpty()) {
                resetStepTime();
                synchronized (logList) {
                    info = logList.removeFirst();
                }
                if (info == null) {
                    return;
                }

                // e(tag, Throwable) and w(tag, Throwable) queue a null message, which becomes this
                // marker followed by the stack trace appended below.
                if (info.msg == null) {
                    info.msg = "msg-null";
                }

                if (info.throwable != null) {
                    info.msg += LINE_SPLIT + getStackTraceString(info.throwable);
                }

                // The tag is rewritten in place to its bracketed form, so both the file line and
                // the logcat tag carry the brackets.
                if (info.tag == null || info.tag.length() == 0) {
                    info.tag = "[tag-null]";
                } else {
                    info.tag = "[" + info.tag + "]";
                }
                // Produces lines such as "[time][UI][Net][INFO][main] text": timestamp,
                // progressName, tag, level and thread name, then the message.
                writeFile("[" + dataFormat.format(info.time) + "]" + progressName + info.tag + getLevelStr(info.level) + "[" + info.threadName + "]" + " " + info.msg + LINE_SPLIT);
                // The logcat tag has the same prefix without the timestamp and level, since logcat
                // records both on its own.
                String TAG = progressName + "[" + info.threadName + "]" + info.tag;
                switch (info.level) {
                    case Log.VERBOSE:
                        Log.v(TAG, info.msg);
                        break;
                    case Log.DEBUG:
                        Log.d(TAG, info.msg);
                        break;
                    case Log.INFO:
                        Log.i(TAG, info.msg);
                        break;
                    case Log.WARN:
                        Log.w(TAG, info.msg);
                        break;
                    // ERROR and ASSERT both go to Log.e, and any level outside VERBOSE to ASSERT
                    // falls back to Log.v.
                    case Log.ERROR:
                    case Log.ASSERT:
                        Log.e(TAG, info.msg);
                        break;

                    default:
                        Log.v(TAG, info.msg);
                        break;
                }
            }
        }
    };

    /**
     * Once set, the next worker run that resume starts is submitted to this executor instead of a
     * new thread. VThreadPool calls this when it replaces its pool.
     */
    public static void setExecutor(ExecutorService excutor) {
        logThread.setExecutor(excutor);
    }

    /**
     * Always returns 0; callers get NO_LOG only from the level check in the wrappers. resume
     * starts a worker run when none is active, and otherwise may interrupt the running one.
     */
    public static int add(int level, String tag,String msg, Throwable throwable) {
        VLogInfo info = new VLogInfo(level,tag, msg, throwable);
        synchronized (logList) {
            logList.add(info);
        }
        logThread.resume();
        return 0;
    }


    private VLog() {
    }

    public static void updateLevel(boolean isDebug) {
        if (isDebug) {
            logLevel = Log.VERBOSE;
        } else {
            logLevel = Log.INFO;
        }
    }

    /**
     * curFileName is left unchanged, so the next write reuses the current file name inside the new
     * folder until that file passes the size limit.
     */
    public static void udateStoragePath(String logpath) {
        FolderPath = logpath;
        SYS_LOG_PATH = FolderPath + "/vyou_sys.txt";
    }

    public static void deleteLogs() {
        FileUtils.DeleteFolder(FolderPath, null);
    }

    public static int v(String tag, String msg) {
        if (isNeedLog(Log.VERBOSE))
            return add(Log.VERBOSE, tag, msg, null);
        return NO_LOG;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (isNeedLog(Log.VERBOSE))
            return add(Log.VERBOSE, tag, msg, tr);
        return NO_LOG;
    }

    public static int d(String tag, String msg) {
        if (isNeedLog(Log.DEBUG))
            return add(Log.DEBUG, tag, msg, null);
        return NO_LOG;
    }

    /**
     * The int and boolean overloads turn the value into text with String.valueOf, so d(tag, 0)
     * logs "0".
     */
    public static int d(String tag, int msg) {
        if (isNeedLog(Log.DEBUG))
            return add(Log.DEBUG, tag, String.valueOf(msg), null);
        return NO_LOG;
    }

    public static int d(String tag, boolean msg) {
        if (isNeedLog(Log.DEBUG))
            return add(Log.DEBUG, tag, String.valueOf(msg), null);
        return NO_LOG;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (isNeedLog(Log.DEBUG))
            return add(Log.DEBUG, tag, msg, tr);
        return NO_LOG;
    }

    public static int i(String tag, String msg) {
        if (isNeedLog(Log.INFO))
            return add(Log.INFO, tag, msg, null);
        return NO_LOG;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (isNeedLog(Log.INFO))
            return add(Log.INFO, tag, msg, tr);
        return NO_LOG;
    }

    public static int w(String tag, String msg) {
        if (isNeedLog(Log.WARN))
            return add(Log.WARN, tag, msg, null);
        return NO_LOG;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (isNeedLog(Log.WARN))
            return add(Log.WARN, tag, msg, tr);
        return NO_LOG;
    }
    /**
     * Checks logcat's own per-tag setting, using a tag built like the worker's but without
     * brackets around tag. logLevel plays no part here.
     */
    public static boolean isLoggable(String tag, int level) {
        String TAG = progressName + "[" + Thread.currentThread().getName() + "]" + tag;
        return Log.isLoggable(TAG, level);
    }
    public static int w(String tag, Throwable tr) {
        if (isNeedLog(Log.WARN))
            return add(Log.WARN, tag,null, tr);
        return NO_LOG;
    }

    public static int e(String tag, String msg) {
        if (isNeedLog(Log.ERROR))
            return add(Log.ERROR, tag, msg, null);
        return NO_LOG;
    }

    public static int e(String tag, Throwable tr) {
        if (isNeedLog(Log.ERROR))
            return add(Log.ERROR, tag,null, tr);
        return NO_LOG;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (isNeedLog(Log.ERROR))
            return add(Log.ERROR, tag, msg, tr);
        return NO_LOG;
    }

    public static int wtf(String tag, String msg) {
        if (isNeedLog(Log.ASSERT))
            return add(Log.ASSERT, tag, msg, null);
        return NO_LOG;
    }

    /**
     * Uses tr.getMessage() as the message, so tr must not be null here. The other Throwable-only
     * overloads pass a null message instead.
     */
    public static int wtf(String tag, Throwable tr) {
        if (isNeedLog(Log.ASSERT))
            return add(Log.ASSERT, tag, tr.getMessage(), tr);
        return NO_LOG;
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        if (isNeedLog(Log.ASSERT))
            return add(Log.ASSERT, tag, msg, tr);
        return NO_LOG;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Writes straight to logcat, skipping the level filter, the queue and the file. VStepRunnable
     * logs through this, so the worker's own status lines never enter the queue it drains.
     */
    public static int println(int priority, String tag, String msg) {
        return Log.println(priority, tag, msg == null ? "msg-null" : msg);
    }

    /**
     * Opens the current file in append mode for each line and closes it again, so getLogFile
     * checks rotation before every write. An IOException while opening or appending drops that
     * line.
     */
    private static void writeFile(String msg) {
        FileWriter writer = null;
        try {
            File fname = new File(getLogFile());
            writer = new FileWriter(fname, true);
            writer.append(msg);
        } catch (IOException e) {
            // just ignore
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                Log.e("VLog", "Close file handler falied.", e);
            }
        }
    }

    private static boolean isNeedLog(int level) {
        return level >= logLevel;
    }

    /**
     * The first call scans the folder; later calls only check the current file's length and rescan
     * when it exceeds FILE_MAX_SIZE. For example, with the default limit, a file of 524289 bytes
     * makes this call pick a new file.
     */
    public static String getLogFile() {
        if (curFileName == null) {
            initLogList();
        } else {
            String name = getLogFileByIndex();
            if (new File(name).length() > FILE_MAX_SIZE) {
                initLogList();
            }
        }

        return getLogFileByIndex();
    }

    private static String initLogList() {
        File file = new File(FolderPath);
        File[] listFiles = file.listFiles();
        // When the folder cannot be listed, for example because it does not exist, a new
        // timestamped name is chosen and nothing is deleted. Nothing here creates the folder.
        if (listFiles == null) {
            curFileName = LogName + timeFormat.format(System.currentTimeMillis()) + LOG_PATH_SUF;
            Log.v("VLog", "getLogFile null:" + FILE_MAX_SIZE + " " + getLogFileByIndex());
            return curFileName;
        }

        List<String> listLog = new ArrayList<String>();
        for (int i = 0; i < listFiles.length; i++) {
            // Only plain files whose names start with LogName count, so the sys log, archives and
            // other files never take part in rotation or deletion.
            if (!listFiles[i].isDirectory() && listFiles[i].getName().startsWith(LogName)) {
                listLog.add(listFiles[i].getName());
            }
        }
        if (listLog.size() > 1) {
            // Descending order puts the newest name at index 0.
            sort(listLog, false);
        }
        // Keeps the newest totalFileNum names. With 10 allowed and 12 present, the names at
        // indices 10 and 11 are deleted from disk and from the list.
        removeOldFile(totalFileNum, listLog);
        if (listLog.isEmpty()) {
            curFileName = LogName + timeFormat.format(System.currentTimeMillis()) + LOG_PATH_SUF;
            return curFileName;
        } else {
            curFileName = listLog.get(0);
            String name = getLogFileByIndex();
            // If the newest file is already full, the list is trimmed to totalFileNum - 1, so the
            // new file brings the count back to totalFileNum.
            if (new File(name).length() > FILE_MAX_SIZE) {
                removeOldFile(totalFileNum - 1, listLog);
                curFileName = LogName + timeFormat.format(System.currentTimeMillis()) + LOG_PATH_SUF;
            }

            return curFileName;
        }

    }
    /**
     * Deletes every file from position index to the end of listLog and then removes those names
     * from the list. An index at or past the list size changes nothing.
     */
    private static void removeOldFile(int index, List<String> listLog) {
        List<String> removeList = new ArrayList<String>();
        for (; index < listLog.size(); index++) {
            String fname = listLog.get(index);
            removeList.add(fname);
            FileUtils.deleteFile(FolderPath + fname);
        }
        if (removeList.size() > 0) {
            listLog.removeAll(removeList);
        }
    }

    /**
     * 排序
     * @param ascending  true：日志名升序，false：日志名降序
     */
    public static void sort(List<String> files, final boolean ascending) {
        // Keeps the string order for ascending and reverses it for descending; equal names compare
        // as 0 either way.
        Collections.sort(files, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.compareTo(rhs) > 0) {
                    return ascending?1:-1;
                }else if(lhs.compareTo(rhs) < 0){
                    return ascending?-1:1;
                }
                return 0;
            }
        });
    }

    private static String getLogFileByIndex() {
        return  FolderPath + curFileName;
    }

    /**
     * Synchronized on the class, so two archive requests cannot delete or rebuild each other's zip
     * at the same time.
     */
    public static synchronized File getLogZip(String zipName,String logPassword) {
        List<File> files = new ArrayList<>();
        File dir = new File(FolderPath);
        File[] listFiles = dir.listFiles();
        if(listFiles != null) {
            for (File file : listFiles) {
                // Existing archives in the folder are deleted rather than packed, so one archive
                // never contains an older one. Every other entry is collected.
                if(file.getName().endsWith(".zip")) {
                    file.delete();
                    continue;
                }
                files.add(file);
            }
        }
        File sysLog = new File(SYS_LOG_PATH);
        // contains compares paths, so the sys log is added only when it lies outside the listing
        // above.
        if(sysLog.exists() && !files.contains(sysLog)) {
            files.add(sysLog);
        }
        String zipFile = FolderPath + "/" +zipName + ".zip";
        File zip = new File(zipFile);
        // When the folder already exists, a leftover archive with the same name is deleted before
        // zipping.
        if(!zip.getParentFile().exists()) {
            zip.getParentFile().mkdirs();
        }else{
            zip.delete();
        }
        FileUtils.zipFiles(files, zip, logPassword);
        // Returns null when zipping produced no file, or a file of ZIP_FILE_MAX_SIZE bytes or
        // more. In the second case the archive stays on disk.
        if(zip.exists() && zip.length() < ZIP_FILE_MAX_SIZE) {
            return zip;
        }
        return null;
    }

    /**
     * Deletes every entry in the folder except archives, including the current log file. The next
     * write recreates that file, because FileWriter in append mode creates a missing file.
     */
    public static void delCrashFiles() {
        File dir = new File(FolderPath);
        File[] listFiles = dir.listFiles();
        if (listFiles == null)
            return;

        for (File file : listFiles) {
            if (file.getName().endsWith(".zip"))
                continue;
            file.delete();
        }
    }

    /**
     * For example, 1048576 bytes per file gives an archive limit of 5242880 bytes.
     */
    public static void setLogFileMaxSize(long logFileMaxSize) {
        FILE_MAX_SIZE = logFileMaxSize;
        ZIP_FILE_MAX_SIZE = 5 * FILE_MAX_SIZE;
    }

    /**
     * A trailing underscore is added, so "app" yields files named "app_" plus a timestamp. Files
     * under the old prefix are no longer counted or deleted by rotation.
     */
    public static void setLogName(String logName) {
        LogName = logName + "_";
    }

    /**
     * The dot is added here, so pass "log", not ".log".
     */
    public static void setLogSufName(String logSufName) {
        LOG_PATH_SUF = "." + logSufName;
    }

    /**
     * Read at the next rotation scan; a value of 0 makes that scan delete every LogName file it
     * finds.
     */
    public static void setTotalFileNum(int totalFileNum) {
        VLog.totalFileNum = totalFileNum;
    }

    /**
     * Any priority other than the six Android levels prints as "[UNKNOW]".
     */
    private static String getLevelStr(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "[VERBOSE]";
            case Log.DEBUG:
                return "[DEBUG]";
            case Log.INFO:
                return "[INFO]";
            case Log.WARN:
                return "[WARN]";
            case Log.ERROR:
                return "[ERROR]";
            case Log.ASSERT:
                return "[ASSERT]";
            default:
                return "[UNKNOW]";
        }
    }
}
