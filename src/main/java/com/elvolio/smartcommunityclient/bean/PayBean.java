/*
 * Wraps one message string; getMsg turns a null message into an empty string, so callers never
 * receive null.
 */
package com.elvolio.smartcommunityclient.bean;

public class PayBean {


    private String msg;

    public PayBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
