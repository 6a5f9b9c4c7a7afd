/*
 * Holds sets of date and time patterns parsed from JSON, one set per object, and tracks which set
 * is current. init must run first: it reads one JSON object per line from the custom_time_format
 * asset into the static formatList, adds a built-in en_US set if none parsed, then calls
 * setDefault with the choice stored in VParams. setDefault picks the current set by the device
 * locale language or by a user-chosen full pattern and writes the choice back. getFulls and
 * getFullsRu build option lists from formatList.
 */
package com.bririrex.app.sdk.framework.language;

import android.content.Context;

import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName VTimeFormat
 * @Description: 时间格式数据
 */
public class VTimeFormat {
    public final String langStr;
    public final String full;
    public final String fullRu;
    public final String date;
    public final String time;
    public final String lessSecond;
    public final String lessYearSecond;
    public final String timeLessSecond;
    public final String dayTime;
    
    private boolean isDataOk = true;

    /**
     * Invalid JSON marks the object unusable and falls back to an empty JSONObject, so every field
     * becomes an empty string rather than null; missing keys also read as empty strings.
     */
    public VTimeFormat(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            isDataOk = false;
            jo = new JSONObject();
        }
        this.langStr = jo.optString("langStr");
        this.full = jo.optString("full");
        this.fullRu = jo.optString("full_ru");
        this.date = jo.optString("date");
        this.time = jo.optString("time");
        this.lessSecond = jo.optString("less_second");
        this.lessYearSecond = jo.optString("less_year_second");
        this.timeLessSecond = jo.optString("less_second_time");
        this.dayTime = jo.optString("day");
    }

    private static final String FILE_NAME = "custom_time_format";
    public static final ArrayList<VTimeFormat> formatList = new ArrayList<>();
    
    private static VTimeFormat current;
    
    /**
     * Each call appends to formatList without clearing it first.
     */
    public static void init(Context context) {
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            in = new InputStreamReader(context.getAssets().open(FILE_NAME));
            reader = new BufferedReader(in);
            String json = null;
            while ((json = reader.readLine()) != null) {
                VTimeFormat format = new VTimeFormat(json);
                // Lines that fail to parse are skipped; a missing or unreadable asset is logged
                // and leaves the list as parsed so far.
                if(format.isDataOk) formatList.add(format);
            }
        } catch (IOException e) {
            VLog.e("VTimeFormat.init", e);
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader.
            IoUtils.closeSilently(reader);
        }

        if (formatList.isEmpty()) {
            // This entry is added without the isDataOk check.
            formatList.add(new VTimeFormat(
                    "{\"langStr\"=\"en_US\", \"full\"=\"M/d/yyyy h:mm:ss a\", \"date\"=\"M/d/yyyy\", \"time\"=\"h:mm:ss a\", \"less_second\"=\"M/d/yyyy h:mm a\", \"less_year_second\"=\"M/d h:mm a\", \"less_second_time\"=\"h:mm a\",\"day\"=\"M/d\"}"));
        }
        setDefault((String)VParams.getParam("time_format_current_tagstring",""));
    }
    
    public static VTimeFormat getCurrent() {
        return current;
    }

    /**
     * An empty argument picks the first entry whose langStr starts with the locale language, so
     * "en" matches "en_US", and stores "" to mean automatic. Otherwise the first entry whose full
     * pattern is a suffix of userFull wins and its full is stored. An entry with an empty full
     * matches any non-empty userFull.
     */
    public static boolean setDefault(String userFull) {
        if (StringUtils.isEmpty(userFull)) {
            //自动支持
            for (VTimeFormat vTimeFormat : formatList) {
                if (vTimeFormat.langStr.startsWith(Locale.getDefault().getLanguage())) {
                    current = vTimeFormat;
                    VParams.putParam("time_format_current_tagstring", "");
                    VLog.i("VTimeFormat.setDefault()", "set auto success");
                    return true;
                }
            }
        } else {
            //用户指定
            for (VTimeFormat vTimeFormat : formatList) {
                if (userFull.endsWith(vTimeFormat.full)) {
                    current = vTimeFormat;
                    VParams.putParam("time_format_current_tagstring", vTimeFormat.full);
                    VLog.i("VTimeFormat.setDefault()", "set manual success");
                    return true;
                }
            }
        }
        // On failure the previous current stays; if none was set, the first entry is used, which
        // needs formatList to be non-empty, as init ensures.
        if (current == null) {
            current = formatList.get(0);
        }
        VLog.i("VTimeFormat.setDefault()", userFull + " set fail");
        return false;
    }
    
    public static ArrayList<String> getFulls() {
        // The set drops repeated patterns, including those added by repeated init calls.
        HashSet<String> set = new HashSet<String>();
        for (VTimeFormat vTimeFormat : formatList) {
            set.add(vTimeFormat.full);
        }
        ArrayList<String> fulls = new ArrayList<>();
        fulls.addAll(set);
        StringUtils.sort(fulls, true);
        return fulls;
    }

    public static ArrayList<String> getFullsRu() {
        ArrayList<String> fullLists = getFulls();
        ArrayList<String> fullRuLists = new ArrayList<>();
        for (String full : fullLists) {
            for (VTimeFormat vTimeFormat : formatList) {
                // Empty patterns are skipped, so this list lines up index by index with getFulls
                // only when no full is empty.
                if (!StringUtils.isEmpty(full) && full.equals(vTimeFormat.full)) {
                    fullRuLists.add(vTimeFormat.fullRu);
                    break;
                }
            }
        }
        return fullRuLists;
    }

    public static String getUserFull() {
        // An empty string means the automatic, locale-based choice.
        return (String)VParams.getParam("time_format_current_tagstring","");
    }
}
