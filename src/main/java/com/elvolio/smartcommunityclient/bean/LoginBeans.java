/*
 * Login response model; SerializedName maps each capitalized JSON key, so the field token comes
 * from Accesstoken and yzxToken from YZXToken.
 */
package com.elvolio.smartcommunityclient.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/** 社区服务器登录: {errcode, errmsg, result: {Accesstoken, SIP/TURN 设置, YZXToken, Communityid, CommunityName}} */
@Getter
public class LoginBeans {
    private int errcode;
    private String errmsg;
    private ResultDTO result;

    @Getter
    public static class ResultDTO {
        /**
         * Read through getToken, not getAccesstoken, because Lombok names the getter after the
         * field.
         */
        @SerializedName("Accesstoken")
        private String token;
        @SerializedName("SipUserId")
        private String sipUserId;
        @SerializedName("SipPwd")
        private String sipPwd;
        @SerializedName("SipServer")
        private String sipServer;
        @SerializedName("SipPort")
        private String sipPort;
        /**
         * enableICE and enableTURN are plain ints as sent in the JSON; nothing here turns them
         * into booleans.
         */
        @SerializedName("EnableICE")
        private int enableICE;
        @SerializedName("EnableTURN")
        private int enableTURN;
        @SerializedName("TurnServer")
        private String turnServer;
        @SerializedName("TurnUser")
        private String turnUser;
        @SerializedName("TurnPassword")
        private String turnPassword;
        /** 云之讯(对讲)token */
        @SerializedName("YZXToken")
        private String yzxToken;
        /**
         * Communityid maps to communityId, so it is read through getCommunityId.
         */
        @SerializedName("Communityid")
        private int communityId;
        @SerializedName("CommunityName")
        private String communityName;
    }
}
