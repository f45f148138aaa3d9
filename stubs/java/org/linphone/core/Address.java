// Stand-in for Linphone's Address: a SIP address "sip:user@host[:port]" split into its parts.
package org.linphone.core;

public class Address {
    private final String uri;
    private final String username;
    private final String domain;

    public Address(String uri) {
        this.uri = uri.startsWith("sip:") ? uri : "sip:" + uri;
        String s = this.uri.substring(4);
        int at = s.indexOf('@');
        username = at < 0 ? s : s.substring(0, at);
        String host = at < 0 ? "" : s.substring(at + 1);
        int colon = host.indexOf(':');
        domain = colon < 0 ? host : host.substring(0, colon);
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return uri;
    }
}
