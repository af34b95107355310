/*
 * Initializes the shared ImageLoader with default settings at process start, before any activity
 * calls ImageLoader.getInstance().displayImage.
 */
package com.brarinor.kacha.main.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 公共变量模块：启动时初始化图片加载器
 */
public class PBApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
