// Stand-in for Linphone's CoreListener: told each state change of a call of the core.
package org.linphone.core;

public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);
}
