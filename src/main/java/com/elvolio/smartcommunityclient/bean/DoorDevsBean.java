/*
 * Door device list model; SerializedName maps the capitalized JSON keys to camel-case fields, so
 * getDevName reads the value of DevName.
 */
package com.elvolio.smartcommunityclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Getter;

/** 用户的门禁设备: {errcode, errmsg, result: [{DevCode, DevName, DevAddress, DevState, DevType}]} */
@Getter
public class DoorDevsBean {
    private int errcode;
    private String errmsg;
    /**
     * Declared as ArrayList rather than List, and left null when the response has no result key.
     */
    private ArrayList<ResultDTO> result;

    @Getter
    public static class ResultDTO {
        @SerializedName("DevCode")
        private String devCode;
        @SerializedName("DevName")
        private String devName;
        @SerializedName("DevAddress")
        private String devAddress;
        /** 0 在线, 1 离线 */
        @SerializedName("DevState")
        private String devState;
        @SerializedName("DevType")
        private String devType;
    }
}
