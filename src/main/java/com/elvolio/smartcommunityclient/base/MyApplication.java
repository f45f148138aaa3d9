/*
 * Application entry point that stores itself as a static instance, then initializes Fresco, the
 * Tuya home SDK and the family service in onCreate, before any activity is created.
 */
package com.elvolio.smartcommunityclient.base;

import android.app.Application;

import com.elvolio.smartcommunityclient.config.BizBundleFamilyServiceImpl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //图片加载,须在任何SimpleDraweeView加载前初始化
        Fresco.initialize(this);
        //涂鸦智能家居 SDK 与家庭服务
        TuyaHomeSdk.init(this);
        // Registers BizBundleFamilyServiceImpl as the AbsBizBundleFamilyService implementation in
        // MicroServiceManager; this happens after TuyaHomeSdk.init.
        MicroServiceManager.getInstance().registerService(AbsBizBundleFamilyService.class, new BizBundleFamilyServiceImpl());
    }
}
