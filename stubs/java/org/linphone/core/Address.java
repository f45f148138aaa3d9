// Stand-in for Linphone's Address: a SIP address "sip:user@host[:port]" and its user part.
package org.linphone.core;

public class Address {
    private final String uri;
    private final String username;

    public Address(String uri) {
        this.uri = uri.startsWith("sip:") ? uri : "sip:" + uri;
        String s = this.uri.substring(4);
        int at = s.indexOf('@');
        username = at < 0 ? s : s.substring(0, at);
    }

    public String getUsername() {
        return username;
    }

    public String asStringUriOnly() {
        return uri;
    }
}
