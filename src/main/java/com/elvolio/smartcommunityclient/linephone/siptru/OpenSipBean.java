/*
 * Mutable SIP account settings consumed by LinphoneMiniManager.lilin_reg. The port stays text
 * until parsed there, and each flag enables ICE or TURN only when it equals 1.
 */
package com.elvolio.smartcommunityclient.linephone.siptru;

import lombok.Getter;
import lombok.Setter;

/** SIP 对讲账号:服务器、端口、账号、密码及 ICE/TURN 设置 */
@Getter
@Setter
public class OpenSipBean {
    private String sipIp;
    private String sipPort;
    private String sipId;
    private String sipPassword;
    private int enableIce;
    private int enableTurn;
    private String turnServer;
    private String turnUser;
    private String turnPassword;
}
