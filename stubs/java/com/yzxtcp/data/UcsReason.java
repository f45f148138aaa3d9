// Stand-in for the UCS (yzxtcp) intercom SDK's UcsReason: the result code of a login (0 = success).
package com.yzxtcp.data;

public class UcsReason {
    private final int reason;

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
