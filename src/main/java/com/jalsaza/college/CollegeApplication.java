package com.jalsaza.college;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.jalsaza.college.config.ChatInitializer;

import java.util.List;

/**
 * The application: the context the app's helpers use, and chat set-up at start.
 */
public class CollegeApplication extends Application {
    private static CollegeApplication instance;

    public static CollegeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the chat set-up runs, so code reached from it through
        // getInstance() finds the application. It stays null until onCreate.
        instance = this;
        ChatInitializer.getInstance();
    }

    /**
     * The name of the process with this pid, or null.
     */
    public String getProcessName(int pid) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may give null; that ends as null, like a pid with no match.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
