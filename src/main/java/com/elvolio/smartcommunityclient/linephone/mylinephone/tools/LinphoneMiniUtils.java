/*
 * Static helper that tells whether a Linphone call is connected, including while it is on hold or
 * being resumed.
 */
package com.elvolio.smartcommunityclient.linephone.mylinephone.tools;

import org.linphone.core.Call;

public class LinphoneMiniUtils {

    /** 通话已接通(含保持、恢复中) */
    public static boolean isCallRunning(Call call) {
        if (call == null) {
            return false;
        }
        switch (call.getState()) {
            case Connected:
            case StreamsRunning:
            case Pausing:
            case Paused:
            case Resuming:
            case PausedByRemote:
                return true;
            // Ringing, outgoing, ended, released, error and every other state not listed above
            // count as not running.
            default:
                return false;
        }
    }
}
