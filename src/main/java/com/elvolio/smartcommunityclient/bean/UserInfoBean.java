/*
 * Gson maps a user-info response onto these classes: an envelope with errcode, errmsg and a nested
 * ResultDTO that holds the user's record. Most JSON keys start with a capital letter, so
 * @SerializedName ties each key to a lower-camel field. Fields without the annotation are matched
 * by their exact field name. Lombok's @Getter and @Setter produce every accessor, so the class has
 * no hand-written methods.
 */
package com.elvolio.smartcommunityclient.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserInfoBean {

    /**
     * As a primitive, errcode reads 0 when the key is missing from the JSON, so callers cannot
     * tell "absent" from an explicit 0.
     */
    private int errcode;
    private String errmsg;
    /**
     * Stays null when the response has no "result" key, so callers must check it before reading
     * any user field.
     */
    private ResultDTO result;

    @Getter
    @Setter
    public static class ResultDTO {

        @SerializedName("Userid")
        private String userid;
        @SerializedName("RegistPhone")
        private String registPhone;
        @SerializedName("RegistPassword")
        private String registPassword;
        @SerializedName("Name")
        private String name;
        @SerializedName("Phone")
        private String phone;
        @SerializedName("Type")
        private String type;
        @SerializedName("Sex")
        private String sex;
        @SerializedName("IsAuthentication")
        private String isAuthentication;
        /**
         * Fields typed Object take whatever JSON value arrives: a string, number, boolean, object,
         * array or null, each in Gson's generic form. Callers must check the runtime type before
         * casting.
         */
        @SerializedName("BindingId")
        private Object bindingId;
        @SerializedName("Buildid")
        private String buildid;
        @SerializedName("Createer")
        private String createer;
        @SerializedName("Create_time")
        private Object create_time;
        @SerializedName("Updateer")
        private String updateer;
        @SerializedName("Update_time")
        private String update_time;
        @SerializedName("UserId_card_no")
        private String userId_card_no;
        @SerializedName("Face_url")
        private String face_url;
        @SerializedName("Head_url")
        private Object head_url;
        @SerializedName("Gh_url")
        private Object gh_url;
        @SerializedName("Gf_url")
        private Object gf_url;
        @SerializedName("ICCard")
        private Object iCCard;
        @SerializedName("Accesstoken")
        private String accesstoken;
        @SerializedName("Pin")
        private Object pin;
        @SerializedName("CheckTime")
        private Object checkTime;
        @SerializedName("Communityid")
        private String communityid;
        @SerializedName("Louid")
        private String louid;
        @SerializedName("Status")
        private String status;
        @SerializedName("Tag")
        private Object tag;
        @SerializedName("Birthday")
        private String birthday;
        @SerializedName("Audit")
        private String audit;
        @SerializedName("Remark")
        private Object remark;
        @SerializedName("BegTime")
        private String begTime;
        @SerializedName("EndTime")
        private String endTime;
        @SerializedName("RecModel")
        private String recModel;
        @SerializedName("RecTarget")
        private String recTarget;
        @SerializedName("SysUrl")
        private String sysUrl;
        @SerializedName("RecStatus")
        private String recStatus;
        @SerializedName("GroupId")
        private String groupId;
        @SerializedName("YZXUserId")
        private String yZXUserId;
        @SerializedName("YZXToken")
        private String yZXToken;
        @SerializedName("UserSource")
        private String userSource;
        @SerializedName("AuditTime")
        private String auditTime;
        private String sipUserId;
        private String isImport;
        private Object registrationId;
        private Object houseids;
        private Object groupids;
        @SerializedName("PoliticsStatus")
        private String politicsStatus;
        private Object userlable;

    }


}
