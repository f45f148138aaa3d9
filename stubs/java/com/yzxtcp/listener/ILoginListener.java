// Stand-in for the UCS (yzxtcp) intercom SDK's ILoginListener: told the result of UCSManager.connect.
package com.yzxtcp.listener;

import com.yzxtcp.data.UcsReason;

public interface ILoginListener {
    void onLogin(UcsReason reason);
}
