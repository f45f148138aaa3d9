// Stand-in for Linphone's Call: a call of the stand-in core with its state; accept and terminate move it through the states.
package org.linphone.core;

public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
        Pausing, Paused, Resuming, PausedByRemote, End, Error, Released
    }

    private final Core core;
    private final Address remote;
    private State state;

    Call(Core core, Address remote, State state) {
        this.core = core;
        this.remote = remote;
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public Address getRemoteAddress() {
        return remote;
    }

    /** Answers a ringing incoming call: Connected, then StreamsRunning. */
    public void accept() {
        if (state != State.IncomingReceived) {
            return;
        }
        setState(State.Connected, "Connected");
        setState(State.StreamsRunning, "Streams running");
    }

    /** Hangs up (or declines) the call, from either side: End, then Released. */
    public void terminate() {
        if (state == State.End || state == State.Released) {
            return;
        }
        setState(State.End, "Call terminated");
        core.callReleased(this);
        setState(State.Released, "Call released");
    }

    void setState(State s, String message) {
        state = s;
        core.notifyState(this, s, message);
    }
}
