// Stand-in for Linphone's account (proxy) configuration: the SIP identity, server, port, password, ICE/TURN and registration state.
package org.linphone.core;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Account {
    public enum RegistrationState { None, Progress, Ok, Cleared, Failed }

    private final String username;
    private final String password;
    private final String server;
    private final int port;
    private boolean iceEnabled;
    private boolean turnEnabled;
    private String turnServer;
    private String turnUser;
    private String turnPassword;
    private RegistrationState state = RegistrationState.None;

    public Account(String username, String password, String server, int port) {
        this.username = username;
        this.password = password;
        this.server = server;
        this.port = port;
    }
}
