// Stand-in for the Tuya scene BizBundle service: opens the scene editor (the stand-in shows what it would open).
package com.tuya.smart.scene.business.api;

import android.app.Activity;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

public interface ITuyaSceneBusinessService {
    void editScene(Activity activity, long homeId, SceneBean scene, int requestCode);
}
