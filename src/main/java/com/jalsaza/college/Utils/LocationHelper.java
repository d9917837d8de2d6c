/*
 * Lazily created singleton that wraps one Baidu LocationClient, configured once for high-accuracy
 * bd09ll fixes repeated every 1000 ms, with address, description and nearby-place data. Listeners
 * are registered through requestLocation, which also starts the client; start and stop toggle it;
 * release stops it and drops both client and singleton, so the next getInstance builds a fresh
 * client. Each method does nothing once the client is null.
 */
package com.jalsaza.college.Utils;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalsaza.college.CollegeApplication;

/**
 * des 定位辅助
 */
public class LocationHelper {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    public volatile static LocationHelper instance;

    LocationClient locationClient = null;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    private LocationHelper() {
        initLocationClient();
    }

    private void initLocationClient() {
        locationClient = new LocationClient(CollegeApplication.getInstance());
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        locationClientOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;
        locationClientOption.setScanSpan(span);//设置发起定位请求的间隔（毫秒）
        locationClientOption.setIsNeedAddress(true);//设置需要地址信息
        locationClientOption.setOpenGps(true);//设置使用gps
        locationClientOption.setLocationNotify(true);//设置gps有效时输出GPS结果
        locationClientOption.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        locationClientOption.setIsNeedLocationPoiList(true);//设置需要POI结果
        locationClientOption.setIgnoreKillProcess(false);//设置stop时是否杀死定位进程
        locationClientOption.SetIgnoreCacheException(false);//设置是否忽略缓存异常
        locationClientOption.setEnableSimulateGps(false);//设置不接受GPS仿真结果
        locationClient.setLocOption(locationClientOption);
    }

    public void requestLocation(BDLocationListener listener) {
        if (locationClient != null) {
            if (listener != null) {
                // Registers on every call; nothing here unregisters a listener, so each one keeps
                // receiving fixes until the client is released.
                locationClient.registerLocationListener(listener);
            }
            locationClient.start();
        }
    }

    public void start() {
        if (locationClient != null) {
            locationClient.start();
        }
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * A reference taken before release still points to the old object, whose client is now null,
     * so its calls do nothing.
     */
    public void release() {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = null;
        instance = null;
    }

}
