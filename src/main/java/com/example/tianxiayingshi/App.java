/*
 * Initializes the LeanCloud SDK when the application process starts, reading the app id, key and
 * server URL from string resources before any activity runs.
 */
package com.example.tianxiayingshi;

import android.app.Application;

import cn.leancloud.AVOSCloud;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化LeanCloud, 服务器地址等见strings.xml
        AVOSCloud.initialize(this, getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key),
                getString(R.string.leancloud_server_url));
    }
}
