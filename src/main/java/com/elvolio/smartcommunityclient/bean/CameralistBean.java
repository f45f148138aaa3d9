/*
 * Plain mutable holder for a camera listing: an int errcode, a String errmsg and a list of
 * ResultDTO records, each carrying identifiers, addresses, status numbers and URL strings for one
 * entry. No method computes anything, and every getter returns exactly what the matching setter
 * last stored. Reads before any set give the Java defaults: 0 for int fields and null for the
 * rest. Callers fill the outer object and each ResultDTO separately, then walk getResult() to read
 * per-entry values.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

public class CameralistBean {

    /**
     * Defaults to 0 when setErrcode is never called, so an unset code reads the same as a stored
     * 0.
     */
    private int errcode;
    private String errmsg;
    /**
     * Null until setResult runs, so code that iterates getResult() must check for null first.
     */
    private List<ResultDTO> result;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns the same list instance that was set, not a copy, so adding or removing entries
     * through it changes this bean's contents.
     */
    public List<ResultDTO> getResult() {
        return result;
    }

    public void setResult(List<ResultDTO> result) {
        this.result = result;
    }

    /**
     * One listing entry; it is static nested, so it can be created without an outer CameralistBean
     * instance.
     */
    public static class ResultDTO {

        private int jkid;
        private String deviceserial;
        private String tenantid;
        private String modelnum;
        private String authcode;
        /**
         * jkid, communityid, jkstatus and showstatus are ints and read 0 when unset, while every
         * String field reads null.
         */
        private int communityid;
        private String jkip;
        private int jkstatus;
        private String inserttime;
        private String parentid;
        private int showstatus;
        private String type;
        private String cameraType;
        private String jkurl;
        private String channelid;
        private String zburl;
        /**
         * Spelled palybackurl, and its accessors getPalybackurl and setPalybackurl keep the same
         * spelling.
         */
        private String palybackurl;
        /**
         * Declared as Object, so a caller must check the runtime type with instanceof before
         * casting, or a wrong cast throws ClassCastException.
         */
        private Object streamtype;

        public int getJkid() {
            return jkid;
        }

        public void setJkid(int jkid) {
            this.jkid = jkid;
        }

        public String getDeviceserial() {
            return deviceserial;
        }

        public void setDeviceserial(String deviceserial) {
            this.deviceserial = deviceserial;
        }

        public String getTenantid() {
            return tenantid;
        }

        public void setTenantid(String tenantid) {
            this.tenantid = tenantid;
        }

        public String getModelnum() {
            return modelnum;
        }

        public void setModelnum(String modelnum) {
            this.modelnum = modelnum;
        }

        public String getAuthcode() {
            return authcode;
        }

        public void setAuthcode(String authcode) {
            this.authcode = authcode;
        }

        public int getCommunityid() {
            return communityid;
        }

        public void setCommunityid(int communityid) {
            this.communityid = communityid;
        }

        public String getJkip() {
            return jkip;
        }

        public void setJkip(String jkip) {
            this.jkip = jkip;
        }

        public int getJkstatus() {
            return jkstatus;
        }

        public void setJkstatus(int jkstatus) {
            this.jkstatus = jkstatus;
        }

        public String getInserttime() {
            return inserttime;
        }

        public void setInserttime(String inserttime) {
            this.inserttime = inserttime;
        }

        public String getParentid() {
            return parentid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public int getShowstatus() {
            return showstatus;
        }

        public void setShowstatus(int showstatus) {
            this.showstatus = showstatus;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCameraType() {
            return cameraType;
        }

        public void setCameraType(String cameraType) {
            this.cameraType = cameraType;
        }

        public String getJkurl() {
            return jkurl;
        }

        public void setJkurl(String jkurl) {
            this.jkurl = jkurl;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getZburl() {
            return zburl;
        }

        public void setZburl(String zburl) {
            this.zburl = zburl;
        }

        public String getPalybackurl() {
            return palybackurl;
        }

        public void setPalybackurl(String palybackurl) {
            this.palybackurl = palybackurl;
        }

        public Object getStreamtype() {
            return streamtype;
        }

        public void setStreamtype(Object streamtype) {
            this.streamtype = streamtype;
        }
    }
}
