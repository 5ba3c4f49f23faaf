/*
 * Holds the text fields of one advertisement: a name, a small image with its link, a large image
 * with its link, and a status. Each field has a plain getter and setter with no checks.
 */
package com.pelneno.mobilereload.myumobile.data;

/**
 * There is no constructor that takes values, so every field is null until its setter is called.
 */
public class AdsObject {
    private String AdName;
    private String AdLink;
    private String AdImage;
    private String BigImage;
    private String BigLink;
    private String Status;

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String adName) {
        AdName = adName;
    }

    public String getAdLink() {
        return AdLink;
    }

    public void setAdLink(String adLink) {
        AdLink = adLink;
    }

    public String getAdImage() {
        return AdImage;
    }

    public void setAdImage(String adImage) {
        AdImage = adImage;
    }

    public String getBigImage() {
        return BigImage;
    }

    public void setBigImage(String bigImage) {
        BigImage = bigImage;
    }

    public String getBigLink() {
        return BigLink;
    }

    public void setBigLink(String bigLink) {
        BigLink = bigLink;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
