// Stand-in for the UCS (yzxtcp) intercom SDK's UcsReason: what onLogin hands on; the app reads nothing from it.
package com.yzxtcp.data;

public class UcsReason {
}
