package com.jalsaza.college.library.ease.runtimepermissions;

import android.content.pm.PackageManager;

import com.jalsaza.college.Utils.LogUtils;

/**
 * Hears the answers to runtime permission requests. Screens pass their onRequestPermissionsResult
 * here; nothing in the app waits on an answer, so a refused permission is only logged.
 */
public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // Stops at the shorter array. An interrupted request can arrive with both arrays empty,
        // and then nothing is logged.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.info("权限被拒绝：" + permissions[i]);
            }
        }
    }
}
