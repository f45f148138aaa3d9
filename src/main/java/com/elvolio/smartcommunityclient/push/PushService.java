/*
 * Subclasses JPush's JCommonService and adds no members of its own.
 */
package com.elvolio.smartcommunityclient.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
