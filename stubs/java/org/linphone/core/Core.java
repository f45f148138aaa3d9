// Stand-in for Linphone's Core: keeps the registered account and the current call; no SIP network. System property
// "linphone.incoming" (a caller, e.g. "door1" or "sip:door1@host") gives the core one ringing incoming call after its first registration.
package org.linphone.core;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private Account account;
    private Call currentCall;
    private boolean incomingDelivered;

    public void addListener(CoreListener l) {
        listeners.add(l);
    }

    public void removeListener(CoreListener l) {
        listeners.remove(l);
    }

    /** Registers the account (replacing the previous one): Ok when it names a user and a server, else Failed. */
    public void register(Account a) {
        account = a;
        a.setState(Account.RegistrationState.Progress);
        boolean ok = !TextUtils.isEmpty(a.getUsername()) && !TextUtils.isEmpty(a.getServer()) && a.getPort() > 0;
        a.setState(ok ? Account.RegistrationState.Ok : Account.RegistrationState.Failed);
        String caller = System.getProperty("linphone.incoming");
        if (ok && !incomingDelivered && currentCall == null && !TextUtils.isEmpty(caller)) {
            incomingDelivered = true;
            currentCall = new Call(this, new Address(caller), Call.State.IncomingReceived);
            notifyState(currentCall, Call.State.IncomingReceived, "Incoming call");
        }
    }

    public Account getDefaultAccount() {
        return account;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public void terminateAllCalls() {
        if (currentCall != null) {
            currentCall.terminate();
        }
    }

    void callReleased(Call call) {
        if (currentCall == call) {
            currentCall = null;
        }
    }

    void notifyState(Call call, Call.State state, String message) {
        for (CoreListener l : listeners) {
            l.onCallStateChanged(this, call, state, message);
        }
    }
}
