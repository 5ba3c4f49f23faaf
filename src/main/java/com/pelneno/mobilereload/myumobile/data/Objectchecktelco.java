/*
 * Groups one telco's name, ID, product ID, sub value and image as strings. Each field has a plain
 * accessor pair, and the object has no behaviour of its own.
 */
package com.pelneno.mobilereload.myumobile.data;

/**
 * Only the default constructor exists, so every field stays null until it is set.
 */
public class Objectchecktelco {

    private String TelcoName;

    private String TelcoID;

    private String TelcoProductID;
    private String TelcoSub;
    private String TelcoImage;

    public String getTelcoName() {
        return TelcoName;
    }

    public void setTelcoName(String telcoName) {
        TelcoName = telcoName;
    }

    public String getTelcoID() {
        return TelcoID;
    }

    public void setTelcoID(String telcoID) {
        TelcoID = telcoID;
    }

    public String getTelcoProductID() {
        return TelcoProductID;
    }

    public void setTelcoProductID(String telcoProductID) {
        TelcoProductID = telcoProductID;
    }

    public String getTelcoSub() {
        return TelcoSub;
    }

    public void setTelcoSub(String telcoSub) {
        TelcoSub = telcoSub;
    }

    public String getTelcoImage() {
        return TelcoImage;
    }

    public void setTelcoImage(String telcoImage) {
        TelcoImage = telcoImage;
    }
}
