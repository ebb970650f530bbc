/*
 * Holds one native ad as plain public fields: the ids of the ad and the company, a name, the ad
 * text, an action type, destination and image URLs, and a language code.
 */
package io.bluemoon.db.dto;

public class NativeAdDTO {
    /**
     * ActionType
     */
    public enum ActionType {
        /**
         * Install is the only action type the enum defines.
         */
        Install
    }

    public int adId;
    public int companyId;
    public String name;
    /**
     * 광고 문구
     */
    public String text;
    public ActionType actionType;
    /**
     * 광고 url
     */
    public String destLink;
    /**
     * 프로필 이미지 url
     */
    public String pfImgUrl;
    /**
     * 메인 이미지 url
     */
    public String mainImgUrl;
    public String languageCode;

    @Override
    public String toString() {
        return "NativeAdDTO [adId=" + adId + ", companyId=" + companyId + ", name=" + name
                + ", text=" + text + ", actionType=" + actionType + ", destLink=" + destLink
                + ", pfImgUrl=" + pfImgUrl + ", mainImgUrl=" + mainImgUrl + ", languageCode="
                + languageCode + "]";
    }
}
