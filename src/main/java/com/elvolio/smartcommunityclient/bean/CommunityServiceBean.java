/*
 * Mutable holder for an image string, a name and a url; the three-argument constructor sets all
 * three, while the no-argument one leaves each null until its setter runs.
 */
package com.elvolio.smartcommunityclient.bean;

public class CommunityServiceBean {

    private String Image;


    private String name;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CommunityServiceBean(String Image, String name, String url) {
        this.Image = Image;
        this.name = name;
        this.url = url;
    }
    public CommunityServiceBean() {


    }

    public String getImage() {
        return Image;
    }

    /**
     * The field Image and the parameter image differ only in case, so the bare assignment writes
     * the field.
     */
    public void setImage(String image) {
        Image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
