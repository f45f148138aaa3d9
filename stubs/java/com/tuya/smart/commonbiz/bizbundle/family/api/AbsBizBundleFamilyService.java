// Stand-in for the Tuya BizBundle family service: the app subclasses it to tell the BizBundles the current home.
package com.tuya.smart.commonbiz.bizbundle.family.api;

public abstract class AbsBizBundleFamilyService {
    public abstract long getCurrentHomeId();

    /** 切换当前家庭;子类记下家庭 id 以供 getCurrentHomeId */
    public void shiftCurrentFamily(long homeId, String homeName) {
    }
}
