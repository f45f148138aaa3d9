/*
 * Gives AbsBizBundleFamilyService lookups the current home id, which it reads from the field
 * mHomeId.
 */
package com.elvolio.smartcommunityclient.config;

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;

public class BizBundleFamilyServiceImpl extends AbsBizBundleFamilyService {

    private long mHomeId;
    @Override
    public long getCurrentHomeId() {
        return mHomeId;
    }

    @Override
    public void shiftCurrentFamily(long homeId, String homeName) {
        mHomeId = homeId;
    }
}
