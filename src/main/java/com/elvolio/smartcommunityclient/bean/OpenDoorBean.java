package com.elvolio.smartcommunityclient.bean;

import lombok.Getter;

/** 开门结果: {errcode, errmsg}, errcode 2 表示 token 失效 */
@Getter
public class OpenDoorBean {
    private int errcode;
    private String errmsg;
}
