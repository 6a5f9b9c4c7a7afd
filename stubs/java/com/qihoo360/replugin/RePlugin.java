/*
 * Stand-in for RePlugin's com.qihoo360.replugin.RePlugin (the host's plug-in framework, not served
 * by any Maven registry). Only the members the app calls. Here the app runs as its own host, so
 * both the host and the plug-in context are the application context that VApplication keeps from
 * its onCreate.
 */
package com.qihoo360.replugin;

import android.content.Context;

import com.bririrex.app.VApplication;

public class RePlugin {

    private RePlugin() {
    }

    /** The plug-in's own context: the application that the app started. */
    public static Context getPluginContext() {
        return VApplication.getContext();
    }

    /** The host's context. Without a separate host this is the same application context. */
    public static Context getHostContext() {
        return VApplication.getContext();
    }
}
