// Stand-in for HF SmartLink's OnSmartLinkListener: told of each linked device, then of the end (completed or timed out).
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
