package com.elvolio.smartcommunityclient.bean;

import lombok.Getter;

/** 推送的自定义消息(命令), 经 EventBus 交给 H5 页面 */
@Getter
public class CommandBean {
    private final String commandMsg;

    public CommandBean(String commandMsg) {
        this.commandMsg = commandMsg;
    }
}
