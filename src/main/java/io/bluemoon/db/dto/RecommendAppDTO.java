/*
 * Describes one recommended app for listing, with its store link and the URL used to launch it.
 */
package io.bluemoon.db.dto;

import java.util.Locale;

public class RecommendAppDTO {
    public String artistID;
    public String imageLink;
    public String appName;
    public String madeBy;
    public String regDate;
    public String introduceApp;
    public int rank;
    public int price;
    public StoreLink storeLink;
    private String executeurl;


    public String getExecuteurl() {
        String s;
        if (executeurl == null && storeLink != null && storeLink.packageName != null) {
            String[] strTemp = storeLink.packageName.split("\\.");
            s = strTemp[strTemp.length - 1].toLowerCase(Locale.getDefault()) + "://startActivity";
        } else {
            s = executeurl;
        }
        return s;
    }


    @Override
    public String toString() {
        return "RecommendAppDTO [artistID=" + artistID + ", imageLink=" + imageLink + ", appName=" + appName + ", appStoreLink=" + ", madeBy=" + madeBy + ", regDate=" + regDate + ", introduceApp=" + introduceApp + ", rank=" + rank + ", price=" + price + ", executeurl=" + executeurl + "]";
    }


}
