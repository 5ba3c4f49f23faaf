/*
 * Holds one reload option's name, image and amount as strings. All three start as null and are set
 * through setters, since no constructor takes values.
 */
package com.pelneno.mobilereload.myumobile.data;

public class ReloadObject {
    private String reloadName;
    private String reloadImage;
    private String reloadAmt;

    public String getReloadImage() {
        return reloadImage;
    }

    public void setReloadImage(String reloadImage) {
        this.reloadImage = reloadImage;
    }

    public String getReloadName() {
        return reloadName;
    }

    public void setReloadName(String reloadName) {
        this.reloadName = reloadName;
    }

    public String getReloadAmt() {
        return reloadAmt;
    }

    public void setReloadAmt(String reloadAmt) {
        this.reloadAmt = reloadAmt;
    }
}
