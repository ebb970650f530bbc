/*
 * Holds one interstitial banner and builds it from a JSON object. parse reads every field, turns
 * the start and end strings into Calendar values through DateUtil, and derives the scheme enum
 * from the click action. If any step throws, the error is logged and null is returned instead of a
 * partly filled object.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class InterstitialBannerDTO {
    public int bannerID;
    public String bannerImgUrl;
    public Calendar start;
    public Calendar end;
    public String clickAction;
    public Scheme scheme;
    public boolean isWebView;

    public InterstitialBannerDTO(int bannerID) {
        this.bannerID = bannerID;
    }

    /**
     * Required keys read with getString or getInt throw when they are missing, which sends control
     * to the catch block; only isWebView is optional.
     */
    public static InterstitialBannerDTO parse(JSONObject json) {
        InterstitialBannerDTO bannerData = null;
        try {
            String start = json.getString("start");
            String end = json.getString("end");
            String bannerImgUrl = json.getString("bannerImgUrl");
            int bannerID = json.getInt("bannerID");
            String clickAction = json.getString("clickAction");
            // A missing or JSON-null isWebView counts as false.
            boolean isWebView = !json.isNull("isWebView") ? json.getBoolean("isWebView") : false;

            bannerData = new InterstitialBannerDTO(bannerID);
            bannerData.bannerImgUrl = bannerImgUrl;
            bannerData.start = DateUtil.strToCalendar(start);
            bannerData.end = DateUtil.strToCalendar(end);
            if(clickAction != null) {
                bannerData.clickAction = clickAction;
                String strScheme = StringUtil.getScheme(clickAction);
                // scheme stays null when the click action's scheme is neither HTTP nor HTTPS,
                // because Scheme.fromString returns null for unmatched text.
                bannerData.scheme = Scheme.fromString(strScheme);

            }
            bannerData.isWebView = isWebView;
        } catch (Exception e) {
            L.p("parse : " + e);
            bannerData = null;
        }
        return bannerData;
    }

    @Override
    public String toString() {
        return "InterstitialBannerDTO{" +
                "bannerID=" + bannerID +
                ", bannerImgUrl='" + bannerImgUrl + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", clickAction='" + clickAction + '\'' +
                ", scheme=" + scheme +
                ", isWebView=" + isWebView +
                '}';
    }
}
