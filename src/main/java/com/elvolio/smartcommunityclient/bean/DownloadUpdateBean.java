/*
 * Update check model that maps the capitalized JSON keys through SerializedName; it keeps no
 * errmsg field, so only errcode and result are read.
 */
package com.elvolio.smartcommunityclient.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/** 版本检测: {errcode, errmsg, result: {ApkVersionCode, Remark, Isforce, ApkUrl}} */
@Getter
public class DownloadUpdateBean {
    private int errcode;
    private ResultDTO result;

    @Getter
    public static class ResultDTO {
        @SerializedName("ApkVersionCode")
        private int apkVersionCode;
        @SerializedName("Remark")
        private String remark;
        /** 1 强制更新 */
        @SerializedName("Isforce")
        private int isforce;
        @SerializedName("ApkUrl")
        private String apkUrl;
    }
}
