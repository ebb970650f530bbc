/*
 * Turns one ad campaign JSON object into plain fields, size-specific image URLs and promotion
 * settings. It also offers a portrait image lookup and a CPI check. parse fills every field first
 * and discards the whole object at the end when the campaign type is not 0, 1 or 3, so callers
 * must handle a null result. The nested image and promotion holders are created with each
 * instance, so they are never null on a parsed result.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdpopcornDTO {
    /**
     * parse accepts only codes 0, 1 and 3, and isCPI matches only 0 and 1.
     */
    public static final int CT_INVALID = -1;
    public static final int CT_CPI_WITH_SELF_CHECK = 0;
    public static final int CT_CPI = 1;
    public static final int CT_CLICK = 3;

    public String actionDescription;
    public String campaignDescription;
    public String campaignKey;
    public int campaignType;
    public String packageName;
    public String promoting;
    public boolean purchase;
    public String redirectURL;
    public int rewardQuantity;
    public String rewardUnit;
    public String title;
    /**
     * Created eagerly so that parse and getPortraitImageUrl can write and read it without null
     * checks.
     */
    public AdpopcornImages adpopcornImages = new AdpopcornImages();
    Promotion promotion = new Promotion();

    public String getPortraitImageUrl() {
        return adpopcornImages.getPortraitImageUrl();
    }

    /**
     * Returns null for a null argument or for a campaign type outside the filter. For missing
     * keys, optInt and optBoolean give 0 and false. A missing CampaignType therefore reads as 0
     * and passes the filter.
     */
    public static AdpopcornDTO parse(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }

        AdpopcornDTO ret = new AdpopcornDTO();
        String actionDescription, campaignDescription, campaignKey, packageName, rewardUnit, title, landscapeImage, portraitImage, listIcon;
        boolean purchase;
        int campaignType, rewardQuantity;
        actionDescription = jsonObj.optString("ActionDescription");
        campaignDescription = jsonObj.optString("CampaignDescription");
        campaignKey = jsonObj.optString("CampaignKey");
        campaignType = jsonObj.optInt("CampaignType");
        packageName = jsonObj.optString("PackageName");
        purchase = jsonObj.optBoolean("Purchase");
        rewardQuantity = jsonObj.optInt("RewardQuantity");
        rewardUnit = jsonObj.optString("RewardUnit");
        title = jsonObj.optString("Title");

        landscapeImage = jsonObj.optString("LandscapeImage");
        portraitImage = jsonObj.optString("PortraitImage");
        listIcon = jsonObj.optString("ListIcon");

        ret.campaignType = campaignType;
        ret.purchase = purchase;
        ret.rewardQuantity = rewardQuantity;

        // Each string is assigned only when StringUtil.isEmpty rejects it. A value that it accepts
        // leaves the field at its initial null instead of storing that value.
        if (!StringUtil.isEmpty(actionDescription)) {
            ret.actionDescription = actionDescription;
        }

        if (!StringUtil.isEmpty(campaignDescription)) {
            ret.campaignDescription = campaignDescription;
        }

        if (!StringUtil.isEmpty(campaignKey)) {
            ret.campaignKey = campaignKey;
        }

        if (!StringUtil.isEmpty(packageName)) {
            ret.packageName = packageName;
        }

        if (!StringUtil.isEmpty(rewardUnit)) {
            ret.rewardUnit = rewardUnit;
        }

        if (!StringUtil.isEmpty(title)) {
            ret.title = title;
        }

        if (!StringUtil.isEmpty(landscapeImage)) {
            ret.adpopcornImages.landscapeImage = landscapeImage;
        }

        if (!StringUtil.isEmpty(portraitImage)) {
            ret.adpopcornImages.portraitImage = portraitImage;
        }

        if (!StringUtil.isEmpty(listIcon)) {
            ret.adpopcornImages.listIcon = listIcon;
        }

        // full-size image
        JSONObject fullSizeImg = jsonObj.optJSONObject("FullSizeImageURL");
        // When FullSizeImageURL is absent or not an object, optJSONObject returns null. In that
        // case only PortraitImage is left for the portrait lookup.
        if (fullSizeImg != null) {
            String w720h1230 = fullSizeImg.optString("w720_h1230");
            String w720h1280 = fullSizeImg.optString("w720_h1280");
            String w900h1458 = fullSizeImg.optString("w900_h1458");

            if (!StringUtil.isEmpty(w720h1230)) {
                ret.adpopcornImages.w720_h1230 = w720h1230;
            }

            if (!StringUtil.isEmpty(w720h1280)) {
                ret.adpopcornImages.w720_h1280 = w720h1280;
            }

            if (!StringUtil.isEmpty(w900h1458)) {
                ret.adpopcornImages.w900_h1458 = w900h1458;
            }
        }

        // Promotion
        JSONObject promotion = jsonObj.optJSONObject("Promotion");
        if(promotion != null) {
            // The explicit defaults give false and 0 for missing keys. These match the Java
            // defaults the fields keep when there is no Promotion object at all.
            ret.promotion.isPromotingCampaign = promotion.optBoolean("isPromotingCampaign", false);
            ret.promotion.platform = promotion.optInt("Platform", 0);
            ret.promotion.promotingType = promotion.optInt("PromotingType", 0);
        }

        // The filter runs after the object is fully built. For example, CampaignType 2 still fills
        // every field, and then parse returns null.
        boolean isType0or1or3 = (campaignType == CT_CPI_WITH_SELF_CHECK || campaignType == CT_CPI || campaignType == CT_CLICK);

        if(!isType0or1or3) {
            ret = null;
        }

        return ret;
    }

    /**
     * True only for codes 0 and 1. A campaign of type 3 returns false.
     */
    public boolean isCPI() {
        return this.campaignType == CT_CPI_WITH_SELF_CHECK || this.campaignType == CT_CPI;
    }

    @Override
    public String toString() {
        return "AdpopcornDTO{" +
                "actionDescription='" + actionDescription + '\'' +
                ", campaignDescription='" + campaignDescription + '\'' +
                ", campaignKey='" + campaignKey + '\'' +
                ", campaignType=" + campaignType +
                ", packageName='" + packageName + '\'' +
                ", promoting='" + promoting + '\'' +
                ", purchase=" + purchase +
                ", redirectURL='" + redirectURL + '\'' +
                ", rewardQuantity=" + rewardQuantity +
                ", rewardUnit='" + rewardUnit + '\'' +
                ", title='" + title + '\'' +
                ", adpopcornImages=" + adpopcornImages +
                ", promotion=" + promotion +
                '}';
    }

    /**
     * Holds the promotion values read from the Promotion object. Its fields are package-private,
     * so only code in this package can read them.
     */
    public class Promotion {
        int platform;
        int promotingType;
        boolean isPromotingCampaign;
    }

    /**
     * Holds every image URL parse can fill. Its fields are package-private and stay null unless
     * parse sets them.
     */
    public class AdpopcornImages {
        String w720_h1230;
        String w720_h1280;
        String w900_h1458;
        String landscapeImage;
        String listIcon;
        String portraitImage;

        /**
         * Returns the first non-null value in the order w900_h1458, w720_h1280, w720_h1230, then
         * portraitImage. It returns null when all four are null. landscapeImage and listIcon are
         * never returned.
         */
        public String getPortraitImageUrl() {
            return w900_h1458 != null ? w900_h1458 : w720_h1280 != null ? w720_h1280 : w720_h1230 != null ? w720_h1230 : portraitImage != null ? portraitImage : null;
        }

        @Override
        public String toString() {
            return "AdpopcornImages{" +
                    "w720_h1230='" + w720_h1230 + '\'' +
                    ", w720_h1280='" + w720_h1280 + '\'' +
                    ", w900_h1458='" + w900_h1458 + '\'' +
                    ", landscapeImage='" + landscapeImage + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", portraitImage='" + portraitImage + '\'' +
                    '}';
        }
    }
}
